package com.cyvotia.app488826.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;

/**
 * Base activity that removes the title bar and owns the message handler used by subclasses.
 */
public class BaseActivity extends Activity {

	protected final Handler handler;
	
	public BaseActivity() {
		// Created in the constructor, so the handler exists before onCreate and is never replaced.
		this.handler = new ActivityHandler(this); 
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	// Subclasses must call this before setContentView, because requestWindowFeature fails
    	// after content is set.
    	super.onCreate(savedInstanceState);
        // no titlebar for this activity
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }	

	// overridden by subclasses that handle messages from the handler
	protected void handleMessage(Message msg) {
	}
	
	public final Handler getHandler() {
		return handler;
	}
	
}
