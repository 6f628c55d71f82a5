/*
 * Ad source contract: createView builds the view, then load fills that view and reports the result
 * through the listener.
 */
package com.cyvotia.app488826.ads;

import android.app.Activity;
import android.view.View;

public interface AdProvider
{
	View createView(Activity activity, View adContainer);


	void load(View view, AdListener listener);
}
