/*
 * Returns AppContext's current project as Any?; callers cast it.
 */
package com.talrerel.quadenix.android.activities.fragments.visualization

import app.configurator.AppContext

object GetCurrentProject : () -> Any? {
  override fun invoke(): Any? = AppContext.instance.currentProject()
}
