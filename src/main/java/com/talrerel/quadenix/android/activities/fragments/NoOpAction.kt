package com.talrerel.quadenix.android.activities.fragments

/**
 * No operation function.
 */
object NoOpAction: () -> Unit {
  /**
   * Does nothing; usable wherever a () -> Unit is required.
   */
  override fun invoke() {
    // silence is golden
  }
}
