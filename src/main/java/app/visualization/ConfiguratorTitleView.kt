package app.visualization

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import app.ui.AnimationBuilder
import app.ui.AnimationMode
import app.ui.AnimationType
import app.ui.listeners.ClickHandler
import app.ui2.ActivityWrapper
import com.talrerel.quadenix.android.casabianca.R

/**
 * The title bar of the configurator's panels: a title and a close button. The close button runs
 * [onClose] while the bar is bound.
 */
class ConfiguratorTitleView(
    view: View,
    val usePartChooserStyle: Boolean = false,
    private val onClose: (() -> Unit)? = null,
) : ActivityWrapper(view) {

    private val titleText: TextView by lazy { findView<TextView>(R.id.fragment_configurator_title_text) }

    private val closeButton: View by lazy { findView<View>(R.id.fragment_configurator_title_close_button) }

    /** The whole bar, as its parent lays it out. */
    val titleLayout: View
        get() = root

    fun setTitle(title: CharSequence?, animated: Boolean) {
        if (animated && titleText.text != title) {
            val fadeOut = AnimationBuilder.create(titleText, AnimationType.ALPHA_OUT)
            fadeOut.endAction = {
                titleText.text = title
                AnimationBuilder.create(titleText, AnimationType.ALPHA_IN).start()
            }
            fadeOut.start()
        } else {
            titleText.text = title
        }
    }

    fun setTitle(@StringRes title: Int, animated: Boolean) = setTitle(resources.getString(title), animated)

    fun setTitleVisible(visible: Boolean, animated: Boolean) {
        AnimationBuilder.create(titleText, if (visible) AnimationType.ALPHA_IN else AnimationType.ALPHA_OUT)
            .setAnimType(if (animated) AnimationMode.ANIMATE else AnimationMode.INSTANT)
            .start()
    }

    /** A disabled bar cannot be closed, and its title is dimmed. */
    fun setEnabled(enabled: Boolean, animated: Boolean) {
        closeButton.isEnabled = enabled
        val alpha = if (enabled) 1f else DISABLED_ALPHA
        if (animated) titleText.animate().alpha(alpha).start() else titleText.alpha = alpha
    }

    /** On tablets the panel is closed from its bar; on phones the back key closes it. */
    fun setTabletMode(isTablet: Boolean, animated: Boolean) {
        AnimationBuilder.create(closeButton, if (isTablet) AnimationType.ALPHA_IN else AnimationType.ALPHA_OUT)
            .setAnimType(if (animated) AnimationMode.ANIMATE else AnimationMode.INSTANT)
            .start()
    }

    fun setTitleBackground(@ColorRes color: Int) {
        root.setBackgroundResource(color)
    }

    /** What the close button does. */
    fun closeAction() {
        onClose?.invoke()
    }

    override fun onBind(state: Bundle?) {
        // 13 is ClickHandler's id for this bar: it calls closeAction.
        closeButton.setOnClickListener(ClickHandler(this, 13))
    }

    override fun restoreState(bundle: Bundle?) = onBind(bundle)

    fun restoreFrom(bundle: Bundle?) = onBind(bundle)

    override fun setUp(bundle: Bundle?) = onBind(bundle)

    override fun onRecycle() {
        closeButton.setOnClickListener(null)
    }

    override fun close() = onRecycle()

    override fun tearDown() = onRecycle()

    fun dispose() = onRecycle()

    private companion object {
        const val DISABLED_ALPHA = 0.5f
    }
}
