/*
 * Holds one concurrent set per listener type that the configurator notifies, built with Guava's
 * newConcurrentHashSet so listeners can be added or removed while other threads iterate. remove
 * either clears every set or drops one listener from all of them.
 */
package app.configurator.controller

import app.configurator.listeners.AccessoryListener
import app.configurator.listeners.PriceListener as BasketListener
import app.configurator.listeners.DirectSendListener as CatalogListener
import app.configurator.listeners.SceneEndListener as DisplayListener
import app.configurator.listeners.StateListener as EnvironmentListener
import app.configurator.listeners.SelectionListener as FurnitureListener
import app.configurator.listeners.WhitePageCameraListener as GalleryListener
import app.configurator.listeners.ProjectRefreshListener as HistoryListener
import app.configurator.listeners.ResetListener as ImageListener
import app.configurator.listeners.LoadingListener as JobListener
import app.configurator.listeners.InputListener as KeyboardListener
import app.configurator.listeners.ModelListener
import com.google.common.collect.Sets

@Suppress("VariableNaming", "PropertyNaming")
class ListenerRegistry {
  /**
   * Each set holds a given listener at most once, so adding the same object twice has no effect.
   */
  val basketListeners: MutableSet<BasketListener> = Sets.newConcurrentHashSet()
  val displayListeners: MutableSet<DisplayListener> = Sets.newConcurrentHashSet()
  val historyListeners: MutableSet<HistoryListener> = Sets.newConcurrentHashSet()
  val environmentListeners: MutableSet<EnvironmentListener> = Sets.newConcurrentHashSet()
  val furnitureListeners: MutableSet<FurnitureListener> = Sets.newConcurrentHashSet()
  val catalogListeners: MutableSet<CatalogListener> = Sets.newConcurrentHashSet()
  val galleryListeners: MutableSet<GalleryListener> = Sets.newConcurrentHashSet()
  val imageListeners: MutableSet<ImageListener> = Sets.newConcurrentHashSet()
  val jobListeners: MutableSet<JobListener> = Sets.newConcurrentHashSet()
  val keyboardListeners: MutableSet<KeyboardListener> = Sets.newConcurrentHashSet()
  val accessoryListeners: MutableSet<AccessoryListener> = Sets.newConcurrentHashSet()
  /** The 3D model parts whose visibility the configurator sets. */
  val listeners: MutableSet<ModelListener> = Sets.newConcurrentHashSet()

  /**
   * A null argument clears all twelve sets. Any other object is removed from each set that holds
   * it, and removal from sets that never held it does nothing.
   */
  fun remove(listener: Any?) {
    when (listener) {
      null -> {
        basketListeners.clear()
        displayListeners.clear()
        historyListeners.clear()
        environmentListeners.clear()
        furnitureListeners.clear()
        galleryListeners.clear()
        catalogListeners.clear()
        imageListeners.clear()
        jobListeners.clear()
        keyboardListeners.clear()
        accessoryListeners.clear()
        listeners.clear()
      }
      else -> {
        // Removal is tried on every set because one object may implement several listener
        // interfaces; ArController, for instance, is registered as an environment listener.
        basketListeners.remove(listener)
        displayListeners.remove(listener)
        historyListeners.remove(listener)
        environmentListeners.remove(listener)
        furnitureListeners.remove(listener)
        galleryListeners.remove(listener)
        catalogListeners.remove(listener)
        imageListeners.remove(listener)
        jobListeners.remove(listener)
        keyboardListeners.remove(listener)
        accessoryListeners.remove(listener)
        listeners.remove(listener)
      }
    }
  }
}
