package unnamed

/** Options of a download queue ([DownloadTask2.DownloadQueue]). */
class DownloadOptions {
    class Options
}
