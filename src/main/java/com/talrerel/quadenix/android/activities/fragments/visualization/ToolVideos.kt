/*
 * Fragment that shows videos in a grid and opens a VideoPlayer in its container for the video that
 * is tapped. onCreate builds the VideoAdapter, onCreateView wires it into the recycler, and
 * onStart runs ToolVideosLoadAction with it. When the data listener reports loaded data,
 * HideLoadingAction flushes the loading fader. The player moves from idle to attaching
 * (playerPending) on a tap, then to attached when onVideoAttached stores it, and back to idle on
 * onVideoDetached. Back presses dismiss an attached player, and setNoToolbox decides whether
 * getDismissAction returns SetNoToolboxAction.
 */
package com.talrerel.quadenix.android.activities.fragments.visualization

import app.cart2.VideoAdapter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talrerel.quadenix.android.activities.fragments.BaseFragment
import com.talrerel.quadenix.android.casabianca.R
import com.talrerel.quadenix.android.util.videoplayer.VideoPlayer
import com.talrerel.quadenix.android.util.views.TalrerelTextView
import com.talrerel.quadenix.android.util.views.layouts.TalrerelFrameLayout
import com.talrerel.quadenix.core.model.objects.server.Video
import app.recycler.ChildListAdapter
import app.recycler.RecyclerSetup
import app.ui2.ActivityWrapper
import app.ui2.ViewFader
import app.ui.getHostString
import videos.VideoClickListener
import app.visualization.ConfiguratorTitleView
import app.visualization.ToolVideosLoadAction

class ToolVideos : BaseFragment<ToolVideos.ViewHolder>(),
  VideoClickListener,
  ChildListAdapter.DataListener,
  VideoPlayer.Host {

  /**
   * Set in onCreate, which runs before onCreateView unwraps it with !!.
   */
  private var controller: VideoAdapter? = null

  private var noToolbox: Boolean = false

  // playerPending : indicates if player is currently attaching
  private var playerPending = false

  private var player: VideoPlayer? = null

  /**
   * Guards against a second player: a repeat tap between show2 and onVideoAttached finds
   * playerPending true and is ignored.
   */
  private val isPlayerIdle: Boolean
    get() = !playerPending && player == null

  override fun getDismissAction(): (() -> Unit)? = when {
    noToolbox -> SetNoToolboxAction
    else -> null
  }

  /**
   * Only an attached player consumes the back press; while it is still attaching, player is null
   * and the press is not handled.
   */
  override fun onBackPressed(): Boolean {
    return player?.let {
      it.dismiss()
      true
    } ?: false
  }

  override fun createViewHolder(view: View): ActivityWrapper = ViewHolder(view)

  /**
   * Resets both fields so that the next tap can open a player.
   */
  override fun onVideoDetached(videoPlayer: VideoPlayer) {
    player = null
    playerPending = false
  }

  override fun onCreate(bundle: Bundle?) {
    super.onCreate(bundle)
    controller = VideoAdapter(this).apply {
      listener = this@ToolVideos
    }
  }

  override fun onCreateView(layoutInflater: LayoutInflater, viewGroup: ViewGroup?, bundle: Bundle?): View {
    return inflateView(layoutInflater, viewGroup, bundle, R.layout.fragment_videos).apply {
      withView {
        toolbar.setTitle(getHostString(R.string.videos_title), false)
        toolbar.setTitleVisible(titleVisible, false)

        recycler.setHasFixedSize(true)
        registerRecycler(
          RecyclerSetup.createGrid(recycler, controller!!, 1).also { setup ->
            setup.setEmptyView(emptyText)
            // Three columns on large screens and one otherwise; the data listener leads to
            // onDataLoaded.
            setup.setSpanCount2(if (isLargeScreen) 3 else 1)
            setup.addSpacing(resources.getDimensionPixelOffset(R.dimen.video_recyclers_itemsmargin))
            setup.setDataListener(this@ToolVideos)

          }
        )
      }
    }
  }

  override fun onStart() {
    super.onStart()

    // Runs on every start, not only the first.
    controller?.let {
      withView(ToolVideosLoadAction(it, this))
    }
  }

  override fun onVideoClicked(video: Video) {
    withView {
      // Videos with no path or URL do nothing, and neither do taps while a player is attached or
      // attaching.
      video.videoPathOrUrl()?.let {
        if (isPlayerIdle) {
          playerPending = true
          VideoPlayer.show2(childFragmentManager, container, it, true)
        }
      }
    }
  }

  override fun onDataLoaded() {
    withView(HideLoadingAction)
  }

  override fun onVideoAttached(videoPlayer: VideoPlayer) {
    player = videoPlayer
    playerPending = false
  }

  override fun onVideoDismissed() {
  }

  /** Whether dismissing the player also closes the toolbox (a single video plays at once). */
  fun setNoToolbox(noToolbox: Boolean) {
    this.noToolbox = noToolbox
  }

  /**
   * Lets outside code run an action, such as PlayVideoAction, on this fragment's holder.
   */
  fun runAction(action: (ViewHolder) -> Unit) = withView(action)

  /** Plays the video as if it had been tapped in the list. */
  class PlayVideoAction(private val video: Video, private val toolVideos: ToolVideos) : (ViewHolder) -> Unit {
    override fun invoke(holder: ViewHolder) = toolVideos.onVideoClicked(video)
  }

  class ViewHolder(view: View) : ActivityWrapper(view) {
    val toolbar: ConfiguratorTitleView by lazy { ConfiguratorTitleView(findView(R.id.fragment_videos_title)) }
    val recycler: RecyclerView by lazy { findView(R.id.recycler) as RecyclerView }
    val emptyText: TalrerelTextView by lazy { findView(android.R.id.empty) as TalrerelTextView }
    /**
     * Assigned in setUp rather than lazily; reading it before setUp throws
     * UninitializedPropertyAccessException.
     */
    lateinit var loadingView: ViewFader
    val container: TalrerelFrameLayout by lazy { findView(R.id.fragment_videos_container) as TalrerelFrameLayout }

    override fun setUp(bundle: Bundle?) {
      val parent = root
      val text = getHostString(R.string.loading)
      // Found on root and given the loading text before it is wrapped in the fader.
      val layout: View = parent.findViewById(R.id.item_loading_layout)
      val fader = ViewFader(layout)
      (layout.findViewById<View>(R.id.item_loading_text) as TextView).text = text
      loadingView = fader
      emptyText.text = getHostString(R.string.sentence_empty_generic)
      toolbar.setUp(bundle)
    }

    override fun tearDown() {
      toolbar.tearDown()
    }
  }

  companion object
}
