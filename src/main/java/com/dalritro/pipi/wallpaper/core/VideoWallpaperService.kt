/*
 * Plays a locally stored video as the live wallpaper through an ExoPlayer owned by the service's
 * single engine. Companion functions start the service with an intent whose action extra
 * onStartCommand routes to the engine's applyWallpaper, mute or unmute. The engine builds the
 * player in onCreate, attaches the surface in onSurfaceCreated and then applies a wallpaper, and
 * it posts player calls to the player's application looper. The shared mode chooses between one
 * saved wallpaper and a saved list stepped through by index, either by timer or by double tap,
 * while visibility changes play or pause the video and reapply the mute setting.
 */
package com.dalritro.pipi.wallpaper.core

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.service.wallpaper.WallpaperService
import android.text.TextUtils
import android.util.Log
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.SurfaceHolder
import android.app.WallpaperManager

import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.dalritro.pipi.wallpaper.base.constants.Tag
import com.dalritro.pipi.wallpaper.detail.MulticlassWallpaperSetHelper
import com.dalritro.pipi.wallpaper.detail.WallPaperModuleHelper
import com.dalritro.pipi.wallpaper.detail.presenter.DetailPresenter
import com.dalritro.pipi.wallpaper.home.bean.WallPaperBean

import java.util.Timer
import java.util.TimerTask

import org.greenrobot.eventbus.EventBus

import unnamed.ChangeResult
import unnamed.EventTracker
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import unnamed.StringDecoder

class VideoWallpaperService : WallpaperService() {
	
	companion object {
		private val TAG: String = StringDecoder.decode("")
		@JvmField
		val EXTRA_ACTION: String = StringDecoder.decode("")
		@JvmField
		val ACTION_REFRESH: String = StringDecoder.decode("")
		@JvmField
		val ACTION_MUTE: String = StringDecoder.decode("")
		@JvmField
		val ACTION_UNMUTE: String = StringDecoder.decode("")
		
		/**
		 * Process-wide state read by applyWallpaper and onTouchEvent; the setters do not switch
		 * the playing video, so a new mode only takes effect on the next applyWallpaper.
		 */
		private var mode = WallpaperMode.SINGLE
		
		/**
		 * Does nothing unless this service is the current live wallpaper, so no intent is sent
		 * while another wallpaper is set.
		 */
		fun sendRefreshIfActive(context: Context) {
			if (!isWallpaperActive(context)) {
				return
			}
			val intent = Intent(context, VideoWallpaperService::class.java)
			intent.putExtra(StringDecoder.decode(""), StringDecoder.decode(""))
			context.startService(intent)
		}
		
		fun startIfActive(context: Context) {
			if (!isWallpaperActive(context)) {
				return
			}
			val intent = Intent(context, VideoWallpaperService::class.java)
			intent.putExtra(StringDecoder.decode(""), StringDecoder.decode(""))
			context.startService(intent)
		}
		
		fun setMulticlassMode() {
			mode = WallpaperMode.MULTICLASS
		}
		
		fun setSingleMode() {
			mode = WallpaperMode.SINGLE
		}
		
		fun getMode(): WallpaperMode {
			return mode
		}
		
		
		/**
		 * Matches the system's current wallpaper info against this class name and this package,
		 * ignoring case; returns false when there is no live wallpaper info or the context is
		 * null.
		 */
		private fun isWallpaperActive(context: Context?): Boolean {
			val instance = WallpaperManager.getInstance(context)
			val info = instance?.wallpaperInfo ?: return false
			return context != null && VideoWallpaperService::class.java.name.equals(info.serviceName, ignoreCase = true) && context.packageName.equals(info.packageName, ignoreCase = true)
		}
		
		/**
		 * Unlike sendRefreshIfActive, starts the service without checking that it is the active
		 * wallpaper.
		 */
		fun sendRefresh(context: Context) {
			val intent = Intent(context, VideoWallpaperService::class.java)
			intent.putExtra(StringDecoder.decode(""), StringDecoder.decode(""))
			context.startService(intent)
		}
	}
	
	/**
	 * Replaced each time the system creates an engine, so commands from onStartCommand only reach
	 * the newest one.
	 */
	private var engine: WallpaperEngine? = null
	/**
	 * Set on the player thread in playWallpaper and read by the error listener to report which
	 * wallpaper failed.
	 */
	private var currentWallpaper: WallPaperBean? = null
	
	override fun onCreateEngine(): Engine {
		Log.e(TAG, StringDecoder.decode(""))
		engine = WallpaperEngine()
		return engine!!
	}
	
	/**
	 * The looper is read before destroyPlayer clears the player; super.onDestroy is posted first,
	 * so it runs on the player thread ahead of the release posted by destroyPlayer.
	 */
	override fun onDestroy() {
		val looper = engine?.getLooper()
		if (looper != null) {
			Handler(looper).post {
				super.onDestroy()
			}
		}
		engine?.destroyPlayer()
	}
	
	override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
		// Commands are dropped when no engine exists yet; an unrecognized action falls through to
		// the default handling.
		if (intent != null && engine != null) {
			val stringExtra = intent.getStringExtra(EXTRA_ACTION)
			if (TextUtils.equals(stringExtra, ACTION_REFRESH)) {
				// Passing true makes playWallpaper post a ChangeResult event once the new video is
				// set.
				engine!!.applyWallpaper(true)
			} else if (TextUtils.equals(stringExtra, ACTION_MUTE)) {
				engine!!.mute()
			} else if (TextUtils.equals(stringExtra, ACTION_UNMUTE)) {
				engine!!.unmute()
			}
		}
		return super.onStartCommand(intent, flags, startId)
	}
	
	
	inner class WallpaperEngine : Engine() {
		
		var wallpaperList: ArrayList<WallPaperBean>? = null
		/**
		 * Position in the saved list: loaded by syncIndexFromSet, taken modulo the list size when
		 * playing and advanced by one after each play.
		 */
		var currentIndex: Int = -1
		var rotationTimer: Timer? = null
		
		
		private var player: ExoPlayer? = null
		
		private var gestureDetector: GestureDetector? = null
		
		
		/**
		 * Builds the player on the calling thread's looper, or the main looper if none, and queues
		 * the listener setup and prepare onto that same looper.
		 */
		private fun initPlayer() {
			if (Looper.myLooper() == null) {
				Looper.prepare()
				Looper.loop()
			}
			player = ExoPlayer.Builder(this@VideoWallpaperService)
					.setLooper(Looper.myLooper() ?: Looper.getMainLooper())
					.build()
			
			player?.applicationLooper?.let {
				Handler(it).post {
					player?.repeatMode = Player.REPEAT_MODE_ONE
					
					player?.addListener(object : Player.Listener {
						override fun onPlaybackStateChanged(state: Int) {
							super.onPlaybackStateChanged(state)
							when (state) {
								Player.STATE_IDLE -> {
									Log.d(StringDecoder.decode(""), StringDecoder.decode(""))
								}
								
								Player.STATE_BUFFERING -> {
									Log.d(StringDecoder.decode(""), StringDecoder.decode(""))
								}
								
								// Playback starts here only while visible; otherwise
								// onVisibilityChanged starts it later.
								Player.STATE_READY -> {
									Log.d(StringDecoder.decode(""), StringDecoder.decode(""))
									
									if (isVisible) {
										player?.play()
									}
								}
								
								Player.STATE_ENDED -> {
									Log.d(StringDecoder.decode(""), StringDecoder.decode(""))
								}
							}
						}
						
						override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) {
							super.onMediaItemTransition(mediaItem, reason)
							Log.d(StringDecoder.decode(""), StringDecoder.decode(""))
						}
						
						// Stops the player and reports the error code with the current wallpaper's
						// id and category; nothing is reported if no wallpaper has been played
						// yet.
						override fun onPlayerError(error: PlaybackException) {
							super.onPlayerError(error)
							Log.d(StringDecoder.decode(""), StringDecoder.decode("") + error.errorCodeName)
							player?.stop()
							currentWallpaper?.let {
								EventTracker.report(
									StringDecoder.decode(""), EventTracker.createEvent(
										StringDecoder.decode(""),
										StringDecoder.decode(""),
										actionName = StringDecoder.decode(""),
										categoryName = DetailPresenter.category?.name ?: "",
										wallpaperId = it.id.toString(),
										errorMessage = error.errorCodeName
									)
								)
							}
							
						}
					})
					
					Tag.logTag(StringDecoder.decode(""))
					player?.prepare()
				}
			}
		}
		
		
		private fun setupGestureDetector() {
			gestureDetector = GestureDetector(this@VideoWallpaperService.baseContext, object : GestureDetector.SimpleOnGestureListener() {
				
				override fun onDoubleTap(e: MotionEvent?): Boolean {
					// A double tap advances only when auto set is on with the DOUBLE_CLICK mode;
					// onTouchEvent forwards touches only in MULTICLASS mode.
					if (MulticlassWallpaperSetHelper.isAutoSetEnabled() && MulticlassWallpaperSetHelper.getAutoMode() == AutoMode.DOUBLE_CLICK) {
						Tag.logTag(StringDecoder.decode(""))
						nextMulticlassWallpaper()
					}
					return super.onDoubleTap(e)
				}
				
			})
		}
		
		
		/**
		 * In MULTICLASS mode the saved page index is played and then passed: with pageIndex 2 and
		 * three wallpapers, item 2 plays, currentIndex becomes 3, and the next advance plays item
		 * 0.
		 */
		fun applyWallpaper(bihuan: Boolean) {
			when (mode) {
				WallpaperMode.MULTICLASS -> {
					syncIndexFromSet()
					nextMulticlassWallpaper(bihuan)
				}
				else -> applySingleWallpaper(bihuan)
			}
		}
		
		fun mute() {
			player?.let {
				// Volume changes run on the player thread; with no player the call does nothing.
				Handler(it.applicationLooper).post {
					it.volume = 0f
				}
			}
		}
		
		fun unmute() {
			player?.let {
				Handler(it.applicationLooper).post {
					it.volume = 1f
				}
			}
		}
		
		/**
		 * 从仓库同步当前索引
		 */
		fun syncIndexFromSet() {
			// Falls back to the first wallpaper when no set is saved.
			currentIndex = MulticlassWallpaperSetHelper.getSavedMultiWallpaper()?.pageIndex ?: 0
		}
		
		
		/**
		 * 应用单张壁纸
		 */
		fun applySingleWallpaper(hc: Boolean = false) {
			// Cancelling first stops a running rotation from replacing the single wallpaper; the
			// method returns quietly if nothing is saved or there is no player.
			rotationTimer?.cancel()
			// 读取已保存的壁纸信息
			val savedWallpaper = WallPaperModuleHelper.loadSavedWallpaper() ?: return
			
			player ?: return
			
			playWallpaper(savedWallpaper, hc)
		}
		
		
		/**
		 * 播放下一张壁纸
		 */
		fun nextMulticlassWallpaper(bihuan: Boolean = false) {
			Tag.logTag(StringDecoder.decode(""))
			// Without a saved list, with an empty list or with no player, nothing plays and the
			// index does not move.
			val multiWallpaperList = MulticlassWallpaperSetHelper.getSavedMultiWallpaper()?.wallPapers ?: return
			if (multiWallpaperList.size == 0) return
			player ?: return
			
			
			// 播放当前壁纸
			val wallpaper = multiWallpaperList[currentIndex % multiWallpaperList.size]
			playWallpaper(wallpaper, bihuan)
			
			// 指针后移
			currentIndex++
			
			// 启动定时器
			if (MulticlassWallpaperSetHelper.isAutoSetEnabled()) {
				scheduleRotation()
			}
		}
		
		
		/**
		 * 销毁播放器，释放资源
		 */
		fun destroyPlayer() {
			player?.let {
				// Release is queued on the player thread, while the field is cleared at once so
				// later calls on this engine do nothing.
				Handler(it.applicationLooper).post {
					try {
						it.release()
					} catch (e: Exception) {
						e.printStackTrace()
					}
				}
			}
			player = null
		}
		
		fun getLooper(): Looper? {
			// Lets the service's onDestroy queue work on the player thread.
			return player?.applicationLooper
		}
		
		
		// --- 定时切换逻辑 ---
		
		private fun scheduleRotation() {
			rotationTimer?.cancel()
			rotationTimer = Timer()
			
			// 根据 AutoMode 转换时间
			val delayMs = when (MulticlassWallpaperSetHelper.getAutoMode()) {
				AutoMode.ONE_HOUR -> 1 * 60 * 60 * 1000L
				AutoMode.SIX_HOUR -> 6 * 60 * 60 * 1000L
				AutoMode.TEN_HOUR -> 10 * 60 * 60 * 1000L
				else -> 0L
			}
			
			if (delayMs == 0L) return
			Tag.logTag(StringDecoder.decode("") + delayMs)
			
			// Runs on the Timer's own thread with the same delay and period;
			// nextMulticlassWallpaper then posts the player work to the player thread.
			rotationTimer?.schedule(object : TimerTask() {
				override fun run() {
					// 每一次触发都播放下一张
					nextMulticlassWallpaper()
				}
			}, delayMs, delayMs)
		}
		
		
		private fun playWallpaper(wallpaper: WallPaperBean, bihuan: Boolean = false) {
			var path = wallpaper.localPathBean?.path ?: ""
			
			Tag.logTag(StringDecoder.decode("") + path)
			
			// A wallpaper with no local path is skipped, and currentWallpaper keeps its previous
			// value.
			if (TextUtils.isEmpty(path)) {
				return
			}
			
			player?.let { exoPlayer ->
				Handler(exoPlayer.applicationLooper).post {
					val mediaItem = MediaItem.fromUri(path)
					exoPlayer.setMediaItem(mediaItem)
					exoPlayer.repeatMode = Player.REPEAT_MODE_ALL
					// The switch being on means muted.
					exoPlayer.volume = if (WallPaperModuleHelper.isSwitchOn()) 0f else 1f
					exoPlayer.prepare()
					
					// Visibility is read when the posted block runs, so a hidden engine prepares
					// the video but stays paused.
					if (isVisible) {
						exoPlayer.play()
					} else {
						exoPlayer.pause()
					}
					
					// 记录当前正在播放的壁纸，以便报错时上报
					currentWallpaper = wallpaper
					
					if (bihuan) {
						EventBus.getDefault().post(ChangeResult())
					}
				}
			}
		}
		
		
		/**
		 * The player must exist before onSurfaceCreated, which attaches the surface; touch events
		 * are enabled so double taps reach the gesture detector.
		 */
		override fun onCreate(surfaceHolder: SurfaceHolder) {
			super.onCreate(surfaceHolder)
			Tag.logTag(StringDecoder.decode("") + Thread.currentThread().name)
			initPlayer()
			setupGestureDetector()
			setTouchEventsEnabled(true)
		}
		
		override fun onDestroy() {
			super.onDestroy()
			Tag.logTag(StringDecoder.decode("") + Thread.currentThread().name)
			// Releases the same way destroyPlayer does, so the service's later destroyPlayer call
			// finds no player.
			player?.let {
				Handler(it.applicationLooper).post {
					it.release()
				}
			}
			player = null
		}
		
		override fun onOffsetsChanged(xOffset: Float, yOffset: Float, xOffsetStep: Float, yOffsetStep: Float, xPixelOffset: Int, yPixelOffset: Int) {
			super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset, yPixelOffset)
		}
		
		
		//3 surface 创建之后执行此方法
		override fun onSurfaceChanged(holder: SurfaceHolder?, format: Int, width: Int, height: Int) {
			super.onSurfaceChanged(holder, format, width, height)
			Tag.logTag(StringDecoder.decode("") + Thread.currentThread().name)
		}
		
		override fun onSurfaceCreated(holder: SurfaceHolder?) {
			super.onSurfaceCreated(holder)
			//2 此方法系统执行
			Tag.logTag(StringDecoder.decode("") + Thread.currentThread().name)
			// The surface is attached before applyWallpaper on the player thread, so the first
			// video renders into it; with no player nothing is applied.
			player?.let {
				Handler(it.applicationLooper).post {
					it.setVideoSurfaceHolder(holder)
					applyWallpaper(false)
				}
			}
		}
		
		override fun onSurfaceDestroyed(holder: SurfaceHolder?) {
			super.onSurfaceDestroyed(holder)
			Tag.logTag(StringDecoder.decode("") + Thread.currentThread().name)
			player?.let {
				// Stops rather than releases, so the next onSurfaceCreated can attach a new
				// surface and apply a wallpaper again.
				Handler(it.applicationLooper).post {
					it.stop()
				}
			}
		}
		
		override fun onTouchEvent(event: MotionEvent?) {
			if (mode != WallpaperMode.MULTICLASS)
				return
			gestureDetector?.onTouchEvent(event)
		}
		
		/**
		 * 当壁纸的可见状态发生变化时调用此方法。
		 */
		override fun onVisibilityChanged(visible: Boolean) {
			super.onVisibilityChanged(visible)
			Tag.logTag(StringDecoder.decode("") + Thread.currentThread().name)
			Tag.logTag(StringDecoder.decode("") + isVisible)
			// On becoming visible the mute setting is reapplied, which overrides volume set by the
			// mute and unmute commands, and playback resumes if stopped; when hidden, playback
			// pauses.
			player?.let {
				Handler(it.applicationLooper).post {
					if (visible) {
						val isMute = WallPaperModuleHelper.isSwitchOn()
						Tag.logTag(StringDecoder.decode("") + isMute)
						if (isMute) {
							it.volume = 0f
						} else {
							it.volume = 1f
						}
						if (!it.isPlaying) {
							Tag.logTag(StringDecoder.decode(""))
							it.play()
						}
					} else {
						if (it.isPlaying) {
							Tag.logTag(StringDecoder.decode(""))
							it.pause()
						}
					}
				}
			}
		}
		
		
	}
	
}
