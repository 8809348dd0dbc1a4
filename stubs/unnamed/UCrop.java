// Stand-in for the uCrop library's entry (UCrop, not served), with a small working cropper: start() opens
// UCropActivity, which cuts the largest centred part of the source image that has the chosen aspect ratio
// (the whole image when no ratio is set), writes it as JPEG to the destination and returns RESULT_OK with the
// destination (request code REQUEST_CROP, 69), or RESULT_ERROR (96) with the error. There is no crop screen:
// the allowed gestures are kept, not used.
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.yalantis.ucrop.model.AspectRatio;

public class UCrop {
    public static final int REQUEST_CROP = 69;
    public static final int RESULT_ERROR = 96;

    static final String EXTRA_INPUT_URI = "unnamed.UCrop.InputUri";
    static final String EXTRA_OUTPUT_URI = "unnamed.UCrop.OutputUri";
    static final String EXTRA_ERROR = "unnamed.UCrop.Error";
    static final String EXTRA_ASPECT_RATIO_X = "unnamed.UCrop.AspectRatioX";
    static final String EXTRA_ASPECT_RATIO_Y = "unnamed.UCrop.AspectRatioY";

    private final Intent cropIntent = new Intent();

    private UCrop(Uri source, Uri destination) {
        cropIntent.putExtra(EXTRA_INPUT_URI, source);
        cropIntent.putExtra(EXTRA_OUTPUT_URI, destination);
    }

    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    public UCrop withOptions(Options options) {
        if (options.ratio != null) {
            cropIntent.putExtra(EXTRA_ASPECT_RATIO_X, options.ratio.getAspectRatioX());
            cropIntent.putExtra(EXTRA_ASPECT_RATIO_Y, options.ratio.getAspectRatioY());
        }
        return this;
    }

    public Intent getIntent(Context context) {
        cropIntent.setClass(context, UCropActivity.class);
        return cropIntent;
    }

    public void start(Activity activity) {
        activity.startActivityForResult(getIntent(activity), REQUEST_CROP);
    }

    public static Uri getOutput(Intent result) {
        return result.getParcelableExtra(EXTRA_OUTPUT_URI);
    }

    public static Throwable getError(Intent result) {
        return (Throwable) result.getSerializableExtra(EXTRA_ERROR);
    }

    public static class Options {
        AspectRatio ratio;
        int[] allowedGestures;

        /** The ratios offered and which one is chosen; the cropper uses the chosen one. */
        public void setAspectRatioOptions(int selectedByDefault, AspectRatio... ratios) {
            ratio = ratios.length == 0 ? null : ratios[Math.max(0, Math.min(selectedByDefault, ratios.length - 1))];
        }

        /** Gestures of the crop screen's tabs (scale, rotate, all). */
        public void setAllowedGestures(int tabScale, int tabRotate, int tabAspectRatio) {
            allowedGestures = new int[]{tabScale, tabRotate, tabAspectRatio};
        }
    }
}
