package com.talrerel.quadenix.android.activities.fragments

/**
 * An empty function.
 */
object EmptyAction: () -> Unit {
  /**
   * Does nothing when invoked; returns immediately.
   */
  override fun invoke() {
    // silence is golden
  }
}
