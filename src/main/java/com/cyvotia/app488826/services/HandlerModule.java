/*
 * A module that, once onInit has run, holds the application context's Resources so later callers
 * can read resources and display metrics without a Context of their own.
 */
package com.cyvotia.app488826.services;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Holds the application's Resources for code that has no Context at hand.
 */
public final class HandlerModule extends BaseModule {

    private Resources resources;

    @Override
    protected final boolean onInit(Context context) {
        // The application context's resources rather than the given context's, so holding them
        // never keeps an activity alive.
        resources = context.getApplicationContext().getResources();
        return true;
    }

    /**
     * Null until onInit has run.
     */
    public final Resources getResources() {
        return resources;
    }

    /**
     * Null until the module is initialized.
     */
    public final DisplayMetrics getDisplayMetrics() {
        return resources == null ? null : resources.getDisplayMetrics();
    }

}
