package com.cyvotia.app488826.listener;

/**
 * Callback that receives a plain text message.
 */
public interface TextListener {
	
	public void onMessage(String message);
}
