/*
 * Shows guest users a two-column grid of wallpapers loaded through
 * AnalyticsReporter().sendReportAF, with a progress indicator shown before the request and removed
 * in both callbacks. On success, one JSON field is parsed into WallPaperBean items. Those items
 * fill the adapter, and a "get more" footer is appended. On failure, the no-network panel appears,
 * and tapping it calls initData again. Tapping an item opens the detail screen with a copy of the
 * list and the tapped position, and Back shows ExitDialog instead of closing.
 */
package com.dalritro.pipi.wallpaper.guest

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.GsonUtils
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseActivity
import com.dalritro.pipi.wallpaper.base.bean.PageTag
import com.dalritro.pipi.wallpaper.detail.elment.ExitDialog
import com.dalritro.pipi.wallpaper.detail.presenter.DetailPresenter
import com.dalritro.pipi.wallpaper.home.adapter.WallPaperListAdapter
import com.dalritro.pipi.wallpaper.home.bean.WallPaperBean
import org.json.JSONObject
import unnamed.AnalyticsReporter
import unnamed.ApiCallback
import unnamed.BeanListHolder
import unnamed.DialogBuilder
import unnamed.StringDecoder
import unnamed.UserSessionManager

class GuestModeWallpaperListAct : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_guest_mode_wallpaper_list

    /**
     * Created on first access with an empty list; initViews, setupBackButton and initData all use
     * this single instance.
     */
    val adapter by lazy { WallPaperListAdapter(this, arrayListOf(), false) }

    override fun onBackPressed() {
        //点击返回弹出弹框
        DialogBuilder.Builder(this).asCustom(ExitDialog(this, false)).show()
    }

    override fun initViews() {
        super.initViews()
        findViewById<LinearLayout>(R.id.llBackTitle).visibility = View.GONE
        findViewById<TextView>(R.id.tvTitle).text = StringDecoder.decode("")

        findViewById<RecyclerView>(R.id.rcvList).layoutManager =
            GridLayoutManager(this, 2, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rcvList).adapter = adapter
    }

    override fun setupBackButton() {
        super.setupBackButton()
        adapter.setOnItemClickListener { _, _, position ->
            DetailPresenter.openDetail(
                context = this,
                imageList = BeanListHolder(ArrayList(adapter.data.toList()), position),
                pageTag = PageTag.GUEST
            )
        }
        findViewById<ConstraintLayout>(R.id.clNoNetRoot).setOnClickListener {
            initData()
        }
    }

    override fun initData() {
        super.initData()
        UserSessionManager.showProgress(activity = this)
        //获取壁纸列表
        AnalyticsReporter().sendReportAF(object : ApiCallback.JsonCallback {
            override fun onFailure(json: JSONObject?) {
                UserSessionManager.removeProgress(this@GuestModeWallpaperListAct)
                findViewById<ConstraintLayout>(R.id.clNoNetRoot).visibility = View.VISIBLE
            }

            override fun onSuccess(json: JSONObject?) {
                findViewById<ConstraintLayout>(R.id.clNoNetRoot).visibility = View.GONE
                UserSessionManager.removeProgress(this@GuestModeWallpaperListAct)
                // If json is null, list is null and setNewInstance receives null.
                val list = json?.let {
                    GsonUtils.fromJson<ArrayList<WallPaperBean>>(
                        it.optString(StringDecoder.decode("")),
                        GsonUtils.getListType(WallPaperBean::class.java)
                    )
                }
                adapter.setNewInstance(list)
                //设置“获取更多”的foot
                adapter.addFooterView(getFootView())
            }
        })
    }

    private fun getFootView(): View {
        val footView =
            LayoutInflater.from(this).inflate(R.layout.layout_guest_mode_foot_view, null)
        footView.findViewById<TextView>(R.id.tvGetMore).setOnClickListener { UserSessionManager.finishAndOpenLauncher(this) }
        return footView
    }
}
