/*
 * Builds one shared HttpClient on the first create call and hands out service instances from it,
 * and creates a DefaultConverter on first access to converter.
 */
package com.dalritro.pipi.wallpaper.base.net.okhttp

import unnamed.ClassRef
import unnamed.Converter
import unnamed.DefaultConverter
import unnamed.HttpClient

object Net {

    lateinit var service : HttpClient
    private var converterOrNull : Converter? = null

    fun <T> create(classRef: ClassRef<T>) : T {
        // Reading service before any create call throws, since it is lateinit.
        if (!::service.isInitialized) {
            service = HttpClient.create {

            }
        }
        return service.create(classRef)
    }

    val converter : Converter
        get() {
            if (converterOrNull == null) {
                converterOrNull = DefaultConverter()
            }
            return converterOrNull!!
        }
}
