/*
 * Keeps weak handles to the application and to a bound pet service binder, and sends every pet
 * operation through that binder. initialize must run first: it stores the application and binds
 * the service. Only the connection callback stores the binder and restores the pet list that was
 * saved as JSON in SPUtils. Until that callback runs, binder calls do nothing and getPets returns
 * an empty list. Adding a pet checks the overlay permission first, then adds the pet directly or
 * opens a dialog, depending on how many pets are already shown.
 */
package unnamed

import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Build
import android.os.IBinder
import android.text.TextUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.dalritro.pipi.wallpaper.MainApplication
import com.dalritro.pipi.wallpaper.base.constants.Tag
import com.dalritro.pipi.wallpaper.detail.elment.RequestFloatPermissionDialog
import com.dalritro.pipi.wallpaper.pet.AddPet4DoubleDialog
import com.dalritro.pipi.wallpaper.pet.AddPet4SingleDialog
import com.dalritro.pipi.wallpaper.pet.PetAnimLottie
import com.dalritro.pipi.wallpaper.pet.PetBean
import com.dalritro.pipi.wallpaper.pet.PetService
import com.dalritro.pipi.wallpaper.pet.PetView4Float
import org.greenrobot.eventbus.EventBus
import java.io.File
import java.lang.ref.WeakReference

/**
 * 控制宠物悬浮窗视图的显示与关闭
 */
object PetFloatManager {

    /**
     * 在SP中保存当前宠物列表所用的key
     */
    val spKey = StringDecoder.decode("")
    /**
     * Both references are weak, so they do not keep the context or binder alive, and getBinder
     * returns null once the binder is collected.
     */
    private var contextRef: WeakReference<Context>? = null
    private var binderRef: WeakReference<PetService.PetBinder>? = null

    //宠物是否处于显示状态
    private var petsActive = false

    fun isRunning() = petsActive

    fun setRunning(isRunning: Boolean) {
        petsActive = isRunning
    }

    // 宠物相关的尺寸参数
    val dimens = Dimens()

    // 宠物服务的连接，连接成功后保存binder并恢复宠物
    private val conn = object : ServiceConnection {

        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            Tag.logTag(StringDecoder.decode(""))
            // A binder of any other type would throw ClassCastException at this cast.
            val t = service as PetService.PetBinder
            setBinderRef(WeakReference(t))
            // Restoring happens here rather than in initialize because the binder only becomes
            // available when this callback fires.
            restorePets()
        }

        override fun onServiceDisconnected(name: ComponentName) {
            Tag.logTag(StringDecoder.decode(""))
        }
    }

    fun setBinderRef(ref: WeakReference<PetService.PetBinder>?) {
        binderRef = ref
    }

    fun getBinderRef() = binderRef

    fun getContextRef() = contextRef

    fun setContextRef(contextRef: WeakReference<Context>?) {
        this.contextRef = contextRef
    }

    /**
     * 尺寸参数
     */
    class Dimens {
        /**
         * Computed in pixels once, when the object is first used; for example, 80dp becomes 240px
         * at density 3.0.
         */
        val petSize = ConvertUtils.dp2px(80f)
        val navBarHeight = BarUtils.getNavBarHeight()
        val dialogWidth = ConvertUtils.dp2px(130f)
        val dialogHeight = ConvertUtils.dp2px(130f)
        val gap = ConvertUtils.dp2px(50f)
        val minY = BarUtils.getStatusBarHeight()

        // the floating pet reads the sizes under these names
        val width get() = dialogWidth
        /**
         * The floating pet reads width and height as the 130dp dialog size and bottomMargin as the
         * 50dp gap, so changing dialogWidth, dialogHeight or gap also changes the pet.
         */
        val height get() = dialogHeight
        val bottomMargin get() = gap
    }

    /**
     * 初始化并绑定宠物服务
     */
    fun initialize(application: Application) {
        // Holding the Application weakly is enough, because the Application object lives as long
        // as the process.
        contextRef = WeakReference(application)
        bindPetService(application)
    }

    /**
     * 绑定宠物服务（宠物恢复在连接回调中进行）
     */
    private fun bindPetService(application: Application) {
        // BIND_AUTO_CREATE creates the service if needed, and the connection result arrives
        // asynchronously in conn.
        application.bindService(Intent(application, PetService::class.java), conn, Context.BIND_AUTO_CREATE)
    }


    /**
     * 从SP恢复上次保存的宠物
     */
    fun restorePets() {
        try {
            // Reads the value that savePets writes under the same key; the empty string savePets
            // stores for zero pets ends the restore here.
            val pets = SPUtils.getInstance().getString(spKey)
            if (TextUtils.isEmpty(pets)) return
            // A parse failure is swallowed by the catch below, and a null or empty list changes
            // nothing and posts no event.
            val list = GsonUtils.fromJson<ArrayList<PetBean>>(pets, GsonUtils.getListType(PetBean::class.java))
            if (list != null && list.size > 0) {
                getBinder()?.setPets(list)
                // The event is posted sticky so that subscribers registering later still receive
                // it.
                EventBus.getDefault().postSticky(PetListEvent())
            }
        } catch (e: Exception) {
            // 保存的数据无法解析时忽略
        }
    }

    /**
     * 当前显示的宠物视图，服务未绑定时返回空列表
     */
    fun getPets(): MutableList<PetView4Float> {
        return getBinder()?.getPetViews() ?: ArrayList()
    }

    /**
     * 保存当前显示的宠物到sp中
     */
    fun savePets(petViews: MutableList<PetView4Float>) {
        // Zero views store an empty string instead of removing the key, and restorePets treats
        // that as nothing to restore.
        if (petViews.size <= 0) {
            SPUtils.getInstance().put(spKey, "")
            return
        }
        val beans = ArrayList<PetBean>()
        // Only each view's petBean is serialised, in list order.
        petViews.forEach { beans.add(it.petBean) }
        val json = GsonUtils.toJson(beans)
        SPUtils.getInstance().put(spKey, json)
    }

    /**
     * 检查该宠物是否已经在窗口显示
     */
    fun containsPet(petBean: PetBean) :Boolean{
        // Pets match by id alone, so a different bean object with the same id counts as already
        // shown.
        var contains = false
        getPets().forEach {
            if (it.petBean.id == petBean.id) {
                contains = true
            }
        }
        return contains
    }

    /**
     * 替换一个宠物
     */
    fun replacePet(oldPetBean: PetBean, newPetBean: PetBean) {
        // The flag is set even when no binder is bound, in which case the replace itself is
        // skipped.
        petsActive = true
        getBinder()?.replacePet(oldPetBean, newPetBean)
    }

    /**
     * 显示宠物
     */
    fun showPet(bean: PetBean) {
        petsActive = true
        getBinder()?.addPet(bean)
    }

    // 宠物某个动画的本地文件
    fun getAnimFile(petBean: PetBean, lottie: PetAnimLottie): File {
        // getPetDir already ends with a separator, so plain concatenation produces dir followed by
        // the file name.
        val dir = getPetDir(petBean)
        val fileName = getAnimName(lottie)
        return File(dir + fileName)
    }

    /**
     * The when is exhaustive over PetAnimLottie, so it needs no else branch.
     */
    fun getAnimName(lottie: PetAnimLottie): String = when (lottie) {
        PetAnimLottie.DOWN_ANIM -> StringDecoder.decode("")
        PetAnimLottie.UP_ANIM -> StringDecoder.decode("")
        PetAnimLottie.LEFT_ANIM -> StringDecoder.decode("")
        PetAnimLottie.RIGHT_ANIM -> StringDecoder.decode("")
    }

    /**
     * The returned path ends with File.separator, and getAnimFile relies on that trailing
     * separator.
     */
    fun getPetDir(petBean: PetBean) = MainApplication.currentApplication?.applicationContext?.externalCacheDir?.absolutePath +
            File.separator + StringDecoder.decode("") + File.separator + petBean.id + StringDecoder.decode("") + File.separator

    /**
     * 添加宠物：没有悬浮窗权限时先弹框申请权限
     */
    fun addPetChecked(context: Context, bean: PetBean, callback: Callback2<Int>? = null) {
        // The overlay permission check applies only from API 23 (M) onward; older versions go
        // straight to the dialog flow.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
            && !PermissionUtils.isGrantedDrawOverlays()) {
            // The permission callback carries the bean and callback so the flow can resume in
            // showPetDialog once permission is granted.
            val dialog = RequestFloatPermissionDialog(context, PetPermissionCallback(context, bean, callback), 0)
            DialogBuilder.Builder(context).asCustom(dialog).show()
        } else {
            showPetDialog(context, bean, callback)
        }
    }

    /**
     * 根据已显示的宠物数量直接添加，或通过dialog选择单个/两个宠物
     */
    private fun showPetDialog(context: Context, bean: PetBean, callback: Callback2<Int>? = null) {
        // A pet whose id is already shown is rejected with a toast before any counting.
        if (containsPet(bean)) {
            ToastUtils.showShort(StringDecoder.decode(""))
            return
        }
        // With zero pets shown, the bean is added directly and 1 is reported to the callback; with
        // one or two, the dialog takes the callback; any other count does nothing.
        when (getPets().size) {
            0 -> {
                showPet(bean)
                callback?.call(1)
            }
            1 -> DialogBuilder.Builder(context).asCustom(AddPet4SingleDialog(context, bean, callback)).show()
            2 -> DialogBuilder.Builder(context).asCustom(AddPet4DoubleDialog(context, bean, callback)).show()
        }
    }

    fun stopPets() {
        petsActive = false
        getBinder()?.pauseAll()
    }

    fun startPets() {
        petsActive = true
        getBinder()?.resumeAll()
    }

    fun removePet(bean: PetBean) {
        getBinder()?.removePet(bean)
    }

    /**
     * 悬浮窗权限申请弹框的确认回调
     */
    class PetPermissionCallback(val context: Context, val bean: PetBean, val callback: Callback2<Int>?) :
        RequestFloatPermissionDialog.Callback2 {

        override fun onConfirm() {
            ForegroundAdTracker.enableAds()
            PermissionUtils.requestDrawOverlays(PetPermissionResult(context, bean, callback))

        }

        /**
         * 处理悬浮窗权限申请结果
         */
        class PetPermissionResult(val context: Context, val bean: PetBean, val callback: Callback2<Int>?) :
            PermissionUtils.SimpleCallback {

            override fun onGranted() {
                EventTracker.track(
                    StringDecoder.decode(""),
                    EventTracker.buildParams(
                        StringDecoder.decode(""),
                        StringDecoder.decode(""),
                        StringDecoder.decode(""),
                        StringDecoder.decode("")
                    )
                )
                // Re-entering showPetDialog repeats the duplicate and count checks against the
                // pets shown at the moment permission is granted.
                PetFloatManager.showPetDialog(context, bean, callback)
            }

            override fun onDenied() {
                // On denial the caller's callback is never invoked.
                ToastUtils.showShort(StringDecoder.decode(""))
            }
        }

    }

    /**
     * 当前绑定的宠物服务binder
     */
    private fun getBinder(): PetService.PetBinder? {
        // Null before the service connects or after the binder is collected; every caller uses a
        // safe call, so its operation is skipped.
        return binderRef?.get()
    }

}
