/*
 * Shows one album image full screen. It reads the image url, feed url and caption from the launch
 * extras, wraps the album layout in a SocialActionBar comments view, then asks the shared image
 * cache to load the url. The load result comes back as a handler message, and message 10002 is
 * passed to an ImageLoadHandler that owns the flipper, image view and caption view. That handler's
 * bitmap is recycled when the activity is destroyed.
 */
package com.cyvotia.app488826.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cyvotia.app488826.ModuleRegistry;
import com.cyvotia.app488826.R;
import com.cyvotia.app488826.gallery.callback.ActivityCallback;
import com.cyvotia.app488826.gallery.image.ImageLoadHandler;
import com.cyvotia.app488826.services.LoggerModule;
import com.cyvotia.app488826.social.SocialActionBar;

public class AlbumImageActivity extends BaseActivity {
	
	private ImageLoadHandler imageHandler;
	/**
	 * Kept in a field so the callback given to the image cache stays referenced for the activity's
	 * lifetime.
	 */
	private ActivityCallback loadCallback;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        	       
		String url = getIntent().getExtras().getString("url");
		String feedUrl =  getIntent().getExtras().getString("feed_url");
		String caption = getIntent().getExtras().getString("caption");
		SocialActionBar sab = new SocialActionBar();
		View view = sab.showComments(this, R.layout.album_image_view, feedUrl, url, caption);		
		setContentView(view);
		
		ViewFlipper contentFlipper = (ViewFlipper) this.findViewById(R.id.album_content_flipper);
		ImageView imageView = (ImageView) this.findViewById(R.id.album_image);
		TextView captionView = (TextView) this.findViewById(R.id.album_caption);
	
		// The flipper is reset to its first child before the new image handler takes it over.
		contentFlipper.setDisplayedChild(0);
					
		if (this.imageHandler != null) {
			LoggerModule.getLogger().debug("Disposing image");
			this.imageHandler.recycleBitmap();
		}
		
		this.imageHandler = new ImageLoadHandler(contentFlipper, imageView, captionView, url, caption);
		loadCallback = new ActivityCallback(this);
		ModuleRegistry.getInstance().getImages().getImageCache().load(url, loadCallback);
	}

	@Override
	protected final void handleMessage(Message msg) {
		// Only message 10002 is acted on; any other what value is ignored.
		if (msg.what == 10002) {
			imageHandler.handleMessage(this, msg);
		}
	}
	
	@Override
	protected void onDestroy() {
		if (this.imageHandler != null) {
			LoggerModule.getLogger().debug("Disposing image");
			this.imageHandler.recycleBitmap();
		}	
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// When this screen is the only one in its task, Back opens MainActivity and finishes this
		// one instead of leaving the app.
		if (keyCode == KeyEvent.KEYCODE_BACK && this.isTaskRoot()) {
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			this.finish();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

}
