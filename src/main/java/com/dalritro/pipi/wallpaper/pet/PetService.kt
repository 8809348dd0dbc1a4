/*
 * Runs a bound service whose binder owns a synchronized list of floating pet views and one
 * reusable pet dialog. Adding a pet first loads its resources with PetLoader; only on success is a
 * view built, attached to the window, appended to the list, saved through PetFloatManager and
 * announced on EventBus. Removing a pet detaches the views with a matching id, saves the list and
 * posts a change event. setPets only rebuilds the list, and resumeAll or pauseAll attach or detach
 * every listed view.
 */
package com.dalritro.pipi.wallpaper.pet

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import android.view.WindowManager
import com.blankj.utilcode.util.ToastUtils
import org.greenrobot.eventbus.EventBus
import unnamed.BeanCallback
import unnamed.PetAddedEvent
import unnamed.PetChangeEvent
import unnamed.PetFloatManager
import unnamed.PetLoader
import unnamed.StringDecoder
import java.util.Collections

class PetService : Service() {
    /**
     * A new binder is made on every onBind, so onDestroy releases only the latest one.
     */
    private var binder: PetBinder? = null

    override fun onBind(intent: Intent): IBinder? {
        binder = PetBinder()
        return binder
    }

    override fun onCreate() {
        super.onCreate()
    }

    override fun onDestroy() {
        super.onDestroy()
        binder?.release()
    }

    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        return super.onStartCommand(intent, flags, startId)
    }

    inner class PetBinder : Binder() {
        private var dialog: PetDialog? = null

        /**
         * The same list instance is handed out by getPetViews, so callers see and can change the
         * service's live list.
         */
        private val petViews = Collections.synchronizedList(arrayListOf<PetView4Float>())
        private val windowManager by lazy { getSystemService(StringDecoder.decode("")) as WindowManager }

        fun pauseAll() {
            petViews.forEach {
                it.removeFromWindow()
            }
        }

        fun getPetViews(): MutableList<PetView4Float> {
            return petViews
        }


        /**
         * 设置宠物列表
         */
        fun setPets(pets: ArrayList<PetBean>) {
            // No view is attached to the window here; resumeAll has to be called to show them.
            petViews.clear()
            pets.forEach {
                val view = PetView4Float(this@PetService, it)
                petViews.add(view)
            }
        }

        fun resumeAll() {
            petViews.forEach {
                it.addToWindow()
            }
        }

        fun removePet(petBean: PetBean) {
            var targetView: PetView4Float? = null
            // Each view with a matching id is detached, but only the last match found is taken out
            // of the list below.
            petViews.forEach {
                //移除这个宠物
                if (it.petBean.id == petBean.id) {
                    it.removeFromWindow()
                    targetView = it
                }
            }
            if (targetView != null) {
                // The list is saved and the change event posted even when no view matched.
                petViews.remove(targetView!!)
            }
            //存储桌宠信息
            PetFloatManager.savePets(petViews)
            //发通知
            EventBus.getDefault().post(PetChangeEvent())
        }

        fun setDialog(dialog: PetDialog?) {
            this.dialog = dialog
        }

        fun getDialog(): PetDialog? {
            return dialog
        }

        fun dismissDialog() {
            dialog?.apply {
                dismiss()
            }
        }

        fun addPet(petBean: PetBean) {
            // Existing views are reattached before the new pet is loaded.
            resumeAll()
            //加载宠物资源，成功后添加到窗口
            val loader = PetLoader(petBean, object : BeanCallback<PetBean, PetBean> {
                override fun onSuccess(pet: PetBean) {
                    // The view is built from the bean given to addPet, not from the callback's
                    // argument.
                    val view = PetView4Float(this@PetService,petBean).addToWindow()
                    petViews.add(view)
                    //存储当前宠物列表
                    PetFloatManager.savePets(petViews)
                    //发通知：宠物添加成功
                    EventBus.getDefault().post(PetAddedEvent())
                    //发通知：宠物变化
                    EventBus.getDefault().post(PetChangeEvent())
                }

                // On failure the list stays unchanged and nothing is saved or posted.
                override fun onFailure(data: PetBean) {
                    ToastUtils.showShort(StringDecoder.decode(""))
                }
            })
            loader.load()

        }

        fun showDialog(petBean: PetBean) {
            // The dialog is created on first use and then reused for every later pet.
            if (dialog == null) {
                dialog = PetDialog(this@PetService)
            }
            dialog?.show(petBean)
        }

        fun replacePet(oldPet: PetBean, newPet: PetBean) {
            // The removal is saved and announced at once, while the new pet appears only once its
            // load succeeds.
            removePet(oldPet)
            resumeAll()
            addPet(newPet)
        }

        fun release() {
        }
    }

}
