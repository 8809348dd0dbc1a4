package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

/**
 * Moves a collapsing header (its translationY) to a resting place: away ({@link #scrollTo} the collapsed
 * offset, or {@link #fling} by a distance) or back in full view ({@link #scrollBack}), and tells its
 * {@link ScrollListener} when the move starts and ends, and whether the header ended away (opened) or back
 * (closed).
 */
public class HeaderDragHelper {

    private static final long DURATION = 300L;

    private final CoordinatorLayout parent;
    private final View child;
    private View target;
    private ScrollListener listener;
    private ValueAnimator animator;

    public HeaderDragHelper(CoordinatorLayout parent, View child) {
        this.parent = parent;
        this.child = child;
    }

    public void setListener(ScrollListener listener) {
        this.listener = listener;
    }

    /** The nested view whose fling moves the header; null when the header moves by itself. */
    public void setTarget(@Nullable View target) {
        this.target = target;
    }

    public void scrollTo(int translationY) {
        animateTo(translationY, 0f, 0f);
    }

    public void scrollBack() {
        animateTo(0, 0f, 0f);
    }

    /** Moves the header by {@code dy} from where it is, as a fling of the given velocity. */
    public void fling(int dy, float velocityX, float velocityY) {
        animateTo((int) (child.getTranslationY() + dy), velocityX, velocityY);
    }

    private void animateTo(final int translationY, float velocityX, float velocityY) {
        if (animator != null) {
            animator.cancel();
        }
        if (listener != null) {
            listener.onScrollStarted(child, target, velocityX, velocityY);
        }
        animator = ValueAnimator.ofFloat(child.getTranslationY(), translationY);
        animator.setDuration(DURATION);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(animation -> {
            child.setTranslationY((Float) animation.getAnimatedValue());
            parent.dispatchDependentViewsChanged(child);
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (cancelled || listener == null) {
                    return;
                }
                listener.onScrollFinished();
                if (translationY == 0) {
                    listener.onClosed();
                } else {
                    listener.onOpened();
                }
            }
        });
        animator.start();
    }

    public interface ScrollListener {

        void onOpened();

        void onScrollFinished();

        void onScrollStarted(View view, View target, float xvel, float yvel);

        void onClosed();
    }
}
