/*
 * Builds the entry screen. It looks up the Entity through ModuleRegistry, themes the title bar,
 * wires the audio bar buttons, adds an ad when ads are enabled, and loads an HTML page built from
 * the entry's fields into the WebView. CustomWebViewClient is given four callbacks, for audio,
 * video, map and other links. When the entry has a playable audio url, an AudioController is set
 * up with this activity as its listener, and the player callbacks keep the bar's play, pause and
 * seek track in step.
 */
package com.cyvotia.app488826.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.cyvotia.app488826.ModuleRegistry;
import com.cyvotia.app488826.R;
import com.cyvotia.app488826.config.AppConfig;
import com.cyvotia.app488826.error.ErrorReporter;
import com.cyvotia.app488826.feed.components.Entity;
import com.cyvotia.app488826.media.audio.AudioController;
import com.cyvotia.app488826.media.audio.AudioPlayerListener;
import com.cyvotia.app488826.services.LoggerModule;
import com.cyvotia.app488826.utils.DateParser;
import com.cyvotia.app488826.utils.Strings;
import com.cyvotia.app488826.web.CustomWebViewClient;

/**
 * Shows the stored entry named by the "url" (feed) and "entry_url" extras as a page, with links
 * for its audio, video and place. Audio plays through AudioService and is driven from the audio
 * bar.
 */
public class WebViewActivity extends BaseActivity implements AudioPlayerListener, View.OnClickListener {
    /**
     * showAudioBar and hideAudioBar set it; while it is false, the bar's play and close buttons do
     * nothing.
     */
    boolean audioVisible = false;
    /**
     * Stays null when the entry has no playable audio url, and onDestroy then skips shutdown.
     */
    AudioController audioPlayer;
    /**
     * Found from the stored feeds by the feed url and the entry url; onCreate and buildPage read
     * from it throughout.
     */
    Entity entry;
    SeekBar audioSeekBar;
    /**
     * Left null when ads are disabled.
     */
    View adView;
    private View audioBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any exception while building the screen goes to ErrorReporter, and the activity stays
        // open with whatever was set up before it.
        try {
            setContentView(R.layout.web_view);

            // Called before any other use of ModuleRegistry in this method.
            ModuleRegistry.getInstance().initOnce(this);

            Bundle extras = getIntent().getExtras();
            String url = extras.getString("url");
            AppConfig appConfig = ModuleRegistry.getInstance().getSettings().getAppConfig();
            entry = ModuleRegistry.getInstance().getRemote().getFeedStore().findEntity(url, extras.getString("entry_url"));
            // The audio notification's intent has no caption: the stored entry's title stands in.
            String caption = extras.getString("caption");
            appConfig.getTheme().applyTitleBar(this, caption != null ? caption : entry.getTitle());

            audioBar = findViewById(R.id.audio_player);
            audioSeekBar = (SeekBar) findViewById(R.id.audiobar_seekbar);
            findViewById(R.id.audiobar_play).setOnClickListener(this);
            // The pause button goes to AudioBarStopClickListener and the close button to
            // AudioBarCloseClickListener, while play is handled by this activity's onClick.
            findViewById(R.id.audiobar_pause).setOnClickListener(new AudioBarStopClickListener(this));
            findViewById(R.id.audiobar_close).setOnClickListener(new AudioBarCloseClickListener(this));

            LinearLayout adContainer = (LinearLayout) findViewById(R.id.ad_marker);
            if (ModuleRegistry.getInstance().getAds().isAdsEnabled()) {
                // The ad view is created inside the ad_marker container, and WebAdLoadListener
                // also receives that container.
                adView = ModuleRegistry.getInstance().getAds().createAdView(this, adContainer);
                ModuleRegistry.getInstance().getAds().showAd(adView, new WebAdLoadListener(this, adContainer));
            }

            if (!Strings.isBlankOrNullText(entry.getPlayableAudioUrl())) {
                // The service plays the 5th argument and names the notification after the 3rd;
                // the feed and entry urls lead its notification back here.
                audioPlayer = new AudioController();
                audioPlayer.initialize(this, url, entry.getTitle(), entry.getUrl(), entry.getPlayableAudioUrl(), this);
            }

            WebView webView = (WebView) findViewById(R.id.web_view);
            webView.setWebViewClient(new CustomWebViewClient(new AudioUrlCallback(this, (byte) 0),
                new VideoLaunchCallback(this, this, entry), new MapLaunchCallback(this, this, entry),
                new UrlLinkCallback(this, (byte) 0)));
            // The entry's url is used as the base url, so relative links and images in the summary
            // resolve against it; the page is treated as UTF-8 HTML.
            webView.loadDataWithBaseURL(entry.getUrl(), buildPage(appConfig), "text/html", "utf-8", null);
        } catch (Exception ex) {
            ErrorReporter.report(ex);
        }
    }

    private String buildPage(AppConfig appConfig) {
        // Title and author are HTML-escaped, while the summary goes in as markup; for example, a
        // title "A & B" becomes <h3>A &amp; B</h3>.
        StringBuilder page = new StringBuilder("<html><body style=\"color:")
            .append(appConfig.getTheme().getCssColor()).append("\">");
        if (!Strings.isBlankOrNullText(entry.getTitle())) {
            page.append("<h3>").append(TextUtils.htmlEncode(entry.getTitle())).append("</h3>");
        }
        if (entry.getPubdate() != null) {
            // A date line appears only for dated entries, formatted with the shared
            // DateParser.shortDateTime.
            page.append("<div>").append(DateParser.shortDateTime.format(entry.getPubdate())).append("</div>");
        }
        if (!Strings.isBlankOrNullText(entry.getAuthorName())) {
            page.append("<div>").append(TextUtils.htmlEncode(entry.getAuthorName())).append("</div>");
        }
        // The summary is the feed's own html.
        if (!Strings.isBlankOrNullText(entry.getSummary())) {
            page.append("<p>").append(entry.getSummary()).append("</p>");
        }
        if (!Strings.isBlankOrNullText(entry.getPlayableAudioUrl())) {
            page.append("<p><a href=\"playaudio://entry\">").append(getString(R.string.entry_play_audio)).append("</a></p>");
        }
        if (!Strings.isBlankOrNullText(entry.getPlayableVideoUrl())) {
            page.append("<p><a href=\"playvideo://entry\">").append(getString(R.string.entry_play_video)).append("</a></p>");
        }
        // Only the latitude text decides whether the map link is shown.
        if (!Strings.isBlankOrNullText(entry.getGeoPointLat())) {
            page.append("<p><a href=\"showmap://entry\">").append(getString(R.string.entry_show_map)).append("</a></p>");
        }
        return page.append("</body></html>").toString();
    }

    @Override
    protected void onDestroy() {
        // A playing stream keeps the service alive; otherwise the service is stopped.
        if (audioPlayer != null) {
            audioPlayer.shutdown();
        }
        super.onDestroy();
    }

    final void showAudioBar() {
        audioBar.setVisibility(View.VISIBLE);
        audioVisible = true;
        // Brings the play and pause buttons in line with the player's current state when the bar
        // appears.
        showPlaying(audioPlayer.isPlaying());
    }

    final void hideAudioBar() {
        // GONE, so the hidden bar takes no space in the layout.
        audioBar.setVisibility(View.GONE);
        audioVisible = false;
    }

    // Play or pause is offered, whichever applies; the spinner is hidden.
    private void showPlaying(boolean playing) {
        findViewById(R.id.audiobar_spinner).setVisibility(View.GONE);
        findViewById(R.id.audiobar_play).setVisibility(playing ? View.GONE : View.VISIBLE);
        findViewById(R.id.audiobar_pause).setVisibility(playing ? View.VISIBLE : View.GONE);
    }

    // The audio bar's play button resumes the prepared stream.
    @Override
    public void onClick(View view) {
        if (audioVisible) {
            audioPlayer.start();
        }
    }

    @Override
    public void onPrepared() {
        // Playback starts as soon as the stream is prepared, without waiting for a tap.
        audioPlayer.start();
    }

    @Override
    public void onStarted() {
        showPlaying(true);
    }

    @Override
    public void onResumed() {
        showPlaying(true);
    }

    @Override
    public void onPaused() {
        showPlaying(false);
    }

    @Override
    public void onCompleted() {
        showPlaying(false);
    }

    @Override
    public void onSeekComplete() {
    }

    // Progress arrives on the service's polling thread; ProgressBar accepts it from any thread.
    @Override
    public void onProgress(float progress) {
        // The progress is scaled as a fraction of the whole; for example, 0.25 with a max of 100
        // sets 25.
        audioSeekBar.setProgress((int) (progress * audioSeekBar.getMax()));
    }

    @Override
    public void onBufferUpdate(float percent) {
        // Uses the same scale on the secondary track; for example, 0.5 with a max of 100 sets 50.
        audioSeekBar.setSecondaryProgress((int) (percent * audioSeekBar.getMax()));
    }

    @Override
    public void onError(String error) {
        LoggerModule.getLogger().warning("Audio failed: " + error);
        // The button visibility change is posted through runOnUiThread, because views must be
        // changed on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showPlaying(false);
            }
        });
    }
}
