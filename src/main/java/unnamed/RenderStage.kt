package unnamed

import android.content.Context

/**
 * One GL program of a renderer, built from a vertex and a fragment shader kept as raw resources.
 * The shaders name the transform uniform [getTransformUniformName] and the position attribute
 * [vertexAttributeName]; subclasses look up the rest of their inputs in [program].
 */
open class RenderStage(context: Context, vertexShaderRes: Int, fragmentShaderRes: Int) {
    val vertexAttributeName: String = "a_Position"

    val program: Int = ShaderCompiler.build(readRaw(context, vertexShaderRes), readRaw(context, fragmentShaderRes))

    fun getTransformUniformName(): String = "u_Matrix"

    private fun readRaw(context: Context, res: Int): String =
        context.resources.openRawResource(res).bufferedReader().use { it.readText() }
}
