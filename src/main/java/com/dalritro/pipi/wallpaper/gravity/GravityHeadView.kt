/*
 * A header view with three preview slots for gravity wallpaper items. setup must run first: it
 * stores the host fragment, the ad container and the item list, inflates the header layout into
 * this view, and attaches the click listeners. The setGravityHeaderImage methods then fill each
 * slot's picture and tag icon. Tapping a slot records a tracking event and opens the preview
 * screen at that slot's place in the list. onMessageEvent, called through the event bus, randomly
 * decides whether to show an interstitial ad in the stored container.
 */
package com.dalritro.pipi.wallpaper.gravity

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.fragment.app.Fragment

import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.ad.AdManager
import com.dalritro.pipi.wallpaper.base.ad.AdType
import com.dalritro.pipi.wallpaper.base.constants.Tag
import com.dalritro.pipi.wallpaper.gravity.core3.GravityBeanList
import com.dalritro.pipi.wallpaper.gravity.core3.GravityPreviewActivity
import com.dalritro.pipi.wallpaper.home.bean.GravityBean

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import unnamed.AdContainer
import unnamed.AdEvent2
import unnamed.AdShowController
import unnamed.EventTracker
import unnamed.ImageLoader2
import unnamed.StringDecoder

class GravityHeadView : FrameLayout {
    private lateinit var hostFragment: Fragment
    /**
     * Maps a view id to the view found for it; findCachedView fills it lazily and clearViewCache
     * empties it.
     */
    private val viewCache = mutableMapOf<Int, View>()
    private var beanList: MutableList<GravityBean>? = null
    private var container: ViewGroup? = null
    private var headerBean1: GravityBean? = null
    private var headerBean2:GravityBean?=null
    private var headerBean3:GravityBean?=null

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    constructor(context: Context) : super(context)

    /**
     * A state of 1 picks the VIP tag image; any other value, including 0, picks the other mipmap.
     */
    private fun bindTagIcon(view: ImageView, state: Int) {
        ImageLoader2.with(context)
            .loadResource(
                if (state == 1) {
                    R.mipmap.ic_list_item_vip_tag
                } else {
                    R.mipmap.bg_3d
                }
            )
            .into(view)
    }

    private fun loadPreviewImage(bean: GravityBean, view: ImageView) {
        ImageLoader2.with(context)
            .load(bean.previewImage)
            .into(view)
        // The view is enabled once the load is requested, not when the image has finished loading.
        view.isEnabled = true
    }




    private fun openPreview(positionIndex: Int) {
        GravityPreviewActivity.start(context,GravityBeanList().apply{
            // Slots are numbered from 1, so slot 1 opens item 0 of the list given to setup, and
            // slot 3 opens item 2.
            setPosition(positionIndex-1)
            setListData(beanList as java.util.ArrayList<GravityBean>)
        })
    }

    /**
     * Records a tracking event just before a preview is opened.
     */
    private fun showAd(positionIndex:GravityBean?) {
        // 添加统计
        EventTracker.track(
            StringDecoder.decode(""),
            EventTracker.buildParams(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode("")
            )
        )
    }

    /**
     * Must run after the header layout has been added, because the image views are found by id
     * inside it.
     */
    private fun setupClickListeners() {
        (findCachedView(R.id.gravityHeaderImage1) as ImageView).setOnClickListener {
            showAd(headerBean1)
            openPreview(1)
        }

        (findCachedView(R.id.gravityHeaderImage2) as ImageView).setOnClickListener {
            showAd(headerBean2)
            openPreview(2)
        }

        (findCachedView(R.id.gravityHeaderImage3) as ImageView).setOnClickListener {
            showAd(headerBean3)
            openPreview(3)
        }
    }


    /**
     * Delivered on the main thread because showing the ad touches the UI.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(adEvent: AdEvent2) {

        val adConfig = AdManager.getInnerAdConfig()
        // With no ad config, the show chance falls back to 30 percent.
        val prob = if ((adConfig == null)) {
            30
        } else {
            adConfig.closedInsetScreensProbability
        }
        // roll is 0 to 99, so a prob of 30 shows the ad for rolls 0 to 29, which is 30 of 100
        // outcomes; a prob of 0 never shows it, and 100 or more always does.
        val roll = (Math.random() * 100).toInt()
        Tag.logMessage(StringDecoder.decode("") + roll + StringDecoder.decode("") + prob)
        if (roll < prob) {

            var builder =
                AdShowController.Builder(StringDecoder.decode(""), StringDecoder.decode(""), AdType.INSERT).withForceShow()

            var adContainer = AdContainer()
            // The ad is placed in the container passed to setup; requireActivity throws if the
            // host fragment is not attached to an activity.
            adContainer.bindView(container)
            builder = builder.withAdContainer(adContainer)
            builder.build().show(hostFragment.requireActivity())
        }
    }

    /**
     * A missing id is not cached, so a later call searches the view hierarchy again.
     */
    fun findCachedView(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById<View>(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }
    fun setGravityHeaderImage1(data:GravityBean) {
        headerBean1=data
        bindTagIcon(findCachedView(R.id.imgTag1) as ImageView, data.vipFeatures)
        loadPreviewImage(data, findCachedView(R.id.gravityHeaderImage1) as ImageView)
    }

    fun setGravityHeaderImage2(data:GravityBean) {
        headerBean2=data
        bindTagIcon(findCachedView(R.id.imgTag2) as ImageView, data.vipFeatures)
        loadPreviewImage(data, findCachedView(R.id.gravityHeaderImage2) as ImageView)
    }

    fun setGravityHeaderImage3(data:GravityBean) {
        headerBean3=data
        bindTagIcon(findCachedView(R.id.imgTag3) as ImageView, data.vipFeatures)
        loadPreviewImage(data, findCachedView(R.id.gravityHeaderImage3) as ImageView)
    }

     fun setup(container:ViewGroup, hostFragment: Fragment,data:MutableList<GravityBean>){
       // The layout is inflated without a parent and then added to fill this view.
       this.hostFragment=hostFragment
       this.container=container
       this.beanList=data
        // 加载布局
        addView(
            LayoutInflater.from(context.applicationContext).inflate(
                R.layout.gravity_wallpaper_header,null), LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT)


        setupClickListeners()
    }

    /**
     * After clearing, every later lookup searches the view hierarchy again.
     */
    fun clearViewCache() {
        viewCache.clear()
    }
}
