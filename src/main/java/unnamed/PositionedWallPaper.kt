/*
 * Pairs a wallpaper bean with a mutable position index.
 */
package unnamed

import com.dalritro.pipi.wallpaper.home.bean.WallPaperBean

data class PositionedWallPaper(var pos: Int, var bean: WallPaperBean)
