package unnamed

import android.content.Context
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.enums.PopupAnimation
import com.lxj.xpopup.impl.LoadingPopupView

/**
 * The app's way to show its pop-ups: `DialogBuilder.Builder(context).dismissOnTouchOutside(false).asCustom(popup).show()`.
 * The options go into the popup's [com.lxj.xpopup.core.PopupInfo] when it is handed over.
 */
class DialogBuilder private constructor() {

    class Builder(private val context: Context) {
        private var dismissOnBackPressed = true
        private var dismissOnTouchOutside = true
        private var hasShadowBg = true
        private var destroyOnDismiss = false
        private var animation: PopupAnimation? = null
        private var shadowBgColor: Int? = null

        /** false: neither the back key nor a touch outside closes the popup. */
        fun setCancelable(cancelable: Boolean) = apply {
            dismissOnBackPressed = cancelable
            dismissOnTouchOutside = cancelable
        }

        fun dismissOnBackPressed(dismiss: Boolean) = apply { dismissOnBackPressed = dismiss }

        fun dismissOnTouchOutside(dismiss: Boolean) = apply { dismissOnTouchOutside = dismiss }

        fun hasShadowBg(shadow: Boolean) = apply { hasShadowBg = shadow }

        fun isDestroyOnDismiss(destroy: Boolean) = apply { destroyOnDismiss = destroy }

        fun popupAnimation(animation: PopupAnimation?) = apply { this.animation = animation }

        /** The popup's own show/dismiss animator: the pop-ups here are not animated. */
        fun setPopupAnimator(animator: PopupAnimator?) = this

        /** Colour of the shade behind the popup. */
        fun setBackgroundColor(color: Int) = apply { shadowBgColor = color }

        /** Dragging a bottom popup down: the pop-ups here are not dragged, so only `false` is what they do. */
        fun enableDrag(enable: Boolean) = this

        /** Length of the show/dismiss animation: the pop-ups here are not animated. */
        fun animationDuration(duration: Int) = this

        /** Hands [popup] the options; `show()` it next. */
        fun <T : BasePopupView> asCustom(popup: T?): T = popup!!.also { p ->
            p.popupInfo.isDismissOnBackPressed = dismissOnBackPressed
            p.popupInfo.isDismissOnTouchOutside = dismissOnTouchOutside
            p.popupInfo.hasShadowBg = hasShadowBg
            p.popupInfo.isDestroyOnDismiss = destroyOnDismiss
            p.popupInfo.popupAnimation = animation
            shadowBgColor?.let { p.popupInfo.shadowBgColor = it }
        }

        /** A loading popup showing [layoutId]. */
        fun asLoading(title: CharSequence?, layoutId: Int): LoadingPopupView = asCustom(LoadingPopupView(context, layoutId))
    }
}
