package unnamed;

import android.view.View;
import android.widget.OverScroller;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

/**
 * 头部拖动助手：把 CoordinatorLayout 里的头部 view 沿纵向平移（translationY）滚到目标位置，
 * 快速滑动按惯性滚动；滚到 0 为收起（onClosed），滚到别处为展开（onOpened）。
 */
public class HeaderDragHelper {

    public interface ScrollListener {
        void onOpened();

        void onScrollFinished();

        void onScrollStarted(View view, View target, float xvel, float yvel);

        void onClosed();
    }

    private static final int SCROLL_DURATION = 300;

    private final CoordinatorLayout parent;
    private final View child;
    private final OverScroller scroller;
    private View target;
    private ScrollListener listener;
    private int finalY;

    public HeaderDragHelper(CoordinatorLayout parent, View child) {
        this.parent = parent;
        this.child = child;
        this.scroller = new OverScroller(parent.getContext());
    }

    public void setListener(ScrollListener listener) {
        this.listener = listener;
    }

    public void setTarget(View target) {
        this.target = target;
    }

    /** 按惯性把头部再移动 dy（不越过 dy 指向的位置） */
    public void fling(int dy, float velocityX, float velocityY) {
        int startY = (int) child.getTranslationY();
        int endY = startY + dy;
        start(velocityX, velocityY);
        scroller.fling(0, startY, 0, (int) -velocityY, 0, 0, Math.min(startY, endY), Math.max(startY, endY));
        finalY = scroller.getFinalY();
        ViewCompat.postOnAnimation(child, this::step);
    }

    /** 把头部滚到 y */
    public void scrollTo(int y) {
        int startY = (int) child.getTranslationY();
        start(0f, 0f);
        finalY = y;
        scroller.startScroll(0, startY, 0, y - startY, SCROLL_DURATION);
        ViewCompat.postOnAnimation(child, this::step);
    }

    /** 把头部滚回原位（收起） */
    public void scrollBack() {
        scrollTo(0);
    }

    private void start(float velocityX, float velocityY) {
        scroller.abortAnimation();
        if (listener != null) {
            listener.onScrollStarted(child, target, velocityX, velocityY);
        }
    }

    private void step() {
        if (scroller.computeScrollOffset()) {
            child.setTranslationY(scroller.getCurrY());
            ViewCompat.postOnAnimation(child, this::step);
            return;
        }
        child.setTranslationY(finalY);
        if (listener != null) {
            listener.onScrollFinished();
            if (finalY == 0) {
                listener.onClosed();
            } else {
                listener.onOpened();
            }
        }
    }
}
