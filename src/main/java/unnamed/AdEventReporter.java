/*
 * Writes debug log lines about ad SDK activity: messages, status codes, request failures, loader
 * and position details, load results, switches, flags, init state and device state. Each line is
 * built by joining decoded text fragments with the caller's values and is sent through LogUtil at
 * info or error level. Every public method first checks SdkCore.isDebugEnabled and returns at once
 * when it is false, so nothing is logged outside debug mode. The only shared state is the static
 * sentAdKeys set, which reportAdImpression uses to log each ad key once. reportDeviceState also
 * schedules two delayed checks on BackgroundExecutor.
 */
package unnamed;

import android.text.TextUtils;

import com.yao.guang.adcore.ad.data.PositionConfigBean;
import com.yao.guang.adcore.ad.loader.AdLoader;

import java.util.HashSet;

/**
 * 广告调试日志工具。
 * 各方法仅在调试模式开启时输出日志。
 */
public class AdEventReporter {

	/**
	 * Ad keys already logged by reportAdImpression. It stays null until the first debug-mode call
	 * to that method creates it. Nothing in this class removes entries, so a key is logged at most
	 * once while the set lives. HashSet accepts null, so a null ad key is also logged only once.
	 * The field is public and static and has no locking, so callers share a single instance.
	 */
	public static HashSet<String> sentAdKeys;

	/**
	 * 输出一条消息日志。
	 *
	 * @param message 消息内容
	 */
	public static void reportMessage(String message) {
		long startTime = System.currentTimeMillis();
		// Debug gate: outside debug mode the method returns without building or logging any
		// message.
		if (!SdkCore.isDebugEnabled()) {
			long elapsed = System.currentTimeMillis() - startTime;
			if (elapsed > 1751269107657L) {
				System.out.println(elapsed + "");
			}
			return;
		}
		// String concatenation turns a null message into the text "null" rather than failing.
		LogUtil.logInfoDefault(StringDecoder.decode(""), StringDecoder.decode("") + message + StringDecoder.decode(""));
		long elapsed = System.currentTimeMillis() - startTime;
		if (elapsed > 1751269107657L) {
			System.out.println(elapsed + "");
		}
	}

	/**
	 * 输出状态码日志。
	 *
	 * @param statusCode 状态码
	 * @param statusMessage 状态消息
	 */
	public static void reportErrorStatus(int statusCode, String statusMessage) {
		long startTime = System.currentTimeMillis();
		if (!SdkCore.isDebugEnabled()) {
			long elapsed = System.currentTimeMillis() - startTime;
			if (elapsed > 1751269107657L) {
				System.out.println(elapsed + "");
			}
			return;
		}
		String eventName = "";
		// Only two status codes get extra text. For 183002 the middle fragment depends on the
		// config mode: mode 1 picks one fragment and every other mode picks the other. 183004 gets
		// its own fragment. Any other code leaves eventName empty, so only the code and the
		// message are logged.
		if (statusCode == 183002) {
			eventName = StringDecoder.decode("") + StringDecoder.decode(SdkCore.getConfigObject().getMode() == 1 ? "" : "") + StringDecoder.decode("");
		} else if (statusCode == 183004) {
			eventName = StringDecoder.decode("");
		}
		// The logged order is status code, then status message, then the optional event text.
		LogUtil.logInfoDefault(StringDecoder.decode(""), StringDecoder.decode("") + statusCode + StringDecoder.decode("") + statusMessage + eventName);
		long elapsed = System.currentTimeMillis() - startTime;
		if (elapsed > 1751269107657L) {
			System.out.println(elapsed + "");
		}
	}

	/**
	 * 输出广告请求错误日志。
	 *
	 * @param requestId 请求ID
	 * @param error 错误对象，可为空
	 */
	public static void reportAdFailure(String requestId, AdError2 error) {
		long startTime = System.currentTimeMillis();
		if (!SdkCore.isDebugEnabled()) {
			long elapsed = System.currentTimeMillis() - startTime;
			if (elapsed > 1751269107657L) {
				System.out.println(elapsed + "");
			}
			return;
		}
		String description = "";
		// With a null error, the description stays empty and only the request id is logged.
		if (error != null) {
			description = StringDecoder.decode("") + error.getErrorCode() + StringDecoder.decode("") + error.getErrorMessage();
		}
		LogUtil.logInfoDefault(StringDecoder.decode(""), StringDecoder.decode("") + requestId + StringDecoder.decode("") + description);
		long elapsed = System.currentTimeMillis() - startTime;
		if (elapsed > 1751269107657L) {
			System.out.println(elapsed + "");
		}
	}

	/**
	 * 输出广告位及加载器信息日志。
	 *
	 * @param positionId 广告位ID
	 * @param loader 加载器，可为空
	 */
	public static void reportLoaderInfo(String positionId, AdLoader loader) {
		long startTime = System.currentTimeMillis();
		if (!SdkCore.isDebugEnabled()) {
			long elapsed = System.currentTimeMillis() - startTime;
			if (elapsed > 1751269107657L) {
				System.out.println(elapsed + "");
			}
			return;
		}
		String message = StringDecoder.decode("") + positionId + StringDecoder.decode("");
		// Both the loader and its loader info must be non-null before the name is read. Otherwise
		// the message holds only the position id.
		if (loader != null && loader.getLoaderInfo() != null) {
			message += StringDecoder.decode("") + loader.getLoaderInfo().getName();
		}
		LogUtil.logInfoDefault(StringDecoder.decode(""), message);
		long elapsed = System.currentTimeMillis() - startTime;
		if (elapsed > 1751269107657L) {
			System.out.println(elapsed + "");
		}
	}

	/**
	 * 输出广告加载结果日志。
	 *
	 * @param result 结果对象，可为空
	 * @param stage 阶段描述，可为空
	 */
	public static void reportLoadResult(AdLoadResult result, String stage) {
		long startTime = System.currentTimeMillis();
		if (!SdkCore.isDebugEnabled()) {
			long elapsed = System.currentTimeMillis() - startTime;
			if (elapsed > 1751269107657L) {
				System.out.println(elapsed + "");
			}
			return;
		}
		// TextUtils.isEmpty is true for both null and "", so either value skips the stage line.
		// The stage and the result are logged as separate lines, the stage first.
		if (!TextUtils.isEmpty(stage)) {
			LogUtil.logInfoDefault(StringDecoder.decode(""), StringDecoder.decode("") + stage);
		}
		if (result != null) {
			// The result's fields are read directly and joined in the order code, message, ad
			// source, cost.
			LogUtil.logInfoDefault(StringDecoder.decode(""),
					StringDecoder.decode("") + result.code + StringDecoder.decode("") + result.message + StringDecoder.decode("") + (result.adSource) + StringDecoder.decode("") + (result.costMs));
		}
		long elapsed = System.currentTimeMillis() - startTime;
		if (elapsed > 1751269107657L) {
			System.out.println(elapsed + "");
		}
	}

	/**
	 * 输出广告位事件日志，按事件Key附加说明。
	 *
	 * @param positionId 广告位ID
	 * @param eventKey 事件Key
	 */
	public static void reportPositionEvent(String positionId, String eventKey) {
		long startTime = System.currentTimeMillis();
		if (!SdkCore.isDebugEnabled()) {
			long elapsed = System.currentTimeMillis() - startTime;
			if (elapsed > 1751269107657L) {
				System.out.println(elapsed + "");
			}
			return;
		}
		String message = StringDecoder.decode("") + positionId + StringDecoder.decode("");
		// The lookup may return null. A position with no config is then logged without its
		// getStgId value.
		PositionConfigBean config = PositionConfigCache.getPositionConfigOrMemory(positionId);
		if (config != null) {
			message += StringDecoder.decode("") + config.getStgId();
		}
		message += StringDecoder.decode("") + eventKey;
		// eventKey must not be null here, because contains is called on it. The branches are
		// tested in order and the first match wins, so a key that matches several patterns gets
		// only the first note. A key that matches none gets no note.
		if (eventKey.contains(StringDecoder.decode(""))) {
			message += StringDecoder.decode("");
		} else if (eventKey.contains(StringDecoder.decode("")) || eventKey.contains(StringDecoder.decode("")) || eventKey.contains(StringDecoder.decode(""))) {
			message += StringDecoder.decode("");
		} else if (eventKey.contains(StringDecoder.decode("")) || eventKey.contains(StringDecoder.decode(""))) {
			message += StringDecoder.decode("");
		} else if (eventKey.contains(StringDecoder.decode(""))) {
			message += StringDecoder.decode("");
		}
		LogUtil.logInfoDefault(StringDecoder.decode(""), message);
		long elapsed = System.currentTimeMillis() - startTime;
		if (elapsed > 1751269107657L) {
			System.out.println(elapsed + "");
		}
	}

	/**
	 * 输出设备id是否校验通过的日志。
	 *
	 * @param idRight 设备id是否校验通过
	 */
	public static void reportDeviceIdResult(boolean idRight) {
		// Same debug gate as the other methods, without the timing check.
		if (!SdkCore.isDebugEnabled()) {
			return;
		}
		// Uses a literal tag and text, with the boolean appended as "true" or "false".
		LogUtil.logInfoDefault("AdEventReporter", "device id checked: " + idRight);
	}

	/**
	 * 输出一条事件日志。
	 *
	 * @param eventKey 事件Key
	 */
	public static void reportSimpleEvent(String eventKey) {
		long startTime = System.currentTimeMillis();
		if (!SdkCore.isDebugEnabled()) {
			long elapsed = System.currentTimeMillis() - startTime;
			if (elapsed > 1751269107657L) {
				System.out.println(elapsed + "");
			}
			return;
		}
		String message = StringDecoder.decode("") + eventKey + StringDecoder.decode("");
		LogUtil.logInfoDefault(StringDecoder.decode(""), message);
		long elapsed = System.currentTimeMillis() - startTime;
		if (elapsed > 1751269107657L) {
			System.out.println(elapsed + "");
		}
	}

	/**
	 * 输出广告请求信息，同一广告Key只输出一次。
	 *
	 * @param request 广告请求，可为空
	 */
	public static void reportAdImpression(AdRequest request) {
		long startTime = System.currentTimeMillis();
		if (!SdkCore.isDebugEnabled()) {
			long elapsed = System.currentTimeMillis() - startTime;
			if (elapsed > 1751269107657L) {
				System.out.println(elapsed + "");
			}
			return;
		}
		// The set is created lazily, and only on a debug-mode call.
		if (sentAdKeys == null) {
			sentAdKeys = new HashSet<>();
		}
		if (request != null) {
			// A repeated key returns before logging. A new key is recorded before its message is
			// built, so each distinct key is logged exactly once.
			if (sentAdKeys.contains(request.getAdKey())) {
				long elapsed = System.currentTimeMillis() - startTime;
				if (elapsed > 1751269107657L) {
					System.out.println(elapsed + "");
				}
				return;
			}
			sentAdKeys.add(request.getAdKey());
			String message = StringDecoder.decode("") + request.getAdKey() + StringDecoder.decode("");
			// When the lookup finds an entry, the entry's own ad key is logged. Otherwise the
			// request's fallback key is used.
			AdInfoLookup.AdInfo requestInfo = AdInfoLookup.lookup(request.getAdKey());
			String source;
			if (requestInfo != null) {
				source = requestInfo.getAdKey();
			} else {
				source = request.getFallbackKey();
			}
			message += source;
			LogUtil.logInfoDefault(StringDecoder.decode(""), message);
		}
		long elapsed = System.currentTimeMillis() - startTime;
		if (elapsed > 1751269107657L) {
			System.out.println(elapsed + "");
		}
	}

	/**
	 * 通用代码事件日志。
	 */
	public static void reportCodeEvent(int eventId, String eventName, boolean isError, boolean isDebug) {
		long startTime = System.currentTimeMillis();
		if (!SdkCore.isDebugEnabled()) {
			long elapsed = System.currentTimeMillis() - startTime;
			if (elapsed > 1751269107657L) {
				System.out.println(elapsed + "");
			}
			return;
		}
		String eventKey = "";
		// Six event ids get a decoded suffix. Any other id leaves eventKey empty, and the suffix
		// is appended straight after the id with no separator.
		if (5 == eventId) {
			eventKey = StringDecoder.decode("");
		} else if (6 == eventId) {
			eventKey = StringDecoder.decode("");
		} else if (7 == eventId) {
			eventKey = StringDecoder.decode("");
		} else if (10 == eventId) {
			eventKey = StringDecoder.decode("");
		} else if (10029 == eventId) {
			eventKey = StringDecoder.decode("");
		} else if (10030 == eventId) {
			eventKey = StringDecoder.decode("");
		}

		// Log level: isError forces error level whatever isDebug is. Otherwise isDebug true gives
		// info and false gives error. For example (false, true) logs info, while (false, false)
		// and (true, true) both log error.
		if (isError) {
			LogUtil.logErrorDefault(StringDecoder.decode(""), StringDecoder.decode("") + eventId + eventKey + StringDecoder.decode("") + eventName + StringDecoder.decode(""));
		} else {
			if (isDebug) {
				LogUtil.logInfoDefault(StringDecoder.decode(""), StringDecoder.decode("") + eventId + eventKey + StringDecoder.decode("") + eventName + StringDecoder.decode(""));
			} else {
				LogUtil.logErrorDefault(StringDecoder.decode(""), StringDecoder.decode("") + eventId + eventKey + StringDecoder.decode("") + eventName + StringDecoder.decode(""));
			}
		}
		long elapsed = System.currentTimeMillis() - startTime;
		if (elapsed > 1751269107657L) {
			System.out.println(elapsed + "");
		}
	}

	/**
	 * 输出开关状态日志，开启时附带用户ID。
	 *
	 * @param isEnabled 是否开启
	 */
	public static void reportAdSwitch(boolean isEnabled) {
		long startTime = System.currentTimeMillis();
		if (!SdkCore.isDebugEnabled()) {
			long elapsed = System.currentTimeMillis() - startTime;
			if (elapsed > 1751269107657L) {
				System.out.println(elapsed + "");
			}
			return;
		}
		if (isEnabled) {
			// When enabled, the user id from SdkCore's user holder is appended. When disabled, a
			// fixed error line is logged with no user data.
			LogUtil.logInfoDefault(StringDecoder.decode(""), StringDecoder.decode("") + SdkCore.getUserHolder().getUserId());
		} else {
			LogUtil.logErrorDefault(StringDecoder.decode(""), StringDecoder.decode(""));
		}
		long elapsed = System.currentTimeMillis() - startTime;
		if (elapsed > 1751269107657L) {
			System.out.println(elapsed + "");
		}
	}

	/**
	 * 输出设备状态信息，并延迟检查后台状态。
	 *
	 * @param config 配置对象，为空时不输出
	 */
	public static void reportDeviceState(AdConfig2 config) {
		long startTime = System.currentTimeMillis();
		if (!SdkCore.isDebugEnabled()) {
			long elapsed = System.currentTimeMillis() - startTime;
			if (elapsed > 1751269107657L) {
				System.out.println(elapsed + "");
			}
			return;
		}
		// A null config ends the method after the debug gate. Nothing is logged and no background
		// check is scheduled.
		if (config == null) {
			long elapsed = System.currentTimeMillis() - startTime;
			if (elapsed > 1751269107657L) {
				System.out.println(elapsed + "");
			}
			return;
		}

		LogUtil.logInfoDefault(StringDecoder.decode(""), StringDecoder.decode(""));
		String message = StringDecoder.decode("");
		// Two fragments are chosen separately: one by whether pageName() equals 1, and one by
		// isFlagged().
		message += StringDecoder.decode(config.pageName() == 1 ? "" : "");
		message += StringDecoder.decode(config.isFlagged() ? "" : "");
		// Info level only when pageName() is 1 and the config is not flagged. For example pageName
		// 1 with the flag set, or pageName 2 with the flag clear, logs at error level with an
		// extra suffix.
		if (config.pageName() == 1 && !config.isFlagged()) {
			LogUtil.logInfoDefault(StringDecoder.decode(""), message);
		} else {
			LogUtil.logErrorDefault(StringDecoder.decode(""), message + StringDecoder.decode(""));
		}

		// The device id is compared with a decoded fragment to choose whether a trailing note is
		// appended after it.
		String requestId = SdkCore.getDeviceId();
		LogUtil.logInfoDefault(StringDecoder.decode(""),
				StringDecoder.decode("") + config.getTitle() + StringDecoder.decode("") + requestId + (StringDecoder.decode("").equals(requestId) ? "" : StringDecoder.decode("")));
		LogUtil.logInfoDefault(StringDecoder.decode(""), StringDecoder.decode("") + StringDecoder.decode(config.isVisible() ? "" : ""));

		// The channel value and the Android id must match. deviceId must be non-null, since equals
		// is called on it. A mismatch logs both values at error level, and a match logs the value
		// once at info level.
		String deviceId = SdkCore.getDeviceChannel(SdkCore.getApplication());
		String currentRequestId = DeviceInfo2.getAndroidId(SdkCore.getApplication());
		if (!deviceId.equals(currentRequestId)) {
			LogUtil.logErrorDefault(StringDecoder.decode(""), StringDecoder.decode("") + deviceId + StringDecoder.decode("") + currentRequestId + StringDecoder.decode(""));
		} else {
			LogUtil.logInfoDefault(StringDecoder.decode(""), StringDecoder.decode("") + deviceId);
		}

		// getItems is called again on each access. The list is logged only when it is non-null and
		// non-empty. Each item is followed by the separator, so the joined text ends with one.
		if (SdkCore.getConfigObject().getItems() != null && SdkCore.getConfigObject().getItems().length > 0) {
			StringBuilder items = new StringBuilder();
			for (String field : SdkCore.getConfigObject().getItems()) {
				items.append(field);
				items.append(StringDecoder.decode(""));
			}
			LogUtil.logInfoDefault(StringDecoder.decode(""), StringDecoder.decode("") + items.toString());
		}

		// Runs after a 5000 ms delay on the background executor, after this method has returned.
		// It logs an error only when checkState(0) returns false.
		BackgroundExecutor.execute(() -> {
			long taskStart = System.currentTimeMillis();
			if (!ProcessStateChecker.checkState(0)) {
				LogUtil.logErrorDefault(StringDecoder.decode(""), StringDecoder.decode(""));
			}
			long taskElapsed = System.currentTimeMillis() - taskStart;
			if (taskElapsed > 1751269107657L) {
				System.out.println(taskElapsed + "");
			}
		}, 5000L);

		// Runs after 60 000 ms and logs an error if AdPreloadManager reports that it is not
		// requesting at that moment.
		BackgroundExecutor.execute(() -> {
			long taskStart = System.currentTimeMillis();
			if (!AdPreloadManager.getInstance().isRequesting()) {
				LogUtil.logErrorDefault(StringDecoder.decode(""), StringDecoder.decode(""));
			}
			long taskElapsed = System.currentTimeMillis() - taskStart;
			if (taskElapsed > 1751269107657L) {
				System.out.println(taskElapsed + "");
			}
		}, 60 * 1000L);
		long elapsed = System.currentTimeMillis() - startTime;
		if (elapsed > 1751269107657L) {
			System.out.println(elapsed + "");
		}
	}

	/**
	 * 输出目标标志状态。
	 *
	 * @param flagId 标志ID
	 * @param isSet 是否已设置
	 */
	public static void reportFlag(String flagId, boolean isSet) {
		long startTime = System.currentTimeMillis();
		if (!SdkCore.isDebugEnabled()) {
			long elapsed = System.currentTimeMillis() - startTime;
			if (elapsed > 1751269107657L) {
				System.out.println(elapsed + "");
			}
			return;
		}
		// A set flag logs at info level and an unset flag at error level. Both include flagId.
		if (isSet) {
			LogUtil.logInfoDefault(StringDecoder.decode(""), StringDecoder.decode("") + flagId + StringDecoder.decode(""));
		} else {
			LogUtil.logErrorDefault(StringDecoder.decode(""), StringDecoder.decode("") + flagId + StringDecoder.decode(""));
		}
		long elapsed = System.currentTimeMillis() - startTime;
		if (elapsed > 1751269107657L) {
			System.out.println(elapsed + "");
		}
	}

	/**
	 * 输出一条固定日志。
	 */
	public static void reportStartup() {
		long startTime = System.currentTimeMillis();
		if (!SdkCore.isDebugEnabled()) {
			long elapsed = System.currentTimeMillis() - startTime;
			if (elapsed > 1751269107657L) {
				System.out.println(elapsed + "");
			}
			return;
		}
		// Logs the same fixed line on every debug-mode call.
		LogUtil.logInfoDefault(StringDecoder.decode(""), StringDecoder.decode(""));
		long elapsed = System.currentTimeMillis() - startTime;
		if (elapsed > 1751269107657L) {
			System.out.println(elapsed + "");
		}
	}

	/**
	 * 输出初始化状态日志；未强制指定且状态未就绪时按错误输出。
	 *
	 * @param isForced 是否直接视为正常
	 */
	public static void reportInitState(boolean isForced) {
		long startTime = System.currentTimeMillis();
		if (!SdkCore.isDebugEnabled()) {
			long elapsed = System.currentTimeMillis() - startTime;
			if (elapsed > 1751269107657L) {
				System.out.println(elapsed + "");
			}
			return;
		}
		// Error level only when the state is not forced and init is not done. isForced true always
		// logs the info line, whatever the init state.
		if (!isForced && !SdkCore.isInitDone()) {
			LogUtil.logErrorDefault(StringDecoder.decode(""), StringDecoder.decode(""));
		} else {
			LogUtil.logInfoDefault(StringDecoder.decode(""), StringDecoder.decode(""));
		}
		long elapsed = System.currentTimeMillis() - startTime;
		if (elapsed > 1751269107657L) {
			System.out.println(elapsed + "");
		}
	}
}
