/*
 * Shows a single video in a fragment, playing it with ExoPlayer through a cache and reporting
 * attach, detach and dismiss events to a host activity or parent fragment. The companion's show
 * adds the fragment with the video URL and an optional auto-restart flag in its arguments.
 * onCreate reads those arguments, and onCreateView builds the PlaybackController. onResume creates
 * and prepares the player and hands it to the controller, while onPause and onDestroy release it
 * through releasePlayer, keeping the position in savedPosition so the next onResume seeks back to
 * it. Player callbacks reveal the surface, size the frame to the video and report playback errors.
 */
package com.talrerel.quadenix.android.util.videoplayer

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.upstream.DefaultAllocator
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.cache.SimpleCache
import com.google.android.exoplayer2.video.VideoSize
import com.talrerel.quadenix.android.activities.BaseActivity
import com.talrerel.quadenix.android.activities.fragments.BaseFragment
import com.talrerel.quadenix.android.casabianca.R
import com.talrerel.quadenix.core.model.application.Model
import com.talrerel.quadenix.core.model.configuration.ModelConfiguration
import app.datalayer.DataLayerRegistry
import errors.ErrorBuilder as ErrorReportBuilder
import app.http.HttpClients
import app.ui2.ActivityWrapper
import video.BindPlayerAction
import video.PlaybackController
import video.Video
import video.VideoCache
import app.ui.AnimationType
import app.ui.ViewAnimator
import app.ui.getFragmentString as string
import java.io.File

class VideoPlayer
    : BaseFragment<VideoPlayer.ViewHolder>(), SurfaceHolder.Callback, PlaybackController.Listener, Player.Listener {
    // Implemented by the activity or parent fragment that holds this player; onAttach picks which
    // one.
    interface Host {
        fun getDismissAction(): (() -> Unit)?
        fun onVideoAttached(videoPlayer: VideoPlayer)
        fun onVideoDetached(videoPlayer: VideoPlayer)
        fun onVideoDismissed()
    }

    // Read from the arguments in onCreate; its url is the media source opened in onResume.
    private var video: Video? = null
    private var host: Host? = null
    private var controller: PlaybackController? = null
    private var player: ExoPlayer? = null
    private var cache: VideoCache? = null
    // Only updated when releasePlayer runs, so a pause followed by a resume continues from where
    // playback stopped.
    private var savedPosition: Long = 0
    private var prepareRequired = false
    private val bandwidthMeter: DefaultBandwidthMeter by lazy {
        DefaultBandwidthMeter.Builder(
            requireContext()
        ).build()
    }

    // Runs hideInternal with the given callback and a null second argument.
    override fun hideWithCallback(dismiss: (() -> Unit)?) {
        hideInternal(dismiss, null)
    }

    override fun createViewHolder(root: View): ViewHolder {
        return ViewHolder(root)
    }

    class ViewHolder internal constructor(view: View) : ActivityWrapper(view) {
        internal val surfaceView: SurfaceView by lazy { findView(R.id.video_fragment_surface_view) as SurfaceView }
        internal val frameLayout: AspectRatioFrameLayout by lazy { findView(R.id.video_fragment_frame) as AspectRatioFrameLayout }
        internal val rootView: View = view
    }

    // If the host gives a dismiss action, that action runs instead of the default, which fades out
    // the parent view and removes this fragment once the fade ends. In both cases onVideoDismissed
    // is then called on the host.
    override fun dismiss() {
        val dismissAction: (() -> Unit)? = host?.getDismissAction()
        if (dismissAction == null) {
            val animator = ViewAnimator.create(requireView().parent as ViewGroup, AnimationType.ALPHA_OUT)
            animator.onEnd = {
                activityFragmentOperation { fm ->
                    fm.beginTransaction().remove(this@VideoPlayer).commit()
                }
            }
            animator.start()
        } else {
            dismissAction()
        }
        host?.onVideoDismissed()
    }

    //region Lifecycle
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The activity is used if it implements Host, otherwise the parent fragment if it does,
        // otherwise host stays null and no host callbacks are made.
        host =
            if (context is Host) {
                context
            } else {
                parentFragment as? Host
            }

        host?.let {
            it.onVideoAttached(this)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Needs the VIDEO_KEY argument that show stores; a fragment created without it fails here.
        video = requireArguments().getSerializable(VIDEO_KEY) as Video
        savedInstanceState?.let {
            // Restores the position saved in onSaveInstanceState; when the key is absent it stays
            // 0.
            savedPosition = it.getLong(SAVE_POSITION_KEY, 0L)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Expects a non-null container and makes it visible in case it was hidden before the
        // fragment was added.
        if (container!!.visibility != View.VISIBLE) container.visibility = View.VISIBLE
        val root = inflateView(inflater, container, savedInstanceState, R.layout.video_fragment)

        withView {
            // This fragment becomes the surface callback, and the controller is built on the
            // inflated root with this fragment as its listener.
            surfaceView.holder.addCallback(this@VideoPlayer)
            controller = PlaybackController(rootView, this@VideoPlayer)
        }

        return root
    }

    override fun onPause() {
        super.onPause()

        // In store mode the keep-screen-on flag set in onResume is left in place while paused.
        if (!Model.controller().isStoreModeEnabled()) {
            requireActivity().window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }

        controller!!.stopTasks()
        // The player is released on every pause, so onResume always finds player null and builds a
        // new one.
        releasePlayer()

        val activity = requireActivity()
        BaseActivity.storeModeManager().releaseWakeLock(activity)
    }

    override fun onResume() {
        super.onResume()

        val activity = requireActivity()
        BaseActivity.storeModeManager().initWakeLock(activity)

        requireActivity().window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        if (player == null) {
            val context = requireContext()
            // Buffers between 20 and 60 seconds of media, starting or resuming playback after 10
            // seconds. With C.LENGTH_UNSET as the target bytes, ExoPlayer derives the byte target
            // from the selected tracks.
            val loadControl: DefaultLoadControl = DefaultLoadControl.Builder()
                .setAllocator(DefaultAllocator(true, C.DEFAULT_BUFFER_SEGMENT_SIZE))
                .setBufferDurationsMs(20000, 60000, 10000, 10000)
                .setTargetBufferBytes(DEFAULT_TARGET_BUFFER_BYTES)
                .setPrioritizeTimeOverSizeThresholds(
                    DefaultLoadControl.DEFAULT_PRIORITIZE_TIME_OVER_SIZE_THRESHOLDS
                )
                .build()

            val player = ExoPlayer.Builder(context)
                .setLoadControl(loadControl)
                .build()

            player.addListener(
                this
            )
            // Seeking before prepare lets playback start at the stored position, for example 42000
            // ms after a pause at 42 seconds.
            player.seekTo(savedPosition)
            prepareRequired = true

            controller!!.player = player

            if (this.player == null) {
                this.player = player
            }

            if (prepareRequired) {
                // Reuses the current cache if one exists, otherwise makes a new one; the media
                // source reads the video URL through it.
                val cache = this.cache ?: VideoCache(requireContext(), this.bandwidthMeter)
                this.cache = cache
                val factory =
                    ProgressiveMediaSource.Factory(cache, DefaultExtractorsFactory())

                player.setMediaSource(factory.createMediaSource(MediaItem.fromUri(video!!.url)))
                player.prepare()
                prepareRequired = false
            }

            withView(BindPlayerAction(player))
        }

        controller!!.run {
            // An explicit auto-restart argument wins. Without one, the resource flag decides, and
            // store mode also turns it on.
            autoRestart = requireArguments().run {
                if (containsKey(AUTO_RESTART_KEY)) {
                    getBoolean(AUTO_RESTART_KEY)
                } else {
                    resources.getBoolean(R.bool.video_auto_restart) || Model.controller().isStoreModeEnabled()
                }
            }
            playTimer()
        }

        // Warns with a long toast only when the video is not set to autoplay and no network is
        // available.
        if (video?.autoplay == false && !HttpClients.isNetworkAvailable(requireContext())) {
            var toast = Toast.makeText(
                context,
                this@VideoPlayer.string(R.string.no_connection_for_video),
                Toast.LENGTH_LONG
            )
            toast.show()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the controller built in onCreateView; onPause, which uses it, runs before this in
        // the lifecycle.
        controller = null
    }

    override fun onDestroy() {
        // When onPause has already released everything, this call finds player and cache null and
        // does nothing.
        releasePlayer()
        super.onDestroy()
    }

    override fun onDetach() {
        host?.onVideoDetached(this)
        host = null
        // Clears the reference only; releasing the cache happens in releasePlayer.
        cache = null
        super.onDetach()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putLong(SAVE_POSITION_KEY, savedPosition)
    }

    // Stores the current position before releasing the player. It then releases the underlying
    // SimpleCache only if the cache is enabled and marks it disabled, so the cache is never
    // released twice. Both references are set to null.
    fun releasePlayer() {
        player?.let {
            savedPosition = it.currentPosition
            it.release()
            player = null
        }
        cache?.let {
            if (it.isEnabled) {
                (it.cache as SimpleCache).release()
                it.isEnabled = false
            }
            cache = null
        }
    }
    //endregion

    //region Player.Listener

    override fun onPlayerStateChanged(
        playWhenReady: Boolean,
        playbackState: Int
    ) {
        withView {
            // The surface is made visible the first time the player reports STATE_READY.
            if (surfaceView.visibility != View.VISIBLE && playbackState == Player.STATE_READY) {
                surfaceView.visibility = View.VISIBLE
            }
        }
        if (playbackState == Player.STATE_READY) {
            val activity = requireActivity()
            // Takes the wake lock again each time playback becomes ready, matching the call in
            // onResume.
            BaseActivity.storeModeManager().initWakeLock(activity)
        }
        controller!!.onStateChanged(playbackState)
    }

    override fun onPlayerError(error: PlaybackException) {
        val sb = StringBuilder(100).append("Error during video playback, ")
        // Builds a message such as "Error during video playback, url : " followed by the URL, or
        // the null note if no video is set.
        video?.let { sb.append("url : ").append(it.url) } ?: sb.append("video was null")

        // A report is only made when the error carries a cause. It goes to errorReporter if one is
        // set, otherwise it is sent directly.
        error.cause?.let {
            val builder = ErrorReportBuilder.from(it)
            builder.append(sb.toString())
            val report = builder.report
            val reporter = errorReporter
            if (reporter != null) {
                reporter.report(report)
            } else {
                report.send()
            }
        }
    }

    override fun onVideoSizeChanged(
        videoSize: VideoSize
    ) {
        withView {
            frameLayout.setAspectRatio(
                if (videoSize.height == 0) 1F else videoSize.width * videoSize.pixelWidthHeightRatio / videoSize.height.toFloat()
            )
        }
    }

    //endregion

    //region SurfaceHolder.Callback

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
    }

    //endregion

    companion object {
        private const val FRAGMENT_TAG = "VideoFragmentTag"
        private const val VIDEO_KEY = "VideoFragmentVideoKey"
        private const val SAVE_POSITION_KEY = "VideoFragmentSavedPositionKey"
        private const val AUTO_RESTART_KEY = "VideoFragmentAutoRestartKey"
        private const val DEFAULT_TARGET_BUFFER_BYTES =
            C.LENGTH_UNSET

        /** The same as show, as the configurator's video tool calls it. */
        fun show2(fragmentManager: FragmentManager, container: View, videoUrl: String, autoRestart: Boolean?) =
            show(fragmentManager, container, videoUrl, autoRestart)

        fun show(
            fragmentManager: FragmentManager,
            container: View,
            videoUrl: String,
            autoRestart: Boolean? = null
        ) {
            // The tag allows only one player per fragment manager; a second call adds nothing but
            // still runs the fade-in on the container.
            if (fragmentManager.findFragmentByTag(FRAGMENT_TAG) == null) {
                val fragment: Fragment = VideoPlayer()
                val arguments = Bundle()
                arguments.putSerializable(VIDEO_KEY, Video(videoUrl))
                // The flag is stored only when it is non-null, so onResume can tell an explicit
                // choice apart from the default.
                autoRestart?.let { arguments.putBoolean(AUTO_RESTART_KEY, it) }
                fragment.arguments = arguments
                fragmentManager.beginTransaction()
                    .add(container.id, fragment, FRAGMENT_TAG)
                    .commit()
            }
            ViewAnimator.create(container, AnimationType.ALPHA_IN).start()
        }

        fun resolveVideoUrl(context: Context): String? {
            var videoUrl: String? = null
            // In store mode below Android Q, a non-blank local video name is looked up in the
            // public DCIM directory, and its absolute path is used if the file exists.
            if (Model.controller().isStoreModeEnabled()) {
                context.getString(R.string.local_video_name)
                    .takeIf { it.isNotBlank() && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q }
                    ?.let { fileName ->
                        val publicDirectory = Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_DCIM
                        )
                        publicDirectory?.let {
                            val file = File(it, fileName)
                            if (file.exists()) {
                                videoUrl = file.absolutePath
                            }
                        }
                    }
            }
            // Otherwise the configured URL is used when the introductive video is enabled. A blank
            // result from either path is returned as null.
            if (videoUrl == null) {
                DataLayerRegistry.configurations().let {
                    videoUrl = if (ModelConfiguration.isIntroductiveVideoEnabled) {
                        it.get().videoUrl
                    } else {
                        ""
                    }
                }
            }
            return if (videoUrl.isNullOrBlank()) null else videoUrl
        }
    }
}
