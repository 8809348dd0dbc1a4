/*
 * A tappable row that shows the city and district of the location used by a custom-area weather
 * config. bindWeather attaches the config, then reuses the cached location or asks
 * WidgetDetailLocationHelper for one. Each result goes through applyLocation, which writes it into
 * the config, sets the label and notifies listener. When the request fails, the config's saved
 * location is used instead. Tapping sends a tracking event and opens a selection dialog; the
 * dialog is built once and reused, and its picks are applied with isTurnPage true.
 */
package com.dalritro.pipi.wallpaper.widget_new.custom_view

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.utils.WidgetDetailLocationHelper
import com.dalritro.pipi.wallpaper.widget_new.act.WidgetDetailAct
import com.dalritro.pipi.wallpaper.widget_new.bean.LocationBean
import com.dalritro.pipi.wallpaper.widget_new.dialog.CustomAreaSelectDialog
import com.dalritro.pipi.wallpaper.widget_new.widget_view.EditConfig
import unnamed.DialogBuilder
import unnamed.EventTracker
import unnamed.SessionManager
import unnamed.StringDecoder

class CustomAreaView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ConstraintLayout(context, attrs) {

  private var currentLocation: LocationBean? = null

  /**
   * Created lazily on first use and kept for the view's lifetime, so the dialog keeps the location
   * preselected in it.
   */
  private val selectDialog by lazy {
    CustomAreaSelectDialog(context, object : CustomAreaSelectDialog.OnLocationSelectListener {
      override fun onLocationSelected(bean: LocationBean) {
        applyLocation(bean, true)
      }
    })
  }
  private val widgetDetailLocationHelper by lazy {
    WidgetDetailLocationHelper(context)
  }

  init {
    inflate(context, R.layout.widget_detail_custom_area, this)
    setOnClickListener {
      val activity = context as? Activity ?: return@setOnClickListener
      EventTracker.track(StringDecoder.decode(""),
        EventTracker.createParams(StringDecoder.decode(""),
          StringDecoder.decode(""),
          StringDecoder.decode(""),
          StringDecoder.decode(""),
          source = WidgetDetailAct.currentUnlockInfo?.currentWidgetCode ?: "",
          pageName = WidgetDetailAct.currentUnlockInfo?.weakAct?.get()?.getDisplayText() ?: "",
          widgetName = WidgetDetailAct.currentUnlockInfo?.currentWidgetCode ?: ""))
      showAreaDialog(activity)
    }
  }

  /**
   * isTurnPage is true only for picks made in the dialog; automatic updates pass false.
   */
  fun interface LocationSelectListener {
    fun onLocationChosen(locationBean: LocationBean, isTurnPage: Boolean)
  }


  var listener: LocationSelectListener? = null
  private var weather: EditConfig.CustomAreaWeather? = null

  fun bindWeather(weather: EditConfig.CustomAreaWeather) {
    this.weather = weather
    // currentLocation caches the first successful location, so binding again reuses it and makes
    // no new request.
    currentLocation?.let {
      updateLocation(it)
    } ?: run {
      requestLocation()
    }
  }

  override fun setVisibility(visibility: Int) {
    super.setVisibility(visibility)
    // Only GONE drops the config; later location results then update the label and listener but no
    // longer write into a config.
    if (visibility == View.GONE) {
      weather = null
    }
  }

  private fun requestLocation() {
    // While SessionManager.isEnabled() is true, no request is made, so bindWeather applies nothing
    // and only the dialog can set the label.
    if (SessionManager.isEnabled()) return
    widgetDetailLocationHelper.requestLocation({
      currentLocation = it
      updateLocation(it)
    }, {
      updateLocation(null)
    })
  }

  private fun updateLocation(it: LocationBean?) {
    // On failure the config's stored location is re-applied; when that is also null, nothing
    // changes.
    if (it == null) {
      weather?.locationBean?.let { location -> applyLocation(location) }
      return
    }
    // The new location is preselected in the dialog even when the config keeps its own choice.
    selectDialog.setSelectedLocation(it)
    // source为0时使用新的定位结果，否则保留已选地区
    weather?.locationBean?.let { curLocation ->
      if (curLocation.source == 0) applyLocation(it)
      else applyLocation(curLocation)
    }
  }


  private fun applyLocation(it: LocationBean, isTurnPage: Boolean = false) {
    // Writes into the shared config object, so whoever holds that EditConfig sees the change.
    weather?.locationBean = it
    findViewById<TextView>(R.id.tvName).text = "${it.cityAndDistrict()}"
    listener?.onLocationChosen(it, isTurnPage)
  }

  private fun showAreaDialog(activity: Activity) {

    // isDestroyOnDismiss(false) keeps the same selectDialog instance usable for the next tap.
    DialogBuilder.Builder(activity)
            .dismissOnBackPressed(false)
            .dismissOnTouchOutside(false)
            .enableDrag(false)
            .hasShadowBg(false)
            .isDestroyOnDismiss(false)
            .asCustom(selectDialog)
            .show()
  }
}
