/*
 * Shows a screen of pets: a three-column grid that PetPresenter fills page by page, a preview of
 * the pets held by PetFloatManager, and a switch that starts or stops them. PetPresenter reports
 * back through onPetsLoaded, which replaces or extends the adapter data and moves to the next page
 * only after a full page arrives. Reaching the end of the grid calls initData again to request
 * that next page. PetChangeEvent messages from EventBus arrive on the main thread and rebuild the
 * preview and switch, so the activity registers in initBundle and unregisters in onDestroy. Each
 * click handler logs an event through EventTracker before it acts.
 */
package com.dalritro.pipi.wallpaper.pet

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import com.airbnb.lottie.LottieAnimationView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseActivity
import kotlinx.android.synthetic.main.activity_pet.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.EventTracker
import unnamed.ImageLoader2
import unnamed.PetChangeEvent
import unnamed.PetFloatManager
import unnamed.PetPresenter
import unnamed.PetView2
import unnamed.StringDecoder

class PetAct : BaseActivity(), PetView2 {
    /**
     * Lazy, so the presenter is created and attached on the first loadPets call in initData.
     */
    private val petPresenter by lazy { PetPresenter().attach(this) }
    private var petListAdapter = PetListAdapter()

    /**
     * The next page to request, starting at 1. onPetsLoaded increments it after a full page, and
     * page 1 replaces the list instead of appending to it.
     */
    var page = 1
    var pageSize = 10
    /**
     * Flipped by onSwitchClicked and overwritten from PetFloatManager.isRunning() whenever the
     * preview is rebuilt.
     */
    var petSwitchOn = false

    private fun onCloseClicked(act: PetAct, view: View) {
        act.finish()
    }
    private fun onOpenPetClicked(act: PetAct, view: View) {
        // If pets are already set up, the button opens MyPetAct. Otherwise it opens the detail
        // screen for the first listed pet, and it does nothing more while the list is still empty.
        if (PetFloatManager.getPets().isNotEmpty()) {
            EventTracker.track(
                StringDecoder.decode(""),
                EventTracker.createEvent(
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode("")
                )
            )
            act.startActivity(Intent(act, MyPetAct::class.java))
        } else {
            EventTracker.track(
                StringDecoder.decode(""),
                EventTracker.createEvent(
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode("")
                )
            )
            act.petListAdapter.data.apply {
                if (this.isNotEmpty()) {
                    PetDetailAct.start(act, this[0])
                }
            }
        }
    }
    private fun onPetItemClicked(act: PetAct, adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // The position comes straight from the adapter's click callback and indexes the adapter's
        // own data.
        val petBean: PetBean = act.petListAdapter.data[position]
        EventTracker.track(
            StringDecoder.decode(""),
            EventTracker.createEvent(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                petBean.wallpaperName.toString()
            )
        )
        PetDetailAct.start(act, petBean)
    }
    private fun onSwitchClicked(act: PetAct, view: View) {
        // The flag and the switch image change before the manager is started or stopped. The view
        // follows the local flag, not PetFloatManager.
        act.petSwitchOn = !act.petSwitchOn
        act.updateSwitchView(act.petSwitchOn)
        if (act.petSwitchOn) {
            EventTracker.track(
                StringDecoder.decode(""),
                EventTracker.createEvent(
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
                EventTracker.createEvent(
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
    private fun updateSwitchView(isOn: Boolean) {
        petSwitchOn = isOn
        cbPetSwitch.setBackgroundResource(if (isOn) R.mipmap.ic_switch_open_pet else R.mipmap.ic_switch_close_pet)
    }
    private fun updatePetViews() {
        // All three images are hidden first, so only the layout that matches the pet count shows.
        // With more than two pets, no image is shown and the hint stays hidden.
        imgSinglePet.visibility = View.GONE
        imgDoublePet1.visibility = View.GONE
        imgDoublePet2.visibility = View.GONE
        val pets = PetFloatManager.getPets()
        when (pets.size) {
            1 -> {
                imgSinglePet.visibility = View.VISIBLE
                loadPetAnimation(imgSinglePet, pets[0].petBean)
            }
            2 -> {
                imgDoublePet1.visibility = View.VISIBLE
                imgDoublePet2.visibility = View.VISIBLE
                loadPetAnimation(imgDoublePet1, pets[0].petBean)
                loadPetAnimation(imgDoublePet2, pets[1].petBean)
            }
        }
        // With no pets, the hint appears and the button uses the open image. Otherwise the button
        // uses the manage image.
        if (pets.size == 0) {
            clNoPetHint.visibility = View.VISIBLE
            imgOpenPet.setImageResource(R.mipmap.img_open_pet)
        } else {
            clNoPetHint.visibility = View.GONE
            imgOpenPet.setImageResource(R.mipmap.button_manage_pet)
        }
        // Re-syncs the switch with the manager's real running state.
        updateSwitchView(PetFloatManager.isRunning())
    }
    private fun loadPetAnimation(view: LottieAnimationView, petBean: PetBean) {
        // Plays the pet's LEFT_ANIM Lottie file if it exists on disk, cancelling any running
        // animation first. Otherwise it loads the static preview image into the same view.
        val animFile = PetFloatManager.getAnimFile(petBean, PetAnimLottie.LEFT_ANIM)
        if (animFile.exists()) {
            view.cancelAnimation()
            // The file's absolute path is passed as the animation's cache key.
            view.setAnimation(animFile.inputStream(), animFile.absolutePath)
            view.playAnimation()
        } else {
            ImageLoader2.with(this).load(petBean.previewImage).into(view)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Matches the register call in initBundle, so pet-change events stop reaching this
        // activity once it is destroyed.
        EventBus.getDefault().unregister(this)
        // Stops any preview animations that are still playing when the screen goes away.
        imgSinglePet?.cancelAnimation()
        imgDoublePet1?.cancelAnimation()
        imgDoublePet2?.cancelAnimation()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(e: PetChangeEvent) {
        updatePetViews()
    }

    override fun onStart() {
        super.onStart()
        EventTracker.track(
            StringDecoder.decode(""),
            EventTracker.createEvent(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                desc1 = StringDecoder.decode("")
            )
        )
    }

    override fun initViews() {
        super.initViews()
        // Three columns per row; the adapter is attached before updatePetViews fills the preview.
        petList.layoutManager = GridLayoutManager(this, 3)
        petList.adapter = petListAdapter
        updatePetViews()
    }

    override fun setupBackButton() {
        super.setupBackButton()
        imgClose.setOnClickListener { view -> onCloseClicked(this, view) }
        imgOpenPet.setOnClickListener { view -> onOpenPetClicked(this, view) }
        petListAdapter.setOnItemClickListener { adapter, view, position ->
            onPetItemClicked(this, adapter, view, position)
        }
        cbPetSwitch.setOnClickListener { view -> onSwitchClicked(this, view) }
    }

    override fun getLayoutId(): Int = R.layout.activity_pet

    override fun initData() {
        super.initData()
        // Requests the page held in page, with pageSize items. The load-more listener calls this
        // method again for each later page.
        petPresenter.loadPets(page, pageSize)
    }

    override fun initBundle() {
        super.initBundle()
        EventBus.getDefault().register(this)
        // Reaching the end of the grid re-runs initData, which uses whatever value page has
        // reached.
        petListAdapter.loadMoreModule.setOnLoadMoreListener {
            refreshPetViewsFor(this)
        }
    }

    private companion object {
        // Requests the next page of pets when the list reaches its end.
        private fun refreshPetViewsFor(act: PetAct) {
            act.initData()
        }
    }

    /**
     * Load failures are ignored here, so the list and the load-more state are left unchanged.
     */
    override fun onLoadError(errorCode: Int) {

    }

    override fun onPetsLoaded(list: ArrayList<PetBean>) {
        // The first page replaces any earlier data; later pages are appended.
        if (page == 1) {
            petListAdapter.setList(list)
            // The empty view is set only when the first page comes back with no items.
            if (list.size == 0) {
                petListAdapter.setEmptyView(LayoutInflater.from(this@PetAct).inflate(R.layout.layout_empty_for_wallpaper_list, null).apply {
                    findViewById<TextView>(R.id.tvEmptyForWallpaperList).text = StringDecoder.decode("")
                })
            }
        } else {
            petListAdapter.addData(list)
        }
        // A full page means more may exist. With pageSize 10, a reply of 10 items completes the
        // load and moves page from 1 to 2. A reply of 7 items calls loadMoreEnd and leaves page as
        // it is.
        if (list.size >= pageSize) {
            petListAdapter.loadMoreModule.loadMoreComplete()
            page++
        } else {
            petListAdapter.loadMoreModule.loadMoreEnd()
        }
    }
}
