/*
 * Callback for a view's new edges, given as left, top, right and bottom.
 */
package com.cyvotia.app488826.ui;

import android.view.View;

public abstract class OnSizeChangeListener {

    abstract public void onSizeChanged(View view, int left, int top, int right, int bottom);

}
