/*
 * Gives modules a once-only guard around onInit and onRelease, plus no-op lifecycle hooks and an
 * isActive that always returns true. initOnce calls onInit only while the module is uninitialized
 * and stores its result, so an onInit that returns false is retried on the next initOnce.
 * releaseOnce clears the flag before calling onRelease, so a release that throws still leaves the
 * module ready to be initialized again.
 */
package com.cyvotia.app488826.services;

import android.content.Context;

import java.io.IOException;

import org.json.JSONException;

/**
 *
 * Base Module implementation.  Most modules will extend this class and simply 
 * override onInit() and/or onRelease()
 *
 */
public abstract class BaseModule implements Module {

    boolean initialized = false;
    
    @Override
    public final void initOnce(Context context) throws IOException, ClassNotFoundException, IllegalAccessException, InstantiationException, JSONException {
        if (!initialized) {
            initialized = onInit(context);
        }
    }

    /**
     * Initialization for the Module; the result becomes the initialized state.
     */
    protected abstract boolean onInit(Context context) throws IOException, ClassNotFoundException, IllegalAccessException, InstantiationException, JSONException;
    
    /**
     * Clean up.
     */
    protected void onRelease(Context context) throws IOException {}
    
    @Override
    public boolean isActive() {
        return true;
    }
    
    @Override
    public void start(Context context) throws IOException {}

    @Override
    public void stop(Context context) {}

    @Override
    public void pause(Context context) {}

    @Override
    public void resume(Context context) {}

    @Override
    public final void releaseOnce(Context context) throws IOException {
        if (initialized) {
            initialized = false;
            onRelease(context);
        }
    }

}
