/*
 * Opens the cart screen. onCreate gives BaseActivity's showContent a factory for the cart
 * fragment, set to the normal mode and the cart-in-activity navigation entry, and the companion
 * builds the plain explicit intent that starts it.
 */
package com.talrerel.quadenix.android.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.listeners.panel.Screen
import com.talrerel.quadenix.android.activities.fragments.BaseFragment
import com.talrerel.quadenix.android.activities.fragments.CartFragment

/**
 * The cart: its projects and the sending of the quote (CartFragment).
 */
class CartActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showContent(savedInstanceState) {
            CartFragment().also {
                it.arguments = Bundle().apply {
                    BaseFragment.putArguments(this, BaseFragment.Mode.NORMAL, Screen.NavigationEntry.CART_IN_ACTIVITY)
                }
            }
        }
    }

    companion object {
        @JvmField
        val companion = this

        @JvmStatic
        fun newIntent(context: Context): Intent = Intent(context, CartActivity::class.java)

        /**
         * Gives the same intent as newIntent, which it only calls.
         */
        @JvmStatic
        fun createIntent(context: Context): Intent = newIntent(context)
    }
}
