/*
 * Binds each page of a detail pager that shows a static wallpaper image. convert loads the
 * picture, fills in the author, collect and tag info, wires the clicks, and records the holder in
 * the shared WallpaperVideoManager, keyed by layout position. onSelectedIndex later looks up that
 * record to refresh the info on the page that became selected. Whether the float panel is showing
 * is mirrored in itemView.tag (true when shown, false when hidden), and the root click reads it to
 * toggle the panel. Click handlers hand off to base-adapter actions, and set-wallpaper, download
 * and collect ignore repeat taps within 1000 ms.
 */
package com.dalritro.pipi.wallpaper.detail.view

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.DebouncingUtils
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.author.AuthorUserInfoActivity
import com.dalritro.pipi.wallpaper.base.PayManager
import com.dalritro.pipi.wallpaper.detail.elment.BoomTextView
import com.dalritro.pipi.wallpaper.home.bean.WallPaperBean
import de.hdodenhof.circleimageview.CircleImageView
import unnamed.ImageLoader2
import unnamed.ImageTarget
import unnamed.ImageTransition
import unnamed.IntegralManager
import unnamed.StringDecoder
import unnamed.UserSessionManager
import unnamed.WallPaperHolder
import unnamed.WallpaperVideoManager

@SuppressLint("ClickableViewAccessibility", "SetTextI18n")
class Detail4StaticAdapter(
    activity: AppCompatActivity,
    codeType: String?,
    store: WallpaperVideoManager
) :
    BaseDetailAdapter(activity, 1, codeType, R.layout.layout_wallpaper_detail_4_static) {
    /**
     * The holders map on this manager is written in convert and read in onSelectedIndex, so
     * replacing this var changes where both look.
     */
    var itemStore: WallpaperVideoManager = store

    /**
     * 点击事件绑定
     *
     */
    private fun bindClickListeners(
        helper: BaseViewHolder,
        item: WallPaperBean
    ) {
        // Each listener captures the helper and item of the current bind; a rebind calls
        // setOnClickListener again and replaces them, so a recycled view never acts on its old
        // item.
        helper.itemView.findViewById<CircleImageView>(R.id.imgAuthor)
            .setOnClickListener { view: View? -> onAuthorClick(item, this@Detail4StaticAdapter, view) }

        helper.itemView.findViewById<BoomTextView>(R.id.tvSetWallpaper)
            .setOnClickListener { view: View ->
                onSetWallpaperClick(
                    this@Detail4StaticAdapter,
                    helper,
                    item,
                    view
                )
            }

        helper.itemView.findViewById<ImageView>(R.id.ivDownload)
            .setOnClickListener { view: View ->
                onDownloadClick(
                    helper,
                    this@Detail4StaticAdapter,
                    item,
                    view
                )
            }

        helper.itemView.findViewById<ImageView>(R.id.ivShare)
            .setOnClickListener { view: View? ->
                onShareClick(
                    this@Detail4StaticAdapter,
                    helper,
                    item,
                    view
                )
            }
        // A tap anywhere on the root frame toggles the float panel rather than opening anything.
        helper.itemView.findViewById<FrameLayout>(R.id.flRoot)
            .setOnClickListener { view: View? ->
                onRootClick(
                    helper,
                    this@Detail4StaticAdapter,
                    item,
                    view
                )
            }

        helper.itemView.findViewById<ImageView>(R.id.ivCollect)
            .setOnClickListener { view: View? ->
                onCollectClick(
                    helper,
                    this@Detail4StaticAdapter,
                    item,
                    view
                )
            }
    }

    private fun bindIntegralEntry(holder: BaseViewHolder) {
        // The integral entrance view is passed to IntegralManager on every bind, including rebinds
        // of recycled views.
        IntegralManager.moveEntrance(holder.itemView.findViewById<ImageView>(R.id.moveIntegralEntrance))
    }

    // ———— 桌面壁纸相关 start ————
    private fun bindWallpaper(
        helper: BaseViewHolder,
        item: WallPaperBean
    ) {
        // The panel is shown before the info is bound, so every freshly bound page starts with the
        // panel visible and tag set to true, even if it was hidden before the view was recycled.
        showFloatPanel(helper, item)
        bindInfo(helper, item)
        // The player view gets zoom resize mode and no controls, although this adapter only loads
        // a still image into ivDetail.
        helper.itemView.findViewById<StyledPlayerView>(R.id.surfaceView).resizeMode =
            AspectRatioFrameLayout.RESIZE_MODE_ZOOM
        helper.itemView.findViewById<StyledPlayerView>(R.id.surfaceView).useController = false

        val ivDetail = helper.itemView.findViewById<ImageView>(R.id.ivDetail)

        ivDetail.visibility = View.VISIBLE
        // The image is loaded as a Bitmap into a custom target. When it is ready, the bitmap is
        // set first and the same ImageView and item are then passed to loadFirstBigImage.
        ImageLoader2.with(context)
            .asBitmap().load(item.wallpaperImg)
            .into(object : ImageTarget<Bitmap>() {
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: ImageTransition<in Bitmap>?
                ) {
                    helper.itemView.findViewById<ImageView>(R.id.ivDetail)
                        .setImageBitmap(resource)
                    loadFirstBigImage(helper.itemView.findViewById<ImageView>(R.id.ivDetail), item)
                }

                // Left empty, so clearing the request does not reset the bitmap that is already
                // shown.
                override fun onLoadCleared(placeholder: Drawable?) {

                }

            })
    }

    private fun showFloatPanel(
        helper: BaseViewHolder,
        item: WallPaperBean
    ) {

        // onRootClick reads this flag to decide whether the next tap hides or shows the panel.
        helper.itemView.tag = true
        // 浮层
        helper.itemView.findViewById<ConstraintLayout>(R.id.clFloat).visibility = View.VISIBLE
        // 显示VIP标签
        bindVipTag(helper, item)
    }

    // 绑定VIP标签显示
    private fun bindVipTag(helper: BaseViewHolder, item: WallPaperBean) {
        // Only a vipFeatures value of exactly 1 shows the tag. Any other value, including 0, hides
        // it.
        if (item.vipFeatures == 1) {
            helper.itemView.findViewById<TextView>(R.id.tvVipTag4Wallpaper).visibility = View.VISIBLE
            // The price text is written only in IAA mode and only when a cached product exists.
            // Otherwise the tag keeps whatever text it already had from the layout or an earlier
            // bind.
            if (UserSessionManager.isIaaMode()) {
                // IAA模式：显示具体价格
                val cachedProduct = PayManager.getCachedProduct()
                if (cachedProduct != null) {
                    val vipText = StringDecoder.decode("") + cachedProduct.showAmount
                    helper.itemView.findViewById<TextView>(R.id.tvVipTag4Wallpaper).text = vipText
                }
            }
        } else {
            helper.itemView.findViewById<TextView>(R.id.tvVipTag4Wallpaper).visibility = View.GONE
        }
    }

    private fun hideFloatPanel(
        helper: BaseViewHolder,
        item: WallPaperBean
    ) {
        // Clearing the tag to false makes the next root tap call showFloatPanel.
        helper.itemView.findViewById<ConstraintLayout>(R.id.clFloat).visibility = View.GONE
        helper.itemView.tag = false
    }

    /**
     * Also called from onSelectedIndex to refresh the page that became current, so it must work on
     * a holder that was bound earlier.
     */
    private fun bindInfo(helper: BaseViewHolder, item: WallPaperBean) {
        // The progress overlay is always hidden whenever the info is rebound.
        helper.itemView.findViewById<RelativeLayout>(R.id.rlProgress).visibility = View.GONE
        loadImage(
            context,
            helper.itemView.findViewById(R.id.imgAuthor),
            item.author?.headUrl
        )

        setCollectIcon(
            helper.itemView.findViewById(R.id.ivCollect),
            item.collectStatus
        )
        setCountText(
            helper.itemView.findViewById(R.id.tvCollect),
            item.collectNum
        )

        helper.itemView.findViewById<TextView>(R.id.tv_author).text = StringDecoder.decode("") + item.designer

        setTagList(helper.itemView.findViewById<RecyclerView>(R.id.rcvDetailTag), item?.tags)

        helper.itemView.findViewById<TextView>(R.id.tvDesc).text = item.wallpaperName
    }
    // ———— 桌面壁纸相关 end ————

    public override fun convert(helper: BaseViewHolder, item: WallPaperBean) {
        // 桌面壁纸
        bindWallpaper(helper, item)
        // 点击事件
        bindClickListeners(helper, item)
        // 积分入口
        bindIntegralEntry(helper)

        // The holder is keyed by layoutPosition, so a later bind at the same position replaces the
        // earlier entry. onSelectedIndex relies on this lookup.
        itemStore.holders.put(helper.layoutPosition, WallPaperHolder(helper, item))
    }


    /**
     * 跳转作者信息
     */
    private fun onAuthorClick(
        item: WallPaperBean,
        adapter: Detail4StaticAdapter,
        view: View?
    ) {
        // Without an author the tap does nothing, which also guards the !! on the next line.
        if (item.author == null) return
        AuthorUserInfoActivity.start(adapter.activity, item.author!!)

    }

    private fun onSetWallpaperClick(
        adapter: Detail4StaticAdapter,
        helper: BaseViewHolder,
        item: WallPaperBean,
        view: View
    ) {
        // DebouncingUtils.isValid returns false when the same view was clicked within the last
        // 1000 ms, so fast double taps trigger only one wallpaper set.
        if (!DebouncingUtils.isValid(view, 1000L)) return
        adapter.setWallpaperFromList(helper, item)
    }

    private fun onDownloadClick(
        helper: BaseViewHolder,
        adapter: Detail4StaticAdapter,
        item: WallPaperBean,
        view: View
    ) {
        // Debounces on the ivDownload view found again from the holder, which is the same view the
        // listener is attached to.
        if (!DebouncingUtils.isValid(helper.itemView.findViewById<ImageView>(R.id.ivDownload), 1000L)) return
        adapter.setWallpaperWithAdLogged(helper, item)
    }

    private fun onShareClick(
        adapter: Detail4StaticAdapter,
        helper: BaseViewHolder,
        item: WallPaperBean,
        view: View?
    ) {
        // Share goes straight to logAndOpenWallpaperDetail and has no debounce, unlike the other
        // actions.
        adapter.logAndOpenWallpaperDetail(helper, item)
    }

    /**
     * 切换浮层显示
     */
    private fun onRootClick(
        helper: BaseViewHolder,
        adapter: Detail4StaticAdapter,
        item: WallPaperBean,
        view: View?
    ) {
        // The tag is compared with true, so a tag that is null or unset counts as hidden and the
        // tap shows the panel.
        if (helper.itemView.tag == true) {
            adapter.hideFloatPanel(helper, item)
        } else {
            adapter.showFloatPanel(helper, item)
        }
    }

    private fun onCollectClick(
        helper: BaseViewHolder,
        adapter: Detail4StaticAdapter,
        item: WallPaperBean,
        view: View?
    ) {
        // Debounced for 1000 ms on the collect icon before the like/collect state is toggled.
        if (!DebouncingUtils.isValid(helper.itemView.findViewById<ImageView>(R.id.ivCollect), 1000L)) return
        adapter.toggleLikeCollect(item)
    }


    override fun onSelectedIndex(position: Int) {
        try {
            // If no holder was recorded for this position, the !! throws. The catch swallows that
            // exception and any error from bindInfo, so selecting a page that was never bound does
            // nothing.
            val wallPaperHolder = itemStore.holders.get(position)
            bindInfo(wallPaperHolder!!.holder, wallPaperHolder.bean)
        } catch (ignoreException: Exception) {
        }
    }

}
