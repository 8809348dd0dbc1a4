/*
 * Shows a grid of six wallpaper-creation tiles and routes each tap through a storage permission
 * request and a media picker to a matching creation screen. initViews gives every tile its own
 * background, icon and label, and setupBackButton attaches the click listeners. A granted
 * permission hands the target activity class to PictureHelper together with a ResultForwarder.
 * That forwarder later passes the picked items to onMediaSelected, which wraps each one in
 * MakeWallpaperParameters and starts the target screen. Analytics events are sent when the screen
 * becomes visible and when it is closed.
 */
package com.dalritro.pipi.wallpaper.make

import android.content.Intent
import android.webkit.MimeTypeMap
import android.widget.ImageView
import android.widget.TextView

import com.blankj.utilcode.util.PermissionUtils
import com.luck.picture.lib.entity.LocalMedia
import com.pipi.wallpaper.base.DeviceInformation
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.make.chargeo.MakeChargeoActivity
import com.dalritro.pipi.wallpaper.make.landing.MakeLandingActivity
import com.dalritro.pipi.wallpaper.make.magic.MakeMagicActivity
import com.dalritro.pipi.wallpaper.make.picture.MakePictureActivity
import com.dalritro.pipi.wallpaper.make.util.OnResultCallbackListener
import com.dalritro.pipi.wallpaper.make.video.MakeVideoActivity
import com.dalritro.pipi.wallpaper.make.wechat.MakeWeChatActivity

import kotlinx.android.synthetic.main.activity_make_selector.*

import unnamed.EventTracker
import unnamed.MediaTypes
import com.dalritro.pipi.wallpaper.base.utils.permission.PermissionHelper
import unnamed.PictureHelper
import unnamed.Callback2
import unnamed.StringDecoder

/**
 * 制作选择
 */
class MakeSelectorActivity : OnResultCallbackListener<Any>() {

    override fun getLayoutId() = R.layout.activity_make_selector

    override fun initViews() {
        // Every tile inflates the same inner views with ids makeIcon and makeName, so each lookup
        // is scoped to its tile; the same three steps repeat below for each of the six tiles.
        makeVideo.background = applicationContext.getDrawable(R.drawable.bg_fffcea04_c12)
        makeVideo.findViewById<ImageView>(R.id.makeIcon).setBackgroundResource(R.mipmap.make_video_logo)
        makeVideo.findViewById<TextView>(R.id.makeName).text = StringDecoder.decode("")

        makeLanding.background = applicationContext.getDrawable(R.drawable.bg_fffdf2ee_c12)
        makeLanding.findViewById<ImageView>(R.id.makeIcon).setBackgroundResource(R.mipmap.make_landing_logo)
        makeLanding.findViewById<TextView>(R.id.makeName).text = StringDecoder.decode("")

        makeMagic.background = applicationContext.getDrawable(R.drawable.bg_fff9edfa_c12)
        makeMagic.findViewById<ImageView>(R.id.makeIcon).setBackgroundResource(R.mipmap.make_magic_logo)
        makeMagic.findViewById<TextView>(R.id.makeName).text = StringDecoder.decode("")

        makeWeChat.background = applicationContext.getDrawable(R.drawable.bg_ffe7ffe5_c12)
        makeWeChat.findViewById<ImageView>(R.id.makeIcon).setBackgroundResource(R.mipmap.make_wechat_logo)
        makeWeChat.findViewById<TextView>(R.id.makeName).text = StringDecoder.decode("")

        makeCharge.background = applicationContext.getDrawable(R.drawable.bg_ffe7f1fe_c12)
        makeCharge.findViewById<ImageView>(R.id.makeIcon).setBackgroundResource(R.mipmap.make_charge_logo)
        makeCharge.findViewById<TextView>(R.id.makeName).text = StringDecoder.decode("")

        makePicture.background = applicationContext.getDrawable(R.drawable.bg_fff7f1e6_c12)
        makePicture.findViewById<ImageView>(R.id.makeIcon).setBackgroundResource(R.mipmap.make_picture_logo)
        makePicture.findViewById<TextView>(R.id.makeName).text = StringDecoder.decode("")
    }

    /**
     * onStart runs on every return to the foreground, including coming back from a creation
     * screen, so this event can fire several times per visit.
     */
    override fun onStart() {
        super.onStart()
        EventTracker.reportEvent(
            StringDecoder.decode(""),
            EventTracker.buildEventParam(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                module = StringDecoder.decode("")
            )
        )
    }

    override fun setupBackButton() {
        // The picker is opened only from onGranted; a denial runs the empty onDenied and leaves
        // the screen as it was.
        makeVideo.setOnClickListener {
            PermissionHelper.requestPermission4RW(this, object : PermissionHelper.PermissionResultCallback {
                override fun onGranted() {
                    // Video, charge and WeChat tiles use pickMediaWithType, while picture, magic
                    // and landing tiles use pickAndReturn; in both cases the class passed here
                    // comes back in MediaSelection.targetClass and decides which screen
                    // onMediaSelected opens.
                    PictureHelper.pickMediaWithType(
                        StringDecoder.decode(""),
                        this@MakeSelectorActivity,
                        MakeVideoActivity::class.java,
                        ResultForwarder()
                    )
                }

                override fun onDenied() {
                }
            })
        }

        makePicture.setOnClickListener {
            PermissionHelper.requestPermission4RW(this, object : PermissionHelper.PermissionResultCallback {
                override fun onGranted() {
                    PictureHelper.pickAndReturn(
                        StringDecoder.decode(""),
                        this@MakeSelectorActivity,
                        MakePictureActivity::class.java,
                        ResultForwarder()
                    )
                }

                override fun onDenied() {
                }
            })
        }

        makeCharge.setOnClickListener {
            PermissionHelper.requestPermission4RW(this, object : PermissionHelper.PermissionResultCallback {
                override fun onGranted() {
                    PictureHelper.pickMediaWithType(
                        StringDecoder.decode(""),
                        this@MakeSelectorActivity,
                        MakeChargeoActivity::class.java,
                        ResultForwarder()
                    )
                }

                override fun onDenied() {
                }
            })
        }

        makeWeChat.setOnClickListener {
            PermissionHelper.requestPermission4RW(this, object : PermissionHelper.PermissionResultCallback {
                override fun onGranted() {
                    PictureHelper.pickMediaWithType(
                        StringDecoder.decode(""),
                        this@MakeSelectorActivity,
                        MakeWeChatActivity::class.java,
                        ResultForwarder()
                    )
                }

                override fun onDenied() {
                }
            })
        }

        makeMagic.setOnClickListener {
            PermissionHelper.requestPermission4RW(this, object : PermissionHelper.PermissionResultCallback {
                override fun onGranted() {
                    PictureHelper.pickAndReturn(
                        StringDecoder.decode(""),
                        this@MakeSelectorActivity,
                        MakeMagicActivity::class.java,
                        ResultForwarder()
                    )
                }

                override fun onDenied() {
                }
            })
        }

        makeLanding.setOnClickListener {
            PermissionHelper.requestPermission4RW(this, object : PermissionHelper.PermissionResultCallback {
                override fun onGranted() {
                    PictureHelper.pickAndReturn(
                        StringDecoder.decode(""),
                        this@MakeSelectorActivity,
                        MakeLandingActivity::class.java,
                        ResultForwarder()
                    )
                }

                override fun onDenied() {
                }
            })
        }

        // 关闭
        makeClose.setOnClickListener {
            // finish() only schedules the activity to close, so the close event below is still
            // reported from this handler.
            finish()
            EventTracker.reportEvent(
                StringDecoder.decode(""),
                EventTracker.buildEventParam(
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode("")
                )
            )
        }
    }

    /**
     * The type picks the branch; a type that is neither image nor video starts nothing, and an
     * empty list starts nothing either. Each selected item starts its own activity, so picking
     * three images opens three creation screens.
     */
    override fun onMediaSelected(type: Int, clazz: Class<*>, results: ArrayList<LocalMedia>) {
        val iterator = results.iterator()
        if (type == MediaTypes.getImageType()) {
            // 图片
            for (localMedia in iterator) {
                val wallpaperParameters = MakeWallpaperParameters()
                // The numeric media id is stored as a string.
                wallpaperParameters.id = "${localMedia.id}"
                wallpaperParameters.path = localMedia.path
                // The name is built from the same id and MIME type, so an item with id 42 and type
                // image/jpeg gets a name that starts with "42_" and ends with the extension
                // MimeTypeMap returns for that type.
                wallpaperParameters.name = buildFileName(localMedia.id, localMedia.mimeType)
                wallpaperParameters.size = localMedia.size
                wallpaperParameters.mimeType = localMedia.mimeType

                val intent = Intent(this, clazz)
                // The receiving screen has to read the parameters back with this same decoded key;
                // Intent.putExtra accepts a custom object only if it is Parcelable or
                // Serializable.
                intent.putExtra(StringDecoder.decode(""), wallpaperParameters)
                startActivity(intent)
            }
        } else if (type == MediaTypes.getVideoType()) {
            // 视频
            for (localMedia in iterator) {
                // The video branch fills in exactly the same fields as the image branch; only the
                // matched type differs.
                val wallpaperParameters = MakeWallpaperParameters()
                wallpaperParameters.id = "${localMedia.id}"
                wallpaperParameters.path = localMedia.path
                wallpaperParameters.name = buildFileName(localMedia.id, localMedia.mimeType)
                wallpaperParameters.size = localMedia.size
                wallpaperParameters.mimeType = localMedia.mimeType

                val intent = Intent(this, clazz)
                intent.putExtra(StringDecoder.decode(""), wallpaperParameters)
                startActivity(intent)
            }
        }
    }

    /**
     * Dismissing the picker changes nothing, so the selector simply stays open.
     */
    override fun onCancel() {
        // Do nothing
    }

    /**
     * 由媒体id、设备号、当前时间和mimeType对应的扩展名拼出文件名
     */
    private fun buildFileName(id: Long, mimeType: String): String {
        // getExtensionFromMimeType returns null for an unknown MIME type, and StringBuffer.append
        // of a null String writes the text "null" as the extension.
        val extension: String? = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType)
        // Parts are joined in a fixed order: id with an underscore, the device id, a decoded
        // separator, the current millisecond time, another decoded separator, then the extension.
        // The timestamp keeps names for the same media item distinct across calls made in
        // different milliseconds.
        val name: String = StringBuffer()
            .append("${id}_")
            .append(DeviceInformation.getDeviceId())
            .append(StringDecoder.decode(""))
            .append(System.currentTimeMillis())
            .append(StringDecoder.decode(""))
            .append(extension)
            .toString()
        return name
    }

    /**
     * It is declared inner so that call can reach the enclosing activity's onMediaSelected; it
     * unpacks MediaSelection into the type, target class and item list.
     */
    inner class ResultForwarder : Callback2<PictureHelper.MediaSelection> {
        override fun call(result: PictureHelper.MediaSelection) {
            onMediaSelected(result.type, result.targetClass, result.items)
        }
    }
}
