package unnamed

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.provider.Settings
import androidx.core.app.ActivityCompat

/**
 * 申请蓝牙连接权限（Android 12 起需要）；不在界面里时打开蓝牙设置。
 */
object BluetoothPermissionHelper {
    fun request(context: Context, requestCode: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && context is Activity) {
            ActivityCompat.requestPermissions(context, arrayOf(Manifest.permission.BLUETOOTH_CONNECT), requestCode)
        } else {
            context.startActivity(Intent(Settings.ACTION_BLUETOOTH_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }
}
