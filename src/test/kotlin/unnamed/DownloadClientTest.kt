package unnamed

import android.content.Context
import com.dalritro.pipi.wallpaper.idleUntil
import localserver.LocalApiServer
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.net.ServerSocket
import java.nio.file.Files
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class DownloadClientTest {

    @Test
    fun downloadWritesTheServedFileToItsPath() {
        val base = LocalApiServer.start()
        val target = File(Files.createTempDirectory("download").toFile(), "wallpapers/1.png")
        var done = false
        var succeeded = false
        DownloadClient.getInstance().newTask("$base/media/wallpaper1.png")
            .setPath(target.path, false)
            .setListener(object : DownloadCallback2() {
                override fun onSuccess(task: DownloadTask2) { done = true; succeeded = true }
                override fun onError(task: DownloadTask2, e: Throwable) { done = true }
            })
            .start()
        idleUntil(10_000) { done }

        assertTrue(succeeded)
        assertArrayEquals(File("stubs/localserver/data/media/wallpaper1.png").readBytes(), target.readBytes())
    }

    /** Downloads the strategy file [key] from [url]: the download fails and no file is kept under the key. */
    private fun strategyDownloadFailsAndKeepsNothing(key: String, url: String) {
        val manager = AdStrategyManager::class.java.getDeclaredConstructor(Context::class.java)
            .apply { isAccessible = true }.newInstance(RuntimeEnvironment.getApplication())
        var failed: Boolean? = null
        FileDownloader(manager).download(key, url, object : Callback3<String> {
            override fun onSuccess(result: String) { failed = false }
            override fun onFail(message: String) { failed = true }
        })
        idleUntil(10_000) { failed != null }

        assertEquals(true, failed)
        assertNull(manager.getReadableFile(key))
    }

    @Test
    fun aStrategyFileTheServerRefusesFailsAndIsNotKept() =
        strategyDownloadFailsAndKeepsNothing("no-such-strategy", "${LocalApiServer.start()}/media/no-such-strategy")

    @Test
    fun aStrategyFileCutOffMidwayFailsAndIsNotKept() {
        val server = ServerSocket(0)
        thread {
            server.accept().use { socket ->
                socket.getInputStream().read(ByteArray(4096))
                socket.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 100\r\n\r\nabc".toByteArray())
            }
        }
        strategyDownloadFailsAndKeepsNothing("cut-strategy", "http://127.0.0.1:${server.localPort}/cut-strategy")
    }
}
