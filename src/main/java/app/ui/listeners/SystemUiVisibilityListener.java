/*
 * Passes system UI visibility changes on to a BaseVisualizationActivity by calling its
 * onUiVisibilityChanged.
 */
package app.ui.listeners;

import android.view.View;

import com.talrerel.quadenix.android.activities.BaseVisualizationActivity;

/**
 * Wrapper object for visibility related callbacks passthrough.
 */
public final class SystemUiVisibilityListener implements View.OnSystemUiVisibilityChangeListener {

    public final BaseVisualizationActivity activity;


    @Override
    public void onSystemUiVisibilityChange(final int visibility) {
        // The visibility flags are dropped; the activity must read the current state itself if it
        // needs it.
        SystemUiVisibilityListener.notifyActivity(this.activity);
    }


    public SystemUiVisibilityListener(final BaseVisualizationActivity activity) {
        super();
        this.activity = activity;
    }


    private static void notifyActivity(final BaseVisualizationActivity activity) {
        activity.onUiVisibilityChanged();
    }

}
