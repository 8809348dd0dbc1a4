/*
 * Drives a wallpaper search screen in which a query typed into the field, a tapped guess word or a
 * tapped history entry all go through performSearch. That method shows a progress indicator,
 * resets searchState, hides the preview area, saves the query to the history stored in SPUtils,
 * and hands the query to each WallpaperList4SearchFragment. The two fragments, with list types 0
 * and 1, report back through EventBus as ListLoadEvent. Once both have reported, onMessageEvent
 * picks the tab to show and removes the progress indicator. initBundle must run before initData,
 * because it assigns wallPaperApi, registers with EventBus and builds the fragments that the later
 * steps use.
 */
package com.dalritro.pipi.wallpaper.search

import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseActivity
import com.dalritro.pipi.wallpaper.base.ad.AdTag
import com.dalritro.pipi.wallpaper.base.bean.PageTag
import com.dalritro.pipi.wallpaper.base.constants.Tag
import com.dalritro.pipi.wallpaper.main.adapter.ViewPagerFragmentAdapter
import com.dalritro.pipi.wallpaper.search.adapter.SearchGuessListAdapter
import com.dalritro.pipi.wallpaper.search.adapter.SearchHistoryBean
import com.dalritro.pipi.wallpaper.search.adapter.SearchHistoryListAdapter
import com.dalritro.pipi.wallpaper.search.bean.SearchGuessItem
import com.dalritro.pipi.wallpaper.search.bean.SearchGuessParentBean
import com.dalritro.pipi.wallpaper.touch_wallpaper.TouchWallpaperListAct
import com.dalritro.pipi.wallpaper.transparent.TransparentActivity

import kotlinx.android.synthetic.main.activity_search.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import unnamed.AdContainer
import unnamed.AdShowController
import unnamed.EventTracker
import unnamed.ListLoadEvent
import unnamed.SearchGuessView
import unnamed.SearchResultState
import unnamed.StringDecoder
import unnamed.UserSessionManager
import unnamed.WallPaperApi

/**
 * Implements SearchGuessView so that WallPaperApi, once given this activity as its listener, can
 * deliver guess-word data to onSearchGuessLoaded.
 */
class SearchActivity : BaseActivity(), SearchGuessView {
    /**
     * Assigned only in initBundle; reading it before that, as initData does, throws
     * UninitializedPropertyAccessException if the call order changes.
     */
    private lateinit var wallPaperApi: WallPaperApi
    private val guessAdapter by lazy { SearchGuessListAdapter() }
    private val historyAdapter by lazy { SearchHistoryListAdapter() }
    val viewPagerAdapter by lazy { ViewPagerFragmentAdapter(this) }

    /**
     * Filled in initBundle with list type 0 first, then list type 1, and passed to the pager
     * adapter in that order, so the page indexes used in onMessageEvent follow the same order.
     */
    private val fragments = mutableListOf<Fragment>()

    /**
     * Indexed by tab position in the TabLayoutMediator callback, so it needs one entry per pager
     * page, two here.
     */
    private val tabTitles = arrayOf(
        StringDecoder.decode(""),
        StringDecoder.decode("")
    )

    lateinit var tabLayoutMediator: TabLayoutMediator

    /**
     * onMessageEvent reads each result as -1 for not yet reported, 1 for data found and 0 for
     * empty, and performSearch calls reset() before every new search.
     */
    var searchState = SearchResultState()

    private fun initRecyclerViews() {
        // Guess words are laid out two per row in a vertical grid.
        rcvGuessList.layoutManager = GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false)
        rcvGuessList.adapter = guessAdapter

        // History entries flow left to right and wrap to a new line when the row is full, so each
        // entry takes only the width of its own text.
        val flexboxLayoutManager = FlexboxLayoutManager(this)
        flexboxLayoutManager.flexDirection = FlexDirection.ROW
        flexboxLayoutManager.flexWrap = FlexWrap.WRAP
        flexboxLayoutManager.justifyContent = JustifyContent.FLEX_START
        rcvSearchHistoryList.layoutManager = flexboxLayoutManager
        rcvSearchHistoryList.adapter = historyAdapter
    }

    /**
     * 搜索
     */
    private fun performSearch(searchContent: String) {
        // Queries from the editor are trimmed first, so a query of only spaces stops here, while
        // guess and history taps pass their names untrimmed.
        if (TextUtils.isEmpty(searchContent)) {
            ToastUtils.showShort(StringDecoder.decode(""))
            return
        }

        val h = UserSessionManager
        // The progress indicator shown here is removed only in onMessageEvent, after both lists
        // have reported; an empty query returns above and never shows it.
        h.showProgress(StringDecoder.decode(""), activity = this)

        //是否显示透明
        if (searchContent.toString().contains(StringDecoder.decode(""))) {
            // The transparent-wallpaper banner appears only when the query matches the keyword and
            // the user session is not restricted; every other case hides it.
            if (h.isRestricted()) {
                clTransparent.visibility = View.GONE
            } else {
                clTransparent.visibility = View.VISIBLE
            }
        } else {
            clTransparent.visibility = View.GONE
        }

        //重置两个列表的结果状态
        searchState.reset()

        //隐藏搜索前的预览页
        includeSearchPreView.visibility = View.GONE
        //隐藏键盘
        KeyboardUtils.hideSoftInput(edtSearch)
        // The cursor stays hidden until the user taps the field or the clear button, which both
        // turn it back on.
        edtSearch.isCursorVisible = false

        //存储搜索历史
        saveHistory(searchContent)

        // Every fragment of that type gets the same query string; other fragment types are
        // skipped.
        for (item in fragments) {
            if (item is WallpaperList4SearchFragment) {
                item.startSearch(searchContent)
            }
        }
    }

    /**
     * Forces ad slot AD_55002 to show inside flAd, through an AdContainer bound to that view.
     */
    private fun loadAd() {

        val adBuilder = AdShowController.Builder(AdTag.AD_55002)
            .withForceShow()
        val adContainer = AdContainer()

        adContainer.bindView(flAd)

        adBuilder
            .withAdContainer(adContainer)
            .build().show(
                this
            )
    }

    /**
     * 加载搜索历史
     */
    private fun loadHistory() {
        //历史
        val stringHistory = SPUtils.getInstance().getString(StringDecoder.decode(""))
        // Deleting the history stores an empty string, so this check keeps the history group
        // hidden until a new search saves an entry.
        if (!TextUtils.isEmpty(stringHistory)) {
            groupHistory.visibility = View.VISIBLE
            val searchHistoryBeanList =
                GsonUtils.fromJson<MutableList<SearchHistoryBean>>(
                    stringHistory,
                    GsonUtils.getListType(SearchHistoryBean::class.java)
                )
            // toMutableList gives the adapter a new list, separate from the one that was parsed.
            historyAdapter.setList(searchHistoryBeanList.toMutableList())
        }
    }

    /**
     * 存储搜索历史
     */
    private fun saveHistory(searchContent: String) {
        val searchHistoryBean = SearchHistoryBean()
        // The query is stored as typed, so entries match in saveHistory only on exact,
        // case-sensitive equality.
        searchHistoryBean.name = (searchContent)

        //先从缓存中获取历史，并解析出历史列表
        val stringHistory = SPUtils.getInstance().getString(StringDecoder.decode(""))
        if (!TextUtils.isEmpty(stringHistory)) {
            val searchHistoryBeanList =
                GsonUtils.fromJson<MutableList<SearchHistoryBean>>(
                    stringHistory,
                    GsonUtils.getListType(SearchHistoryBean::class.java)
                ).toMutableList()
            //判断搜索历史中是否已经存在本次的搜索记录，存在则删除原有的
            var tempHasNoSameIndex = -1
            // The scan stops at the first entry with an equal name; since every save removes that
            // match before inserting, the stored list never holds more than one copy of a name.
            for (i in searchHistoryBeanList.indices) {
                if (searchContent == searchHistoryBeanList[i].name) {
                    tempHasNoSameIndex = i
                    break
                }
            }
            if (tempHasNoSameIndex != -1) {
                // Example: stored history [a, b, c] and a new search for b gives [a, c] here, then
                // [b, a, c] after the insert below.
                searchHistoryBeanList.removeAt(tempHasNoSameIndex)
            }
            //将本次搜索历史记录添加到列表中
            searchHistoryBeanList.add(0, searchHistoryBean)
            //将搜索历史按照最新排序截取前10个，序列化后存入缓存中
            SPUtils.getInstance()
                .put(
                    StringDecoder.decode(""),
                    GsonUtils.toJson(if (searchHistoryBeanList.size > 10) searchHistoryBeanList.subList(0, 10) else searchHistoryBeanList)
                )
        } else {//为空，说明之前没有历史，直接存入列表
            // No stored history exists yet, so the new entry becomes a one-element list.
            val searchHistoryBeanList =
                ArrayList<SearchHistoryBean?>()
            searchHistoryBeanList.add(searchHistoryBean)
            SPUtils.getInstance()
                .put(StringDecoder.decode(""), GsonUtils.toJson(searchHistoryBeanList))
        }
    }

    private fun loadPlaceholder() {

    }

    override fun finish() {
        super.finish()
        // Must follow super.finish() so the closing uses the activity_enter and activity_exit
        // animations.
        overridePendingTransition(R.anim.activity_enter, R.anim.activity_exit)
    }

    override fun onDestroy() {
        super.onDestroy()
        //EventBus解注册
        EventBus.getDefault().unregister(this)
    }

    /**
     * Delivered on the main thread because the handler changes the pager page and removes the
     * progress view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: ListLoadEvent) {
        // List type 0 belongs to the first fragment and type 1 to the second; other types change
        // no state but still reach the checks below.
        if (event.listType == 0) {
            if (event.hasData) {
                searchState.firstListResult = 1
                Tag.logTag(StringDecoder.decode(""))
            } else {
                searchState.firstListResult = 0
                Tag.logTag(StringDecoder.decode(""))
            }
        }
        if (event.listType == 1) {
            if (event.hasData) {
                searchState.secondListResult = 1
                Tag.logTag(StringDecoder.decode(""))
            } else {
                searchState.secondListResult = 0
                Tag.logTag(StringDecoder.decode(""))
            }
        }
        //两个列表都返回结果后才切换tab
        if (searchState.firstListResult == -1 || searchState.secondListResult == -1) {
            return
        }
        // Example: first list empty (0) and second with data (1) switches to page 1; every other
        // pair, including both empty, shows page 0.
        if (searchState.firstListResult == 0 && searchState.secondListResult == 1) {
            vpSearch.setCurrentItem(1, false)
            Tag.logTag(StringDecoder.decode(""))
        } else {
            vpSearch.setCurrentItem(0, false)
            Tag.logTag(StringDecoder.decode(""))
        }

        UserSessionManager.removeProgress(this@SearchActivity)
    }

    override fun onStop() {
        super.onStop()
        // Hides the keyboard when the screen is no longer visible.
        KeyboardUtils.hideSoftInput(edtSearch)
    }

    override fun initViews() {
        super.initViews()
        initRecyclerViews()
        vpSearch.adapter = viewPagerAdapter
        // Keeps the adjacent page attached, so with two pages both search lists stay created.
        vpSearch.offscreenPageLimit = 1
        // Each tab gets an inflated custom view with its title; the select listener in
        // setupBackButton later restyles these views.
        tabLayoutMediator = TabLayoutMediator(
            tbSearch, vpSearch
        ) { tab, position ->
            val view =
                LayoutInflater.from(this).inflate(R.layout.layout_mine_tab_item, null)
            val title = tabTitles[position]
            view.findViewById<TextView>(R.id.tvTabItem).text = title
            view.tag = position
            // Tab 0 starts selected, so its view is given here the same indicator, colour and bold
            // text that onTabSelected applies.
            if (position == 0) {
                view.findViewById<TextView>(R.id.tvSelectView).visibility = View.VISIBLE
                val color = Color.parseColor(StringDecoder.decode(""))
                view.findViewById<TextView>(R.id.tvTabItem).setTextColor(color)
                view.findViewById<TextView>(R.id.tvTabItem)
                    ?.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
            } else {
                val color = Color.parseColor(StringDecoder.decode(""))
                view.findViewById<TextView>(R.id.tvTabItem).setTextColor(color)
            }
            tab.customView = view
        }
        //关联ViewPager
        tabLayoutMediator.attach()
    }

    override fun setupBackButton() {
        super.setupBackButton()
        tvSearchCancel.setOnClickListener { onBackPressed() }

        tbSearch.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Tabs without a custom view are skipped, since there are no views to style.
                if (tab.customView == null) {
                    return
                }
                tab.customView?.let { it.findViewById<TextView>(R.id.tvSelectView).visibility = View.VISIBLE }
                val color = Color.parseColor(StringDecoder.decode(""))
                tab.customView?.findViewById<TextView>(R.id.tvTabItem)?.setTextColor(color)
                tab.customView?.findViewById<TextView>(R.id.tvTabItem)
                    ?.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                if (tab.customView == null) {
                    return
                }
                // INVISIBLE rather than GONE, which keeps the tab layout the same size when the
                // indicator hides.
                tab.customView?.let { it.findViewById<TextView>(R.id.tvSelectView).visibility = View.INVISIBLE }
                val color = Color.parseColor(StringDecoder.decode(""))
                tab.customView?.findViewById<TextView>(R.id.tvTabItem)?.setTextColor(color)
                tab.customView?.findViewById<TextView>(R.id.tvTabItem)
                    ?.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
            }

            override fun onTabReselected(tab: TabLayout.Tab) {}
        })

        edtSearch.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Only the keyboard's search action is handled; returning false for other actions
                // leaves them to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //搜索
                    val searchContent = edtSearch.text.toString().trim()

                    val nc = EventTracker
                    nc.track(StringDecoder.decode(""),
                        nc.buildParams(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
                            searchContent
                        ))
                    // The query is tracked before the search runs.
                    performSearch(searchContent)
                    return true
                }
                return false
            }
        })

        //删除搜索历史
        imgSearchHistoryDelete.setOnClickListener {
            // Writing an empty string is what loadHistory and saveHistory treat as no history; the
            // adapter's items stay, but their group is hidden.
            SPUtils.getInstance().put(StringDecoder.decode(""), "")
            groupHistory.visibility = View.GONE
        }

        //猜你想搜
        guessAdapter.setOnItemClickListener(OnItemClickListener { adapter, view, position ->
            val searchGuessItem = adapter.data[position] as SearchGuessItem

            //猜你想搜点击
            val itemType = searchGuessItem.type

            //普通词条或受限状态下，直接执行搜索
            if (itemType == 0 || UserSessionManager.isRestricted()) {
                val guessName = searchGuessItem.guessName
                if (!TextUtils.isEmpty(guessName)) {
                    edtSearch.setText(guessName)
                    // The isEmpty check above is true for null, so the non-null assertion is
                    // reached only with a real name; the cursor goes after its last character.
                    edtSearch.setSelection(guessName!!.length)

                    val nc = EventTracker
                    nc.track(StringDecoder.decode(""),
                        nc.buildParams(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
                            guessName
                        ))
                    performSearch(guessName)
                }
                return@OnItemClickListener
            }

            when (itemType) {
                1 -> startActivity(Intent(this@SearchActivity, TransparentActivity::class.java))
                2 -> TouchWallpaperListAct.start(this@SearchActivity, PageTag.SEARCH)
            }

        })
        //搜索历史
        historyAdapter.setOnItemClickListener(OnItemClickListener { adapter, view, position ->
            val searchHistoryBean = adapter.data[position] as SearchHistoryBean

            //搜索历史点击，重新搜索
            val historyName = searchHistoryBean.name
            // Entries with an empty name are ignored; otherwise the name fills the field, the
            // cursor moves to its end and the search runs again.
            if (!TextUtils.isEmpty(historyName)) {
                edtSearch.setText(historyName)
                edtSearch.setSelection(historyName.length)
                performSearch(historyName)
            }
        })

        edtSearch.setOnClickListener { edtSearch.isCursorVisible = true }
        // Clearing the field also fires afterTextChanged, which hides this clear button again.
        imgSearchInputClear.setOnClickListener{
            edtSearch.isCursorVisible = true

            //清空输入框
            edtSearch.setText("")
            //键盘获取焦点
            KeyboardUtils.showSoftInput(edtSearch)
        }

        edtSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // The clear button shows only while the field holds text.
            override fun afterTextChanged(s: Editable?) {
                if (TextUtils.isEmpty(s.toString())) {
                    imgSearchInputClear.visibility = View.GONE
                } else {
                    imgSearchInputClear.visibility = View.VISIBLE
                }
            }
        })

        imgSetTransparentWallpaper.setOnClickListener {
            startActivity(Intent(this@SearchActivity, TransparentActivity::class.java))
        }
    }

    override fun handleError() {

    }

    /**
     * A null result leaves the guess area and hint unchanged; empty tips or placeholder fields
     * fall back to default strings.
     */
    override fun onSearchGuessLoaded(bean: SearchGuessParentBean?) {
        if (null != bean) {
            val tips = bean.tips
            tvGuessTitle.text = if (TextUtils.isEmpty(tips)) StringDecoder.decode("") else tips
            val inputPlaceholder = bean.inputPlaceholder
            edtSearch.hint =
                if (TextUtils.isEmpty(inputPlaceholder)) StringDecoder.decode("") else inputPlaceholder
            val configHotWords = bean.configHotWords
            // The guess group shows only when there is at least one hot word; a null or empty list
            // hides it.
            if (configHotWords != null && configHotWords.size > 0) {
                groupGuessList.visibility = View.VISIBLE
                guessAdapter.setList(configHotWords)
            } else {
                groupGuessList.visibility = View.GONE
            }
        }
    }

    override fun initData() {
        super.initData()
        // Guess words load asynchronously through the listener set in initBundle, while history
        // and the ad load here directly.
        wallPaperApi.loadSearchGuess()
        loadHistory()
        loadPlaceholder()
        loadAd()
    }

    /**
     * Tracks the page open, registers for ListLoadEvent, sets up the guess API, and creates the
     * two result fragments before views and data are initialised.
     */
    override fun initBundle() {
        super.initBundle()

        val nc = EventTracker
        nc.track(StringDecoder.decode(""),
            nc.buildParams(StringDecoder.decode(""), StringDecoder.decode(""), action = StringDecoder.decode("")))

        //添加EventBus监听
        EventBus.getDefault().register(this)

        wallPaperApi = WallPaperApi()
        wallPaperApi.setGuessListener(this)

        fragments.add(WallpaperList4SearchFragment().withListType(0))
        fragments.add(WallpaperList4SearchFragment().withListType(1))
        viewPagerAdapter.replaceFragments(fragments)
    }

    override fun getLayoutId(): Int = R.layout.activity_search

}
