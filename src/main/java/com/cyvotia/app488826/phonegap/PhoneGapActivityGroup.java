/*
 * Embeds PhoneGapActivity inside an activity group. It copies this group's intent extras into a
 * new intent, starts the child under the id "PhoneGapActivity" with FLAG_ACTIVITY_CLEAR_TOP, and
 * shows the child window's decor view as its own content.
 */
package com.cyvotia.app488826.phonegap;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;

public class PhoneGapActivityGroup extends ActivityGroup {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent i = new Intent(this, PhoneGapActivity.class);
        i.putExtras(getIntent().getExtras());
        setContentView(getLocalActivityManager().startActivity("PhoneGapActivity", i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView());
    }

}
