package jobs

import app.common.Pair
import rendering.Renderer

/**
 * A screenshot to write to a file: project screenshots go to the project screenshot directory,
 * the others (furniture and theme screenshots of the scripts) to a named folder and file.
 */
object ScreenshotJob {

    enum class Type {
        PROJECT, FURNITURE;

        fun isProjectScreenshot(): Boolean = this == PROJECT
    }

    class Request(@JvmField val type: Type)

    class Params(
        @JvmField val request: Request,
        @JvmField val target: Renderer.ScreenshotTarget,
        @JvmField val folderName: String?,
        @JvmField val baseName: String?,
        @JvmField val furnitureName: String?,
        @JvmField val themeName: String?,
        @JvmField val suffix: String?,
    )

    /**
     * The folder (relative to the script results) and the file name of a screenshot: the file is
     * named after its non-empty parts joined by "_".
     */
    @JvmOverloads
    fun fileLocation(
        type: Type,
        folderName: String?,
        baseName: String?,
        furnitureName: String?,
        themeName: String?,
        suffix: String?,
        withExtension: Boolean = true,
    ): Pair<String?, String> {
        val parts = listOf(baseName, furnitureName, themeName, suffix)
        val name = parts.filter { !it.isNullOrEmpty() }.joinToString("_")
        return Pair(folderName, if (withExtension) "$name.png" else name)
    }
}
