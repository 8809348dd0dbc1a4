/*
 * Mutable holder of an OpenScene value, which defaults to OpenScene.COMMON.
 */
package unnamed

import com.dalritro.pipi.wallpaper.base.message.OpenScene

data class OpenSceneData(var scene: OpenScene = OpenScene.COMMON)
