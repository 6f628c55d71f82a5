/*
 * Hosts the app's main screen: a sliding drawer of sections with a refresh button, an optional ad
 * banner, and album-grid and feed-list views whose content is chosen through the registry's action
 * module. onCreate initialises the registry and its database, wires the listeners, then replays
 * the last pushed action or opens the default module; refreshFeed reloads that same target. Each
 * lifecycle callback forwards to the registry and then the database before calling super, and
 * errors are reported rather than thrown. Handler messages either update the drawer label or go to
 * the feed action module.
 */
package com.cyvotia.app488826.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.cyvotia.app488826.ModuleRegistry;
import com.cyvotia.app488826.R;
import com.cyvotia.app488826.gallery.listener.AlbumItemClickListener;
import com.cyvotia.app488826.config.AppConfig;
import com.cyvotia.app488826.config.ModuleConfig;
import com.cyvotia.app488826.error.ErrorReporter;
import com.cyvotia.app488826.feed.FeedLoader;
import com.cyvotia.app488826.feed.adapter.FeedAdapter;
import com.cyvotia.app488826.feed.listener.FeedItemClickListener;
import com.cyvotia.app488826.history.HistoryEntry;
import com.cyvotia.app488826.section.SectionClickListener;
import com.cyvotia.app488826.section.SectionListBinder;
import com.cyvotia.app488826.services.ActionModule;
import com.cyvotia.app488826.services.ContentSwitcher;
import com.cyvotia.app488826.services.LoggerModule;
import com.cyvotia.app488826.ui.CustomImageView;
import com.cyvotia.app488826.utils.Dimens;
import com.cyvotia.app488826.utils.ErrorDialog;
import com.cyvotia.app488826.utils.NetworkUtil;
import com.cyvotia.app488826.utils.Strings;

public class MainActivity extends BaseActivity {
    /**
     * Holds 50 dp until onCreate converts it to pixels in place.
     */
    int sizePx = 50;
    /**
     * Stays null when ads are disabled, so refreshFeed and onDestroy check it before use.
     */
    View adView;
    private TextView sliderText;

    // visible area of the refresh button, slightly enlarged
    static void updateVisibleRect(CustomImageView view, Rect rect) {
        view.getGlobalVisibleRect(rect);
        // Negative insets grow the rect by 4 px on each side: a visible area of (10,10)-(40,40)
        // becomes (6,6)-(44,44), which makes the button easier to hit.
        rect.inset(-4, -4);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any exception during setup is reported, and the screen keeps whatever was set up before
        // the failure.
        try {
            setContentView(R.layout.main);

            // The registry is initialised before its database, and both are initialised before any
            // module is queried below.
            ModuleRegistry.getInstance().initOnce(this);
            ModuleRegistry.getInstance().getDatabase().initOnce(this);

            sizePx = Dimens.dpToPx(sizePx);

            AppConfig appConfig = ModuleRegistry.getInstance().getSettings().getAppConfig();
            appConfig.getTheme().applyTitleBar(this, appConfig.getDisplayName());

            LinearLayout adContainer = (LinearLayout) this.findViewById(R.id.ad_marker);
            View b = this.findViewById(R.id.slider_text);
            CustomImageView sliderRefresh = (CustomImageView) this.findViewById(R.id.slider_refresh);
            SlidingDrawer sd = (SlidingDrawer) this.findViewById(R.id.slider);

            // shared area of the refresh button used by the slider listeners
            final Rect sliderSize = new Rect();
            // The same Rect instance goes to the layout listener and to all three drawer
            // listeners, so they all share one area.
            sliderRefresh.setOnLayoutListener(new MainLayoutListener(this, sliderRefresh, sliderSize));

            sd.setOnTouchListener(new SliderTouchListener(this, sliderSize));
            sd.setOnDrawerOpenListener(new DrawerOpenListener(this, sliderRefresh, sliderSize));
            sd.setOnDrawerCloseListener(new DrawerCloseListener(this, sliderRefresh, sliderSize));

            sliderText = (TextView) b;

            // Load ads
            if (ModuleRegistry.getInstance().getAds().isAdsEnabled()) {
                // The provider builds the ad view for the ad_marker container, and the load
                // listener receives that same container.
                adView = ModuleRegistry.getInstance().getAds().createAdView(this, adContainer);
                MainAdLoadListener callback = new MainAdLoadListener(this, adContainer);
                ModuleRegistry.getInstance().getAds().showAd(adView, callback);
            } else if (LoggerModule.getLogger().isLoggable()) {
                LoggerModule.getLogger().info("Ads disabled.  See previous log messages for reason.");
            }

            // set click listeners
            GridView albumView = (GridView) this.findViewById(R.id.albumview);
            albumView.setOnItemClickListener(new AlbumItemClickListener(this));

            ListView feedView = (ListView) this.findViewById(R.id.feedview);
            feedView.setOnItemClickListener(new FeedItemClickListener(this));

            // register section list
            SectionListBinder.bindSectionList(this, new SectionClickListener(this, adView));

            // show loading image
            showLoadingIndicator();

            // load the last pushed action, else the default module
            if (ModuleRegistry.getInstance().getActions().getLastAction() != null) {
                ActionModule actions = ModuleRegistry.getInstance().getActions();
                HistoryEntry h = ModuleRegistry.getInstance().getActions().getLastAction();
                // A stored action reopens the same target with its saved name, label and position.
                actions.handleAction(this, h.name, h.label, h.position);
            } else {
                ModuleConfig config = ModuleRegistry.getInstance().getSettings().getAppConfig().getDefaultModule();
                ContentSwitcher cs = ModuleRegistry.getInstance().getContent();
                // Without a stored action, the default module's type picks the position passed to
                // handleAction.
                int p = cs.viewIdFor(config.getType());
                ModuleRegistry.getInstance().getActions().handleAction(this, config.getUrl(), config.getName(), p);
            }
        } catch (Exception ex) {
            ErrorReporter.report(ex);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The html screen's section list gives the chosen position offset by RESULT_FIRST_USER;
        // Back gives RESULT_CANCELED and changes nothing.
        if (resultCode >= RESULT_FIRST_USER) {
            // Since RESULT_FIRST_USER is 1, a result of 3 clicks the section row at position 2.
            int position = resultCode - RESULT_FIRST_USER;
            ((ListView) this.findViewById(R.id.section_list)).performItemClick(null, position, position);
        }
    }

    @Override
    protected final void handleMessage(Message msg) {
        // Message 10099 carries replacement slider text under "text". Blank text keeps the current
        // label, and every other message goes to the feed action module.
        if (msg.what == 10099) {
            Bundle data = msg.getData();
            String text = data.getString("text");
            if (!Strings.isBlank(text)) {
                sliderText.setText(text);
            }
        } else {
            ModuleRegistry.getInstance().getFeedActions().dispatch(this, msg);
        }
    }

    @Override
    protected void onDestroy() {
        try {
            // The database is released first, then the registry is stopped, then the ad view is
            // detached.
            ModuleRegistry.getInstance().getDatabase().releaseOnce(this);
            ModuleRegistry.getInstance().releaseOnce(this);

            if (adView != null) {
                // remove the ad view
                ViewGroup p = (ViewGroup) adView.getParent();
                if (p != null) {
                    p.removeView(adView);
                    // An ad that is a WebView is also destroyed, but only when it still had a
                    // parent; adView is cleared in both cases.
                    if (adView instanceof WebView) {
                        ((WebView) adView).destroy();
                    }
                }
                adView = null;
            }
        } catch (Exception ex) {
            ErrorReporter.report(ex);
        }

        // super.onDestroy runs after the try, so it is reached even when releasing fails.
        super.onDestroy();
    }

    /**
     * The registry hooks are offset from the activity callbacks: onPause→pause,
     * onResume→resume, onStart→start, onStop→stop. Each runs before the super call.
     */
    @Override
    protected void onPause() {
        try {
            // Errors from either hook are reported, so the super call below is still made.
            ModuleRegistry.getInstance().pause(this);
            ModuleRegistry.getInstance().getDatabase().pause(this);
        } catch (Exception ex) {
            ErrorReporter.report(ex);
        }
        super.onPause();
    }

	@Override
	protected void onResume() {
		try {
			ModuleRegistry.getInstance().resume(this);
			ModuleRegistry.getInstance().getDatabase().resume(this);
		} catch ( Exception ex ) {
			ErrorReporter.report(ex);
		}
		super.onResume();
	}

	@Override
	protected void onStart() {
		try {
			ModuleRegistry.getInstance().start(this);
			ModuleRegistry.getInstance().getDatabase().start(this);
		} catch ( Exception ex ) {
			ErrorReporter.report(ex);
		}
		super.onStart();
	}

	@Override
	protected void onStop() {
		try {
			ModuleRegistry.getInstance().stop(this);
			ModuleRegistry.getInstance().getDatabase().stop(this);
		} catch ( Exception ex ) {
			ErrorReporter.report(ex);
		}
		super.onStop();
	}    
    
    @Override
    public void onBackPressed() {
        SlidingDrawer sd = (SlidingDrawer) this.findViewById(R.id.slider);
        // An open drawer is closed, and the same Back press still goes on to the pending-action
        // check.
        if (sd != null && sd.isOpened()) {
            sd.animateClose();
        }
        // super.onBackPressed runs only when the action module reports that it handled nothing
        // pending.
        if (!ModuleRegistry.getInstance().getActions().handlePending(this)) {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.context_menu,menu);
        // Returning true shows the menu inflated from context_menu.
        return true;
    }

	@Override
	public void overridePendingTransition(int enterAnim, int exitAnim) {
		// Whatever animations a caller asks for, this override passes 0 and 0, so transitions run
		// without animation.
		super.overridePendingTransition(0, 0);
	}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        
        case R.id.mnu_sections: {
            SlidingDrawer sd = (SlidingDrawer) this.findViewById(R.id.slider);
            if (sd != null) {
                sd.animateOpen();
            }
            return true;
        }

        case R.id.mnu_refresh: {
            refreshFeed();
            return true;
        }

        }

        // Unhandled items return false and fall back to default handling.
        return false;
    }

    /**
     * Reloads the current target when the network is up; otherwise it shows an error dialog and
     * leaves the view as it is. The target is the last stored action's name and label, else the
     * default module's url and name, matching what onCreate opened.
     */
    final void refreshFeed() {
        boolean conn = NetworkUtil.isConnected(this);
        if (conn) {
            showLoadingIndicator();
            String u;
            String name;

            if (ModuleRegistry.getInstance().getActions().getLastAction() != null) {
                u = ModuleRegistry.getInstance().getActions().getLastAction().name;
                name = ModuleRegistry.getInstance().getActions().getLastAction().label;
            } else {
                ModuleConfig config = ModuleRegistry.getInstance().getSettings().getAppConfig().getDefaultModule();
                u = config.getUrl();
                name = config.getName();
            }

            // The module config is looked up by the same url used for the fetch, and its type
            // picks the view. "album" fills the album grid with message 10003, any other type
            // fills the feed list with 10001, and both use 10007.
            ModuleConfig config = (ModuleConfig) ModuleRegistry.getInstance().getSettings().getAppConfig().getModules().get(u);
            String t = config.getType();
            FeedAdapter fa;
            if (t.equals("album")) {
                fa = new FeedAdapter(this, u, name, R.id.albumview, 10003, 10007, false);
            } else {
                fa = new FeedAdapter(this, u, name, R.id.feedview, 10001, 10007, false);
            }
            FeedLoader.getInstance().startFetch(this, u, fa);

            if (this.adView != null) {
                // Passing a null listener requests a new ad without any callback.
                ModuleRegistry.getInstance().getAds().showAd(adView, null);
            }
        } else {
            ErrorDialog.show(this, "No Internet Connection");
        }
    }

    private final void showLoadingIndicator() {
        View b = this.findViewById(R.id.slider_refresh);
        View p = this.findViewById(R.id.slider_progress);
        // GONE also removes the button from layout while the progress indicator shows.
        p.setVisibility(View.VISIBLE);
        b.setVisibility(View.GONE);
    }

}
