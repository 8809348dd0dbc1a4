/*
 * Shows one author's profile: the name, a round avatar, and two tabbed pages of that author's
 * works, with a wallpaper count written into each tab title. The author comes in as a serializable
 * extra set by start. initBundle reads it and builds both fragments and the pager adapter,
 * initViews binds the pager, header and tabs, and initData requests the counts. initViews reads
 * the adapter and author that initBundle sets, so initBundle has to run before it. Tab styling is
 * split between configureTab, which gives the first tab its selected look when it is built, and
 * the listener in setupBackButton, which restyles tabs as the selection changes.
 */
package com.dalritro.pipi.wallpaper.author

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseActivity
import com.dalritro.pipi.wallpaper.home.bean.AuthorBean
import com.dalritro.pipi.wallpaper.main.adapter.ViewPagerFragmentAdapter
import org.json.JSONObject
import unnamed.AnalyticsReporter
import unnamed.ApiCallback
import unnamed.CircleCropTransform
import unnamed.ImageLoader2
import unnamed.StringDecoder

class AuthorUserInfoActivity : BaseActivity() {
    /**
     * Pages in pager order: index 0 is the video fragment and index 1 the picture fragment. This
     * matches the tabTitles indexes and the tab positions updated in initData.
     */
    private val fragments: MutableList<Fragment> = ArrayList()
    private val tabTitles = arrayOf(StringDecoder.decode(""), StringDecoder.decode(""))
    lateinit var adapter: ViewPagerFragmentAdapter
    private var author: AuthorBean? = null

    companion object {
        fun start(context: Context, bean: AuthorBean) {
            val starter =
                Intent(context, AuthorUserInfoActivity::class.java)
            // initBundle reads the author with EXTRA_AUTHOR, so this key and EXTRA_AUTHOR must
            // decode to the same key, or the author is never found.
            starter.putExtra(StringDecoder.decode(""), bean)
            context.startActivity(starter)
        }

        @JvmField
        val EXTRA_AUTHOR = StringDecoder.decode("")
    }

    lateinit var tabMediator: TabLayoutMediator

    private fun closeActivity(view: View) {
        finish()
    }

    /**
     * TabLayoutMediator calls this once per page to build that tab's custom view, and the tag
     * stores the page index. Position 0 gets the marker, highlight colour and bold text at
     * creation, so the first tab looks selected without relying on the selection listener.
     */
    private fun configureTab(act: AuthorUserInfoActivity, tab: TabLayout.Tab, position: Int) {
        val customView =
            LayoutInflater.from(act).inflate(R.layout.layout_mine_tab_item, null) as View
        val title = act.tabTitles[position]
        customView.findViewById<TextView>(R.id.tvTabItem).text = title
        customView.tag = position
        if (position == 0) {
            customView.findViewById<TextView>(R.id.tvSelectView).visibility = View.VISIBLE
            val textColor = Color.parseColor(StringDecoder.decode(""))
            customView.findViewById<TextView>(R.id.tvTabItem).setTextColor(textColor)
            customView.findViewById<TextView>(R.id.tvTabItem)?.typeface =
                Typeface.defaultFromStyle(Typeface.BOLD)
        } else {
            val textColor = Color.parseColor(StringDecoder.decode(""))
            customView.findViewById<TextView>(R.id.tvTabItem).setTextColor(textColor)
        }
        tab.customView = customView
    }

    override fun initViews() {
        super.initViews()
        findViewById<ViewPager2>(R.id.vpMine).adapter = adapter
        // A limit of 2 covers both author pages, so neither is torn down when the user switches
        // tabs.
        findViewById<ViewPager2>(R.id.vpMine).offscreenPageLimit = 2
        findViewById<TextView>(R.id.authorName).text = author?.name
        ImageLoader2.with(this).load(author?.headUrl ?: "")
            .apply(CircleCropTransform().circleCrop()).into(findViewById<ImageView>(R.id.authorAvatar))
        tabMediator = TabLayoutMediator(
            findViewById(R.id.tbMine),
            findViewById(R.id.vpMine)
        ) { tab: TabLayout.Tab, position: Int ->
            configureTab(
                this,
                tab,
                position
            )
        }
        // The mediator creates the tabs and keeps them in step with the pager only after attach.
        // Without this call the tab strip stays empty.
        tabMediator.attach()
    }


    override fun setupBackButton() {
        findViewById<ImageView>(R.id.authorClose).setOnClickListener { view ->
            closeActivity(view)
        }
        findViewById<TabLayout>(R.id.tbMine).addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Tabs without a custom view are skipped. Here every tab gets one from
                // configureTab, so the check only guards the lookups below.
                tab.customView ?: return
                tab.customView?.findViewById<TextView>(R.id.tvSelectView)?.visibility =
                    View.VISIBLE
                val textColor = Color.parseColor(StringDecoder.decode(""))
                tab.customView?.findViewById<TextView>(R.id.tvTabItem)?.setTextColor(textColor)
                tab.customView?.findViewById<TextView>(R.id.tvTabItem)?.typeface =
                    Typeface.defaultFromStyle(Typeface.BOLD)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                // This reverses onTabSelected: it hides the marker, sets the other colour and
                // switches back to normal weight.
                tab.customView ?: return
                tab.customView?.findViewById<TextView>(R.id.tvSelectView)?.visibility =
                    View.INVISIBLE

                val textColor = Color.parseColor(StringDecoder.decode(""))
                tab.customView?.findViewById<TextView>(R.id.tvTabItem)?.setTextColor(textColor)
                tab.customView?.findViewById<TextView>(R.id.tvTabItem)?.typeface =
                    Typeface.defaultFromStyle(Typeface.NORMAL)
            }

            override fun onTabReselected(tab: TabLayout.Tab) {

            }

        })
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_author_user_info
    }

    override fun initData() {
        val action = JSONObject()
        // If there is no author name, the elvis return exits before any request, and the tabs keep
        // their static titles.
        action.put(StringDecoder.decode(""), author?.name ?: return)
        AnalyticsReporter().requestAuthorWallpaperCount(
            action,
            object : ApiCallback.JsonCallback {
                override fun onFailure(result: JSONObject?) {
                }

                override fun onSuccess(data: JSONObject?) {
                    // The counts are parsed from one string field of the response. A null response
                    // or a null parse result returns without touching the tabs.
                    val countBean: AuthorWallpaperBean? =
                        (if (data == null) null else GsonUtils.fromJson(
                            data.optString(StringDecoder.decode("")),
                            AuthorWallpaperBean::class.java
                        ))
                    ?: return
                    // The tab views are changed inside runOnUiThread because the callback may not
                    // be on the main thread. Each title becomes a decoded prefix followed by a
                    // count, for example the prefix then 12 when dynamicCount is 12.
                    runOnUiThread {
                        findViewById<TabLayout>(R.id.tbMine).getTabAt(0)?.customView?.findViewById<TextView>(
                            R.id.tvTabItem
                        )?.text =
                            "${StringDecoder.decode("")}${countBean?.dynamicCount}"
                        findViewById<TabLayout>(R.id.tbMine).getTabAt(1)?.customView?.findViewById<TextView>(
                            R.id.tvTabItem
                        )?.text =
                            "${StringDecoder.decode("")}${countBean?.staticCount}"
                    }
                }

            })
    }

    override fun initBundle() {
        super.initBundle()
        val bean = intent.getSerializableExtra(EXTRA_AUTHOR)
        author = bean as AuthorBean
        if (author == null) {
            ToastUtils.showShort(StringDecoder.decode(""))
            return
        }
        // The order of these adds fixes the tab order. Both fragments get the same author name to
        // filter their results.
        fragments.add(AuthorVideoFragment(author?.name ?: ""))
        fragments.add(AuthorPictureFragment(author?.name ?: ""))
        // initViews later gives this adapter to the pager.
        adapter = ViewPagerFragmentAdapter(this).replaceFragments(fragments)
    }
}
