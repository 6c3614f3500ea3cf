/*
 * Follows the current item as it changes in a playback direction and asks for more items.
 */
package app.listeners.panel

import app.ui.PlaybackDirection

interface ItemObserver<out ITEM> {
    fun onItemChanged(slide: @UnsafeVariance ITEM, forward: PlaybackDirection?)

    fun canLoadMore(): Boolean

    fun onLoadMore()
}
