/*
 * Shows a centered, title-less consent dialog with two buttons. The private constructor copies the
 * listeners and the outside-touch setting from Builder. onCreate inflates the layout, fills the
 * hint text and wires the buttons, and onStart styles and sizes the window. Each button runs its
 * optional callback, records a show event and a dismiss event, then closes the dialog.
 */
package unnamed

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import com.blankj.utilcode.util.ConvertUtils
import com.dalritro.pipi.wallpaper.R

/**
 * 协议弹窗
 */
@Suppress("DEPRECATION")
class AgreeDialog private constructor(context: Context, builder: Builder) : Dialog(context) {

    /**
     * Ends up holding the builder's context, because init overwrites the constructor argument with
     * it.
     */
    private var context: Context

    /**
     * Nullable, so a button with no listener still logs and dismisses.
     */
    private val leftListener: OnClickCallback?
    private val rightListener: OnClickCallback?
    private var cancelable = false
    /**
     * Assigned in onCreate, so reading it before the dialog is shown throws
     * UninitializedPropertyAccessException.
     */
    lateinit var rootView: View


    init {
        this.context = context
        this.context = builder.context
        leftListener = builder.leftListener
        rightListener = builder.rightListener
        cancelable = builder.isCancelable
    }


    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before setContentView, or the window throws AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        rootView = LayoutInflater.from(getContext()).inflate(com.belbezo.xxbz.R.layout.layout_dialog_agree, null)
        setContentView(rootView)
        // The hint is the decoded prefix followed by the app name resource.
        val userPrivacyHint = StringDecoder.decode("") + getContext().getString(com.qq.e.R.string.app_name)
        rootView.findViewById<TextView>(R.id.tvContent).text = userPrivacyHint
        setCanceledOnTouchOutside(cancelable)
        // Runs after setContentView because findViewById searches the content view set above.
        bindClickListeners()
    }

    public override fun onStart() {
        super.onStart()
        // With no window there is nothing to style, so the rest is skipped.
        val window = window ?: return
        window.setGravity(Gravity.CENTER)
        window.setBackgroundDrawableResource(dev.utils.R.color.transparent)
        window.setWindowAnimations(com.belbezo.xxbz.R.style.iys1)
        if (null != window.windowManager) {
            var params: WindowManager.LayoutParams = window.attributes
            window.windowManager.defaultDisplay.getRealMetrics(DisplayMetrics())
            // Fixes the width at 316 dp in pixels, for example 948 px at density 3; the height
            // stays as the window attributes already had it.
            var widthDp = ConvertUtils.dp2px(316f)
            params.width = widthDp
            window.setAttributes(params)
        }
    }

    private fun bindClickListeners() {
        findViewById<TextView>(R.id.tvLeft).setOnClickListener {
            leftListener?.onClick()
            // The show call runs first and its result is passed into the dismiss call, so both
            // events are recorded on each click.
            EventTracker.changeAgreeDialogDismiss(StringDecoder.decode(""),
                    EventTracker.changeAgreeDialogShow(StringDecoder.decode(""),StringDecoder.decode(""),StringDecoder.decode(""),StringDecoder.decode("")))
            // The callback runs while the dialog is still showing; dismissal comes last.
            dismiss()
        }
        findViewById<TextView>(R.id.tvRight).setOnClickListener {
            rightListener?.onClick()
            EventTracker.changeAgreeDialogDismiss(StringDecoder.decode(""),
                    EventTracker.changeAgreeDialogShow(StringDecoder.decode(""),StringDecoder.decode(""),StringDecoder.decode(""),StringDecoder.decode("")))
            dismiss()
        }
    }


    interface OnClickCallback {
        fun onClick()
    }

    /**
     * Each build call makes a new dialog that shares the listeners set so far.
     */
    class Builder(val context: Context) {
        var leftListener: OnClickCallback? = null
        var rightListener: OnClickCallback? = null

        /**
         * 设置左侧按钮监听
         */
        fun setLeftListener(leftListener: OnClickCallback?): Builder {
            this.leftListener = leftListener
            return this
        }

        /**
         * 设置右侧按钮监听
         */
        fun setRightListener(rightListener: OnClickCallback?): Builder {
            this.rightListener = rightListener
            return this
        }


        /**
         * 设置是否能够触摸Dialog外部关闭
         */
        fun setCancelable(isCancelable: Boolean): Builder {
            // Defaults to false, so outside touches do not close the dialog unless this is called.
            this.isCancelable = isCancelable
            return this
        }


        /**
         * 创建Dialog
         */
        fun build(): AgreeDialog =
                AgreeDialog(context, this)

        /**
         * 是否可触摸取消
         */
        var isCancelable = false
    }
}
