/*
 * Function object that shows the shared toolbox's NO_TOOLBOX page; ToolVideos uses it on dismiss.
 */
package com.talrerel.quadenix.android.activities.fragments.visualization

import app.configurator.AppContext
import app.configurator.toolbox.ToolboxContract

object SetNoToolboxAction : () -> Unit {
  override fun invoke() {
    AppContext.get().toolbox().show(ToolboxContract.ToolboxPage.NO_TOOLBOX)
  }
}
