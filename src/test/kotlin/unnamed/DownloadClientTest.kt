package unnamed

import com.dalritro.pipi.wallpaper.idleUntil
import localserver.LocalApiServer
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.nio.file.Files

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
}
