/*
 * Shows a wallpaper bitmap that fills the view in center-crop mode, with a circle-cropped QR image
 * and an inflated overlay holding replace and re-crop buttons placed on top of it. The QR
 * rectangle is stored in bitmap pixel coordinates. updateScale works out the crop scale and
 * offsets, and scaleRect uses them to map that rectangle into view pixels for the QR view, the
 * overlay and tap hit-testing. The flow is loadImage, then setWallpaperBitmap, then refreshLayout,
 * and each size change repeats the refresh. loadQRImage skips loading while qrRect is null, so
 * setQRPosition has to come before setImagePath. All fields round-trip through
 * WallpaperQRContainerState and a Bundle.
 */
package com.dalritro.pipi.wallpaper.qrcode.detail.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.noober.background.view.BLTextView
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.qrcode.detail.vm.WallpaperQRContainerState
import java.io.File
import kotlin.jvm.JvmOverloads
import unnamed.CircleCropTransform
import unnamed.EventTracker
import unnamed.ImageLoader2
import unnamed.ImageTarget
import unnamed.ImageTransition
import unnamed.LogUtil
import unnamed.StringDecoder

/**
 * 壁纸二维码容器类，用于管理二维码的显示、编辑和交互
 *
 */
class WallpaperQRContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    //region 成员变量
    /** 日志标签 */
    private val logTag = StringDecoder.decode("")

    /** 裁剪缩放比例 */
    private var scale = 1f

    /** 裁剪偏移X坐标 */
    private var offsetX = 0f

    /** 二维码图片视图 */
    private val qrImageView: ImageView = createQRImageView()

    /** 二维码位置矩形 */
    private var qrRect: RectF? = null

    /** 二维码旋转角度 */
    private var rotation: Float = 0f

    /** 覆盖层布局 */
    private var overlayLayout: ScalableConstraintLayout? = null

    /** 背景图片视图 */
    private val backgroundView: ImageView = createBackgroundView()

    /** 裁剪偏移Y坐标 */
    private var offsetY = 0f

    /** 原始图片宽度 */
    private var bitmapWidth = 0f

    /** 原始图片高度 */
    private var bitmapHeight = 0f

    /** 是否已加载壁纸 */
    private var hasBitmap = false

    /** 素材ID */
    var materialId: String

    /** 二维码路径 */
    private var imagePath: String? = null

    /** 壁纸URL */
    private var imageUrl: String? = null
    //endregion

    init {
        // The background is added first so the QR view draws above it; the overlay, added later in
        // addOverlayView, draws above both.
        addView(backgroundView)
        addView(qrImageView)
        materialId = ""
    }

    //region 核心业务方法
    /**
     * 设置壁纸位图
     *
     * @param bitmap 要设置的位图
     */
    private fun setWallpaperBitmap(bitmap: Bitmap) {
        // The bitmap size is recorded before refreshLayout because updateScale divides by it.
        backgroundView.setImageBitmap(bitmap)
        bitmapWidth = bitmap.width.toFloat()
        bitmapHeight = bitmap.height.toFloat()
        hasBitmap = true

        refreshLayout()
    }

    /**
     * 恢复容器状态
     *
     * @param state 容器状态对象
     */
    private fun restoreState(state: WallpaperQRContainerState) {
        // Geometry is restored before addOverlayView, because the overlay positioning it posts
        // reads qrRect, scale and the offsets.
        bitmapWidth = state.originalWidth
        bitmapHeight = state.originalHeight
        offsetX = state.cropOffsetX
        offsetY = state.cropOffsetY
        scale = state.cropScale
        qrRect = state.qrRect
        rotation = state.qrRotation

        addOverlayView()

        hasBitmap = state.isWallpaperLoaded
        imagePath = state.qrCodePath
        imageUrl = state.wallpaperUrl

        // The wallpaper is reloaded only if it had loaded before. When the load succeeds,
        // refreshLayout recomputes the scale and offsets from the current view size, replacing the
        // restored values.
        if (hasBitmap && imageUrl != null) {
            loadImage(imageUrl!!)
        }
        // The path is restored after qrRect, so loadQRImage has a rectangle to size the image
        // against.
        imagePath?.let { setImagePath(it) }
    }

    /**
     * 设置二维码位置
     * 以中心点、宽高和旋转角度定位二维码
     *
     * @param centerX 中心X坐标
     * @param centerY 中心Y坐标
     * @param width 宽度
     * @param height 高度
     * @param angle 旋转角度
     */
    fun setQRPosition(centerX: Float, centerY: Float, width: Float, height: Float, angle: Float) {
        // Converts a center and size to edges. For example, center (500, 800) with size 200×100
        // gives left 400, top 750, right 600 and bottom 850, all in bitmap pixels.
        val halfWidth = width / 2f
        val halfHeight = height / 2f
        qrRect = RectF(
            centerX - halfWidth,
            centerY - halfHeight,
            centerX + halfWidth,
            centerY + halfHeight
        )
        rotation = angle
        // This runs later through the view's message queue. Each call throws away the previous
        // overlay and inflates a new one that starts hidden.
        post {
            addOverlayView()
            updateQRPosition()
        }
    }

    /**
     * 二维码是否可见
     *
     * @return true如果二维码可见
     */
    fun isQRVisible(): Boolean {
        return qrImageView.visibility == View.VISIBLE
    }

    /**
     * 设置二维码路径
     *
     * @param path 二维码图片路径
     */
    fun setImagePath(path: String) {
        // Any new path hides the overlay, so the buttons show again only after another tap on the
        // QR image.
        overlayLayout?.visibility = View.GONE
        imagePath = path
        // An empty path or a file that does not exist clears and hides the QR view. Positioning
        // still runs afterwards in both cases.
        if (path.isNotEmpty() && File(path).exists()) {
            showQRCode(path)
        } else {
            hideQRImage()
        }
        updateQRPosition()
    }

    /**
     * 根据条件隐藏覆盖层
     *
     * @param condition 隐藏条件
     */
    fun hideOverlayIf(condition: Boolean) {
        if (condition) {
            overlayLayout?.visibility = View.GONE
        }
    }

    /**
     * 加载图片
     *
     * @param url 图片URL
     */
    fun loadImage(url: String) {
        // The URL is stored before loading, so getViewState reports it even while the load is
        // pending or after it fails.
        imageUrl = url
        ImageLoader2.with(context)
            .asBitmap()
            .load(url)
            .into(object : ImageTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: ImageTransition<in Bitmap>?) {
                    setWallpaperBitmap(resource)
                }

                // On failure the background is cleared and hasBitmap drops to false, so
                // onSizeChanged stops refreshing. The old width, height, scale and offsets are
                // kept.
                override fun onLoadFailed(errorDrawable: Drawable?) {
                    backgroundView.setImageDrawable(null)
                    hasBitmap = false
                }
            })
    }
    //endregion

    //region 状态管理
    /**
     * 获取当前状态
     *
     * @return 容器状态对象
     */
    fun getViewState(): WallpaperQRContainerState {
        return WallpaperQRContainerState(
            bitmapWidth,
            bitmapHeight,
            offsetX,
            offsetY,
            scale,
            qrRect,
            rotation,
            hasBitmap,
            imagePath,
            imageUrl,
            materialId
        )
    }

    /**
     * 设置状态
     *
     * @param state 容器状态对象
     */
    fun setViewState(state: WallpaperQRContainerState) {
        restoreState(state)
    }

    /**
     * The parent's state and this container's state travel together in one Bundle, which
     * onRestoreInstanceState unpacks.
     */
    override fun onSaveInstanceState(): Parcelable {
        val superState = super.onSaveInstanceState()
        val state = getViewState()
        val bundle = Bundle()
        bundle.putParcelable(StringDecoder.decode(""), superState)
        bundle.putParcelable(StringDecoder.decode(""), state)
        return bundle
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        if (state is Bundle) {
            val restoredState = state.getParcelable<WallpaperQRContainerState>(StringDecoder.decode(""))
            if (restoredState != null) {
                setViewState(restoredState)
            }
            // The parent class receives only the state it saved itself, never the wrapping Bundle.
            super.onRestoreInstanceState(state.getParcelable(StringDecoder.decode("")))
        } else {
            super.onRestoreInstanceState(state)
        }
    }
    //endregion

    //region 事件处理
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Before a bitmap loads, bitmapWidth and bitmapHeight are zero and updateScale would
        // produce non-finite values, so resizes are ignored until then.
        if (hasBitmap) {
            refreshLayout()
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            // ACTION_DOWN is consumed so that the matching ACTION_UP is delivered to this view.
            MotionEvent.ACTION_DOWN -> return true
            MotionEvent.ACTION_UP -> {
                // The hit test uses the axis-aligned scaled rectangle and ignores rotation. Once a
                // rectangle exists, both outcomes consume the event; without one, the event falls
                // through to the parent class.
                if (qrRect != null) {
                    val scaledRect = scaleRect(qrRect!!)
                    if (scaledRect.contains(event.x, event.y)) {
                        onQRCodeOverlayClickListener?.onQRCodeClick()
                        trackClick(StringDecoder.decode(""), StringDecoder.decode(""))
                        return true
                    } else {
                        onQRCodeOverlayClickListener?.onOutsideClick()
                    }
                    return true
                }
            }
        }
        return super.onTouchEvent(event)
    }
    //endregion

    //region 私有辅助方法
    /**
     * 刷新整体布局
     */
    private fun refreshLayout() {
        // The scale runs first because both positioning steps read the scale and offsets it sets.
        updateScale()
        updateQRPosition()
        updateOverlayLayout()
    }

    /**
     * 更新缩放比例和偏移量
     */
    private fun updateScale() {
        // This reproduces the CENTER_CROP math, with offsets given in bitmap pixels. For example,
        // a 1080×1920 view (ratio 0.5625) and a 1000×1000 bitmap (ratio 1.0) take the else branch:
        // scale = 1.92, offsetX = (1920 − 1080) / 2 / 1.92 = 218.75, offsetY = 0.
        val parentAspectRatio = width.toFloat() / height
        val imageAspectRatio = bitmapWidth / bitmapHeight

        // A view that is wider than the image fits its width and crops the top and bottom;
        // otherwise the image fits the height and is cropped left and right.
        if (parentAspectRatio > imageAspectRatio) {
            scale = width / bitmapWidth
            offsetY = ((bitmapHeight * scale) - height) / 2 / scale
            offsetX = 0f
        } else {
            scale = height / bitmapHeight
            offsetX = ((bitmapWidth * scale) - width) / 2 / scale
            offsetY = 0f
        }
    }

    /**
     * 添加覆盖层视图
     */
    private fun addOverlayView() {
        // The old overlay is removed first, so at most one overlay is attached at any time.
        overlayLayout?.let {
            removeView(it)
        }
        // The overlay is inflated with attachToRoot set to false, so the returned root can be cast
        // and configured before it is added by hand below.
        overlayLayout = LayoutInflater.from(context).inflate(R.layout.layout_qrcode_wp_container_replace_overlay, this, false) as ScalableConstraintLayout
        overlayLayout?.run {
            findViewById<BLTextView>(R.id.tv_btn_replace_qrcode).setOnClickListener { 
                trackEvent(StringDecoder.decode(""))
                onQRCodeOverlayClickListener?.onReplaceClick()
            }
            findViewById<BLTextView>(R.id.tv_btn_re_crop_qrcode).setOnClickListener { 
                trackEvent(StringDecoder.decode(""))
                onQRCodeOverlayClickListener?.onReCropClick()
            }
            this@WallpaperQRContainer.addView(this)
            LogUtil.log(logTag, StringDecoder.decode(""))

            // Once the overlay is attached, it is positioned and then hidden. It becomes visible
            // only through the QR image's click toggle.
            this@WallpaperQRContainer.post {
                updateOverlayLayout()
                visibility = View.GONE
                LogUtil.log(logTag, StringDecoder.decode("") + "${overlayLayout?.width}" + StringDecoder.decode("") + "${overlayLayout?.height}")
            }
        }
    }

    /**
     * 更新覆盖层布局
     */
    private fun updateOverlayLayout() {
        if (qrRect == null) {
            return
        }
        val scaledRect = scaleRect(qrRect!!)

        val layout = overlayLayout
        if (layout != null) {
            // The overlay's layout params are cast to FrameLayout params, since the overlay is a
            // child of this FrameLayout. Only the margins change here; the overlay's size comes
            // from its layout resource.
            layout.layoutParams = (layout.layoutParams as LayoutParams).apply {
                leftMargin = scaledRect.left.toInt()
                topMargin = scaledRect.top.toInt()
            }
            // The scale factor grows in proportion to the on-screen QR width. For example, a
            // scaled width of 320 gives a factor of 2.
            layout.scaleFactor = scaledRect.width() / 160
            LogUtil.log(logTag, StringDecoder.decode("") + "${scaledRect.width()}" + StringDecoder.decode("") + "${layout.scaleFactor}")
            // The pivot is placed at the center of the scaled rectangle, so the overlay rotates
            // about the same point as qrImageView.
            layout.pivotX = scaledRect.width() / 2
            layout.pivotY = scaledRect.height() / 2
            layout.rotation = rotation
        }
        LogUtil.log(logTag, StringDecoder.decode(""))
    }

    /**
     * 缩放矩形
     *
     * @param rect 原始矩形
     * @return 缩放后的矩形
     */
    private fun scaleRect(rect: RectF): RectF {
        // The rectangle is copied, so qrRect itself stays in bitmap coordinates.
        val scaledRect = RectF(rect)
        // Maps bitmap coordinates to view coordinates as view = (bitmap − offset) × scale. For
        // example, with offsetX 218.75 and scale 1.92, a bitmap left edge of 400 becomes (400 −
        // 218.75) × 1.92 = 348.
        scaledRect.offset(-offsetX, -offsetY)
        scaledRect.left *= scale
        scaledRect.top *= scale
        scaledRect.right *= scale
        scaledRect.bottom *= scale

        return scaledRect
    }

    /**
     * 更新二维码位置
     */
    private fun updateQRPosition() {
        if (qrRect == null) {
            return
        }
        val scaledRect = scaleRect(qrRect!!)

        // Fresh params are created each time, setting both size and margins from the scaled
        // rectangle. Each value is truncated toward zero by toInt.
        qrImageView.layoutParams = LayoutParams(
            scaledRect.width().toInt(),
            scaledRect.height().toInt()
        ).apply {
            leftMargin = scaledRect.left.toInt()
            topMargin = scaledRect.top.toInt()
        }
        qrImageView.pivotX = scaledRect.width() / 2
        qrImageView.pivotY = scaledRect.height() / 2
        qrImageView.rotation = rotation
    }

    /**
     * 创建二维码图片视图
     *
     * @return 二维码图片视图
     */
    private fun createQRImageView(): ImageView {
        return ImageView(context).apply {
            // The QR view starts hidden and is shown only by showQRCode.
            visibility = View.GONE
        }
    }

    /**
     * 创建背景视图
     *
     * @return 背景图片视图
     */
    private fun createBackgroundView(): ImageView {
        return ImageView(context).apply {
            // CENTER_CROP has to match the math in updateScale, or the QR rectangle will not line
            // up with the drawn wallpaper.
            scaleType = ImageView.ScaleType.CENTER_CROP
            layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
            )
        }
    }

    /**
     * 显示二维码
     *
     * @param path 二维码图片路径
     */
    private fun showQRCode(path: String) {
        qrImageView.visibility = View.VISIBLE
        // Setting the listener again on each show replaces the previous one.
        setupClickListener()
        loadQRImage(path)
    }

    /**
     * 隐藏二维码图片
     */
    private fun hideQRImage() {
        qrImageView.setImageDrawable(null)
        qrImageView.visibility = View.GONE
    }

    /**
     * 设置点击监听器
     */
    private fun setupClickListener() {
        // Tapping the QR image toggles the overlay's visibility.
        qrImageView.setOnClickListener {
            trackClick(StringDecoder.decode(""), StringDecoder.decode(""))
            overlayLayout?.let {
                it.visibility = if (it.visibility == View.VISIBLE) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
            }
        }
    }

    /**
     * 加载二维码图片
     *
     * @param path 二维码图片路径
     */
    private fun loadQRImage(path: String) {
        // Without a rectangle, nothing loads; the view, already set visible, keeps whatever
        // drawable it had.
        if (qrRect == null) return

        val scaledRect = scaleRect(qrRect!!)
        // The loader is asked for an image decoded at the QR box's current on-screen size, so a
        // later resize does not reload it.
        val options = CircleCropTransform()
            .override(scaledRect.width().toInt(), scaledRect.height().toInt()) as CircleCropTransform
        ImageLoader2.with(context)
            .load(path)
            .apply(options)
            .into(qrImageView)
    }
    //endregion

    //region 事件跟踪
    /**
     * 跟踪点击事件
     *
     * @param clickType 点击类型
     * @param targetName 目标名称
     */
    private fun trackClick(clickType: String, targetName: String) {
        // The page value depends on whether the QR image is visible at the moment of the tap.
        val pageType = if (qrImageView.visibility == View.VISIBLE) {
            StringDecoder.decode("")
        } else {
            StringDecoder.decode("")
        }
        EventTracker.report(
            StringDecoder.decode(""), EventTracker.buildEvent(
                StringDecoder.decode(""),
                pageType,
                type = clickType,
                targetName = targetName,
                newsId = materialId
            )
        )
    }

    /**
     * 跟踪事件
     *
     * @param clickType 点击类型
     */
    private fun trackEvent(clickType: String) {
        // Unlike trackClick, the page value here is fixed and does not depend on QR visibility.
        EventTracker.report(
            StringDecoder.decode(""), EventTracker.buildEvent(
                StringDecoder.decode(""),
                page = StringDecoder.decode(""),
                type = clickType,
                targetName = StringDecoder.decode(""),
                newsId = materialId
            )
        )
    }
    //endregion

    //region 接口定义
    /**
     * 二维码覆盖层点击监听器
     */
    interface QRCodeOverlayClickListener {
        /**
         * 二维码点击事件
         */
        fun onQRCodeClick()

        /**
         * 替换按钮点击事件
         */
        fun onReplaceClick()

        /**
         * 重新裁剪按钮点击事件
         */
        fun onReCropClick()

        /**
         * 二维码区域外部点击事件
         */
        fun onOutsideClick()
    }

    /** 二维码覆盖层点击监听器 */
    var onQRCodeOverlayClickListener: QRCodeOverlayClickListener? = null
    //endregion
}
