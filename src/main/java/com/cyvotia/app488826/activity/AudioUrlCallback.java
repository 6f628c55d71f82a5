/*
 * Handles an audio link from the web page. It always shows the audio bar, then restarts loading
 * unless the entry's own audio is already playing. While loading, the bar shows a spinner instead
 * of the play and pause buttons, and the seek bar starts again from zero.
 */
package com.cyvotia.app488826.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.cyvotia.app488826.R;
import com.cyvotia.app488826.web.UrlHandler;

final class AudioUrlCallback
    implements UrlHandler
{

    final WebViewActivity activity;
    
    private AudioUrlCallback(WebViewActivity webviewactivity)
    {
        activity = webviewactivity;
    }

    /**
     * The byte argument is never read; this constructor only forwards to the private one.
     */
    AudioUrlCallback(WebViewActivity webviewactivity, byte ignored)
    {
        this(webviewactivity);
    }

    @Override
    public final void handle(String url)
    {
        activity.showAudioBar();
        boolean playing = activity.audioPlayer.isPlaying();
        String currentUrl = activity.audioPlayer.getTitle();
        boolean otherUrl;
        // The player's title is the key for the loaded track, so a null title, or one that differs
        // from the entry's playable audio URL, counts as another track.
        if(currentUrl != null && activity.entry.getPlayableAudioUrl().equals(currentUrl))
            otherUrl = false;
        else
            otherUrl = true;
        if(otherUrl && playing)
            activity.audioPlayer.pause();
        // If the same track is already playing, nothing is reset; a stopped player or any other
        // track leads to a fresh load.
        if(!playing || otherUrl)
        {
            View view = activity.findViewById(R.id.audio_player);
            ImageView playButton = (ImageView)view.findViewById(R.id.audiobar_play);
            ImageView pauseButton = (ImageView)view.findViewById(R.id.audiobar_pause);
            ((ProgressBar)view.findViewById(R.id.audiobar_spinner)).setVisibility(View.VISIBLE);
            playButton.setVisibility(View.GONE);
            pauseButton.setVisibility(View.GONE);
            activity.audioSeekBar.setProgress(0);
            activity.audioSeekBar.setSecondaryProgress(0);
            activity.audioPlayer.load();
        }
    }
}
