// Stand-in for EasyImage's pl.aprilapps.easyphotopicker.DefaultCallback: the callbacks of
// EasyImage.handleActivityResult; errors and cancels are ignored unless overridden.
package pl.aprilapps.easyphotopicker;

import java.io.File;

public abstract class DefaultCallback {

    public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {
    }

    public abstract void onImagePicked(File imageFile, EasyImage.ImageSource source, int type);

    public void onCanceled(EasyImage.ImageSource source, int type) {
    }
}
