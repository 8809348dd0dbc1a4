package com.dalritro.pipi.wallpaper.detail.presenter

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.dalritro.pipi.wallpaper.base.bean.PageTag
import com.dalritro.pipi.wallpaper.detail.activity.DetailActivity
import com.dalritro.pipi.wallpaper.home.bean.CategoryBean
import unnamed.BasePresenter
import unnamed.BeanListHolder
import unnamed.PageTagHelper

/**
 * Opens the wallpaper detail page ([DetailActivity]) on a list of wallpapers and hands the page
 * what it was opened with: the list and position, the wallpaper type (0 dynamic, 1 static), the
 * category the list came from, the actions already unlocked for it and what the user came to do.
 */
class DetailPresenter : BasePresenter {

    /** What the user is led to do on the page. */
    enum class TargetScene {
        COMMON,
        SET_TEXT_LOCK,
        SET_CHARGE_ANIM
    }

    private class Launch(
        val listHolder: BeanListHolder,
        val category: CategoryBean?,
        val wallpaperType: Int,
        val unlockedActions: IntArray?,
        val targetScene: TargetScene
    )

    private var launch: Launch? = pending

    /** Takes what the page was last opened with (a new start while it is open). */
    fun reloadAll() {
        launch = pending
    }

    fun beanListHolder(): BeanListHolder? = launch?.listHolder

    fun wallpaperType(): Int = launch?.wallpaperType ?: 0

    fun category(): CategoryBean? = launch?.category

    fun targetScene(): TargetScene = launch?.targetScene ?: TargetScene.COMMON

    fun unlockedActions(): IntArray? = launch?.unlockedActions

    companion object PresenterCompanion {

        private var pending: Launch? = null

        private var categoryBean: CategoryBean? = null

        /** The category of the list the open detail page came from. */
        @JvmStatic
        fun getCategoryBean(): CategoryBean? = categoryBean

        val category: CategoryBean? get() = getCategoryBean()

        fun currentCategory(): CategoryBean? = getCategoryBean()

        fun getCurrentCategory(): CategoryBean? = getCategoryBean()

        /**
         * Opens the detail page on [listHolder].
         * @param listPosition the place of the list the wallpapers come from
         * @param wallpaperType 0 dynamic (video), 1 static (image)
         * @param unlockedActions actions that need no ad or VIP check on this page
         */
        @JvmStatic
        @JvmOverloads
        fun startDetail(
            context: Context,
            listHolder: BeanListHolder,
            listPosition: Int = 0,
            pageTag: PageTag = PageTag.UNKNOWN,
            category: CategoryBean? = null,
            wallpaperType: Int = 0,
            unlockedActions: IntArray? = null,
            targetScene: TargetScene = TargetScene.COMMON
        ) {
            pending = Launch(listHolder, category, wallpaperType, unlockedActions, targetScene)
            categoryBean = category
            val intent = Intent(context, DetailActivity::class.java)
            PageTagHelper.putPageTag(intent, pageTag)
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }

        /** [startDetail], as the pages that name the wallpaper type [type] call it. */
        fun startDetail(context: Context, listHolder: BeanListHolder, listPosition: Int = 0, pageTag: PageTag = PageTag.UNKNOWN, type: Int) =
            startDetail(context, listHolder, listPosition, pageTag, wallpaperType = type)

        /** [startDetail], for the lists that name the kind of their wallpapers [listType]. */
        fun startDetail(context: Context, listHolder: BeanListHolder, pageTag: PageTag, listType: Int) =
            startDetail(context, listHolder, pageTag = pageTag, wallpaperType = listType)

        /** [startDetail], as the list pages call it ([sourceType]: the wallpaper type, [suggestionType]: the target scene). */
        fun openDetail(
            context: Context,
            imageList: BeanListHolder,
            listPosition: Int = 0,
            pageTag: PageTag = PageTag.UNKNOWN,
            category: CategoryBean? = null,
            sourceType: Int = 0,
            unlockedActions: IntArray? = null,
            suggestionType: TargetScene = TargetScene.COMMON
        ) = startDetail(context, imageList, listPosition, pageTag, category, sourceType, unlockedActions, suggestionType)

        /** [startDetail], as the mine page calls it ([channelId]: the place of its list). */
        fun goToDetailActivity(context: Context, listHolder: BeanListHolder, channelId: Int = 0, pageTag: PageTag = PageTag.UNKNOWN) =
            startDetail(context, listHolder, channelId, pageTag)

        fun launchDetail(context: Context, listHolder: BeanListHolder, pageTag: PageTag, category: CategoryBean?, wallpaperType: Int = 0) =
            startDetail(context, listHolder, pageTag = pageTag, category = category, wallpaperType = wallpaperType)

        fun showDetail(
            context: Context, listHolder: BeanListHolder, listPosition: Int, pageTag: PageTag, category: CategoryBean?,
            wallpaperType: Int, unlockedActions: IntArray?, targetScene: TargetScene
        ) = startDetail(context, listHolder, listPosition, pageTag, category, wallpaperType, unlockedActions, targetScene)
    }
}
