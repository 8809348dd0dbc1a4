// Stand-in for the app's own server (its JSON API and the media it serves), which cannot be had:
// a small HTTP server on this machine that answers the paths of the app's API client
// (unnamed.AnalyticsReporter and the other unnamed.BaseReporter subclasses) from the data files in
// data/ beside this file, and serves the images, videos and pages in data/media.
package localserver

import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.util.concurrent.Executors

/**
 * `data/routes.txt` maps each API path to its answer, one a line: `PATH FILE` answers with the data file,
 * `PATH -` with empty data (reports), `PATH !CODE MESSAGE` with a server error; `PATH?orderType=N FILE` answers
 * a request whose body has that order type (the categories of one tab); `PATH FILE[KEY]` answers the item of the
 * file's list whose KEY is the one the request's body names (a detail: the theme of the id asked for).
 * Answers have the shape the client reads: `{"code": 0, "msg": "ok", "data": {"": PAYLOAD}}` (the callers read
 * their payload under an elided key, ""); `PATH =FILE` answers the file as the data itself (the Net client's
 * callers read it there). `{{base}}` in a data file stands for this server's base address. A path that is not in
 * the table gets HTTP 404. The files of data/media answer at `media/NAME`, and also at `NAME`, where the client
 * fetches the landing wallpapers' element files (`<base>/<materialNo>`, LandingWallpaperConfig.buildUrl).
 * A PUT (the upload of a made wallpaper's file, WallpaperUploader) is taken with HTTP 200 anywhere but under
 * `media/`, which only serves its own files (a name that is not there gets 404).
 */
object LocalApiServer {

    /** The client's setting (unnamed.ApiUrls.BASE_URL_PROPERTY) that this server points at itself. */
    const val BASE_URL_PROPERTY = "wallpaper.api.baseUrl"
    /** Where the data files are; default `stubs/localserver/data` under the working folder. */
    const val DATA_DIR_PROPERTY = "localserver.data"

    private var server: HttpServer? = null
    private var baseUrl: String = ""

    /** Starts the server once (on [port], 0 = any free one), points the client's setting at it and returns its base address. */
    @JvmStatic
    @JvmOverloads
    @Synchronized
    fun start(port: Int = 0): String {
        if (server == null) {
            val dataDir = File(System.getProperty(DATA_DIR_PROPERTY) ?: "stubs/localserver/data")
            require(File(dataDir, "routes.txt").isFile) { "no routes.txt in ${dataDir.absolutePath}" }
            val http = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
            http.createContext("/") { exchange ->
                try {
                    answer(exchange, dataDir)
                } finally {
                    exchange.close()
                }
            }
            http.executor = Executors.newFixedThreadPool(4) { r -> Thread(r, "local-api-server").apply { isDaemon = true } }
            http.start()
            server = http
            baseUrl = "http://127.0.0.1:${http.address.port}"
        }
        System.setProperty(BASE_URL_PROPERTY, baseUrl)
        return baseUrl
    }

    @JvmStatic
    @Synchronized
    fun stop() {
        server?.stop(0)
        server = null
        System.clearProperty(BASE_URL_PROPERTY)
    }

    /** Runs the server in the foreground: `LocalApiServer [PORT]`. */
    @JvmStatic
    fun main(args: Array<String>) {
        println(start(args.firstOrNull()?.toIntOrNull() ?: 0))
        Thread.currentThread().join()
    }

    private fun answer(exchange: HttpExchange, dataDir: File) {
        val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
        val path = exchange.requestURI.path.trim('/')
        val media = File(dataDir, "media")
        val file = File(media, path.removePrefix("media/"))
        if (file.isFile && file.parentFile == media) {
            send(exchange, 200, contentType(file.name), file.readBytes())
            return
        }
        if (path.startsWith("media/")) {
            sendJson(exchange, 404, error(404, "no such file"))
            return
        }
        if (exchange.requestMethod == "PUT") {
            sendJson(exchange, 200, ok("{}"))
            return
        }
        val orderType = bodyValue(body, "orderType")
        val route = routes(dataDir).let { table -> orderType?.let { table["$path?orderType=$it"] } ?: table[path] }
        when {
            route == null -> sendJson(exchange, 404, error(404, "no such path"))
            route == "-" -> sendJson(exchange, 200, ok("{}"))
            route.startsWith("!") -> {
                val code = route.substring(1).substringBefore(' ').toInt()
                sendJson(exchange, 200, error(code, route.substringAfter(' ', "")))
            }
            else -> {
                val payload = payload(dataDir, route.removePrefix("="), body)
                when {
                    payload == null -> sendJson(exchange, 404, error(404, "no such item"))
                    route.startsWith("=") -> sendJson(exchange, 200, ok(payload))
                    else -> sendJson(exchange, 200, ok("{\"\":$payload}"))
                }
            }
        }
    }

    /** The text of the data file [answer] names, or for `FILE[KEY]` the item of its list whose KEY the request names. */
    private fun payload(dataDir: File, answer: String, body: String): String? {
        val text = File(dataDir, answer.substringBefore('[')).readText().trim().replace("{{base}}", baseUrl)
        val key = answer.substringAfter('[', "").removeSuffix("]").ifEmpty { return text }
        val wanted = bodyValue(body, key) ?: return null
        return JsonParser.parseString(text).asJsonArray
            .firstOrNull { it.asJsonObject.get(key)?.asString == wanted }?.toString()
    }

    /** The value the request's JSON body gives [key], as text. */
    private fun bodyValue(body: String, key: String): String? =
        Regex("\"$key\"\\s*:\\s*\"?([^\",}\\s]*)").find(body)?.groupValues?.get(1)

    private fun routes(dataDir: File): Map<String, String> =
        File(dataDir, "routes.txt").readLines()
            .map { it.trim() }
            .filter { it.isNotEmpty() && !it.startsWith("#") }
            .associate { line -> line.substringBefore(' ').trim('/') to line.substringAfter(' ').trim() }

    private fun ok(data: String) = "{\"code\":0,\"msg\":\"ok\",\"data\":$data}"

    private fun error(code: Int, message: String) =
        "{\"code\":$code,\"msg\":\"${message.replace("\\", "\\\\").replace("\"", "\\\"")}\"}"

    private fun sendJson(exchange: HttpExchange, status: Int, body: String) =
        send(exchange, status, "application/json; charset=utf-8", body.toByteArray(Charsets.UTF_8))

    private fun send(exchange: HttpExchange, status: Int, type: String, body: ByteArray) {
        exchange.responseHeaders.add("Content-Type", type)
        exchange.sendResponseHeaders(status, body.size.toLong())
        exchange.responseBody.write(body)
    }

    private fun contentType(name: String) = when (name.substringAfterLast('.').lowercase()) {
        "png" -> "image/png"
        "jpg", "jpeg" -> "image/jpeg"
        "mp4" -> "video/mp4"
        "json" -> "application/json"
        "html" -> "text/html; charset=utf-8"
        else -> "application/octet-stream"
    }
}
