package com.cyvotia.app488826.gallery.image;

import android.os.Message;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cyvotia.app488826.ModuleRegistry;
import com.cyvotia.app488826.activity.BaseActivity;
import com.cyvotia.app488826.handler.MessageHandler;
import com.cyvotia.app488826.image.cache.ImageCacheRef;
import com.cyvotia.app488826.services.LoggerModule;
import com.cyvotia.app488826.ui.SafeBitmapDrawable;

/**
 * Handler for showing a loaded image in an ImageView. The ImageView is displayed in a ViewFlipper,
 * which switches to a failure view when no valid image is available.
 */
public final class ImageLoadHandler implements MessageHandler {

    private ViewFlipper flipper;
    private ImageView imageView;
    private TextView captionView;
    private String imageUrl;
    private String caption;
    /**
     * This is static, so it is shared by every handler. It holds the drawable from the most recent
     * cache lookup.
     */
    private static SafeBitmapDrawable cachedDrawable;

    public ImageLoadHandler(ViewFlipper flipper, ImageView imageView, TextView captionView, String imageUrl, String caption) {
        this.flipper = flipper;
        this.imageView = imageView;
        this.captionView = captionView;
        this.imageUrl = imageUrl;
        this.caption = caption;
    }

    @Override
    public void handleMessage(BaseActivity activity, Message msg) {
        // Child 1 shows the image; child 2 is the failure view.
        int displayedChildIndex = 1;

        LoggerModule.getLogger().info("Image [" + this.imageUrl + "] loaded");

        ImageCacheRef ref = (ImageCacheRef) (ModuleRegistry.getInstance().getImages().getImageCache()).get(this.imageUrl);

        // With no cache entry there is no drawable, so the failure view is shown.
        if (ref != null) {
            cachedDrawable = ref.loadDrawable(activity);
        }
        else {
            cachedDrawable = null;
        }

        // A recycled bitmap cannot be drawn, so it is treated like a missing image.
        if (cachedDrawable != null && !cachedDrawable.isRecycled()) {

            // Load image
            imageView.setImageDrawable(cachedDrawable);

            // Load caption
            if (captionView != null) {
                captionView.setText(this.caption);
            }
        }
        else {
            LoggerModule.getLogger().error("No valid reference for image [" + this.imageUrl + "]");
            displayedChildIndex = 2;
        }

        flipper.setDisplayedChild(displayedChildIndex);
    }

    /**
     * Recycles the bitmap of the most recently loaded drawable.
     */
    public static void recycleBitmap() {

        // After this call, handleMessage shows the failure view until a new cache entry replaces
        // the drawable.
        if (cachedDrawable != null) {
            cachedDrawable.getBitmap().recycle();
            System.gc();
        }
    }

}
