package unnamed

import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class FileUtils2Test {

    @Test
    fun writingAnExternalFileReportsSuccess() {
        assertTrue(FileUtils2.overwriteExternalFile(RuntimeEnvironment.getApplication(), "note.txt", "text"))
    }
}
