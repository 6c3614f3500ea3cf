package com.talrerel.quadenix.android.activities.fragments

// Back result used when no view holder is available.
object LoadedCheck : () -> Boolean {

    /**
     * Always false, so the caller closes the cart.
     */
    override fun invoke(): Boolean {
        return false
    }
}
