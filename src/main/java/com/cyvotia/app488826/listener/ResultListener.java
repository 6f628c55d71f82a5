package com.cyvotia.app488826.listener;

/**
 * Receives the result, error and progress of an asynchronous request, plus text messages.
 */
public interface ResultListener extends TextListener {
	
	void onResult(Object content, Integer httpResponseCode);
	
    void onError(Exception e, Integer errorID);
    
    void onProgress(Object message, Integer current);
}
