package scene

import app.config.PoiComponentFactory
import collection.ItemList
import ecs.Screen
import ecs.ServiceLocator
import observe.Observable

/**
 * The 3D scene, as a system of the locator: its observers hear each change of the scene's state.
 */
class Scene(val locator: ServiceLocator?) : Screen<Any?, Any?>() {

    /** The scene's state, as the configurator reads it. */
    interface State

    /** Told each change of the scene's state. */
    @JvmField
    val observers = ItemList<Observable.Observer<Result>>(16)

    /** The same list, under the names the scene controllers and selections add to. */
    @JvmField
    val listeners = observers

    @JvmField
    val updateListeners = observers

    /** The state last applied. */
    @JvmField
    var config = Result()

    /** Whether the scene is drawn for a screenshot. */
    @JvmField
    var screenshotMode = false

    /** Takes the new state and tells the observers. */
    fun apply(result: Result) {
        config = result
        notifyObservers(result)
    }

    /** Tells the observers the scene's new state; a copy is walked, so they may leave. */
    fun notifyObservers(result: Result) {
        for (observer in ItemList<Observable.Observer<Result>>(observers)) {
            observer.accept(result)
        }
    }

    companion object {
        @JvmField
        val KEY: Int = ServiceLocator.register(PoiComponentFactory.typeFour)

        /** The same id, under the names the controllers look the scene up by. */
        @JvmField
        val SERVICE_KEY: Int = KEY

        @JvmField
        val SCENE_KEY: Int = KEY

        @JvmField
        val sceneKey: Int = KEY

        @JvmField
        val serviceKey: Int = KEY

        @JvmField
        val TYPE: Int = KEY
    }
}
