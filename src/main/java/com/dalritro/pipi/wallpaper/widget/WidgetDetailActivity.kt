/*
 * Shows one home-screen widget style, picked by an integer type from 1 to 9 in the launching
 * intent, with its title, preview image and styled hint text. initBundle reads the type and title
 * and registers a receiver for the pin-success broadcast. initViews then fills the views from
 * those two fields, and onNewIntent refreshes both fields and reruns initViews. The pin path maps
 * the type to an AppWidget class and asks AppWidgetManager to pin it, with a broadcast callback
 * that the nested receiver handles. The back key and the title-bar back row both open MainActivity
 * and finish this screen.
 */
package com.dalritro.pipi.wallpaper.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Build
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.RequiresApi
import com.blankj.utilcode.util.RomUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.ToastUtils
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseActivity
import com.dalritro.pipi.wallpaper.main.MainActivity
import unnamed.EventTracker
import unnamed.StringDecoder

class WidgetDetailActivity : BaseActivity() {

    companion object {
        @JvmField
        val extraWidgetType = StringDecoder.decode("")
        @JvmField
        val extraTitle = StringDecoder.decode("")
        /**
         * Action of the pin-success broadcast, used both in the receiver's IntentFilter and in the
         * callback intent, so the two always agree.
         */
        private val actionPinWidget = StringDecoder.decode("")
    }

    /**
     * Picks the image in updateWidgetImage and the widget class in requestPinWidget; it is 0 when
     * the extra is missing, which matches no image branch and pins AppWidget1.
     */
    var widgetType = 0
    var widgetTitle = ""

    /**
     * A single instance, registered in initBundle and unregistered in onDestroy.
     */
    private val widgetReceiver = AppWidgetBroadcastReceiver()

    //---------------------------------------------------------------------------------------------
    override fun getLayoutId(): Int {
        return R.layout.activity_widget_detail
    }

    /**
     * Reads widgetTitle and widgetType, so initBundle or onNewIntent must set them first; the
     * tracking event is sent on every call, including each call from onNewIntent.
     */
    override fun initViews() {
        super.initViews()
        /**************** buried points ****************/
        EventTracker.collectEvent(
            StringDecoder.decode(""),
            EventTracker.collectEventParams(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                subRef = StringDecoder.decode(""),
                subCont = widgetTitle
            )
        )
        findViewById<TextView>(R.id.tvTitle).text = widgetTitle
        updateWidgetImage()
        setupSpannedText()
    }

    override fun initBundle() {
        super.initBundle()
        widgetType = intent.getIntExtra(extraWidgetType, 0)
        widgetTitle = intent.getStringExtra(extraTitle) ?: StringDecoder.decode("")
        val filter = IntentFilter()
        filter.addAction(actionPinWidget)
        // The callback broadcast from requestPinWidget is heard only while this registration
        // lasts, that is, until onDestroy.
        registerReceiver(widgetReceiver, filter)
    }

    override fun setupBackButton() {
        super.setupBackButton()
        findViewById<LinearLayout>(R.id.llBackTitle).setOnClickListener {
            openMainAndFinish()
        }
        findViewById<TextView>(R.id.tvSetWidget).setOnClickListener {
            performSetWidget()
        }
    }

    /**
     * Replaces the default back handling without calling super, so back always goes to
     * MainActivity instead of the previous screen.
     */
    override fun onBackPressed() {
        openMainAndFinish()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // A null intent resets the type to 0 and the title to the decoded default, the same
        // fallbacks initBundle uses.
        widgetType = intent?.getIntExtra(extraWidgetType, 0) ?: 0
        widgetTitle = intent?.getStringExtra(extraTitle) ?: StringDecoder.decode("")
        // Reruns the whole view setup, so the title, image and spans follow the new extras.
        initViews()
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(widgetReceiver)
    }
    //---------------------------------------------------------------------------------------------

    private fun openMainAndFinish() {
        startActivity(Intent(this@WidgetDetailActivity, MainActivity::class.java))
        finish()
    }

    private fun performSetWidget() {
    }

    /**
     * Below API 26 pinning is not available, so the tutorial screen opens. On 26 and up only
     * Huawei, Oppo or the ROM whose name equals the decoded string get the pin request, and every
     * other ROM gets the tutorial.
     */
    private fun setWidgetByRom() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            openCourse()
        } else {
            when {
                RomUtils.isHuawei() ||
                        RomUtils.isOppo() ||
                        StringDecoder.decode("") == RomUtils.getRomInfo().name -> {
                    requestPinWidget()
                }
                else -> {
                    openCourse()
                }
            }
        }
    }

    /**
     * The annotation states the API need to callers, and the runtime check below also keeps the
     * body from running below O.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    private fun requestPinWidget() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val appWidgetManager = getSystemService(AppWidgetManager::class.java)
            // Types 1 to 9 pick AppWidget1 to AppWidget9; any other value, for example 0 from a
            // missing extra, falls back to AppWidget1.
            val c = when (widgetType) {
                1 -> {
                    AppWidget1::class.java
                }
                2 -> {
                    AppWidget2::class.java
                }
                3 -> {
                    AppWidget3::class.java
                }
                4 -> {
                    AppWidget4::class.java
                }
                5 -> {
                    AppWidget5::class.java
                }
                6 -> {
                    AppWidget6::class.java
                }
                7 -> {
                    AppWidget7::class.java
                }
                8 -> {
                    AppWidget8::class.java
                }
                9 -> {
                    AppWidget9::class.java
                }
                else -> AppWidget1::class.java
            }

            val componentName = ComponentName(this, c)

            var successCallback: PendingIntent? = null
            // If the launcher cannot pin, successCallback stays null and no pin request is made.
            if (appWidgetManager.isRequestPinAppWidgetSupported) {
                val intent = Intent().apply {
                    action = actionPinWidget
                    putExtra(StringDecoder.decode(""), widgetTitle)
                }
                // Request code 20001 with FLAG_UPDATE_CURRENT makes a later request replace the
                // title extra of the earlier pending intent instead of adding a second one;
                // FLAG_IMMUTABLE stops the launcher from filling in fields.
                successCallback = PendingIntent.getBroadcast(this,
                    20001,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
            }

            // The launcher sends this broadcast only once the widget is pinned, and it reaches
            // widgetReceiver through its action filter.
            successCallback?.let {
                appWidgetManager.requestPinAppWidget(componentName, null, it)
            }
        }
    }

    private fun openCourse() {
        val intent = Intent(this@WidgetDetailActivity, WidgetCourseAct::class.java)
        startActivity(intent)
    }

    /**
     * Types outside 1 to 9 match no branch, so the image keeps what the layout or an earlier call
     * set.
     */
    private fun updateWidgetImage() {
        when (widgetType) {
            1 -> {
                findViewById<ImageView>(R.id.imgWidget).setImageResource(R.mipmap.x2_sim)
            }
            2 -> {
                findViewById<ImageView>(R.id.imgWidget).setImageResource(R.mipmap.x4_simple)
            }
            3 -> {
                findViewById<ImageView>(R.id.imgWidget).setImageResource(R.mipmap.x2_tech)
            }
            4 -> {
                findViewById<ImageView>(R.id.imgWidget).setImageResource(R.mipmap.x4_tech)
            }
            5 -> {
                findViewById<ImageView>(R.id.imgWidget).setImageResource(R.mipmap.x2_two_2)
            }
            6 -> {
                findViewById<ImageView>(R.id.imgWidget).setImageResource(R.mipmap.x4_two_1)
            }
            7 -> {
                findViewById<ImageView>(R.id.imgWidget).setImageResource(R.mipmap.x2_clock_1)
            }
            8 -> {
                findViewById<ImageView>(R.id.imgWidget).setImageResource(R.mipmap.x2_calander)
            }
            9 -> {
                findViewById<ImageView>(R.id.imgWidget).setImageResource(R.mipmap.x2_scan)
            }
        }
    }

    private fun setupSpannedText() {
        // In SpanUtils each style call applies to the segment appended just before it, so only the
        // second of the three segments is coloured; Color.parseColor throws if the decoded colour
        // string is malformed.
        SpanUtils.with(findViewById<TextView>(R.id.tv2))
            .append(StringDecoder.decode(""))
            .append(StringDecoder.decode(""))
            .setForegroundColor(Color.parseColor(StringDecoder.decode("")))
            .append(StringDecoder.decode(""))
            .create()
        // Here the app name, the last segment, takes the colour.
        SpanUtils.with(findViewById<TextView>(R.id.tv4))
            .append(StringDecoder.decode(""))
            .append(resources.getString(R.string.app_name))
            .setForegroundColor(Color.parseColor(StringDecoder.decode("")))
            .create()
    }


    /**
     * A nested class, not an inner one, so it holds no reference to the activity and only shows a
     * toast and sends a tracking event.
     */
    class AppWidgetBroadcastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            ToastUtils.showShort(StringDecoder.decode(""))
            /**************** buried points ****************/
            val tag = intent.getStringExtra(StringDecoder.decode("")) ?: ""
            EventTracker.collectEvent(
                StringDecoder.decode(""),
                EventTracker.collectEventParams(
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    tag
                )
            )
        }
    }
}
