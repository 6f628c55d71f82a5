/*
 * Listener that reports an ad load as loaded, or as failed with a code and a description.
 */
package com.cyvotia.app488826.ads;

public interface AdListener
{
	void onLoaded();

	void onError(int errorCode, String description);

}
