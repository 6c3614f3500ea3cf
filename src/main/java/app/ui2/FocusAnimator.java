/*
 * Cross-fades two views when focus changes, then passes the same event on to any extra listeners.
 * On gaining focus the first view fades out and the second fades in; on losing focus the reverse
 * happens, both through AnimationBuilder in ANIMATE mode.
 */
package app.ui2;

import app.ui.AnimationBuilder;
import app.ui.AnimationMode;
import app.ui.AnimationType;

/**
 * Listener for the focus views animation.
 */
public final class FocusAnimator implements android.view.View.OnFocusChangeListener {

    public final android.view.View first;
    public final android.view.View second;
    /**
     * These run in array order after the animation starts; the two-view constructor passes an
     * empty array, so the loop then runs zero times.
     */
    public final android.view.View.OnFocusChangeListener[] externalListeners;

    public FocusAnimator(android.view.View view, android.view.View view2, android.view.View.OnFocusChangeListener[] onFocusChangeListenerArr) {
        this.first = view;
        this.second = view2;
        this.externalListeners = onFocusChangeListenerArr;
    }

    /** Without external listeners: only the two views are animated. */
    public FocusAnimator(android.view.View view, android.view.View view2) {
        this(view, view2, new android.view.View.OnFocusChangeListener[0]);
    }

    @Override
    // android.view.View.OnFocusChangeListener
    public final void onFocusChange(final android.view.View view, final boolean z) {
        final android.view.View view2 = this.first;
        final android.view.View view3 = this.second;
        final android.view.View.OnFocusChangeListener[] onFocusChangeListenerArr = this.externalListeners;
        // If either view is null no animation runs, but the extra listeners still receive the
        // event.
        if (view2 != null && view3 != null) {
            final AnimationMode animationMode = AnimationMode.ANIMATE;
            final AnimationBuilder.Companion companion = AnimationBuilder.Companion;
            companion.create(view2, z ? AnimationType.ALPHA_OUT : AnimationType.ALPHA_IN).setAnimType(animationMode).start();
            companion.create(view3, z ? AnimationType.ALPHA_IN : AnimationType.ALPHA_OUT).setAnimType(animationMode).start();
        }

        for (final android.view.View.OnFocusChangeListener listener : onFocusChangeListenerArr) {
            listener.onFocusChange(view, z);
        }
    }
}
