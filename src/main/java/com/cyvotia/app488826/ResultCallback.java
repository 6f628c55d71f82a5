/*
 * Callback that reports either success or failure with an integer error code.
 */
package com.cyvotia.app488826;

public interface ResultCallback
{
	void onSuccess();

	void onFailure(int errorCode);
}
