package app.visualization

import androidx.fragment.app.Fragment

/** The AR marker's screens. */
object MarkerTools {
    /**
     * A panel that offers to print the AR marker: its print button shares the marker's link by
     * e-mail (app.ui.listeners.DispatchClickListener kind 6, with the panel and its activity).
     */
    abstract class MarkerPanel : Fragment()
}
