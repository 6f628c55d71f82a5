/*
 * Shows the fortestsonly layout with no logic of its own; the inherited onCreate from BaseActivity
 * removes the title bar.
 */
package com.cyvotia.app488826.activity;

import android.os.Bundle;

import com.cyvotia.app488826.R;

public class EmptyActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

         setContentView(R.layout.fortestsonly);        

    }

}
