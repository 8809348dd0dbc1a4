/*
 * Abstract base for wallpaper-making screens. Subclasses supply the type, size limit, save path,
 * file-name prefix, tracking values and refreshContent. initBundle reads the parameters from the
 * launching intent. initViews wires the set-wallpaper button: it checks the usage counters and the
 * size, tracks an event, then calls startSetWallpaper. That method shows the loading view and
 * passes an output path and the parameters to the uploader. The uploader reports back through
 * MakeCallback: onDataLoaded hides loading and refreshes content, while onError hides loading and
 * shows a toast on the UI thread.
 */
package com.dalritro.pipi.wallpaper.make

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.blankj.utilcode.util.ToastUtils
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseActivity
import com.dalritro.pipi.wallpaper.detail.elment.BoomTextView

import java.io.IOException

import unnamed.AppPrefs
import unnamed.EventTracker
import unnamed.MakeCallback
import unnamed.MakeRepository
import unnamed.StringDecoder
import unnamed.WallpaperUploader

abstract class MakeBaseActivity : BaseActivity(),MakeCallback {



    abstract fun getSizeLimit(): Long
    abstract fun getPageName(): String
    abstract fun getSource(): String
    abstract fun getWallpaperType(): Int
    abstract fun getEventParam() : String
    @Throws(IOException::class)
    abstract fun refreshContent()
    abstract fun getSavePath(): String
    abstract fun getFileNamePrefix(): String

    /**
     * This is null until initBundle or setWallpaperParameters sets it. The button's size check
     * dereferences it with !!, so it must be set before a click.
     */
    private var wallpaperParameters: MakeWallpaperParameters? = null
    /**
     * The uploader gets this activity as its MakeCallback, so results arrive in onDataLoaded or
     * onError.
     */
    private val presenter = WallpaperUploader(getWallpaperType(), getSavePath(), this)


    /**
     * Both counters are read once when the activity is created, defaulting to 0. As vals they keep
     * those values for the activity's lifetime.
     */
    val usageCount = AppPrefs.getPrefs().getInt(StringDecoder.decode(""), 0)
    val limitCount = AppPrefs.getPrefs().getInt(StringDecoder.decode(""), 0)


    override fun initBundle() {

        MakeRepository.init(applicationContext)

        val serializableExtra = intent.getSerializableExtra(StringDecoder.decode(""))
        wallpaperParameters = serializableExtra as? MakeWallpaperParameters

    }

    override fun initViews() {
        findViewById<View>(R.id.loadingView).findViewById<TextView>(R.id.loadingName).text=StringDecoder.decode("")
        findViewById<BoomTextView>(R.id.tvSetWallpaper).setOnClickListener {

            // For types 1, 3 and 4, a usageCount of 50 or more shows a toast and stops the click.
            if((isLimitReached() && usageCount >= 50)) {
                ToastUtils.showShort(StringDecoder.decode(""))
                return@setOnClickListener
            }

            // Type 0 is gated separately on limitCount with the same threshold of 50.
            if(getWallpaperType() == 0 && limitCount >= 50) {
                ToastUtils.showShort(StringDecoder.decode(""))
                return@setOnClickListener
            }


            EventTracker.track(StringDecoder.decode(""), EventTracker.buildParams(StringDecoder.decode(""), getEventParam(), StringDecoder.decode(""), StringDecoder.decode(""), pageSource =  getSource()))
            // Parameters larger than the subclass's limit stop the click after the event has
            // already been tracked.
            if(wallpaperParameters?.size!! > getSizeLimit()){
                Toast.makeText(this,StringDecoder.decode(""),Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            // This is reached only after every check above passes.
            startSetWallpaper()
        }

        findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            EventTracker.track(StringDecoder.decode(""), EventTracker.buildParams(StringDecoder.decode(""), getEventParam(), StringDecoder.decode(""), StringDecoder.decode("")))
           finish()
        }
    }

    @Throws(IOException::class)
    override fun onDataLoaded() {
        // An IOException from refreshContent propagates out of this callback, after loading has
        // been hidden.
        EventTracker.track(StringDecoder.decode(""), EventTracker.buildParams(StringDecoder.decode(""), getEventParam(), StringDecoder.decode(""), StringDecoder.decode(""), pageSource =  getSource()))
        findViewById<View>(R.id.loadingView).visibility = View.GONE
        refreshContent()
    }


    override fun onError() {
        // Hiding the view and showing the toast run on the main thread whatever thread reports the
        // error.
        runOnUiThread {
            onLoadFailed()
        }
    }

    private fun onLoadFailed() {
        findViewById<View>(R.id.loadingView).visibility = View.GONE
        Toast.makeText(this@MakeBaseActivity, StringDecoder.decode(""), Toast.LENGTH_SHORT).show()
    }


    override fun onStart() {
        super.onStart()
        // This is tracked on every onStart, so returning to the screen records it again.
        EventTracker.track(StringDecoder.decode(""), EventTracker.buildParams(StringDecoder.decode(""), getEventParam(), status = StringDecoder.decode(""), pageSource =  getSource()))
    }

    open fun startSetWallpaper(){
        findViewById<View>(R.id.loadingView).visibility = View.VISIBLE
        // The file name is the prefix followed by the parameter name. A null name is appended as
        // the text "null".
        val savePath = StringBuilder().append(getFileNamePrefix()).append(wallpaperParameters?.name).toString()
        val photoOutputFile = MakeRepository.getOutputPath(getSavePath(), this, savePath)
        // The result comes back through onDataLoaded or onError.
        presenter.uploadFromUrl(photoOutputFile, wallpaperParameters)
    }


    fun setWallpaperParameters(parameters: MakeWallpaperParameters?) {
        this.wallpaperParameters = parameters
    }

    fun getWallpaperParameters(): MakeWallpaperParameters? {
        return wallpaperParameters
    }

    private fun isLimitReached(): Boolean {
        // These are the types that the usageCount gate applies to.
        return getWallpaperType() == 1 || getWallpaperType() == 3 || getWallpaperType() == 4
    }

}
