/*
 * Lets the user choose an area from a three-column grid or by typing a query, then passes the
 * choice to an OnLocationSelectListener. onCreate sets up both RecyclerViews, parses two asset
 * JSON lists (one into hotAdapter, one into allAreas) and starts on the hot group. Each text
 * change goes through filterAreas, which switches between the hot and search groups via
 * setSearchVisible and refills searchAdapter. A tap in either list converts the bean with an
 * origin code, notifies the listener and dismisses; onDismiss clears the query so the next show
 * starts on the grid. Tracking events go through reportAreaSelect.
 */
package com.dalritro.pipi.wallpaper.widget_new.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ResourceUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.reflect.TypeToken
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseBottomPopupView
import com.dalritro.pipi.wallpaper.widget_new.act.WidgetDetailAct
import com.dalritro.pipi.wallpaper.widget_new.bean.LocationBean
import com.dalritro.pipi.wallpaper.widget_new.bean.LocationSelectBean
import com.dalritro.pipi.wallpaper.widget_new.custom_view.CustomEditText
import unnamed.EventTracker
import unnamed.StringDecoder

/**
 * Bottom dialog for picking an area, either from the hot list or by searching all areas.
 */
@SuppressLint("ViewConstructor")
class CustomAreaSelectDialog(context: Context, locationListener: OnLocationSelectListener) :
    BaseBottomPopupView(context) {

    override fun getImplLayoutId() = R.layout.dialog_widget_area_select

    private val hotAdapter = HotAreaAdapter()
    private val searchAdapter = SearchAreaAdapter()
    /**
     * Source for search filtering only; loadAllAreas replaces its contents each time.
     */
    private val allAreas = mutableListOf<LocationSelectBean>()
    /**
     * Null until setSelectedLocation is called; while null, the current-location row cl1 stays
     * hidden.
     */
    private var selectedLocation: LocationBean? = null
    private val locationListener: OnLocationSelectListener

    init {
        this.locationListener = locationListener
    }


    @SuppressLint("ClickableViewAccessibility")
    override fun onCreate() {
        super.onCreate()

        findViewById<RecyclerView>(R.id.rvHot).apply {
            layoutManager = GridLayoutManager(this@CustomAreaSelectDialog.context, 3)
            adapter = hotAdapter
        }

        findViewById<RecyclerView>(R.id.rvSearch).apply {
            layoutManager = LinearLayoutManager(this@CustomAreaSelectDialog.context)
            adapter = searchAdapter
        }

        findViewById<TextView>(R.id.tvCancel).setOnClickListener { dismiss() }

        findViewById<CustomEditText>(R.id.etSearch).apply {
            setOnTextChangeListener(
                object : CustomEditText.OnTextChangeListener {
                    override fun onTextChanged2(text: String) {
                        filterAreas(text)
                    }
                })

            // Report when the search field is touched; the touch itself is not consumed
            setOnTouchListener { v, event ->
                if (event.action == MotionEvent.ACTION_DOWN) {
                    reportAreaSelect(StringDecoder.decode(""))
                }
                false
            }
        }


        hotAdapter.setOnItemClickListener { _, _, position ->
            val bean = hotAdapter.data[position]
            dispatchLocation(bean, 2)
            dismiss()
            // Only hot picks send a tracking event, carrying the district name; search picks send
            // none.
            reportAreaSelect(StringDecoder.decode(""), buttonName = bean.districtCn)
        }

        searchAdapter.setOnItemClickListener { _, _, position ->
            dispatchLocation(searchAdapter.data[position], 3)
            dismiss()
        }

        // allAreas must be filled before filterAreas runs, or every query matches nothing.
        loadHotAreas()
        loadAllAreas()
        // Starts on the hot view and shows any location stored by setSelectedLocation before the
        // popup was created.
        setSearchVisible(false)
    }

    override fun onShow() {
        super.onShow()

        reportAreaSelect(StringDecoder.decode(""), StringDecoder.decode(""))
    }

    override fun onDismiss() {
        super.onDismiss()
        // Reuses the empty-query branch as a reset, so the next show opens on the hot grid with an
        // empty result list.
        filterAreas("")
        findViewById<CustomEditText>(R.id.etSearch).setText("")
    }

    /**
     * type records where the pick came from, 2 for the hot grid and 3 for search, and is passed
     * unchanged to toLocationBean.
     */
    private fun dispatchLocation(bean: LocationSelectBean, type: Int) {
        locationListener.onLocationSelected(bean.toLocationBean(type))
    }

    /**
     * The hot and search groups are never visible together. The current-location row is refreshed
     * only on the hot side, so a location set during a search appears once the query is cleared.
     */
    private fun setSearchVisible(visible: Boolean) {
        if (visible) {
            findViewById<Group>(R.id.gpHot).visibility = View.GONE
            findViewById<Group>(R.id.gpSearch).visibility = View.VISIBLE
        } else {
            findViewById<Group>(R.id.gpHot).visibility = View.VISIBLE
            findViewById<Group>(R.id.gpSearch).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.cl1).visibility =
                if (selectedLocation == null) View.GONE else View.VISIBLE

            selectedLocation?.let { bean ->
                findViewById<TextView>(R.id.tvCurrent).text =
                    StringDecoder.decode("") + bean.cityAndDistrict()
            }
        }
    }

    /**
     * The unlock fields come from WidgetDetailAct.currentUnlockInfo and fall back to empty strings
     * when it, its weak activity reference or the display text is null.
     */
    private fun reportAreaSelect(
        chooseEnter: String,
        currentPosition: String = StringDecoder.decode(""),
        buttonName: String = "",
    ) {
        EventTracker.report(
            StringDecoder.decode(""),
            EventTracker.copy(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                chooseEnter,
                currentPosition,
                buttonName,
                WidgetDetailAct.currentUnlockInfo?.unlockWay ?: "",
                shareCopy = WidgetDetailAct.currentUnlockInfo?.weakAct?.get()?.getDisplayText() ?: "",
                secondEntrance = WidgetDetailAct.currentUnlockInfo?.unlockWay ?: "",
            ),
        )
    }

    class HotAreaAdapter :
        BaseQuickAdapter<LocationSelectBean, BaseViewHolder>(R.layout.item_widget_area_select_hot) {
        /**
         * The item layout's root must be a TextView; with any other root the as? cast yields null
         * and the cell stays blank.
         */
        override fun convert(holder: BaseViewHolder, item: LocationSelectBean) {
            (holder.itemView as? TextView)?.text = item.districtCn
        }
    }

    class SearchAreaAdapter :
        BaseQuickAdapter<LocationSelectBean, BaseViewHolder>(R.layout.item_widget_area_select_search) {
        override fun convert(holder: BaseViewHolder, item: LocationSelectBean) {
            (holder.itemView as? TextView)?.text = item.searchCn
        }
    }

    /**
     * Called with the converted bean before the popup dismisses.
     */
    interface OnLocationSelectListener {
        fun onLocationSelected(bean: LocationBean)
    }

    private fun loadHotAreas() {
        val json = ResourceUtils.readAssets2String(StringDecoder.decode(""))
        val items = GsonUtils.fromJson<List<LocationSelectBean>>(
            json, object : TypeToken<List<LocationSelectBean>>() {}.type
        )
        // Items are copied into a fresh ArrayList, so the adapter holds its own mutable list.
        hotAdapter.setNewData(ArrayList<LocationSelectBean>().apply { addAll(items) })
    }

    private fun loadAllAreas() {
        val json = ResourceUtils.readAssets2String(StringDecoder.decode(""))
        val items = GsonUtils.fromJson<List<LocationSelectBean>>(
            json, object : TypeToken<List<LocationSelectBean>>() {}.type
        )
        // Clearing first keeps a repeated onCreate from duplicating entries.
        allAreas.clear()
        allAreas.addAll(items)
    }

    private fun filterAreas(query: String) {
        // An empty query hides the search results and returns to the hot grid.
        if (query.isEmpty()) {
            setSearchVisible(false)
            searchAdapter.setNewData(mutableListOf())
            return
        }

        setSearchVisible(true)
        // Case-sensitive substring match on searchCn: the query "an" matches "Xi'an" but not
        // "XIAN".
        val filtered = allAreas.filter {
            it.searchCn.contains(query)
        }

        searchAdapter.setNewData(ArrayList<LocationSelectBean>().apply {
            addAll(filtered)
        })
    }

    /**
     * Before onCreate, only the field is stored and setSearchVisible(false) in onCreate applies it
     * later. After creation, it refreshes the header at once and also forces the hot view, which
     * hides any search in progress while its text stays in the field.
     */
    fun setSelectedLocation(bean: LocationBean) {
        selectedLocation = bean
        if (isCreated)
            setSearchVisible(false)
    }
}
