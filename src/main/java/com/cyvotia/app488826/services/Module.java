/*
 * Lifecycle contract for app modules: a once-only init and release pair, an active flag, and
 * start, stop, pause and resume hooks that take a Context.
 */
package com.cyvotia.app488826.services;

import android.content.Context;

import java.io.IOException;

import org.json.JSONException;

public interface Module {

    public void initOnce(Context context) throws IOException, ClassNotFoundException, IllegalAccessException, InstantiationException, JSONException;
    
    public void releaseOnce(Context context) throws IOException;
    
    public boolean isActive();
    
    public void start(Context context) throws IOException;
    
    public void stop(Context context);
    
    public void pause(Context context);
    
    public void resume(Context context);
    
}
