/* Stand-in for the Socialize comments SDK: type of the (here always null) action bar listener argument. */
package com.socialize.ui.actionbar;

public interface ActionBarListener {
}
