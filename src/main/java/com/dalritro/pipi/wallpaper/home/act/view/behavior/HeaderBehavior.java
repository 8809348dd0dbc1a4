/*
 * Moves a header view vertically through its translationY, between 0 and the value given to
 * setCollapsedOffset, by responding to nested scrolling inside a CoordinatorLayout. Upward scroll
 * is consumed before the scrolling child sees it, and leftover downward scroll pulls the header
 * back toward 0. A fast upward fling from a NestedLinearLayout is handed to a HeaderDragHelper,
 * which is created lazily and whose events are passed on to the sheet listener and the
 * OffsetCallback. The expanded flag is shared by all these paths: it blocks new nested scrolls
 * while the header sits at the collapsed limit or while the helper is animating. layoutChild must
 * have run before reset, collapse or isHeaderCollapsed are called, because those read the stored
 * weak references.
 */
package com.dalritro.pipi.wallpaper.home.act.view.behavior;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.blankj.utilcode.util.Utils;

import com.dalritro.pipi.wallpaper.home.act.view.behavior.base.ViewOffsetBehavior;
import com.dalritro.pipi.wallpaper.home.act.view.behavior.widget.NestedLinearLayout;

import java.lang.ref.WeakReference;

import unnamed.HeaderDragHelper;
import unnamed.AppConfig2;
import unnamed.StringDecoder;

public class HeaderBehavior extends ViewOffsetBehavior {

    private static final String TAG = StringDecoder.decode("");

    private HeaderDragHelper dragHelper;

    private OffsetCallback callback;

    public static final int SNAP_DISTANCE = 300;
    public HeaderDragHelper.ScrollListener sheetListener;

    private WeakReference<CoordinatorLayout> coordinatorRef;
    private WeakReference<View> childRef;

    /**
     * Lower limit for translationY. The clamps in canMoveBy and onNestedScroll only make sense
     * when it is zero or negative. It stays 0 until setCollapsedOffset is called.
     */
    private int collapsedOffset;

    /**
     * Last offset passed to the callback, used to drop repeated offsets. It is only updated while
     * a callback is set.
     */
    private int lastOffset;

    /**
     * True once the header reaches the collapsed limit or a helper animation starts. While set,
     * onStartNestedScroll refuses new nested scrolls and onNestedScroll ignores leftover scroll.
     * Only the helper's onScrollFinished clears it.
     */
    private boolean expanded;

    /**
     * Collapsed state seen at the end of the previous nested scroll, so onOpen fires only when the
     * header newly becomes collapsed.
     */
    private boolean settled;

    private boolean overscrollEnabled = true;

    //当前垂直移动的距离
    private int dragDelta;

    //产生Move动作的最小距离
    private int touchSlop;

    //最小惯性速度
    private int minFlingVelocity;

    public static final int MAX_SCROLL_DISTANCE = 600;

    // 按下时的线程运行时间
    private long touchStartTime;

    /**
     * Raw screen Y of the last ACTION_DOWN, the reference point for dragDelta.
     */
    private float downY;

    /**
     * Derived from dragDelta in onInterceptTouchEvent, and read by onNestedPreFling and by every
     * offset report.
     */
    private boolean isDraggingUp;

    private Context context;

    public HeaderBehavior() {
        this.context = Utils.getApp();
        initTouchConfig();
    }

    public HeaderBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initTouchConfig();
    }

    private void initTouchConfig() {
        ViewConfiguration vc = ViewConfiguration.get(context);
        touchSlop = vc.getScaledTouchSlop();
        //判定快速滑动操作事件的基础值
        minFlingVelocity = vc.getScaledMinimumFlingVelocity();
    }

    /**
     * Collapsed means at or past the limit. With collapsedOffset -300, a translationY of -300 or
     * -310 counts as collapsed, and -299 does not.
     */
    private boolean isCollapsed(View child) {
        return child.getTranslationY() <= getCollapsedOffset();

    }


    private void debugLog(String tag, String msg) {
        if (AppConfig2.INSTANCE.isDebug()) {
            Log.d(tag, msg);
        }
    }

    /**
     * 手指拖动移动view
     */
    private boolean canMoveBy(View child, float dy) {

        // Upward scroll has a positive dy, so it lowers translationY. For example, from -100 with
        // dy 50 the result is -150, which is allowed when the limit is -300.
        int top = (int) (child.getTranslationY() - dy);

        return top >= getCollapsedOffset() && top <= 0;
    }

    @Override
    public void layoutChild(CoordinatorLayout parent, View child, int layoutDirection) {
        super.layoutChild(parent, child, layoutDirection);
        // Kept as weak references so the public methods can reach the views without keeping them
        // alive.
        coordinatorRef = new WeakReference<>(parent);
        childRef = new WeakReference<>(child);
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, View child, MotionEvent ev) {
        // isHeaderCollapsed reads childRef, so this relies on layoutChild having already run.
        boolean isCollapsed = isHeaderCollapsed();

        debugLog(TAG, StringDecoder.decode("") + isCollapsed);

        switch (ev.getAction()) {

            case MotionEvent.ACTION_MOVE:
                // Raw coordinates are used because the header moves under the finger. A negative
                // value means the finger went up.
                dragDelta = (int) (ev.getRawY() - downY);

                debugLog(TAG, StringDecoder.decode(""));
            break;

            case MotionEvent.ACTION_DOWN:
                touchStartTime = SystemClock.currentThreadTimeMillis(); // 当前线程运行的时间
                downY = ev.getRawY();
                debugLog(TAG, StringDecoder.decode(""));
                break;

            case MotionEvent.ACTION_CANCEL:
                debugLog(TAG, StringDecoder.decode(""));
                break;

            case MotionEvent.ACTION_UP:
            {
                debugLog(TAG, StringDecoder.decode(""));

                long time = SystemClock.currentThreadTimeMillis() - touchStartTime; // 当前线程运行的时间 - down事件的时间 == 按下时间

                debugLog(TAG, StringDecoder.decode("") + time);

                // A release that comes less than 10 ms after the down, by the thread clock,
                // returns false here without reaching super.
                if (time < 10L) {
                    return false;
                }
            }
            break;
        }


        // On ACTION_DOWN, dragDelta still holds the value from the previous gesture until the
        // first move updates it.
        isDraggingUp = dragDelta < 0;

        debugLog(TAG, StringDecoder.decode("") + dragDelta + StringDecoder.decode("") + isDraggingUp);

        if (ev.getAction() == MotionEvent.ACTION_UP) {
            int abs = Math.abs(dragDelta); // 绝对值
        }


        return super.onInterceptTouchEvent(parent, child, ev);

    }

    @Override
    public boolean onNestedFling(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child, @NonNull View target, float velocityX, float velocityY, boolean consumed) {

        debugLog(TAG, StringDecoder.decode("") + velocityY);

        return super.onNestedFling(coordinatorLayout, child, target, velocityX, velocityY, consumed);
    }

    @Override
    public boolean onNestedPreFling(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child, @NonNull View target, float velocityX, float velocityY) {

        boolean collapsed = !isCollapsed(child);

        debugLog(TAG, StringDecoder.decode("") + collapsed + StringDecoder.decode("") + isDraggingUp + StringDecoder.decode("") + velocityY + StringDecoder.decode("") + minFlingVelocity);
        // 向上快速滑动时拦截惯性滑动
        if (isDraggingUp && Math.abs(velocityY) > minFlingVelocity && isNestedLayout(target)) {

            ensureDragHelper(coordinatorLayout, child);
            dragHelper.setTarget(target);

            // The distance passed to the helper is the remaining way to the limit. For example,
            // with limit -300 and translationY -100, it is -200. Returning true keeps the
            // scrolling child from flinging on its own.
            dragHelper.fling((int) (getCollapsedOffset() - child.getTranslationY()), velocityX, velocityY);

            return true;
        } else if (isDraggingUp) {

        }
        return false;
    }

    @Override
    public void onNestedPreScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child, @NonNull View target, int dx, int dy, @NonNull int[] consumed, int type) {

        debugLog(TAG, StringDecoder.decode("")  + child + StringDecoder.decode("") + target);

        // 向下滚动时不处理
        if (dy < 0) {
            return;
        }

        debugLog(TAG, StringDecoder.decode("") + dy + StringDecoder.decode("") + child.getTranslationY());

        // If the move fits in range, the whole dy goes to the header and none reaches the child.
        if (canMoveBy(child, dy)) {
            float top = child.getTranslationY();
            child.setTranslationY(top - dy);
            dispatchOffset(type, (int) (top - dy));

            // 消耗掉全部纵向滚动距离
            consumed[1] = dy;


            debugLog(TAG, StringDecoder.decode("") + top + StringDecoder.decode("") + dy + StringDecoder.decode("") + (top - dy));

        } else {
            // An overshooting dy, such as 250 from -100 with limit -300, clamps the header to the
            // limit. That dy is not marked consumed, so the child scrolls by all of it.
            int startY = getCollapsedOffset();
            float top = child.getTranslationY();

            if (top != startY) {
                debugLog(TAG, StringDecoder.decode("") + dy + StringDecoder.decode("") + child.getTranslationY() + StringDecoder.decode("") + startY);

                child.setTranslationY(startY);
                dispatchOffset(type, startY);
            }
        }

    }

    private boolean isNestedLayout(@NonNull View target) {
        if (target instanceof NestedLinearLayout) {
            return true;
        }

        return false;
    }

    /**
     * 处理子view未消耗的向下滚动距离
     */
    @Override
    public void onNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child, @NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        // 禁止越界且已处于折叠位置时直接返回
        if (!overscrollEnabled && isCollapsed(child)) {
            return;
        }

        // Only negative leftover dy, meaning downward scroll the child could not use, moves the
        // header.
        if (expanded || dyUnconsumed > 0) {
            return;
        }

        debugLog(TAG, StringDecoder.decode("") + dyConsumed + StringDecoder.decode("") + dyUnconsumed + StringDecoder.decode("") + expanded);

        // Subtracting a negative dy raises translationY. For example, -200 with leftover -80 gives
        // -120, capped at 0 so the header never goes below its resting place.
        float top = child.getTranslationY() - dyUnconsumed;
        if (top > 0) {
            top = 0;
        }

        debugLog(TAG, StringDecoder.decode("") + top);

        if (child.getTranslationY() != top) {
            dispatchOffset(type, (int) top);
            child.setTranslationY(top);
        }

    }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child, @NonNull View directTargetChild, @NonNull View target, int nestedScrollAxes, int type) {
        // Only vertical nested scrolls are accepted, and none while expanded is set.
        boolean started = (nestedScrollAxes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;

        debugLog(TAG, StringDecoder.decode("") + started);

        return started && !expanded;
    }

    @Override
    public void onStopNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child, @NonNull View target, int type) {
        super.onStopNestedScroll(coordinatorLayout, child, target, type);

        debugLog(TAG, StringDecoder.decode("")  + child.getTranslationY());

        // Reports the final position even when no movement happened during this scroll.
        // dispatchOffset filters out a repeat.
        dispatchOffset(type, (int) child.getTranslationY());

        boolean isCollapsed = isHeaderCollapsed();
        // onOpen fires only on the change from not collapsed to collapsed between two nested
        // scroll ends.
        if (!settled && isCollapsed) {
            if (callback != null) {
                callback.onOpen();
            }
        }

        settled = isCollapsed;

    }

    /**
     * Does nothing without a callback. An offset equal to the last one sent is dropped before any
     * callback runs.
     */
    private void dispatchOffset(int type, int offset) {

        if (callback != null) {
            if (lastOffset == offset) {
                return;
            }

            debugLog(TAG, StringDecoder.decode("") +  offset + StringDecoder.decode("") + lastOffset);

            // Reaching 0 reports onClose, and the same offset is still passed to onOffsetChanged
            // after it.
            if (offset == 0) {
                callback.onClose();
            }

            callback.onOffsetChanged(isDraggingUp, offset, type);

            lastOffset = offset;

            // Reaching or passing the limit reports onOpen and sets expanded, which blocks further
            // nested scrolls until the helper finishes an animation.
            if (offset <= collapsedOffset) {
                callback.onOpen();

                expanded = true;
            }

        }
    }

    private int getCollapsedOffset() {
        return collapsedOffset;
    }

    public void reset() {
        // Assumes layoutChild has stored both references. The helper is bound to the views given
        // on its first creation.
        ensureDragHelper(coordinatorRef.get(), childRef.get());

        dragHelper.setTarget(null);
        // The null target detaches any fling target left from onNestedPreFling before the helper
        // scrolls to the collapsed limit.
        dragHelper.scrollTo(collapsedOffset);

    }

    public void setOverscrollEnabled(boolean enabled) {
        this.overscrollEnabled = enabled;
    }

    public void setCallback(OffsetCallback callback) {
        this.callback = callback;
    }

    public void collapse() {
        ensureDragHelper(coordinatorRef.get(), childRef.get());

        dragHelper.setTarget(null);
        dragHelper.scrollBack();
    }

    public boolean isHeaderCollapsed() {
        // Throws if called before layoutChild has stored the child reference.
        return isCollapsed(childRef.get());
    }

    public void setSheetListener(HeaderDragHelper.ScrollListener sheetListener) {
        this.sheetListener = sheetListener;
    }

    public void setCollapsedOffset(int collapsedOffset) {
        this.collapsedOffset = collapsedOffset;
    }

    /**
     * Creates the helper only once, and later calls reuse it whatever views they pass.
     */
    private void ensureDragHelper(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child) {

        if (dragHelper == null) {

            dragHelper = new HeaderDragHelper(coordinatorLayout, child);

            dragHelper.setListener(new HeaderDragHelper.ScrollListener() {
                @Override
                public void onOpened() {
                    if (sheetListener != null) {
                        sheetListener.onOpened();
                    }

                    if (callback != null) {
                        callback.onOpen();
                    }
                }

                @Override
                public void onScrollFinished() {
                    // Clearing expanded after an animation lets nested scrolling start again.
                    expanded = false;

                    if (sheetListener != null) {
                        sheetListener.onScrollFinished();
                    }
                }

                @Override
                public void onScrollStarted(View view, View target, float xvel, float yvel) {
                    // Set while the helper animates, so nested scroll events cannot fight the
                    // animation.
                    expanded = true;

                    if (sheetListener != null) {
                        sheetListener.onScrollStarted(view, target, xvel, yvel);
                    }
                }

                @Override
                public void onClosed() {
                    if (sheetListener != null) {
                        sheetListener.onClosed();
                    }

                    if (callback != null) {
                        callback.onClose();
                    }
                }
            });
        }
    }

    public interface OffsetCallback {

        void onOpen();

        /**
         * @param offset ： 移动的距离
         * @param scrollState : 嵌套滚动的类型
         *
         */
        void onOffsetChanged(boolean isUp, int offset, int scrollState);

        void onClose();
    }

}
