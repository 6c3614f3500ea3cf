/*
 * Always returns false, fitting the defaultValue slot of the two-argument runners here.
 */
package com.talrerel.quadenix.android.activities.fragments.visualization

object FalseProvider : () -> Boolean {
    override operator fun invoke(): Boolean {
        return false
    }
}
