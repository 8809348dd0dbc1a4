/*
 * Shows one pet as a draggable RelativeLayout that hosts a Lottie view and serves as the PetView
 * that PetAnimController moves and animates. Pressing cancels the running animator, dragging
 * shifts the view by the finger's raw movement while clamping it to the screen, and lifting
 * restarts the animation. The parent's size is read after the first layout pass and reported as
 * the movement border. setPetBean stores the pet and starts its animation, and the pet's directory
 * plus an animation name give each Lottie file path.
 */
package com.dalritro.pipi.wallpaper.pet

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.airbnb.lottie.LottieAnimationView
import com.blankj.utilcode.util.ScreenUtils
import com.dalritro.pipi.wallpaper.R
import unnamed.PetAnimController
import unnamed.PetFloatManager
import unnamed.PetView
import unnamed.StringDecoder

/**
 * 可拖动的宠物视图，播放 lottie 动画
 */
class PetView4Act @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : RelativeLayout(context, attrs),
    PetView {
    /**
     * Both sizes stay 0 until the posted measureParent call runs.
     */
    var parentHeight: Int = 0
    var parentWidth: Int = 0
    var lottieAnimationView: LottieAnimationView
    var recordDownTime: Long = 0

    private var petBean: PetBean? = null

    var petAnimHelper = PetAnimController(this)

    override fun getPetHeight(): Int {
        return measuredHeight
    }

    /**
     * The float position is truncated to whole pixels.
     */
    override val curX: Int
        get() = x.toInt()
    override val curY: Int
        get() = y.toInt()
    override val borderHeight: Int
        get() = parentHeight
    override val borderWidth: Int
        get() = parentWidth

    override fun getPetWidth(): Int {
        return measuredWidth
    }

    override fun getLottieView(): LottieAnimationView {
        return findViewById(R.id.lottiePet)
    }

    init {
        setBackgroundColor(Color.TRANSPARENT)
        LayoutInflater.from(context)
            .inflate(R.layout.layout_pet_view_window, this)
        lottieAnimationView = findViewById(R.id.lottiePet)
        // 显示前，确定父布局的宽高
        post { measureParent(this) }
    }

    private var lastRawX: Float = 0F
    private var lastRawY: Float = 0F
    /**
     * Always returning true keeps the whole gesture coming to this view.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        //确定手指的x,y位置
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                petAnimHelper.getAnimator()?.cancel()
                recordDownTime = System.currentTimeMillis()
                lastRawX = event.rawX
                lastRawY = event.rawY
            }


            MotionEvent.ACTION_MOVE -> {
                //移动
                // 计算手指移动了多少
                val tmpRawX: Float = event.rawX
                val tmpRawY: Float = event.rawY

                // For example, with lastRawX 100 and rawX 130 the offset is 30, so a view at x 50
                // moves to 80.
                val offsetX: Float = tmpRawX - lastRawX
                val offsetY: Float = tmpRawY - lastRawY
                // 更新最新的x,y
                lastRawX = tmpRawX
                lastRawY = tmpRawY
                // 计算新位置
                var newX: Int = x.toInt() + offsetX.toInt()
                var newY: Int = y.toInt() + offsetY.toInt()

                //左边界裁剪
                if (newX < 0) newX = 0
                //右边界裁剪
                else if (newX > ScreenUtils.getScreenWidth() - measuredWidth)
                    newX = ScreenUtils.getScreenWidth() - measuredWidth

                //顶部边界裁剪
                if (newY < PetFloatManager.dimens.minY) {
                    newY = PetFloatManager.dimens.minY
                } else {
                    //底部边界裁剪
                    if (newY > ScreenUtils.getScreenHeight() - PetFloatManager.dimens
                            .navBarHeight - PetFloatManager.dimens.bottomMargin
                    )
                        newY = ScreenUtils.getScreenHeight() - PetFloatManager.dimens
                            .navBarHeight - PetFloatManager.dimens.bottomMargin
                }

                x = newX.toFloat()
                y = newY.toFloat()
            }


            //滑动结束
            MotionEvent.ACTION_UP -> {
                // Other actions, such as a cancel, reach no branch and leave the animation
                // stopped.
                petAnimHelper.startAnim()
            }


        }
        return true
    }

    /**
     * Unlike dragging, this sets the position without clamping.
     */
    override fun moveTo(x: Int, y: Int) {
        this.x = x.toFloat()
        this.y = y.toFloat()
    }

    /**
     * 获取当前动画对应的 lottie 文件路径
     */
    override fun getLottieText(lottie: PetAnimLottie): String {
       // The result is an empty string while no pet has been set.
       return petBean?.let{
            PetFloatManager.getPetDir(it)+ PetFloatManager.getAnimName(lottie)
        }?:""
    }

    companion object {
        private fun measureParent(act: PetView4Act) {
            val parent = act.parent ?: throw NullPointerException(StringDecoder.decode(""))
            act.parentWidth = (parent as ViewGroup).measuredWidth
            act.parentHeight = parent.measuredHeight
        }
    }

    fun setPetBean(petBean: PetBean) {
        // Each call restarts the animation with the new pet.
        this.petBean = petBean
        petAnimHelper.startAnim()

    }

}
