/*
 * Callbacks for a result, an error or progress, each carrying an Integer status.
 */
package com.cyvotia.app488826.listener;

public interface ResultListener extends TextListener {
	
	void onResult(Object content, Integer status);
	
    void onError(Exception e, Integer status);
    
    void onProgress(Object content, Integer status);
}
