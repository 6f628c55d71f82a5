/*
 * Holds the app-wide AppLogger and hands it out statically. getLogger looks this module up in
 * ModuleRegistry under KEY_LOGGER on every call, and onInit resets the logger.
 */
package com.cyvotia.app488826.services;

import android.content.Context;

import com.cyvotia.app488826.ModuleRegistry;
import com.cyvotia.app488826.log.AppLogger;
import com.cyvotia.app488826.log.Logger;

public final class LoggerModule extends BaseModule {

    private AppLogger logger = new AppLogger();
    
    @Override
    protected final boolean onInit(Context context) {
        if (logger != null) {
            logger.reset();
        }
        return true;
    }
    
    public static final Logger getLogger() {
        return ((LoggerModule)ModuleRegistry.getInstance().getModule(ModuleRegistry.KEY_LOGGER)).logger;
    }
    
}
