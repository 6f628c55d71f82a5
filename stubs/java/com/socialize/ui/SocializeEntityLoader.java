/* Stand-in for the Socialize comments SDK: the hook an app implements to reopen an entity. */
package com.socialize.ui;

import android.app.Activity;
import android.content.Context;

import com.socialize.entity.Entity;

public interface SocializeEntityLoader {
    boolean canLoad(Context context, Entity entity);

    void loadEntity(Activity context, Entity entity);
}
