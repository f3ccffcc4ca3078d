// Stand-in for Android Image Cropper's com.theartofdev.edmodo.cropper.CropImageView: shows the set
// bitmap, and crops the largest centred area of the set aspect ratio. There is no crop window to
// move or resize.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CropImageView extends ImageView {

    private Bitmap bitmap;
    /**
     * The crop is held to 1:1 even when setAspectRatio is never called, whereas the library keeps
     * its default 1:1 ratio only once a fixed aspect ratio is turned on and lets the crop window
     * take any shape otherwise.
     */
    private int aspectRatioX = 1;
    private int aspectRatioY = 1;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The crop's width to height, e.g. (2, 1) for a crop twice as wide as it is tall. */
    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
        this.aspectRatioX = aspectRatioX;
        this.aspectRatioY = aspectRatioY;
    }

    /** Zoom follows the crop window; with no crop window there is nothing to zoom. */
    public void setAutoZoomEnabled(boolean autoZoomEnabled) {
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        super.setImageBitmap(bitmap);
    }

    public void clearImage() {
        setImageBitmap(null);
    }

    /** The largest centred area of the bitmap at the aspect ratio, or null when there is no image. */
    public Bitmap getCroppedImage() {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = width * aspectRatioY / aspectRatioX;
        if (height > bitmap.getHeight()) {
            height = bitmap.getHeight();
            width = height * aspectRatioX / aspectRatioY;
        }
        width = Math.max(width, 1);
        height = Math.max(height, 1);
        return Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2, (bitmap.getHeight() - height) / 2, width, height);
    }
}
