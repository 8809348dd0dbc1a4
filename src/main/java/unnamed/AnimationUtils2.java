/*
 * Static helpers that run short linear property animations on views, both using the 250 ms
 * duration; each call builds and starts a fresh animator without tracking or cancelling earlier
 * ones.
 */
package unnamed;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

public class AnimationUtils2 {
    public static final int ANIM_DURATION_MS = 250;

    public static void rotateImage(ImageView targetImageView, boolean isExpanded) {
        float initialRotation = 0f;
        float finalRotation = 180f;
        // When collapsing, the rotation runs back from 180 to 0 degrees, so expand and collapse
        // mirror each other.
        if (!isExpanded) {
            initialRotation = 180f;
            finalRotation = 0f;
        }

        ObjectAnimator rotateAnimator = ObjectAnimator.ofFloat(targetImageView, "rotation", initialRotation, finalRotation);
        rotateAnimator.setDuration(ANIM_DURATION_MS);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.start();
    }

    public static void playPulseAnimation(View targetView) {
        AnimatorSet animatorSet = new AnimatorSet();
        float maxScaleFactor = 1.05f;

        // Scale goes 1.0 to 1.05 and back to 1.0, so the view ends at its original size after 250
        // ms.
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(targetView, "scaleX", 1.0f, maxScaleFactor, 1.0f);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(targetView, "scaleY", 1.0f, maxScaleFactor, 1.0f);

        animatorSet.playTogether(scaleXAnimator, scaleYAnimator);
        animatorSet.setDuration(ANIM_DURATION_MS);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.start();
    }
}
