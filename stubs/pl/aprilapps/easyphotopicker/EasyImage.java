// Stand-in for EasyImage (com.github.jkwiecien:EasyImage): picks one image from the gallery and hands
// it over as a file in the cache directory. The camera is not offered.
package pl.aprilapps.easyphotopicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class EasyImage {

    public enum ImageSource {
        GALLERY,
        CAMERA
    }

    private static final int REQ_PICK_PICTURE_FROM_GALLERY = 7458;

    /** The type passed to the last chooser, handed back with its result. */
    private static int lastType;

    private EasyImage() {
    }

    /** Opens a chooser of apps that can pick an image; the result comes to the activity. */
    public static void openChooserWithGallery(Activity activity, String chooserTitle, int type) {
        lastType = type;
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.setType("image/*");
        activity.startActivityForResult(Intent.createChooser(pick, chooserTitle), REQ_PICK_PICTURE_FROM_GALLERY);
    }

    /**
     * Handles the chooser's result, ignoring other request codes: the picked image is copied to a
     * new file in the cache directory and passed to onImagePicked. A canceled pick calls
     * onCanceled, and a result without an image, or a failed copy, calls onImagePickerError.
     */
    public static void handleActivityResult(int requestCode, int resultCode, Intent data, Activity activity, DefaultCallback callbacks) {
        if (requestCode != REQ_PICK_PICTURE_FROM_GALLERY) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            callbacks.onCanceled(ImageSource.GALLERY, lastType);
            return;
        }
        try {
            Uri uri = data == null ? null : data.getData();
            if (uri == null) {
                throw new IOException("The picker returned no image");
            }
            File file = File.createTempFile("picked", null, activity.getCacheDir());
            InputStream in = activity.getContentResolver().openInputStream(uri);
            if (in == null) {
                throw new IOException("Cannot open " + uri);
            }
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
            } finally {
                in.close();
                out.close();
            }
            callbacks.onImagePicked(file, ImageSource.GALLERY, lastType);
        } catch (IOException e) {
            callbacks.onImagePickerError(e, ImageSource.GALLERY, lastType);
        }
    }

    /** Only camera photos are left behind by a cancel, and this stand-in takes none. */
    public static File lastlyTakenButCanceledPhoto(Context context) {
        return null;
    }
}
