/*
 * Collects the helpers behind the home-screen widgets: turning views into fixed-size and rounded
 * bitmaps, picking and cropping images, calendar figures, ROM detection and launch intents for
 * other apps. Many intents follow one path: resolvePackageName asks the package manager which app
 * handles a query intent, then buildIntentForPackage turns that package into an explicit launcher
 * intent, and null comes back when either step finds nothing. Widget sizes come from SizeResolver,
 * keyed by a widget's category, and feed the bitmap and layout-param helpers. Several members read
 * MainApplication.currentApplication with !!, so they need the application instance to be set
 * first.
 */
package unnamed

import android.annotation.SuppressLint
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RemoteViews
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.RomUtils
import com.blankj.utilcode.util.UriUtils
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.belbezo.xxbz.R
import com.yalantis.ucrop.model.AspectRatio
import com.luck.picture.lib.entity.LocalMedia
import com.dalritro.pipi.wallpaper.MainApplication
import com.dalritro.pipi.wallpaper.launcher.MyLauncherActivity
import com.dalritro.pipi.wallpaper.theme.shortcuts.ShortcutsManager
import com.dalritro.pipi.wallpaper.widget_new.WidgetType
import com.dalritro.pipi.wallpaper.widget_new.bean.QuickStartAppBean
import com.dalritro.pipi.wallpaper.widget_new.fragment.WidgetFragment

import java.io.File
import java.io.FileOutputStream
import java.util.Calendar
import java.util.regex.Matcher
import java.util.regex.Pattern

object WidgetUtils {
    /**
     * 按指定宽高比启动图片裁剪
     */
    private fun startCrop(
        numX: Float,
        numY: Float,
        fragment: Fragment?,
        theme: Uri?,
        options: Uri?,
        inputData: ArrayList<*>,
        outputData: Int
    ) {
        // A missing fragment, source URI or destination URI ends the call quietly, and no crop
        // screen opens.
        if (fragment == null) {
            return
        }

        if (theme == null) {
            return
        }

        if (options == null) {
            return
        }

        // The picker hands over an untyped list, so it is cast to LocalMedia here. A list holding
        // other element types would fail later inside the cropper, not at this cast.
        @Suppress("UNCHECKED_CAST")
        val uri = UCrop.of(theme, options, inputData as ArrayList<LocalMedia>)
        val pickerConfig = UCrop.Options()
        // Sets a single fixed ratio at option index 0. Its title is built from the truncated
        // integers, so numX = 16f and numY = 9f give the title "16:9" and the ratio 16/9.
        pickerConfig.setAspectRatioOptions(
            0,
            AspectRatio("${numX.toInt()}:${numY.toInt()}", numX, numY)
        )
        uri.withOptions(pickerConfig)
        // The crop screen loads its preview through ImageLoader2. Any null argument skips the
        // load, and the image view is then left as it was.
        uri.setImageEngine(object : UCrop.ImageLoader {
            override fun loadImage(context: Context?, url: String?, imageView: ImageView?) {
                if (context == null) {
                    return
                }

                if (url == null) {
                    return
                }

                if (imageView == null) {
                    return
                }

                ImageLoader2.with(context).load(url).into(imageView)
            }

            override fun loadBitmap(
                context: Context?, uri: Uri?, maxWidth: Int, maxHeight: Int,
                call: UCrop.ImageLoader.ImageCallback<Bitmap>?
            ) {
            }
        })
        // The result is delivered to the fragment under the request code passed in as outputData.
        uri.start(fragment.requireContext(), fragment, outputData)
    }

    /**
     * 反射调用静态方法，判断返回值是否与预期一致
     */
    private fun checkSystemProperty(): Boolean {
        return try {
            val c: Class<*> = Class.forName(StringDecoder.decode(""))
            val get = c.getMethod(StringDecoder.decode(""))
            StringDecoder.decode("") == get.invoke(c)
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * 反射调用静态方法并返回其字符串结果，失败时返回空串
     */
    private fun getSystemProperty(): String {
        return try {
            val c: Class<*> = Class.forName(StringDecoder.decode(""))
            val get = c.getMethod(StringDecoder.decode(""))
            get.invoke(c) as String? ?: throw NullPointerException(StringDecoder.decode(""))
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    /**
     * Resolves the app that handles a view of a decoded URI, then returns that app's launcher
     * intent rather than the view intent. It is null when no app resolves or the app has no
     * launcher activity.
     */
    val resolvedIntent: Intent?
        get() {
            val uri = Uri.parse(StringDecoder.decode(""))
            val packageName = resolvePackageName(Intent(StringDecoder.decode(""), uri))
            if (packageName.isEmpty()) {
                return null
            }
            return buildIntentForPackage(packageName)
        }

    /**
     * 加载图片到 [ImageView]
     */
    fun loadImageInto(path: String, imageView: ImageView): Boolean {
        return try {
            imageView.setImageBitmap(
                if (StringUtils2.isUrl(
                        path,
                        StringDecoder.decode("")
                    )
                ) BitmapFactory.decodeFile(
                    UriUtils.uri2File(
                        Uri.parse(
                            path
                        )
                    ).path
                ) else BitmapFactory.decodeFile(path)
            )
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * 截取视图为 [Bitmap]
     */
    fun captureView(view: View): Bitmap {
        return ImageUtils.view2Bitmap(view)
    }

    /**
     * Builds a fresh intent on each read, bound to a decoded package with a decoded action and one
     * string extra. FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing instance of
     * the target.
     */
    val launchIntent: Intent
        get() {
            val launchIntent = Intent(StringDecoder.decode(""))
            launchIntent.setPackage(StringDecoder.decode(""))
            launchIntent.action = StringDecoder.decode("")
            launchIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            launchIntent.putExtra(StringDecoder.decode(""), StringDecoder.decode(""))
            return launchIntent
        }

    /**
     * Builds a fresh intent on each call. FLAG_ACTIVITY_NEW_TASK is needed when it is started from
     * a non-activity context, such as a widget.
     */
    fun getNewTaskIntent(): Intent {
        val newTaskIntent = Intent(StringDecoder.decode(""))
        newTaskIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        return newTaskIntent
    }

    /**
     * 创建视图 [Bitmap]
     */
    fun createViewBitmap(view: View, width: Int, height: Int): Bitmap {
        view.measure(
            View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)
        )
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        view.draw(canvas)
        return bitmap
    }

    /**
     * 启动微信小程序
     */
    fun launchWxMiniProgram() {
        // The !! throws if the application instance is not yet set. The API object is created from
        // the application context with a decoded app id.
        val iwxapi: IWXAPI =
            WXAPIFactory.createWXAPI(MainApplication.currentApplication!!.applicationContext,
                StringDecoder.decode(""))
        val req = WXLaunchMiniProgram.Req()
        req.userName = StringDecoder.decode("") // 填小程序原始id
        // Asks for the release build of the mini program, not a preview or test build.
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE

        iwxapi.sendReq(req)
    }

    val viewIntent: Intent
        get() = Intent(StringDecoder.decode(""), Uri.parse(StringDecoder.decode("")))
    /**
     * Uses an explicit component and action and adds no flags. A caller outside an activity would
     * need FLAG_ACTIVITY_NEW_TASK to start it.
     */
    val componentActionIntent: Intent
        get() {
            val intent = Intent()
            intent.component = ComponentName(
                StringDecoder.decode(""),
                StringDecoder.decode("")
            )
            intent.action = StringDecoder.decode("")
            return intent
        }

    /**
     * 获取当前日期是星期几
     */
    val weekday: String
        get() {
            val calendar: Calendar = Calendar.getInstance()
            val dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK)
            // Maps each Calendar.DAY_OF_WEEK constant to its own decoded label. Any value outside
            // SUNDAY to SATURDAY gives an empty string.
            val weekday: String = when (dayOfWeek) {
                Calendar.SUNDAY -> StringDecoder.decode("")
                Calendar.MONDAY -> StringDecoder.decode("")
                Calendar.TUESDAY -> StringDecoder.decode("")
                Calendar.WEDNESDAY -> StringDecoder.decode("")
                Calendar.THURSDAY -> StringDecoder.decode("")
                Calendar.FRIDAY -> StringDecoder.decode("")
                Calendar.SATURDAY -> StringDecoder.decode("")
                else -> ""
            }
            return weekday
        }

    /**
     * 按 1 到 12 的序号取对应文字，没有对应时返回空串
     */
    fun getIndexLabel(idx: Int): String {
        // The map is rebuilt on every call. Keys outside 1 to 12, such as 0 or 13, fall through to
        // the empty string.
        val labels = mapOf(
            1 to StringDecoder.decode(""),
            2 to StringDecoder.decode(""),
            3 to StringDecoder.decode(""),
            4 to StringDecoder.decode(""),
            5 to StringDecoder.decode(""),
            6 to StringDecoder.decode(""),
            7 to StringDecoder.decode(""),
            8 to StringDecoder.decode(""),
            9 to StringDecoder.decode(""),
            10 to StringDecoder.decode(""),
            11 to StringDecoder.decode(""),
            12 to StringDecoder.decode("")
        )
        return labels[idx] as String? ?: ""
    }

    val viewUriIntent: Intent
        get() = Intent(
            StringDecoder.decode(""),
            Uri.parse(StringDecoder.decode(""))
        )

    /**
     * Resolves the app that handles a decoded action with no data, then returns that app's
     * launcher intent. It is null when nothing resolves or no launcher activity is found.
     */
    fun getResolvedLaunchIntent(): Intent? {
        val packageName = resolvePackageName(Intent(StringDecoder.decode("")))
        if (packageName.isEmpty()) {
            return null
        }
        return buildIntentForPackage(packageName)
    }

    val monthProgress: Float
        get() {
            val cal = Calendar.getInstance()
            val dayOfMonth = cal[Calendar.DAY_OF_MONTH]
            val maxDays: Int = cal.getActualMaximum(Calendar.DAY_OF_MONTH)
            // Gives the share of the current month that has passed, as a percentage, with today
            // counted as passed. For example, day 15 of a 30-day month gives 15 / 30 × 100 = 50.0,
            // and the last day always gives 100.0.
            return dayOfMonth.toFloat() / maxDays * 100
        }

    /**
     * 获取 ROM 版本
     */
    val romVersion: String
        get() {
            // The reflective path is used only when the device is Huawei and checkSystemProperty
            // passes. Thanks to short-circuiting, the reflection check runs only on Huawei
            // devices. Inside this branch, the Huawei case is reached only when that check failed.
            if (!RomUtils.isHuawei() || !checkSystemProperty()) {
                val romInfo = RomUtils.getRomInfo()
                return when {
                    RomUtils.isHuawei() -> {
                        StringDecoder.decode("") + romInfo.version
                    }
                    RomUtils.isXiaomi() -> {
                        // On Xiaomi, only the first segment pulled out by parseFirstValue is kept,
                        // and that segment is empty when the pattern does not match.
                        StringDecoder.decode("") + parseFirstValue(romInfo.version)
                    }
                    RomUtils.isOppo() -> {
                        StringDecoder.decode("") + romInfo.version
                    }
                    RomUtils.isVivo() -> {
                        romInfo.version
                    }
                    else -> ""
                }
            }
            return StringDecoder.decode("") + getSystemProperty()
        }

    /**
     * 获取一周中每天的日期
     *
     * @return 一周的日期数组
     */
    val weekDays: IntArray
        get() {
            val calendar: Calendar = Calendar.getInstance()
            // Setting SUNDAY as the first day makes the next assignment move to the Sunday that
            // starts the current week, not to a following Sunday.
            calendar.firstDayOfWeek = Calendar.SUNDAY

            // 设置 Calendar 为当前周的第一天（星期天）
            calendar[Calendar.DAY_OF_WEEK] = Calendar.SUNDAY

            val daysOfWeek = IntArray(7)
            // The seven values are days of the month, so they can wrap across a month boundary. A
            // week from the 29th gives 29, 30, 31, 1, 2, 3, 4 in a 31-day month.
            for (i in 0..6) {
                daysOfWeek[i] = calendar[Calendar.DAY_OF_MONTH]
                calendar.add(Calendar.DAY_OF_MONTH, 1) // 迭代到下一天
            }
            return daysOfWeek
        }

    /**
     * 获取本月剩余天数
     *
     * @return 剩余天数
     */
    val remainingDays: Int
        get() {
            val cal = Calendar.getInstance()
            val currentDay = cal[Calendar.DAY_OF_MONTH]
            val maxDaysInMonth = cal.getActualMaximum(Calendar.DAY_OF_MONTH)
            // Counts the days left after today. Day 15 of a 30-day month gives 15, and the last
            // day gives 0.
            return maxDaysInMonth - currentDay
        }

    /**
     * 打开图片选择器【实现裁剪】
     */
    fun openPictureSelector(
        context: Context, selectionMode: Int,
        numX: Float, numY: Float,
        resultCallback: ResultCallback
    ) {
        // selectionMode is also the maximum count. A value of 1 gives single selection in a
        // one-column grid, and any other value gives two columns.
        val gridSize: Int = if (selectionMode == 1) {
            1
        } else {
            2
        }
        MediaPicker.create(context)
            .setMediaType(MediaTypes.ofImage())
            .setMaxCount(selectionMode)
            .setCamera(false)
            .setCompress(true)
            .setMinFileSize((20 * 1024).toLong())
            .setSpanCount(gridSize)
            .setSelectionMode(PickerConfigs.selectionConfig())
            .setCropListener { fragment, theme, options, inputData, outputData ->
                startCrop(
                    numX,
                    numY,
                    fragment,
                    theme,
                    options,
                    inputData ?: ArrayList<LocalMedia?>(),
                    outputData
                )
            }
            .setResultListener(object : OnResultCallback2<LocalMedia> {
                // A null result delivers nothing, and cancelling does nothing as well. So
                // resultCallback is called only with a real result, after empty paths are dropped.
                override fun onResult(result: ArrayList<LocalMedia>?) {
                    if (result == null) {
                        return
                    }

                    val path = result.map { localMedia -> localMedia.getAvailablePath() }
                    val filtered = path.filter { s -> s.isNotEmpty() }
                    resultCallback.onResult(filtered)
                }

                override fun onCancel() {}
            })
    }

    /**
     * 取正则第一个分组，再按分隔规则切分后返回第一段
     */
    private fun parseFirstValue(input: String): String {
        val pattern: Pattern = Pattern.compile(StringDecoder.decode(""))
        val matcher: Matcher = pattern.matcher(input)
        if (!matcher.find()) {
            return ""
        }
        val group1: String = matcher.group(1) ?: return ""
        val lines = group1.split(StringDecoder.decode("").toRegex())
        return if (lines.isNotEmpty()) {
            lines[0]
        } else ""
    }

    /**
     * 递归收集视图树中的 [TextView]，返回统计到的非容器视图数量
     */
    fun getTextViews(view: View?, outList: MutableList<TextView>): Int {
        if (view == null) {
            return 0
        }

        var count = 0
        if (view is ViewGroup) {
            for (i in 0 until view.getChildCount()) {
                val childView = view.getChildAt(i)
                if (childView is ViewGroup) {
                    // Nested groups add their own leaf count. They are never counted themselves,
                    // so only leaves make up the total.
                    count += getTextViews(view.getChildAt(i), outList) // 深度优先搜索递归迭代
                } else {
                    if (childView is TextView) {
                        outList.add(childView)
                    }
                    count++
                }
            }
        } else {
            if (view is TextView) {
                outList.add(view)
            }
            count++
        }
        return count
    }

    /**
     * 选择图片回调函数
     */
    fun interface ResultCallback {
        /**
         * 回调
         *
         * @param list 非空路径列表
         */
        fun onResult(list: List<String>)
    }

    /**
     * 解析能处理图片的应用，返回其启动意图
     *
     * @return 启动意图，找不到时为 null
     */
    val imagePickIntent: Intent?
        get() {
            val packageName = resolvePackageName(
                Intent(
                    StringDecoder.decode(""),
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                )
            )
            if (packageName.isEmpty()) {
                return null
            }
            return buildIntentForPackage(packageName)
        }

    /**
     * 将 [View] 转换成圆角 [Bitmap]
     *
     * @param view   视图
     * @param width  宽度
     * @param height 高度
     * @param radius 圆角半径
     * @param alpha  透明度（0 - 100）
     *
     * @return 圆角位图
     */
    fun createRoundedBitmap(
        view: View,
        width: Int,
        height: Int,
        radius: Float = view.context.resources.getDimensionPixelSize(R.dimen.qwiw)
            .toFloat(), // 设置圆角半径
        alpha: Int = 100
    ): Bitmap {
        val bitmap = createViewBitmap(view, width, height)
        return roundBitmapCorners(bitmap, radius, alpha)
    }

    /**
     * 按小部件尺寸将 [View] 转换成圆角 [Bitmap]
     */
    fun createRoundedWidgetBitmap(
        view: View,
        widget: WidgetItem,
        radius: Float = view.context.resources.getDimensionPixelSize(R.dimen.qwiw)
            .toFloat(),
        alpha: Int = 100
    ): Bitmap {
        val widgetSize = getWidgetSize(view.context, widget)
        return roundBitmapCorners(createViewBitmap(view, widgetSize[0], widgetSize[1]), radius, alpha)
    }

    /**
     * Runs the same resolve-then-launch path as getResolvedLaunchIntent, with its own decoded
     * action.
     */
    fun createLaunchIntent(): Intent? {
        val packageName = resolvePackageName(Intent(StringDecoder.decode("")))
        if (packageName.isEmpty()) {
            return null
        }
        return buildIntentForPackage(packageName)
    }

    fun createNewTaskIntent(): Intent {
        val newTaskIntent = Intent(StringDecoder.decode(""))
        newTaskIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        return newTaskIntent
    }

    /**
     * Returns true only on API 26 or later, when the ROM is Huawei, Oppo or has a name equal to a
     * decoded constant, and when the launcher reports that pinning is supported. All other devices
     * get false without asking AppWidgetManager.
     */
    fun isSupportPinWidget(): Boolean {
        val appWidgetManager =
            AppWidgetManager.getInstance(MainApplication.currentApplication!!)

        return if (Build.VERSION.SDK_INT >= 26 && (RomUtils.isHuawei() || RomUtils.isOppo() || StringDecoder.decode(
                ""
            ) == RomUtils.getRomInfo().name)
        ) {
            appWidgetManager.isRequestPinAppWidgetSupported
        } else false
    }

    /**
     * 打开本应用 [MyLauncherActivity] 并定位到 [WidgetFragment] 的意图
     *
     * @return 意图
     */
    val myLauncherIntent: Intent
        get() {
            val launchIntent =
                Intent(StringDecoder.decode(""))
            launchIntent.addCategory(StringDecoder.decode(""))
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            launchIntent.putExtra(StringDecoder.decode(""), WidgetFragment::class.java.getName())
            val napp = ComponentName(
                MainApplication.currentApplication!!.applicationContext.packageName,
                MyLauncherActivity::class.java.getName()
            )
            launchIntent.component = napp
            return launchIntent
        }

    /**
     * 按小部件尺寸创建 [Bitmap]
     *
     * @param widget 小部件项目
     *
     * @return [widgetBitmap][Bitmap]
     */
    fun createWidgetBitmap(view: View, widget: WidgetItem): Bitmap {
        val widgetSize = getWidgetSize(view.context, widget)
        return createViewBitmap(view, widgetSize[0], widgetSize[1])
    }

    /**
     * 应用透明度到颜色
     *
     * @param alpha 透明度（0.0 - 1.0）
     * @param color 要应用透明度的颜色
     *
     * @return 应用透明度后的新颜色
     */
    fun applyAlpha(alpha: Float, color: Int): Int {
        // 计算透明度值
        val alphaValue = (255 * alpha).toInt()

        // 限范围在有效范围内（0-255）
        val clampedAlpha = maxOf(0, minOf(255, alphaValue))

        // 清除原始颜色中的透明度
        val rgbColor = color and 0xFFFFFF

        // 合并新的透明度和 RGB 颜色
        return (clampedAlpha shl 24) + rgbColor
    }

    /**
     * Uses the same resolve-then-launch path as resolvedIntent, with its own decoded action and
     * URI.
     */
    val resolvedDataIntent: Intent?
        get() {
            val uri = Uri.parse(StringDecoder.decode(""))
            val packageName = resolvePackageName(Intent(StringDecoder.decode(""), uri))
            if (packageName.isEmpty()) {
                return null
            }
            return buildIntentForPackage(packageName)
        }

    /**
     * 创建小部件布局参数
     *
     * @param widget 小部件项目
     *
     * @return 小部件布局参数
     */
    fun createWidgetLayoutParams(
        context: Context,
        widget: WidgetItem
    ): ViewGroup.LayoutParams {
        // Index 0 of the size array is the width and index 1 is the height. The same order is read
        // in every size helper here.
        val widgetSize = getWidgetSize(context, widget)
        return ViewGroup.LayoutParams(widgetSize[0], widgetSize[1])
    }

    /**
     * 按尺寸类型创建布局参数
     *
     * @param sizeType 尺寸类型
     *
     * @return 布局参数
     */
    fun createTypeLayoutParams(
        context: Context,
        sizeType: String
    ): ViewGroup.LayoutParams {
        val packageSize = getSizeForType(context, sizeType)
        return ViewGroup.LayoutParams(packageSize[0], packageSize[1])
    }

    /**
     * 获取指定尺寸类型的宽高
     *
     * @param sizeType 尺寸类型
     *
     * @return 宽高数组
     */
    fun getSizeForType(
        context: Context,
        sizeType: String
    ): IntArray {
        // All size lookups in this object pass through here, so SizeResolver decides the pixel
        // sizes for every widget type.
        return SizeResolver.getDimensions(context, sizeType)
    }

    /**
     * 获取指定小部件的尺寸
     *
     * @param widget 小部件项目
     *
     * @return 小部件尺寸数组
     */
    fun getWidgetSize(context: Context, widget: WidgetItem): IntArray {
        // The size is keyed only by the widget's category string, not by its code.
        return getSizeForType(context, widget.category)
    }

    /**
     * 根据快捷启动网格类型和序号返回对应数值
     *
     * @param item 小部件项目
     *
     * @return 对应数值
     */
    fun getSpanForGrid(item: WidgetItem, index: Int): Int {
        // Only the three quick-start grid codes have special values, and everything else gives 4.
        // For example, a 4x2 grid with index 5 gives 2, a 4x4 grid with index 7 gives 7, and a 2x2
        // grid with index 9 gives 4.
        return when (item.code) {
            WidgetType.Quick_Start_Grid_22.code -> when (index) {
                2 -> 2
                3 -> 3
                else -> 4
            }

            WidgetType.Quick_Start_Grid_42.code -> when (index) {
                4 -> 1
                5 -> 2
                6 -> 3
                else -> 4
            }

            WidgetType.Quick_Start_Grid_44.code -> if (index == 7) 7 else 4
            else -> 4
        }
    }


    fun setClickIntent(remote: RemoteViews, context: Context, viewId: Int, requestCode: Int, intent: Intent?) {
        // A null intent leaves the view with no click action.
        if (intent == null) {
            return
        }

        // FLAG_UPDATE_CURRENT makes a later call with the same request code replace the extras of
        // the earlier PendingIntent. Views that launch different intents need different request
        // codes. FLAG_IMMUTABLE meets the mutability rule for apps targeting Android 12 and later.
        remote.setOnClickPendingIntent(
            viewId, PendingIntent.getActivity(context, requestCode,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        )
    }

    /**
     * The wrapper's size comes from one decoded size type. The child is centered inside it, so a
     * smaller view gets even margins.
     */
    fun wrapInCenteredLayout(context: Context, view: View): View {
        val linearLayout = LinearLayout(context)
        linearLayout.layoutParams =
            createTypeLayoutParams(context, StringDecoder.decode(""))
        linearLayout.gravity = Gravity.CENTER
        linearLayout.addView(view)
        return linearLayout
    }

    /**
     * 创建年末剩余时间
     *
     * @return 剩余时间
     */
    val timeUntilYearEnd: IntArray
        get() {
            // 获取当前时间
            val now = Calendar.getInstance()

            // 设置年末时间
            val yearEnd = Calendar.getInstance()
            // Moves the target to 23:59:59.999 on 31 December of the current year. Each field not
            // set here is either set explicitly or left at the current time.
            yearEnd[now[Calendar.YEAR], Calendar.DECEMBER, 31, 23, 59] = 59
            yearEnd[Calendar.MILLISECOND] = 999

            // 计算差值
            val diffInMillis: Long = yearEnd.timeInMillis - now.timeInMillis
            // Splits the difference into whole days, hours and minutes, and drops the seconds. For
            // example, from 30 December at 12:00:00 the difference is 1 day 11 h 59 min 59.999 s,
            // which gives [1, 11, 59].
            val days = diffInMillis / (1000 * 60 * 60 * 24)
            val remainingAfterDays = diffInMillis % (1000 * 60 * 60 * 24)
            val hours = remainingAfterDays / (1000 * 60 * 60)
            val remainingAfterHours = remainingAfterDays % (1000 * 60 * 60)
            val minutes = remainingAfterHours / (1000 * 60)
            return intArrayOf(days.toInt(), hours.toInt(), minutes.toInt())
        }

    /**
     * 通过 Intent 解析出可处理它的应用包名
     *
     * @return 包名，解析不到时为空串
     */
    fun resolvePackageName(intent: Intent): String {
        val resolveInfo = MainApplication.currentApplication!!.applicationContext
            .packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY)
        val packageName: String? = resolveInfo?.activityInfo?.packageName
        if (packageName == null) {
            return ""
        }
        return packageName
    }

    /**
     * Lint's WrongConstant check is suppressed on this getter. NEW_TASK together with CLEAR_TOP
     * lets it start from outside an activity and reuse an existing instance of the target.
     */
    @get:SuppressLint("WrongConstant")
    val componentLaunchIntent: Intent
        get() {
            val intent = Intent(StringDecoder.decode(""))
            intent.component = ComponentName(
                StringDecoder.decode(""), StringDecoder.decode("")
            )
            intent.putExtra(StringDecoder.decode(""), true)
            intent.flags =
                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            return intent
        }

    fun saveAppIcon(context: Context, app: QuickStartAppBean) {
        // An app with no bitmap writes nothing.
        val bitmap = app.bitmap ?: return

        // The file name comes from the package name plus two decoded parts. loadAppIcon builds the
        // same name, so the two must stay in step.
        val savePath = FilePathHelper.getFilePath(
            context,
            StringUtils2.toFileName(
                app.appPackName,
                StringDecoder.decode(""),
                StringDecoder.decode("")
            )
        )
        // Deleting first and then recreating means each save replaces any earlier icon instead of
        // adding to it.
        if (FileUtils.isFileExists(savePath)) {
            FileUtils.delete(savePath)
        }

        if (FileUtils.createOrExistsFile(savePath)) {
            val saveFile =
                File(savePath)
            // PNG is lossless, so the quality of 100 is ignored. The use block closes the stream
            // even if compress throws.
            FileOutputStream(saveFile).use { outputStream ->
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream)
            }
        } else {
            Log.d(StringDecoder.decode(""), StringDecoder.decode("") + savePath)
        }
    }

    /**
     * Reads the icon that saveAppIcon wrote for the same package. It returns null when no file
     * exists, and BitmapFactory also gives null when the file cannot be decoded.
     */
    fun loadAppIcon(context: Context, app: QuickStartAppBean): Bitmap? {
        val savePath = FilePathHelper.getFilePath(
            context,
            StringUtils2.toFileName(
                app.appPackName,
                StringDecoder.decode(""),
                StringDecoder.decode("")
            )
        )
        val targetFile = File(savePath)
        return if (targetFile.exists()) {
            return BitmapFactory.decodeFile(savePath)
        } else null
    }

    val dataUriIntent: Intent
        get() = Intent(
            StringDecoder.decode(""),
            Uri.parse(StringDecoder.decode(""))
        )

    /**
     * 构建包意图
     *
     * @param packageName 应用程序包名
     *
     * @return 构建的包意图
     */
    fun buildIntentForPackage(packageName: String): Intent? {
        val packName = packageName
        // The launcher activity is looked up through ShortcutsManager. A package without one gives
        // null, which each resolve-then-launch getter in this object passes on to its caller.
        val launcherClassName = ShortcutsManager.findLauncherActivity(
            MainApplication.currentApplication!!.applicationContext,
            packName)
        if (launcherClassName.isNotEmpty()) {
            // Sets a decoded action and category on an explicit component. NEW_TASK is needed
            // because these intents start other apps from widget contexts.
            val intent = Intent(StringDecoder.decode(""))
            intent.addCategory(StringDecoder.decode(""))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.component = ComponentName(packName, launcherClassName)
            return intent
        }
        return null
    }

    /**
     * 将位图转换为圆角
     *
     * @param bitmap 位图
     * @param radius 半径
     * @param alpha  透明度
     *
     * @return 返回经过圆角处理的图片
     */
    fun roundBitmapCorners(bitmap: Bitmap, radius: Float, alpha: Int): Bitmap {
        // 创建一个带透明背景的新图片
        val roundedBitmap =
            Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
        // Paints a black rounded rectangle on a transparent canvas, then draws the bitmap with
        // SRC_IN. Only pixels inside the rounded shape are kept, so the corners end up
        // transparent.
        val canvas = Canvas(roundedBitmap)
        val paint = Paint()
        val rect = Rect(0, 0, bitmap.width, bitmap.height)
        val rectF = RectF(0f, 0f, bitmap.width * 1.0f, bitmap.height * 1.0f)
        // 抗锯齿
        paint.isAntiAlias = true
        // 清空为透明
        canvas.drawARGB(0, 0, 0, 0)
        paint.color = Color.BLACK
        // 先画一个圆角矩形作为遮罩
        canvas.drawRoundRect(rectF, radius, radius, paint)
        // 只保留与圆角矩形重叠的部分
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        // Maps the 0 to 100 input onto 0 to 255 with integer math. 100 gives 255, 50 gives 127,
        // and 0 makes the bitmap fully transparent.
        paint.alpha = alpha * 255 / 100
        // 绘制原始位图
        canvas.drawBitmap(bitmap, rect, rect, paint)
        return roundedBitmap
    }

    /**
     * 格式化文件大小
     *
     * @param size 文件大小
     *
     * @return 格式化后的文件大小
     */
    fun formatFileSize(size: Long): String {
        // The units are listed in increasing order, each 1024 times the one before.
        val units = arrayOf(
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode("")
        )
        var fileSize = size.toDouble()
        var unitIndex = 0

        // 循环检查文件大小是否足够大（至少是1024）
        while (fileSize >= 1024 && unitIndex < units.size - 1) {
            fileSize /= 1024.0
            unitIndex++
        }

        // 格式化输出
        return String.format(StringDecoder.decode(""), fileSize, units[unitIndex])
    }
}
