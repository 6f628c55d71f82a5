/* Stand-in for the Socialize comments SDK: action bar options, only the scroll-view flag. */
package com.socialize.ui.actionbar;

public class ActionBarOptions {
    private boolean addScrollView = true;

    public void setAddScrollView(boolean addScrollView) {
        this.addScrollView = addScrollView;
    }
}
