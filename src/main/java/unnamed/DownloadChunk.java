package unnamed;

/** 下载中收到的一段数据。 */
public class DownloadChunk {
}
