/*
 * Delivers every message to the owning BaseActivity's handleMessage on the main looper, so any
 * thread may send to it while the handling always runs on the UI thread.
 */
package com.cyvotia.app488826.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Handler on the main looper that hands each message to its activity's handleMessage.
 */
final class ActivityHandler extends Handler {

	private final BaseActivity activity;

	ActivityHandler(BaseActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.handleMessage(msg);
	}

}
