package com.talrerel.quadenix.android.activities.fragments

import app.ui2.ActivityWrapper

/**
 * Adapts a one-argument view action to the two-argument form; the block argument is ignored.
 */
class ViewActionWrapper(
  private val action: (ActivityWrapper) -> Unit
): (ActivityWrapper, () -> Unit) -> Unit {
  override fun invoke(view: ActivityWrapper, block: () -> Unit) = action(view)
}
