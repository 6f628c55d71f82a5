/*
 * Replaces opening a section with handing the chosen position back to the activity that started
 * this one, then closing at once.
 */
package com.cyvotia.app488826.phonegap;

import android.app.Activity;
import android.view.View;

import com.cyvotia.app488826.config.ModuleConfig;
import com.cyvotia.app488826.section.SectionClickListener;

public final class SectionResultListener extends SectionClickListener {

    public SectionResultListener(final Activity parent, final View adView) {
        super(parent, adView);
    }

    @Override
    protected final void openSection(ModuleConfig module, int position) {
        // The offset keeps every position clear of RESULT_CANCELED and RESULT_OK: position 0 is
        // sent as RESULT_FIRST_USER (1), position 2 as 3, so a receiver subtracts
        // RESULT_FIRST_USER to get the position back.
        activity.setResult(position + Activity.RESULT_FIRST_USER);
        activity.finish();
        // Zero for both animations, called right after finish, makes the close instant.
        activity.overridePendingTransition(0, 0);
    }

}
