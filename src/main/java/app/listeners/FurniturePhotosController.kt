/*
 * Lists a configuration's furniture photos and opens or closes a fullscreen album over the
 * visualization. The fragment methods do nothing until init has set the ready flag; init sets it
 * once, together with the normal opening mode. showFullscreenPhoto places the album under
 * TOOL_ALBUM_TAG. hasPhotos looks up that same tag to remove the album. detach closes the album
 * that way and then disposes the registry's subscriptions.
 */
package app.listeners

import com.talrerel.quadenix.android.activities.fragments.BaseFragment
import com.talrerel.quadenix.android.activities.fragments.visualization.ToolAlbumFullscreen
import com.talrerel.quadenix.android.casabianca.R
import com.talrerel.quadenix.core.model.objects.server.Photo
import app.configurator.AppContext
import app.listeners.panel.Screen as Controllers
import app.listeners.panel.PhotosScreen
import app.configurator4.DisposableRegistry

/**
 * Furniture photos controller.
 */
class FurniturePhotosController(entry: Controllers.NavigationEntry) :
  BaseConfiguratorFragment(entry),
  PhotosScreen {

  /**
   * The configurator's configuration: the selected one, else the project's only one. With no
   * configuration yet, this returns an empty list instead of failing.
   */
  override fun getPhotos(): List<Photo> {
    val config = AppContext.getInstance().data().projectState.singleConfiguration() ?: return emptyList()
    return config.furniture().photos()
  }

  override fun init() {
    if (!ready) {
      openingMode = BaseFragment.OpeningMode.NORMAL
      ready = true
    }
  }

  /**
   * The album replaces whatever is in the top visualization container, so only one album is shown
   * at a time. It is built from params and position.
   */
  override fun showFullscreenPhoto(photo: String, position: Int) {
    if (!ready) {
      return
    }
    baseActivity!!.supportFragmentManager
      .beginTransaction()
      .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
      .replace(
        R.id.fragment_visualization_top_container,
        ToolAlbumFullscreen.build(params, position),
        TOOL_ALBUM_TAG
      )
      .commit()
  }

  override fun hasPhotos(): Boolean {
    if (!ready) {
      return false
    }
    val fragmentManager = baseActivity!!.supportFragmentManager

    // Returns true only when an album was open and is now being removed. commitAllowingStateLoss
    // lets the removal commit even after the activity's state has been saved.
    val current = fragmentManager.findFragmentByTag(TOOL_ALBUM_TAG) ?: return false
    fragmentManager
      .beginTransaction()
      .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
      .remove(current)
      .commitAllowingStateLoss()
    return true
  }

  override fun detach() {
    hasPhotos()
    disposables.disposeAll()
  }

  companion object {
    /**
     * Tag of the fullscreen album fragment.
     */
    const val TOOL_ALBUM_TAG = "FurnitureAlbumFragmentTag"
  }

  val disposables = DisposableRegistry()
}
