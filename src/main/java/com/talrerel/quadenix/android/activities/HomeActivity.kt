/*
 * Opens the home screen with the side drawer. onCreate gives showContent a factory for the home
 * fragment, marked with the normal mode and the HOME navigation entry, and newIntent builds the
 * plain explicit intent that starts it.
 */
package com.talrerel.quadenix.android.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.listeners.panel.Screen
import com.talrerel.quadenix.android.activities.fragments.BaseFragment
import com.talrerel.quadenix.android.activities.fragments.home.HomeFragment

/**
 * The app's home: its slides and shortcuts (HomeFragment), with the side drawer.
 */
class HomeActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showContent(savedInstanceState) {
            HomeFragment().also {
                it.arguments = Bundle().apply {
                    BaseFragment.putArguments(this, BaseFragment.Mode.NORMAL, Screen.NavigationEntry.HOME)
                }
            }
        }
    }

    /**
     * True here, while CartActivity keeps BaseActivity's default.
     */
    override fun hasDrawer(): Boolean = true

    companion object {
        @JvmStatic
        fun newIntent(context: Context): Intent = Intent(context, HomeActivity::class.java)
    }
}
