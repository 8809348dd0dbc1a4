// Stand-in for the uCrop library's entry (UCrop, not served), with a small working cropper: start() opens
// UCropActivity, which cuts the largest centred part of the source image that has the chosen aspect ratio
// (the whole image when no ratio is set), scaled down to the max result size if one is set, writes it as JPEG to the destination and returns RESULT_OK with the
// destination (request code REQUEST_CROP, 69), or RESULT_ERROR (96) with the error. There is no crop screen:
// the allowed gestures are kept, not used.
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.luck.picture.lib.entity.LocalMedia;
import com.yalantis.ucrop.model.AspectRatio;

import java.util.ArrayList;

public class UCrop {
    public static final int REQUEST_CROP = 69;
    public static final int RESULT_ERROR = 96;

    static final String EXTRA_INPUT_URI = "unnamed.UCrop.InputUri";
    static final String EXTRA_OUTPUT_URI = "unnamed.UCrop.OutputUri";
    static final String EXTRA_ERROR = "unnamed.UCrop.Error";
    static final String EXTRA_ASPECT_RATIO_X = "unnamed.UCrop.AspectRatioX";
    static final String EXTRA_ASPECT_RATIO_Y = "unnamed.UCrop.AspectRatioY";
    static final String EXTRA_MAX_SIZE_X = "unnamed.UCrop.MaxSizeX";
    static final String EXTRA_MAX_SIZE_Y = "unnamed.UCrop.MaxSizeY";

    private final Intent cropIntent = new Intent();

    private UCrop(Uri source, Uri destination) {
        cropIntent.putExtra(EXTRA_INPUT_URI, source);
        cropIntent.putExtra(EXTRA_OUTPUT_URI, destination);
    }

    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    /** The picker's crop hook passes the picked items along; the cropper needs only the source. */
    public static UCrop of(Uri source, Uri destination, ArrayList<LocalMedia> dataSource) {
        return new UCrop(source, destination);
    }

    public UCrop withAspectRatio(float x, float y) {
        cropIntent.putExtra(EXTRA_ASPECT_RATIO_X, x);
        cropIntent.putExtra(EXTRA_ASPECT_RATIO_Y, y);
        return this;
    }

    public UCrop withMaxResultSize(int width, int height) {
        cropIntent.putExtra(EXTRA_MAX_SIZE_X, width);
        cropIntent.putExtra(EXTRA_MAX_SIZE_Y, height);
        return this;
    }

    /** The crop screen's picture loader: this cropper has no screen, so it is kept, not used. */
    public UCrop setImageEngine(ImageLoader engine) {
        return this;
    }

    /** Crops for [fragment]: the result comes to its onActivityResult with [requestCode]. */
    public void start(Context context, Fragment fragment, int requestCode) {
        fragment.startActivityForResult(getIntent(context), requestCode);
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

    /** Loads the pictures a crop screen shows. */
    public interface ImageLoader {
        void loadImage(Context context, String media, ImageView imageView);

        void loadBitmap(Context context, Uri url, int maxWidth, int maxHeight, ImageCallback<Bitmap> call);

        /** Receives a loaded picture. */
        interface ImageCallback<T> {
        }
    }
}
