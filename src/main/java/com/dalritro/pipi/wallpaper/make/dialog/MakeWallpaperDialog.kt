/*
 * Shows a bottom popup with six wallpaper-making entries in a three-column grid. Tapping an entry
 * first asks for read/write permission, and only on grant opens a media picker bound to a target
 * screen. The picker's result comes back through MediaSelectedCallback into launchMake. launchMake
 * starts the target activity once for each picked item, handing over the media details, and then
 * closes the dialog. The held activity is used both to ask for permission and to start every
 * screen.
 */
package com.dalritro.pipi.wallpaper.make.dialog

import android.app.Activity
import android.content.Intent
import android.webkit.MimeTypeMap
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.PermissionUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.luck.picture.lib.entity.LocalMedia
import com.pipi.wallpaper.base.DeviceInformation
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseBottomPopupView
import com.dalritro.pipi.wallpaper.make.MakeWallpaperParameters
import com.dalritro.pipi.wallpaper.make.chargeo.MakeChargeoActivity
import com.dalritro.pipi.wallpaper.make.landing.MakeLandingActivity
import com.dalritro.pipi.wallpaper.make.magic.MakeMagicActivity
import com.dalritro.pipi.wallpaper.make.picture.MakePictureActivity
import com.dalritro.pipi.wallpaper.make.video.MakeVideoActivity
import com.dalritro.pipi.wallpaper.make.wechat.MakeWeChatActivity

import unnamed.Callback2
import unnamed.MediaTypes
import com.dalritro.pipi.wallpaper.base.utils.permission.PermissionHelper
import unnamed.PictureHelper
import unnamed.StringDecoder

class MakeWallpaperDialog(var activity: Activity) : BaseBottomPopupView(activity) {

    /**
     * Each entry pairs a label with an icon, and list order is grid order. The label is also the
     * key that startMake matches, so a tap does something only when its label equals one of those
     * branch keys.
     */
    var dataList: MutableList<Adapter.MakeItem> = arrayListOf(
        Adapter.MakeItem(StringDecoder.decode(""), R.mipmap.ic_make_dongtai),
        Adapter.MakeItem(StringDecoder.decode(""), R.mipmap.ic_make_qq),
        Adapter.MakeItem(StringDecoder.decode(""), R.mipmap.ic_make_jingtai),
        Adapter.MakeItem(StringDecoder.decode(""), R.mipmap.ic_make_gravity),
        Adapter.MakeItem(StringDecoder.decode(""), R.mipmap.ic_make_finger),
        Adapter.MakeItem(StringDecoder.decode(""), R.mipmap.ic_make_battery)
    )

    /**
     * The adapter is built on first read of `adapter`, which happens in onCreate, and receives
     * dataList's contents at that moment.
     */
    private val adapterLazy: Lazy<Adapter> = lazy { Adapter().apply { setList(dataList) } }

    val adapter: Adapter by adapterLazy

    override fun onCreate() {
        super.onCreate()

        findViewById<ImageView>(R.id.imgClose).setOnClickListener { _ ->
            dismiss()
        }

        val list = findViewById<RecyclerView>(R.id.rcvList)
        list.layoutManager = GridLayoutManager(list.context, 3)
        list.adapter = adapter
        // `position` indexes the adapter's own data. Any exception thrown by requestMake is
        // dropped here, so the dialog just stays open.
        adapter.setOnItemClickListener { _, _, position ->
            try {
                requestMake(adapter.data[position])
            } catch (_: Exception) {
            }
        }
    }

    private fun requestMake(item: Adapter.MakeItem) {
        // startMake runs only from onGranted. On denial nothing happens and the dialog stays up.
        PermissionHelper.requestPermission4RW(activity, object : PermissionHelper.PermissionResultCallback {
            override fun onGranted() {
                startMake(item)
            }

            override fun onDenied() {
            }
        })
    }

    // Opens the media picker that fits the chosen entry; the selection is handled by MediaSelectedCallback
    private fun startMake(item: Adapter.MakeItem) {
        // Branches are tried in order and the first matching label wins. A name that matches no
        // branch opens no picker. Each call gets a fresh callback, which later calls launchMake.
        when (item.name) {
            StringDecoder.decode("") -> PictureHelper.pickMediaWithType(
                StringDecoder.decode(""), activity, MakeChargeoActivity::class.java, MediaSelectedCallback()
            )
            StringDecoder.decode("") -> PictureHelper.pickMediaWithType(
                StringDecoder.decode(""), activity, MakeVideoActivity::class.java, MediaSelectedCallback()
            )
            StringDecoder.decode("") -> PictureHelper.pickAndReturn(
                StringDecoder.decode(""), activity, MakeMagicActivity::class.java, MediaSelectedCallback()
            )
            StringDecoder.decode("") -> PictureHelper.pickAndReturn(
                StringDecoder.decode(""), activity, MakeLandingActivity::class.java, MediaSelectedCallback()
            )
            StringDecoder.decode("") -> PictureHelper.pickAndReturn(
                StringDecoder.decode(""), activity, MakePictureActivity::class.java, MediaSelectedCallback()
            )
            StringDecoder.decode("") -> PictureHelper.pickMediaWithType(
                StringDecoder.decode(""), activity, MakeWeChatActivity::class.java, MediaSelectedCallback()
            )
        }
    }

    /**
     * Only image and video selections start anything. Each selected item gets its own intent and
     * activity, so picking three images starts three screens. Any other type starts none, but the
     * dialog is still dismissed.
     */
    private fun launchMake(type: Int, targetClass: Class<*>, mediaList: ArrayList<LocalMedia>) {
        val activity = activity
        if (type == MediaTypes.ofImage()) {
            for (media in mediaList) {
                val parameters = MakeWallpaperParameters()
                parameters.id = media.id.toString()
                // The real file path, not the media id, is what the target screen receives as the
                // path.
                parameters.path = media.getRealPath()
                parameters.name = buildFileName(media.id, media.mimeType)
                parameters.size = media.size
                parameters.mimeType = media.mimeType
                val intent = Intent(activity, targetClass)
                // The whole parameters object travels under a single extra key, which the target
                // activity must read with the same key.
                intent.putExtra(StringDecoder.decode(""), parameters)
                activity.startActivity(intent)
            }
        } else if (type == MediaTypes.ofVideo()) {
            for (media in mediaList) {
                val parameters = MakeWallpaperParameters()
                parameters.id = media.id.toString()
                parameters.path = media.getRealPath()
                parameters.name = buildFileName(media.id, media.mimeType)
                parameters.size = media.size
                parameters.mimeType = media.mimeType
                val intent = Intent(activity, targetClass)
                intent.putExtra(StringDecoder.decode(""), parameters)
                activity.startActivity(intent)
            }
        }
        dismiss()
    }

    /**
     * The name is built as id, "_", device id, a separator, current time in milliseconds, another
     * separator, then the extension. For example, id 42 with "image/jpeg" ends in "jpg". If the
     * MIME type is unknown, the extension is null and StringBuffer appends the text "null".
     */
    private fun buildFileName(id: Long, mimeType: String): String {
        val extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType)
        return StringBuffer().append("${id}_")
            .append(DeviceInformation.getDeviceId())
            .append(StringDecoder.decode("")).append(System.currentTimeMillis())
            .append(StringDecoder.decode("")).append(extension).toString()
    }

    override fun getImplLayoutId(): Int = R.layout.dialog_make_wallpaper

    class Adapter : BaseQuickAdapter<Adapter.MakeItem, BaseViewHolder>(R.layout.item_make_wallpaper_dialog_list) {

        data class MakeItem(var name: String, var resId: Int)

        /**
         * Called each time a row is bound, so a recycled view always shows the current item's icon
         * and label.
         */
        override fun convert(holder: BaseViewHolder, item: MakeItem) {
            holder.itemView.findViewById<ImageView>(R.id.imgIcon).setImageResource(item.resId)
            holder.itemView.findViewById<TextView>(R.id.tvDes).text = item.name
        }
    }

    /**
     * Declared inner so that it can call this dialog's launchMake, which uses the dialog's
     * activity and dismisses it.
     */
    inner class MediaSelectedCallback : Callback2<PictureHelper.MediaSelection> {
        override fun call(result: PictureHelper.MediaSelection) {
            launchMake(result.type, result.targetClass, result.items)
        }
    }
}
