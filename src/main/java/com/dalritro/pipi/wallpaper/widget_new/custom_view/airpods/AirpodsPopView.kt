/*
 * Shows an AirpodsView as a pop-up layer that slides the card in and out with ObjectAnimator and
 * reports closing through OnDismissListener. The style, battery and name setters pass straight to
 * the inner AirpodsView, so setStyle has to run before the other two take effect. Taps on the
 * backdrop start the exit animation, while taps on the card itself are consumed. The listener
 * fires only when the exit animation ends, or at once when dismiss is called with immediate set.
 */
package com.dalritro.pipi.wallpaper.widget_new.custom_view.airpods

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import com.blankj.utilcode.util.ClickUtils
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.expand.getDimenPx
import unnamed.StringDecoder

class AirpodsPopView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {
  
  interface OnDismissListener {
    fun onDismiss()
  }
  
  /**
   * Deferred so the lookup runs after init has inflated the layout; the !! throws if the layout
   * has no view with this id.
   */
  private val airpodsViewLazy: Lazy<AirpodsView> = lazy {
    findViewById<AirpodsView>(R.id.airpodsView)!!
  }
  private val airpodsView: AirpodsView
    get() = airpodsViewLazy.value
  
  /**
   * Callback the host uses to remove the pop-up; if it is left null, dismissing still animates but
   * nothing is notified.
   */
  var onDismissListener: OnDismissListener? = null
  
  init {
    LayoutInflater.from(context).inflate(R.layout.view_airpods_pop, this)
    
    // 拦截点击，避免传递到外层触发关闭
    airpodsView.setOnClickListener {
    }
    
    setOnClickListener {
      dismiss()
    }
  }
  
  fun setAirpodsViewClickListener(listener: View.OnClickListener) {
    ClickUtils.applySingleDebouncing(airpodsView, listener)
  }
  
  fun setStyle(style: String) {
    airpodsView.setStyle(style)
  }
  
  fun playEnterAnimation() {
    animateEnter()
  }
  
  fun setBattery(battery: Int, isCharge: Boolean) {
    airpodsView.setBattery(battery, isCharge)
  }
  
  fun setDeviceName(name: String) {
    airpodsView.setName(name)
  }
  
  fun dismiss(immediate: Boolean = false) {
    animateDismiss(immediate)
  }
  
  private fun animateDismiss(immediate: Boolean) {
    if (immediate) {
      onDismissListener?.onDismiss()
    } else {
      // With immediate set, no animation runs and the callback fires at once; otherwise the card
      // is animated away by the 360dp dimension in pixels, and only then is the callback invoked.
      val animator = ObjectAnimator.ofFloat(airpodsView, StringDecoder.decode(""), 0f, context.getDimenPx(R.dimen.pipi_dp_360).toFloat())
      animator.apply {
        duration = 300
        startDelay = 10
        interpolator = AccelerateDecelerateInterpolator()
        addListener(object : Animator.AnimatorListener {
          override fun onAnimationStart(animation: Animator) {
            // nothing
          }
  
          // Android also calls onAnimationEnd after a cancel, so the callback still fires if this
          // animator is cancelled.
          override fun onAnimationEnd(animation: Animator) {
            onDismissListener?.onDismiss()
          }
  
          override fun onAnimationCancel(animation: Animator) {
            // nothing
          }
  
          override fun onAnimationRepeat(animation: Animator) {
            // nothing
          }
        })
      }
      animator.start()
    }
  }
  
  private fun animateEnter() {
    // Starts at twice the exit distance and settles at 0, so the card enters from further out than
    // the point it leaves to.
    val animator = ObjectAnimator.ofFloat(airpodsView, StringDecoder.decode(""), context.getDimenPx(R.dimen.pipi_dp_360).toFloat() * 2, 0f)
    animator.apply {
      duration = 300
      startDelay = 10
      interpolator = AccelerateDecelerateInterpolator()
    }
    animator.start()
  }
}
