/*
 * Plays the video whose URL the starting intent carries under URL_KEY. start is the one shown way
 * to put that extra in, and onCreate passes the URL and the content frame to VideoPlayer.
 */
package com.talrerel.quadenix.android.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.talrerel.quadenix.android.casabianca.R
import com.talrerel.quadenix.android.util.videoplayer.VideoPlayer

/**
 * Plays one video full screen (the home's and the settings' introducing video).
 */
class VideoActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val url = intent.getStringExtra(URL_KEY)
        // Without a URL there is nothing to play, so the screen closes at once, and the return
        // keeps onCreate from reaching the player.
        if (url == null) {
            finish()
            return
        }
        // The !! throws if the layout has no content_frame view.
        VideoPlayer.show(supportFragmentManager, findViewById(R.id.content_frame)!!, url)
    }

    companion object {
        private const val URL_KEY = "VideoActivityUrlKey"

        @JvmField
        val COMPANION = this

        @JvmStatic
        fun start(activity: Activity, url: String) {
            activity.startActivity(Intent(activity, VideoActivity::class.java).putExtra(URL_KEY, url))
        }
    }
}
