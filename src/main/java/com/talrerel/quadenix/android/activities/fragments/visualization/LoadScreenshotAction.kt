/*
 * Shows the stored screenshot over the visualization when its file exists, wires its cancel and
 * validate buttons to the fragment's deferred action, and refreshes the toolbox either way.
 */
package com.talrerel.quadenix.android.activities.fragments.visualization

import app.configurator.AppContext
import app.ui.AnimationBuilder
import app.ui.AnimationMode
import app.ui.AnimationType
import app.visualization.VisualizationScreen
import app.ui.listeners.ClickHandler
import app.ui.listeners.SwitchClickListener
import com.bumptech.glide.Glide

/**
 * Shows the saved screenshot, if there is one, then refreshes the toolbox.
 */
class LoadScreenshotAction(
    val state: VisualizationMainFragment.DeferredAction,
    val fragment: VisualizationMainFragment
) : (VisualizationScreen) -> Unit {
  override fun invoke(value: VisualizationScreen) {

    val file = AppContext.instance.screenshots().file()

    // A null file and a missing file both skip the overlay, and the toolbox refresh below still
    // runs.
    if (file?.exists() == true) {

      // Marks work pending for AnimateAndRefreshAction, which later switches to animated mode and
      // clears the flag.
      state.pending = true

      val animation = AnimationMode.ANIMATE
      val deferredAction = fragment.deferredAction

      val screenshot = value.screenshot

      val imageView = screenshot.imageView.value
      val glide = Glide.with(value.context)

      // Glide loads the file into the overlay's image view with the shared screenshot options.
      imageView.set(
          glide.load(file)
              .apply(VisualizationScreen.GLIDE_SCREENSHOTS_OPTIONS)
      )

      screenshot.cancelButton.value.setOnClickListener(SwitchClickListener(deferredAction, 16))
      screenshot.validateButton.value.setOnClickListener(ClickHandler(deferredAction, 12))

      AnimationBuilder.create(screenshot.screenshotView.value, AnimationType.ALPHA_IN)
          .setAnimType(animation)
          .start()
    }

    fragment.refreshToolbox()

  }
}
