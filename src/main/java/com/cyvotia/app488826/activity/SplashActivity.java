/*
 * Starts the app by initialising the registry modules. It then either opens the next screen at
 * once or shows a splash layout while the page of the last pushed action, or of the default
 * module, loads. A daemon timer thread gets the maximum display time and the load listener, and
 * handleMessage reacts to message 10001 by holding the splash until the minimum time has passed.
 * The next screen is LoginActivity when the app config asks for login, otherwise MainActivity.
 */
package com.cyvotia.app488826.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.cyvotia.app488826.ModuleRegistry;
import com.cyvotia.app488826.R;
import com.cyvotia.app488826.error.ErrorReporter;
import com.cyvotia.app488826.history.HistoryEntry;
import com.cyvotia.app488826.login.LoginActivity;
import com.cyvotia.app488826.services.LoggerModule;
import com.cyvotia.app488826.utils.Strings;

public class SplashActivity extends BaseActivity {

    /**
     * Set only when the splash layout is shown; handleMessage measures elapsed time from it.
     */
    long startTime;
    /**
     * Becomes true once message 10001 arrives.
     */
    boolean loaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loaded = false;
        try {
            // Modules are initialised in a fixed order with the logger and settings first, since
            // both are used right after.
            ModuleRegistry.getInstance().getLogger().initOnce(this);
            ModuleRegistry.getInstance().getSettings().initOnce(this);
            ModuleRegistry.getInstance().getActions().initOnce(this);
            ModuleRegistry.getInstance().getStorage().initOnce(this);
            ModuleRegistry.getInstance().getImages().initOnce(this);
            ModuleRegistry.getInstance().getDatabase().initOnce(this);
            ModuleRegistry.getInstance().getRemote().initOnce(this);

            LoggerModule.getLogger().debug("Splash Activity Starting");

            getWindow().setWindowAnimations(0);

            // do resource loading
            String splashUrl = ModuleRegistry.getInstance().getSettings().getAppConfig().getSplashUrl();
            // A blank or null splash url skips the splash layout and moves on straight away.
            if (Strings.isBlankOrNullText(splashUrl)) {
                openNextScreen();
            } else {
                setContentView(R.layout.splash_screen);

                // start the maximum display timer
                startTime = System.currentTimeMillis();
                // Upper bound from the config store, 5000 ms if unset; it goes to the timer thread
                // together with the same listener used for the load.
                int maxDisplayTime = ModuleRegistry.getInstance().getSettings().getConfigStore().getInt(
                        "splash.max.ms", 5000);
                // load the last pushed action's page, else the default module
                HistoryEntry h = ModuleRegistry.getInstance().getActions().getLastAction();
                String r = h != null ? h.name : ModuleRegistry.getInstance().getSettings().getAppConfig().getDefaultModule().getUrl();
                SplashLoadListener callback = new SplashLoadListener(this, (byte) 0);
                ModuleRegistry.getInstance().getRemote().getFeedStore().loadFeed(r, callback);
                SplashTimerThread timerThread = new SplashTimerThread(this, maxDisplayTime, callback);
                // As a daemon, the timer thread does not keep the process alive.
                timerThread.setDaemon(true);
                timerThread.start();
            }
        } catch (Exception ex) {
            ErrorReporter.report(ex);
            // Any setup failure still leaves the splash screen.
            openNextScreen();
        }
    }

    final void openNextScreen() {
        Intent intent;
        LoggerModule.getLogger().debug("Splash screen going to main...");
        if (ModuleRegistry.getInstance().getSettings().getAppConfig().isLogin()) {
            String loginURL = ModuleRegistry.getInstance().getSettings().getAppConfig().getLoginUrl();
            intent = new Intent(this, LoginActivity.class);
            intent.putExtra("com.cyvotia.app488826.UiExtra.URL", loginURL);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
            finish();
            // Called after finish so the switch runs with no window animation.
            super.overridePendingTransition(0, 0);
        }
        else {
            intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
            finish();
            super.overridePendingTransition(0, 0);
        }
    }

    @Override
    protected final void handleMessage(Message msg) {
        if (msg.what == 10001) {
            try {
                loaded = true;
                int minDisplayTime = ModuleRegistry.getInstance().getSettings().getConfigStore().getInt(
                        "splash.min.ms", 3000);
                // wait until the minimum splash time has passed
                long d = System.currentTimeMillis() - startTime;
                if (d < minDisplayTime) {
                    try {
                        Thread.sleep(minDisplayTime - d);
                    } catch (InterruptedException ignored) {
                    }
                }
            } catch (Exception ex) {
                ErrorReporter.report(ex);
            } finally {
                // even on error
                openNextScreen();
            }
        }
    }

}
