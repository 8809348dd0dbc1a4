package com.dalritro.pipi.wallpaper.widget_new.custom_view

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.widget_new.widget_view.EditConfig

/**
 * 桌面语音设置：当前语音，以及挂件上显示的组件文字与消息文字。
 */
class DesktopAudioSettingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    interface DesktopAudioUpdateListener {
        fun onAudioSelected(audioTitle: String)
        fun onUpdate()
    }

    private var setting: EditConfig.DesktopAudioSetting? = null
    private var listener: DesktopAudioUpdateListener? = null

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.widget_detail_desktop_audio_setting, this)
        findViewById<EditText>(R.id.etComponentText)?.addTextChangedListener(watcher { setting?.componentText = it })
        findViewById<EditText>(R.id.etMessageText)?.addTextChangedListener(watcher { setting?.messageText = it })
    }

    private fun watcher(apply: (String) -> Unit) = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable?) {
            apply(s?.toString().orEmpty())
            listener?.onUpdate()
        }
    }

    fun setUpdateListener(listener: DesktopAudioUpdateListener) {
        this.listener = listener
    }

    fun bindAudioSetting(setting: EditConfig.DesktopAudioSetting) {
        this.setting = null
        findViewById<TextView>(R.id.tvVoiceName)?.text = setting.voice.voiceName.orEmpty()
        findViewById<EditText>(R.id.etComponentText)?.setText(setting.componentText)
        findViewById<EditText>(R.id.etMessageText)?.setText(setting.messageText)
        this.setting = setting
        listener?.onAudioSelected(setting.voice.voiceName.orEmpty())
    }
}
