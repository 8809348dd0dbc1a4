// Stand-in for drake Net's NetConfig (not served): where relative request paths are sent, and the client used.
package com.drake.net

import okhttp3.OkHttpClient

object NetConfig {
    /** Base address that relative paths are resolved against. */
    @JvmStatic
    var host: String = ""

    @JvmStatic
    var okHttpClient: OkHttpClient = OkHttpClient()
}
