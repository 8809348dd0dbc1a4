package unnamed

/** 桌面语音播放状态：语音 id、状态（3 播放中，4 停止）、是否出错、下载进度。 */
data class VoicePlayEvent(val voiceId: String?, val state: Int, val isError: Boolean = false, val progress: Int = 0)
