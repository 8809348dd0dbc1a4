/*
 * Builds a video wallpaper for the WeChat and QQ screens on top of the inherited video flow. The
 * shared player draws into this layout's TextureView. A drag bar sets both the view's alpha and
 * the stored progress value. Two checkboxes choose the lock screen and desktop targets.
 * startSetWallpaper only hands control to the parent flow once overlay permission and
 * accessibility are both on, requesting them first if needed. refreshContent writes the checkbox
 * states and progress into DecorateManager, saves a user-made WallPaperBean and shows a success
 * dialog.
 */
package com.dalritro.pipi.wallpaper.make.wechat

import android.content.Intent
import android.os.Build
import android.util.Log
import android.view.TextureView
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.ToastUtils
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.custom.DragProgressBar
import com.dalritro.pipi.wallpaper.decorate.AppSwitchActivity
import com.dalritro.pipi.wallpaper.home.bean.WallPaperBean
import com.dalritro.pipi.wallpaper.make.dialog.MakeWallpaperSetUpDialog
import com.dalritro.pipi.wallpaper.make.dialog.SetUpDialogType
import com.dalritro.pipi.wallpaper.make.video.MakeVideoActivity
import unnamed.Callback2
import unnamed.DecorateManager
import unnamed.DialogBuilder
import unnamed.EventTracker
import unnamed.StringDecoder

/**
 * 制作微信视频锁屏界面
 */
class MakeWeChatActivity : MakeVideoActivity() {

    /**
     * Percentage from the drag bar, 0 to 100. It stays at 100 when the bar is never moved, and
     * refreshContent sends it to DecorateManager either way.
     */
    private var progress = 100

    /**
     * Backing state for the parent's isPlayerReady/setPlayerReady contract; this class only stores
     * it.
     */
    private var playerReady: Boolean = false

    override fun getLayoutId(): Int {
        return R.layout.activity_make_wechat;
    }

    override fun isPlayerReady(): Boolean {
        return playerReady
    }

    override fun setPlayerReady(ready: Boolean) {
        playerReady = ready;
    }

    override fun getEventParam(): String {
        return StringDecoder.decode("");
    }

    override fun initViews() {
        super.initViews()
        // The close icon is hidden on this screen; leaving goes through the back title bar
        // instead.
        findViewById<ImageView>(R.id.ivClose).visibility = View.GONE
    }

    override fun initData() {
        super.initData()
        val mainVideoView: TextureView = findViewById(R.id.makeWeChatPlayerView)
        // Points the inherited player at this layout's TextureView, so the alpha set from the drag
        // bar applies to the playing video.
        player.setVideoTextureView(mainVideoView)

    }

    /**
     * Besides the back row, this override wires the alpha drag bar, the link to the app switch
     * list and the preview radio group.
     */
    override fun setupBackButton() {
        findViewById<LinearLayout>(R.id.llBackTitle)?.setOnClickListener {
            EventTracker.reportShow(
                StringDecoder.decode(""),
                EventTracker.buildEvent(
                    StringDecoder.decode(""),
                    getPageName(),
                    StringDecoder.decode(""),
                    StringDecoder.decode("")
                )
            )
            finish()
        }
        findViewById<DragProgressBar>(R.id.dragProgress).setProgressCallBack(object :
            DragProgressBar.ProgressCallback {
            override fun onProgress(progress: Int) {
                // The value is stored right away, outside the UI post, so a later refreshContent
                // reads the latest drag position.
                setAlphaProgress(progress)
                val textNum = "$progress%"
                runOnUiThread {
                    findViewById<TextView>(R.id.tvAlphaNum).text = textNum
                    // Maps 0..100 onto alpha 0.4..0.8, e.g. 50 gives 0.4 + 0.5 * 0.4 = 0.6. The
                    // video never becomes fully transparent or opaque, and toFloat avoids integer
                    // division truncating to 0.
                    val alpha: Float = 0.4f + (progress.toFloat() / 100) * 0.4f
                    findViewById<TextureView>(R.id.makeWeChatPlayerView).alpha = alpha
                    Log.e(
                        StringDecoder.decode(""),
                        StringDecoder.decode("") + findViewById<TextureView>(R.id.makeWeChatPlayerView).alpha
                    )
                }
            }
        })

        //跳转至App开关大全
        findViewById<ImageView>(R.id.imgSwitchDetail).setOnClickListener {
            startActivity(Intent(this, AppSwitchActivity::class.java))
        }

        //切换微信锁屏/QQ坐标的时候更换对应的图
        findViewById<RadioGroup>(R.id.rgDecorate).setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                // Only the preview image changes here; the actual targets come from the checkboxes
                // read in refreshContent.
                R.id.rbWx -> {
                    findViewById<ImageView>(R.id.imgPreView).setImageResource(R.mipmap.bg_decorate_pre_wx)
                }
                R.id.rbQq -> {
                    findViewById<ImageView>(R.id.imgPreView).setImageResource(R.mipmap.bg_decorate_pre_qq)

                }
            }
        }

    }

    override fun startSetWallpaper() {
        // With neither target checked, only a toast is shown and nothing is requested or set.
        if (!findViewById<CheckBox>(R.id.cbWxChoose).isChecked && !findViewById<CheckBox>(R.id.cbQqChoose).isChecked) {
            ToastUtils.showShort(StringDecoder.decode(""))
            return
        }
        //先判断设置I悬浮窗口权限，再给壁纸
        if (!hasOverlayPermission()) {
            DecorateManager.requestPermission(this, object : Callback2<Int> {
                override fun call(type: Int) {
                    when (type) {
                        // Result 1 resumes the parent's wallpaper flow; super@ is needed because
                        // this is inside an anonymous object.
                        1 -> {
                            super@MakeWeChatActivity.startSetWallpaper()
                        }
                        else -> {
                            // Any other result shows a toast plus a non-cancelable failure dialog,
                            // and the wallpaper is not set.
                            ToastUtils.showShort(StringDecoder.decode(""))
                            val setUpBuilder = DialogBuilder.Builder(this@MakeWeChatActivity)
                                .setCancelable(false)
                                .asCustom(
                                    MakeWallpaperSetUpDialog(
                                        this@MakeWeChatActivity,
                                        SetUpDialogType.failure, null
                                    )
                                )
                            setUpBuilder.show()
                        }
                    }
                }
            })
        } else {
            super.startSetWallpaper()
        }
    }


    //setProgress
    fun setAlphaProgress(progress: Int) {
        this.progress = progress
    }

    fun getAlphaProgress(): Int {
        return this.progress
    }


    /**
     * 悬浮窗口权限检测
     */
    private fun hasOverlayPermission(): Boolean {
        // Below Android M this always returns false, so those devices always go through
        // DecorateManager.requestPermission.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //判断设置悬浮窗口权限
            PermissionUtils.isGrantedDrawOverlays() && DecorateManager.isAccessibilityEnabled(this)
        } else {
            false;
        }
    }

    override fun refreshContent() {
        // The WeChat box drives the lock screen flag and the QQ box drives the desktop flag.
        DecorateManager.setLockScreen(findViewById<CheckBox>(R.id.cbWxChoose).isChecked)
        DecorateManager.setDesktop(findViewById<CheckBox>(R.id.cbQqChoose).isChecked)
        DecorateManager.setProgress(progress);
        val wallPaperBean = WallPaperBean().apply {
            // Marks the bean as user-made and names it with the inherited buildFileName before
            // DecorateManager saves it.
            userMakeWallpaper = true
            this.userMakeWallpaperId = buildFileName()
        }
        DecorateManager.saveWallpaper(this, wallPaperBean)
        // The success dialog is non-cancelable and carries getEventParam so the dialog can tag its
        // events.
        val setUpBuilder = DialogBuilder.Builder(this)
            .setCancelable(false)
            .asCustom(
                MakeWallpaperSetUpDialog(
                    this,
                    SetUpDialogType.success, null, getEventParam()
                )
            )
        setUpBuilder.show()
    }
}
