/*
 * Shows a pet catalogue as a paged three-column grid and, above it, the pets currently floating on
 * screen, as reported by PetFloatManager. Paging runs in a loop: initData asks the presenter for
 * the current page, the result comes back in onPetListLoaded, and the load-more listener calls
 * initData again. PetChangeEvent and the sticky PetListEvent both call updatePetViews, which shows
 * one or two Lottie views and syncs the on/off switch with the running state. Tapping the switch
 * flips editMode and starts or stops the floating pets. The EventBus subscription opens in
 * onVisible and closes in onDestroy.
 */
package com.dalritro.pipi.wallpaper.pet

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.EventTracker
import unnamed.ImageLoader2
import unnamed.PetChangeEvent
import unnamed.PetFloatManager
import unnamed.PetListEvent
import unnamed.PetPresenter
import unnamed.PetView2
import unnamed.StringDecoder
import java.io.FileInputStream

/**
 * 宠物页面
 */
class PetFragment : BaseFragment(), PetView2 {

    /**
     * Created on first use and attached to this fragment as its view, so list results come back
     * through onPetListLoaded.
     */
    private val presenter by lazy { PetPresenter().attachView(this) }
    /**
     * True while the switch shows "open". Only updateSwitchState writes it, and onSwitchClick
     * inverts it to decide the next state.
     */
    var editMode = false
    private val petAdapter = PetListAdapter()
    var pageSize = 10
    /**
     * One-based number of the next page to request. It only advances in onPetListLoaded, after a
     * full page arrives.
     */
    var page = 1

    override fun onPageChanged(index: Int) {

    }

    override fun onVisible() {
        super.onVisible()
        EventBus.getDefault().register(this)
        // Each load-more request reuses initData, which sends the current page and pageSize.
        petAdapter.loadMoreModule.setOnLoadMoreListener {
            initData()
        }
    }

    override fun onPetListLoaded(list: ArrayList<PetBean>) {
        // The first page replaces the list and later pages append to it. With pageSize 10: page 1
        // returns 10 items, so loading completes and page becomes 2. Page 2 then returns 4 items,
        // which are appended, loading ends and page stays 2.
        if (page == 1) {
            petAdapter.setList(list)
            // The empty view is only set when the first page comes back empty.
            if (list.isEmpty()) {
                val emptyView = LayoutInflater.from(requireContext())
                    .inflate(R.layout.layout_empty_for_wallpaper_list, null)
                emptyView.findViewById<TextView>(R.id.tvEmptyForWallpaperList)
                    .text = StringDecoder.decode("")
                petAdapter.setEmptyView(emptyView)
            }
        } else {
            petAdapter.addData(list)
        }
        // A full page is taken to mean more may follow. A short or empty page stops further
        // load-more calls.
        if (list.size >= pageSize) {
            petAdapter.loadMoreModule.loadMoreComplete()
            page++
        } else {
            petAdapter.loadMoreModule.loadMoreEnd()
        }
    }

    override fun initViews() {
        super.initViews()
        // Three columns per row.
        requireView().findViewById<RecyclerView>(R.id.petList).layoutManager =
            GridLayoutManager(requireContext(), 3)
        requireView().findViewById<RecyclerView>(R.id.petList).adapter = petAdapter
    }

    override fun initData() {
        super.initData()
        presenter.loadPetList(page, pageSize)
    }

    override fun initListeners() {
        super.initListeners()
        requireView().findViewById<ImageView>(R.id.imgOpenPet).setOnClickListener {
            onOpenPetClick(it)
        }
        requireView().findViewById<TextView>(R.id.cbPetSwitch).setOnClickListener {
            onSwitchClick(it)
        }
    }

    override fun initFirstTime() {
        super.initFirstTime()
        // The item click listener is set once here rather than on each view setup.
        petAdapter.setOnItemClickListener { adapter, view, position ->
            onPetItemClick(adapter, view, position)
        }
    }

    private fun onPetItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // The position indexes straight into the adapter's current data.
        val wallpaper = petAdapter.data[position]
        EventTracker.track(
            StringDecoder.decode(""),
            EventTracker.buildParams(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                wallpaper.wallpaperName.toString()
            )
        )
        PetDetailAct.start(requireContext(), wallpaper)
    }

    private fun onOpenPetClick(it: View) {
        // With at least one floating pet, this opens the pet management screen. Otherwise it opens
        // the detail of the first listed pet, and does nothing if the list is still empty.
        if (PetFloatManager.getPets().size > 0) {
            EventTracker.track(
                StringDecoder.decode(""),
                EventTracker.buildParams(
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode("")
                )
            )
            startActivity(Intent(requireContext(), MyPetAct::class.java))
        } else {
            EventTracker.track(
                StringDecoder.decode(""),
                EventTracker.buildParams(
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode("")
                )
            )
            val list = petAdapter.data
            if (list.size > 0) {
                val pvf = list[0]
                PetDetailAct.start(requireContext(), pvf)
            }
        }
    }

    private fun onSwitchClick(it: View) {
        // The new state is the inverse of editMode. The switch image changes before the pets are
        // started or stopped.
        val open = !editMode
        updateSwitchState(open)
        if (open) {
            EventTracker.track(
                StringDecoder.decode(""),
                EventTracker.buildParams(
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode("")
                )
            )
            PetFloatManager.startPets()
        } else {
            EventTracker.track(
                StringDecoder.decode(""),
                EventTracker.buildParams(
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode("")
                )
            )
            PetFloatManager.stopPets()
        }
    }

    /**
     * This is the single place editMode changes, so the flag and the switch background stay in
     * step.
     */
    private fun updateSwitchState(open: Boolean) {
        editMode = open
        val resId = if (open) R.mipmap.ic_switch_open_pet else R.mipmap.ic_switch_close_pet
        requireView().findViewById<TextView>(R.id.cbPetSwitch).setBackgroundResource(resId)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_pet
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Delivered on the main thread, so the views can be changed directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: PetChangeEvent) {
        updatePetViews()
    }

    private fun updatePetViews() {
        // All three pet views are hidden first, so only the ones matching the current count become
        // visible again. Any count other than 1 or 2 leaves all three hidden.
        requireView().findViewById<LottieAnimationView>(R.id.imgSinglePet).visibility = View.GONE
        requireView().findViewById<LottieAnimationView>(R.id.imgDoublePet1).visibility = View.GONE
        requireView().findViewById<LottieAnimationView>(R.id.imgDoublePet2).visibility = View.GONE
        val list = PetFloatManager.getPets()
        when (list.size) {
            1 -> {
                requireView().findViewById<LottieAnimationView>(R.id.imgSinglePet).visibility = View.VISIBLE
                list[0].let {
                    loadPetAnimation(requireView().findViewById<LottieAnimationView>(R.id.imgSinglePet), it.petBean)
                }
            }
            2 -> {
                requireView().findViewById<LottieAnimationView>(R.id.imgDoublePet1).visibility = View.VISIBLE
                requireView().findViewById<LottieAnimationView>(R.id.imgDoublePet2).visibility = View.VISIBLE
                list[0].let {
                    loadPetAnimation(requireView().findViewById<LottieAnimationView>(R.id.imgDoublePet1), it.petBean)
                }
                list[1].let {
                    loadPetAnimation(requireView().findViewById<LottieAnimationView>(R.id.imgDoublePet2), it.petBean)
                }
            }
        }
        // With no floating pets, the hint and the "open" image show. Otherwise the "manage" image
        // shows, which matches the two branches of onOpenPetClick.
        if (list.isEmpty()) {
            requireView().findViewById<ConstraintLayout>(R.id.clNoPetHint).visibility =
                android.view.View.VISIBLE
            requireView().findViewById<ImageView>(R.id.imgOpenPet).setImageResource(R.mipmap.img_open_pet)
        } else {
            requireView().findViewById<ConstraintLayout>(R.id.clNoPetHint).visibility =
                android.view.View.GONE
            requireView().findViewById<ImageView>(R.id.imgOpenPet)
                .setImageResource(R.mipmap.button_manage_pet)
        }
        // The switch follows PetFloatManager's actual running state, not only the user's last tap.
        updateSwitchState(PetFloatManager.isRunning())
    }

    private fun loadPetAnimation(view: LottieAnimationView, bean: PetBean) {
        // Plays the left-facing Lottie file when it exists on disk, and falls back to the static
        // preview image when it does not.
        val file = PetFloatManager.getAnimFile(bean, PetAnimLottie.LEFT_ANIM)
        if (file.exists()) {
            // Any running animation is cancelled before the source is replaced.
            view.cancelAnimation()
            // The file's absolute path is passed as Lottie's cache key for this stream.
            view.setAnimation(FileInputStream(file), file.absolutePath)
            view.playAnimation()
        } else {
            ImageLoader2.fromFragment(this).load(bean.previewImage)
                .into(view)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // view may already be gone at this point, hence the safe calls.
        view?.findViewById<LottieAnimationView>(R.id.imgSinglePet)?.cancelAnimation()
        view?.findViewById<LottieAnimationView>(R.id.imgDoublePet1)?.cancelAnimation()
        view?.findViewById<LottieAnimationView>(R.id.imgDoublePet2)?.cancelAnimation()
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onMessageEvent(event: PetListEvent) {
        // A sticky event is delivered on registration even if it was posted earlier. Removing it
        // stops a later registration from receiving the same event again.
        EventBus.getDefault().removeStickyEvent(event)
        updatePetViews()
    }

}
