/*
 * Shows the user's pets in a three-column grid, lets a tapped pet start as a floating view, and
 * offers a retry panel when loading fails. initBundle registers with EventBus and attaches the
 * presenter before initData calls presenter.loadPets. The presenter then answers through showPets
 * or showNoNet, and each of these hides the progress indicator that initData shows. A
 * PetAddedEvent redraws the grid, and onDestroy unregisters from EventBus.
 */
package com.dalritro.pipi.wallpaper.pet

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.blankj.utilcode.util.DebouncingUtils
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseActivity
import kotlinx.android.synthetic.main.activity_my_pet.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.EventTracker
import unnamed.MyPetView
import unnamed.PetAddedEvent
import unnamed.PetFloatManager
import unnamed.PetPresenter
import unnamed.StringDecoder
import unnamed.UserSessionManager

class MyPetAct : BaseActivity() , MyPetView {
    var adapter: MyPetAdapter = MyPetAdapter()
    var presenter: PetPresenter = PetPresenter()
    override fun getLayoutId(): Int {
        return R.layout.activity_my_pet
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)

    }

    /**
     * Runs on the main thread, so an event posted from a background thread can still touch the
     * adapter. Rebinding re-checks each cell's in-use badge.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: PetAddedEvent) {
        adapter?.notifyDataSetChanged()
    }

    override fun onStart() {
        super.onStart()
        EventTracker.track(
            StringDecoder.decode(""),
            EventTracker.buildParams(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                actionType = StringDecoder.decode("")
            )
        )
    }

    override fun initViews() {
        super.initViews()
        rcvMyPetList.layoutManager = GridLayoutManager(this@MyPetAct, 3)
        rcvMyPetList.adapter = adapter
    }

    override fun showPets(pets: java.util.ArrayList<PetBean>) {
        UserSessionManager.removeProgress()
        // Hides the retry panel in case an earlier load had failed.
        clNoNetRoot.visibility = View.GONE
        adapter?.setNewData(pets)

    }

    override fun setupBackButton() {
        super.setupBackButton()
        imgClose.setOnClickListener {
            finish()

        }
        // A tap hands the pet to PetFloatManager.addPetChecked. The grid itself changes only when
        // a PetAddedEvent later arrives.
        adapter?.setOnItemClickListener { adapter, view, position ->
            val petBean = this@MyPetAct.adapter.data[position]
            EventTracker.track(
                StringDecoder.decode(""),
                EventTracker.buildParams(
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    petBean.wallpaperName.toString()
                )
            )
            PetFloatManager.addPetChecked(this@MyPetAct, petBean)

        }
        clNoNetRoot.setOnClickListener {
            // Only the first tap within 1000 ms reloads, so rapid taps don't start several loads
            // or progress dialogs.
            if (DebouncingUtils.isValid(
                    clNoNetRoot,
                    1000
                )
            ) {
                initData()

            }
        }
    }

    override fun initData() {
        super.initData()
        UserSessionManager.showProgress()
        presenter.loadPets()
    }

    override fun showNoNet(code: Int) {
        UserSessionManager.removeProgress()
        // The code is not used: every failure shows the same retry panel, and tapping the panel
        // calls initData again.
        clNoNetRoot.visibility = View.VISIBLE
    }

    override fun initBundle() {
        super.initBundle()
        EventBus.getDefault().register(this)
        presenter.attach(this@MyPetAct)

    }

}
