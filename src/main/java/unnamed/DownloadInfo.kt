package unnamed

/**
 * @desc : 下载信息实体类
 */
data class DownloadInfo(var downloadUrl: String, var targetFilePath: String, var fileName: String)
