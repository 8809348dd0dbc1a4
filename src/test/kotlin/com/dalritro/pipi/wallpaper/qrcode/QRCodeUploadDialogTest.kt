package com.dalritro.pipi.wallpaper.qrcode

import android.app.Activity
import android.os.Looper
import android.view.View
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.qrcode.detail.QRCodeWpUploadDialog
import com.dalritro.pipi.wallpaper.qrcode.list.bean.QRCodeWpBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The QR wallpaper asks for the user's QR image first: the upload dialog closes and starts the pick; closing it does not. */
@RunWith(RobolectricTestRunner::class)
class QRCodeUploadDialogTest {

    private fun showDialog(activity: Activity, onUpload: () -> Unit): View =
        QRCodeWpUploadDialog.show(activity, QRCodeWpBean(id = 7), onUpload).let { activity.window.decorView }

    @Test
    fun uploadClosesTheDialogAndStartsThePick_closeOnlyCloses() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        var picks = 0

        val window = showDialog(activity) { picks++ }
        window.findViewById<View>(R.id.btnUpload).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, picks)
        assertNull(window.findViewById<View>(R.id.btnUpload))

        showDialog(activity) { picks++ }
        window.findViewById<View>(R.id.btnClose).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, picks)
        assertNull(window.findViewById<View>(R.id.btnClose))
    }
}
