package app.visualization

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.badlogic.gdx.backends.android.AndroidFragmentApplication

/**
 * The 3D view of the visualization screen: libGDX runs the configurator's scene
 * (Visualization3dApplication) in it. It is paused while another view (the AR camera) takes its
 * place, and shown again when it runs.
 */
class Visualization3dFragment : AndroidFragmentApplication() {

    var isRunning = true
        private set

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        initializeForView(Visualization3dApplication())

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        applyState(view)
    }

    fun setRunning(running: Boolean) {
        isRunning = running
        view?.post { view?.let { applyState(it) } }
    }

    private fun applyState(view: View) {
        view.visibility = if (isRunning) View.VISIBLE else View.INVISIBLE
    }
}
