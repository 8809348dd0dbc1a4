/*
 * A status badge for an AudioSource that shows exactly one of four states: a stop icon while
 * loading, a percentage while playing, a play icon once both the local voice and icon paths are
 * set, and otherwise a download icon. The layout is inflated in the first init block, which must
 * run before the second one looks the views up into the lateinit fields. The view is redrawn only
 * through bindSource, so changes to a source appear only after it is bound again. Taps on the play
 * and download icons are forwarded to callback with the source's bean.
 */
package com.dalritro.pipi.wallpaper.widget_new.custom_view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.widget_new.bean.DesktopAudioBean
import unnamed.AudioSource

class DesktopAudioPlayView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = -1,
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Null until bindSource is called; refreshState and both click handlers return without effect
     * while it is null.
     */
    private var source: AudioSource? = null

    val cachedViews = mutableMapOf<Int, View>()

    fun findViewCached(id: Int): View? {
        var view = cachedViews[id]
        if (view == null) {
            view = findViewById<View>(id)
            if (view != null) {
                cachedViews[id] = view
            }
        }
        return view
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.view_desktop_audio_play, this)

    }

    private lateinit var playIcon: ImageView
    private lateinit var stopIcon: ImageView
    private lateinit var downloadIcon: ImageView
    private lateinit var progressText: TextView

    var callback: PlayCallback? = null

    fun bindSource(source: AudioSource) {
        this.source = source
        refreshState()
    }

    private fun refreshState() {
        // The checks run in order, so loading wins over playing, and playing wins over the
        // downloaded check; for loading false, playing true and progress 42 the text reads "42%".
        val source = this.source ?: return
        val bean = source.source
        if (source.loading) {
            playIcon.visibility = GONE
            stopIcon.visibility = VISIBLE
            downloadIcon.visibility = GONE
            progressText.visibility = GONE
            progressText.text = ""
        } else if (source.playing) {
            playIcon.visibility = GONE
            stopIcon.visibility = GONE
            downloadIcon.visibility = GONE
            progressText.visibility = VISIBLE
            progressText.text = "${source.progress}%"
        } else if (bean.localVoicePath.isNotEmpty() && bean.localIconPath.isNotEmpty()) {//下载完成
            playIcon.visibility = VISIBLE
            stopIcon.visibility = GONE
            downloadIcon.visibility = GONE
            progressText.visibility = GONE
            progressText.text = ""
        } else {//未下载
            playIcon.visibility = GONE
            stopIcon.visibility = GONE
            downloadIcon.visibility = VISIBLE
            progressText.visibility = GONE
            progressText.text = ""
        }
    }

    fun clearViewCache() {
        cachedViews.clear()
    }

    interface PlayCallback {

        fun onDownload(bean: DesktopAudioBean)

        fun onPlay(bean: DesktopAudioBean)

        fun onPlayStop(bean: DesktopAudioBean)
    }


    init {
        playIcon = findViewById(R.id.ivStatusPlay)
        stopIcon = findViewById(R.id.ivStatusPlayStop)
        downloadIcon = findViewById(R.id.ivStatusDownload)
        progressText = findViewById(R.id.tvStatusDownloadProgress)
        playIcon.setOnClickListener {
            val source = source ?: return@setOnClickListener
            val bean = source.source
            // Only the voice path is checked here, while refreshState also needs the icon path
            // before it shows this icon.
            if (bean.localVoicePath.isNotEmpty()) {
                //播放
                callback?.onPlay(bean)
            }
        }
        downloadIcon.setOnClickListener {
            val source = source ?: return@setOnClickListener
            callback?.onDownload(source.source)
        }
    }


}
