/*
 * Runs a live wallpaper that draws one still image, and holds helpers to save and apply that
 * image. applyWallpaper stores the chosen WallPaperBean as JSON through SPUtils. The engine reads
 * it back, loads the file it points to, scales it to cover the screen and draws it once on the
 * surface. If this service is already the active wallpaper, applyWallpaper starts the service with
 * an extra so that onStartCommand makes the engine redraw. Otherwise it opens the system screen
 * for this service with startActivityForResult under REQUEST_CODE.
 */
package com.dalritro.pipi.wallpaper.core

import android.app.Activity
import android.app.WallpaperManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.net.Uri
import android.service.wallpaper.WallpaperService
import android.text.TextUtils
import android.view.SurfaceHolder
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.UriUtils
import com.dalritro.pipi.wallpaper.home.bean.WallPaperBean
import java.io.File
import org.greenrobot.eventbus.EventBus
import unnamed.ForegroundAdTracker
import unnamed.StringDecoder
import unnamed.WallpaperSetEvent

class ImgWallpaperService : WallpaperService() {
    /**
     * The last engine created. onStartCommand refreshes only this one, and it stays null until the
     * system asks for an engine.
     */
    private var engine: WallpaperEngine? = null
    override fun onCreateEngine(): Engine {
        engine = WallpaperEngine()
        return engine!!
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Only an intent with the expected extra value triggers a redraw. A start before any
        // engine exists is ignored.
        if (intent != null && engine != null && TextUtils.equals(intent.getStringExtra(StringDecoder.decode("")), StringDecoder.decode(""))) {
            engine?.refreshWallpaper()
        }
        return super.onStartCommand(intent, flags, startId)
    }

    inner class WallpaperEngine : Engine() {
        override fun onSurfaceCreated(holder: SurfaceHolder?) {
            super.onSurfaceCreated(holder)
            if (holder == null) {
                return
            }

            // If no bean or file can be loaded, the surface is left undrawn.
            val bitmap = loadScaledBitmap() ?: return
            val canvas = holder.lockCanvas()
            canvas.drawBitmap(bitmap, 0f, 0f, Paint())
            holder.unlockCanvasAndPost(canvas)
        }

        override fun onSurfaceDestroyed(holder: SurfaceHolder?) {
            super.onSurfaceDestroyed(holder)
        }

        /**
         * Any exception while reading, decoding or scaling gives null, so callers just skip
         * drawing.
         */
        private fun loadScaledBitmap(): Bitmap? {
            try {
                val bean = readBeanFromPrefs() ?: return null
                val localPathBean = bean.localPathBean
                // A missing localPathBean gives type 0 and an empty path, which then fails the
                // exists check below.
                val type = localPathBean?.type ?: 0
                val localPath = if (localPathBean == null) "" else localPathBean.path ?: ""
                // 0: plain file path, 1: content uri
                val file = when (type) {
                    1 -> UriUtils.uri2File(Uri.parse(localPath))
                    0 -> File(localPath)
                    else -> File("")
                }
                // Unknown types map to an empty path, which, like a missing file, ends here with
                // null.
                if (!file.exists()) return null
                val bitmap = BitmapFactory.decodeFile(file.path)
                val bWidth = bitmap.width
                val bHeigh = bitmap.height
                val screenWidth = ScreenUtils.getScreenWidth()
                val screenHeight = ScreenUtils.getScreenHeight()
                val scaleX = screenWidth * 1f / bWidth
                val scaleY = screenHeight * 1f / bHeigh
                var scale = scaleX
                var translate = 0f
                // The larger factor wins so that the image covers the screen in both directions.
                // For example, a 1000x1000 image on a 1080x1920 screen gives scaleX 1.08 and
                // scaleY 1.92, so scale is 1.92 and translate is (1920 - 1080) / 2 = 420.
                if (scaleX > scaleY) {
                    scale = scaleX
                } else {
                    //需要考虑到x移动到距离
                    scale = scaleY
                    translate = (bWidth * scaleY - screenWidth) / 2
                }
                //图片缩放矩阵
                val matrix = Matrix()
                //设置缩放大小
                matrix.postScale(scale, scale)

                //设置平移
                matrix.postTranslate(translate, 0f) //注意要在这之后调用

                // Builds a new filtered bitmap from the whole decoded source through the matrix;
                // callers draw it at the origin.
                return Bitmap.createBitmap(
                    bitmap,
                    0,
                    0,
                    bitmap.width,
                    bitmap.height,
                    matrix,
                    true
                )
            } catch (e: Exception) {
            }
            return null
        }

        /**
         * Redraws from the stored bean, then posts WallpaperSetEvent on the default EventBus. The
         * event is posted only when a bitmap was actually drawn.
         */
        fun refreshWallpaper() {
            if (surfaceHolder == null) {
                return
            }
            val bitmap = loadScaledBitmap() ?: return
            val canvas = surfaceHolder.lockCanvas()
            canvas.drawBitmap(bitmap, 0f, 0f, Paint())
            surfaceHolder.unlockCanvasAndPost(canvas)
            EventBus.getDefault().post(WallpaperSetEvent())
        }
    }

    companion object WallpaperHelper {
        /**
         * Request code passed with the system screen launch, so the caller's onActivityResult can
         * match the result.
         */
        const val REQUEST_CODE = 100

        //获取设置的壁纸实例
        private fun readBeanFromPrefs(): WallPaperBean? {
            return try {
                // An entry that fails to parse throws here and becomes null, so the engine draws
                // nothing.
                val json = SPUtils.getInstance().getString(StringDecoder.decode(""))
                GsonUtils.fromJson(json, WallPaperBean::class.java)
            } catch (e: Exception) {
                null
            }
        }

        private fun startWallpaperService(context: Context) {
            val intent = Intent(context, ImgWallpaperService::class.java)
            intent.putExtra(StringDecoder.decode(""), StringDecoder.decode(""))
            context.startService(intent)
        }

        private fun saveBean(bean: WallPaperBean) {
            val json = GsonUtils.toJson(bean)
            SPUtils.getInstance().put(StringDecoder.decode(""), json)
        }

        //应用壁纸
        fun applyWallpaper(activity: Activity, bean: WallPaperBean) {
            // Saved first so that the engine reads this bean, whether it is refreshed now or
            // created after the system screen.
            saveBean(bean)
            // An active wallpaper only needs a redraw. Otherwise the user must choose this service
            // in the system screen.
            if (isWallpaperActive(activity)) {
                startWallpaperService(activity)
            } else {
                val intent = Intent(StringDecoder.decode(""))
                intent.putExtra(StringDecoder.decode(""), ComponentName(activity.application, ImgWallpaperService::class.java))
                ForegroundAdTracker.enableAds()
                activity.startActivityForResult(intent, REQUEST_CODE)
            }
        }

        //是否是壁纸
        fun isWallpaperActive(context: Context?): Boolean {
            // True only when the current live wallpaper's service class and package both match
            // this app's, compared ignoring case. A static wallpaper has no wallpaperInfo and
            // gives false.
            val wallpaperManager = WallpaperManager.getInstance(context)
            if (wallpaperManager != null) {
                val wallpaperInfo = wallpaperManager.wallpaperInfo
                if (wallpaperInfo != null && context != null
                    && ImgWallpaperService::class.java.name.equals(wallpaperInfo.serviceName, true)
                    && context.packageName.equals(wallpaperInfo.packageName, true)
                ) {
                    return true
                }
            }
            return false
        }
    }
}
