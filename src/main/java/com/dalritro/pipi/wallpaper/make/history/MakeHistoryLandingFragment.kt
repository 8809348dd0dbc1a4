/*
 * A landing page that needs a selected LandingBean before it can load items. Without one,
 * initViews asks the presenter for the detail. onLandingResult stores that bean and loads the
 * page. onLandingsLoaded then copies the bean's elementGroup onto every loaded item before passing
 * them to the parent.
 */
package com.dalritro.pipi.wallpaper.make.history

import android.util.Log

import com.dalritro.pipi.wallpaper.home.bean.LandingBean
import com.dalritro.pipi.wallpaper.landing.LandingItemFragment

import unnamed.LandingCallback
import unnamed.StringDecoder

class MakeHistoryLandingFragment : LandingItemFragment(), LandingCallback {

    private var selectedBean: LandingBean? = null

    override fun onVisible() {
        super.onVisible()
        // Presenter results reach this fragment only after it has become visible and registered
        // itself here.
        getPresenter().landingListener = this
    }

    override fun onLandingsLoaded(landings: ArrayList<LandingBean>) {
        Log.e(StringDecoder.decode(""), StringDecoder.decode(""))
        val list = arrayListOf<LandingBean>()
        landings.forEach {
            // selectedBean must already be set by onLandingResult before any page result arrives.
            // The items are changed in place, so the new list holds the same objects.
            it.elementGroup = selectedBean!!.elementGroup
            list.add(it)
        }
        Log.e(StringDecoder.decode(""), StringDecoder.decode(""))
        super.onLandingsLoaded(list)
    }

    override fun onLandingResult(bean: LandingBean) {
        selectedBean = bean
        getPresenter().loadLandingPage(getPage())
    }

    override fun initViews() {
        // When a bean is already stored, the detail request is skipped.
        if (selectedBean != null) {
            getPresenter().loadLandingPage(getPage())
        } else {
            getPresenter().loadLandingDetail()
        }
    }
}
