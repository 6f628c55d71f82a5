package com.cyvotia.app488826.handler;

import android.os.Message;

import com.cyvotia.app488826.activity.BaseActivity;

/**
 * Receives messages on behalf of a BaseActivity; implementations get both together.
 */
public interface MessageHandler {
    /**
     * Handles a message for the given activity
     */
    void handleMessage(BaseActivity activity, Message msg);
}
