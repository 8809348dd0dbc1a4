/*
 * A tappable row that shows one app's name and icon and lets the user swap it for another. Tapping
 * inside an Activity opens AppSelect4QuickStartDialog, seeded with localAppList when it is set. A
 * pick updates the row and, when the pick has an icon, is passed to listener as a
 * QuickStartAppBean. bindAppBean fills the row from outside, taking the icon from the bean's
 * bitmap, then its resource id, then WidgetUtils.
 */
package com.dalritro.pipi.wallpaper.widget_new.custom_view

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.blankj.utilcode.util.ConvertUtils
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.theme.shortcuts.customize.CustomizeQuickBean
import com.dalritro.pipi.wallpaper.widget_new.bean.QuickStartAppBean
import unnamed.DialogBuilder
import unnamed.StringDecoder
import unnamed.WidgetUtils

class CurAppView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ConstraintLayout(context, attrs) {


  init {
    inflate(context, R.layout.widget_detail_config_cur_app, this)
    refreshAppName()
    bindClickListener()
    initExtras()
  }

  private fun bindClickListener() {
    setOnClickListener {
      // When the view's context is not an Activity, the tap does nothing.
      val activity = context as? Activity ?: return@setOnClickListener
      showAppPicker(activity)
    }
  }

  private fun showAppPicker(activity: Activity) {
    val helper = DialogBuilder.Builder(activity)
            .dismissOnBackPressed(false)
            .dismissOnTouchOutside(false)
            .enableDrag(false)
            .hasShadowBg(false)
    val content = AppSelect4QuickStartDialog(activity)
    // The list is handed over only when it is non-null, so set localAppList before the user taps.
    localAppList?.let { content.curAppList = it }
    content.listener = object : AppSelect4QuickStartDialog.OnAppSelectedListener {
      override fun onItemSelected(pos: Int, appBean: CustomizeQuickBean) {
        findViewById<TextView>(R.id.tvName).text = appBean.appName ?: ""
        // A pick without an icon still changes the name but keeps the old icon and does not notify
        // listener.
        appBean.appIcon?.let {
          findViewById<ImageView>(R.id.ivIcon).setImageDrawable(it)
          // A null package or name becomes an empty string, and the drawable is turned into a
          // bitmap for the bean.
          listener?.onAppSelected(QuickStartAppBean(appBean.appPackName ?: "", appBean.appName ?: "", ConvertUtils.drawable2Bitmap(it)))
        }
      }
    }
    helper.asCustom(content).show()
  }


  var curApp: QuickStartAppBean? = null

  var localAppList: ArrayList<QuickStartAppBean>? = null

  //-------------------------通过外部展示极速启动界面显示的app名称-----------------------
  private fun refreshAppName() {
    // This runs from init, before curApp's initializer, so curApp is null here and the fallback
    // text is shown.
    findViewById<TextView>(R.id.tvName).text = curApp?.appName ?: StringDecoder.decode("")
  }

  fun bindAppBean(bean: QuickStartAppBean) {
    findViewById<TextView>(R.id.tvName).text = bean.appName

    //查找app图标  第一步使用bean中的bitmap   第二步使用资源id   第三步通过工具类加载
    bean.bitmap?.let {
      findViewById<ImageView>(R.id.ivIcon).setImageBitmap(it)
    } ?: run {
      // A resId of 0 counts as no resource.
      if (bean.resId != 0) {
        findViewById<ImageView>(R.id.ivIcon).setImageResource(bean.resId)
      } else {
        // When the loader returns null, the previous icon stays.
        WidgetUtils.loadAppIcon(context, bean)?.let { findViewById<ImageView>(R.id.ivIcon).setImageBitmap(it) }
      }
    }
  }


  var listener: AppSelectListener? = null

  interface AppSelectListener {
    fun onAppSelected(bean: QuickStartAppBean)
  }

  private fun initExtras() {

  }
}
