// Stand-in for XPopup's BasePopupView (not served): a replacement that works for the app's ~100 dialogs.
// show() lays the popup over the activity's window (a shade filling the window, holding the content), inflates
// getImplLayoutId() the first time and calls the hooks the dialogs override: initPopupContent, onCreate,
// doAfterShow/onShow; dismiss() removes it and calls doAfterDismiss/onDismiss (and onDestroy when the popup
// is destroyed on dismiss). No animation. Like XPopup's, the popup is a LifecycleOwner: created with its
// content, resumed while shown, destroyed when it is destroyed.
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import java.util.HashMap;
import java.util.Map;

public abstract class BasePopupView extends FrameLayout implements LifecycleOwner {
    private final LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);
    public PopupInfo popupInfo = new PopupInfo();

    private final Map<Integer, View> viewCache = new HashMap<>();
    /** The content: the box the impl layout is inflated into (XPopup's popup container). */
    protected PopupContainer contentContainer;
    private View implView;
    private boolean created;
    private boolean shown;
    private boolean destroyed;

    public BasePopupView(Context context) {
        super(context);
        setFocusableInTouchMode(true);
        setOnClickListener(v -> {
            if (isDismissOnTouchOutside()) {
                dismiss();
            }
        });
    }

    /** The back key, whichever view inside has the focus, goes to onBackPressed(), else dismisses. */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() != KeyEvent.KEYCODE_BACK || !shown) {
            return super.dispatchKeyEvent(event);
        }
        if (event.getAction() == KeyEvent.ACTION_UP && !onBackPressed() && popupInfo.isDismissOnBackPressed) {
            dismiss();
        }
        return true;
    }

    // ----- what the dialogs override

    protected int getImplLayoutId() {
        return 0;
    }

    /** Widest the content may be; 0 = no limit. */
    protected int getMaxWidth() {
        return 0;
    }

    protected int getMaxHeight() {
        return 0;
    }

    /** Exact width of the content; 0 = the layout's own. */
    protected int getPopupWidth() {
        return 0;
    }

    protected int getPopupHeight() {
        return 0;
    }

    /** Once, when the content is first made. */
    protected void onCreate() {
    }

    /** Each time the popup has been shown. */
    protected void onShow() {
    }

    /** Each time the popup has been dismissed. */
    protected void onDismiss() {
    }

    /** When the popup is destroyed (after a dismissal, if popupInfo.isDestroyOnDismiss). */
    protected void onDestroy() {
    }

    /** The back key while shown; true = handled here, the popup stays. */
    public boolean onBackPressed() {
        return false;
    }

    protected boolean isDismissOnTouchOutside() {
        return popupInfo.isDismissOnTouchOutside;
    }

    /** Where the content sits in the window. */
    protected int getContentGravity() {
        return Gravity.CENTER;
    }

    // ----- showing

    public BasePopupView show() {
        Activity activity = findActivity(getContext());
        if (shown || destroyed || activity == null || activity.isFinishing()) {
            return this;
        }
        ViewGroup window = (ViewGroup) activity.getWindow().getDecorView();
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        window.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setBackgroundColor(popupInfo.hasShadowBg ? popupInfo.shadowBgColor : Color.TRANSPARENT);
        shown = true;
        if (!created) {
            created = true;
            initPopupContent();
            lifecycleRegistry.setCurrentState(Lifecycle.State.CREATED);
            onCreate();
        }
        lifecycleRegistry.setCurrentState(Lifecycle.State.RESUMED);
        requestFocus();
        doAfterShow();
        return this;
    }

    /** XPopup's initPopupContent(): makes the content box and inflates getImplLayoutId() into it. */
    protected void initPopupContent() {
        contentContainer = new PopupContainer(getContext());
        contentContainer.setClickable(true);
        addView(contentContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                getContentGravity()));
        contentContainer.maxWidth = getMaxWidth();
        contentContainer.maxHeight = getMaxHeight();
        if (getImplLayoutId() != 0) {
            implView = LayoutInflater.from(getContext()).inflate(getImplLayoutId(), contentContainer, false);
            ViewGroup.LayoutParams params = implView.getLayoutParams();
            if (getPopupWidth() > 0) {
                params.width = getPopupWidth();
            }
            if (getPopupHeight() > 0) {
                params.height = getPopupHeight();
            }
            if (params.width == LayoutParams.MATCH_PARENT) {
                contentContainer.getLayoutParams().width = LayoutParams.MATCH_PARENT;
            }
            if (params.height == LayoutParams.MATCH_PARENT) {
                contentContainer.getLayoutParams().height = LayoutParams.MATCH_PARENT;
            }
            contentContainer.addView(implView, params);
        }
    }

    /** XPopup's doAfterShow(): the popup is up. */
    protected void doAfterShow() {
        onShow();
    }

    public boolean isShow() {
        return shown;
    }

    /** Whether the content has been made (the first show ran onCreate()). */
    public boolean isCreated() {
        return created;
    }

    // ----- dismissing

    public void dismiss() {
        dismissNow();
    }

    /** XPopup's dismissWith(): dismisses, then runs the given task (no animation to wait for here). */
    public void dismissWith(Runnable afterDismiss) {
        dismiss();
        if (afterDismiss != null) {
            afterDismiss.run();
        }
    }

    private void dismissNow() {
        if (!shown) {
            return;
        }
        shown = false;
        clearFocus();
        doAfterDismiss();
    }

    /** XPopup's doAfterDismiss(): takes the popup off the window and tells the dialog. */
    protected void doAfterDismiss() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (lifecycleRegistry.getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            lifecycleRegistry.setCurrentState(Lifecycle.State.CREATED);
        }
        onDismiss();
        if (popupInfo.isDestroyOnDismiss) {
            destroyed = true;
            lifecycleRegistry.setCurrentState(Lifecycle.State.DESTROYED);
            onDestroy();
        }
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }

    // ----- views

    public View getPopupContentView() {
        return contentContainer;
    }

    public View getPopupImplView() {
        return implView;
    }

    /** findViewById, remembered per id. */
    public View findCachedView(int id) {
        View view = viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            if (view != null) {
                viewCache.put(id, view);
            }
        }
        return view;
    }

    public void clearViewCache() {
        viewCache.clear();
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** The content box: keeps its child within the popup's max width and height. */
    protected static class PopupContainer extends FrameLayout {
        int maxWidth;
        int maxHeight;

        PopupContainer(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(limit(widthMeasureSpec, maxWidth), limit(heightMeasureSpec, maxHeight));
        }

        private static int limit(int spec, int max) {
            if (max <= 0) {
                return spec;
            }
            int mode = MeasureSpec.getMode(spec);
            if (mode == MeasureSpec.UNSPECIFIED) {
                return MeasureSpec.makeMeasureSpec(max, MeasureSpec.AT_MOST);
            }
            return MeasureSpec.getSize(spec) <= max ? spec : MeasureSpec.makeMeasureSpec(max, mode);
        }
    }
}
