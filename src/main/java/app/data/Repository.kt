/*
 * Maps each focus controller to a result; resultFor gives null until the static deliver has stored
 * one.
 */
package app.data

import app.poi.FocusController
import app.result.Result

/** Keeps the last result delivered for each focus controller. */
class Repository {
    private val results = HashMap<FocusController, Result>()

    fun resultFor(controller: FocusController): Result? = results[controller]

    companion object {
        @JvmStatic
        fun deliver(repository: Repository, controller: FocusController, result: Result) {
            // A later delivery replaces the earlier result.
            repository.results[controller] = result
        }
    }
}
