package app.modules.whitepage

import com.badlogic.gdx.math.Vector2
import kotlinx.coroutines.flow.MutableSharedFlow

/** The white page editor: the user outlines the room's walls on a photo. */
class WhitePageModule {
    val outputs = Outputs()

    class Outputs {
        /** Where the user clicked on the photo. */
        val whitePageClickResults = MutableSharedFlow<Vector2>(extraBufferCapacity = 16)

        /** The outline after each change. */
        val whitePagePathChanges = MutableSharedFlow<List<Vector2>>(extraBufferCapacity = 16)
    }

    companion object {
        const val KEY = "whitepage"
    }
}
