/*
 * Links a checkbox to the opacity of one instance of a configuration. On each change it looks up
 * the configuration in the current project through the app's global controller, sets the instance
 * opaque when checked, refreshes that instance in the view and reports the configuration as
 * changed. If the configuration is not found, the toggle has no effect.
 */
package chooser;

import android.widget.CompoundButton;

import com.talrerel.quadenix.core.model.objects.runtime.Configuration;

import app.configurator.AppContext;
import app.scene8.ScenePresenter;

public final class ConfigurationCheckListener implements CompoundButton.OnCheckedChangeListener {

    public final long configurationId;
    public final long instanceId;

    public ConfigurationCheckListener(long configurationId, long instanceId) {
        this.configurationId = configurationId;
        this.instanceId = instanceId;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        ScenePresenter presenter = AppContext.Companion.controller().data();
        // Looked up on each change rather than held, so the listener acts on whichever project the
        // presenter holds at that moment.
        Configuration config = presenter.getProjectState().project.getConfiguration(this.configurationId, true);
        if (config != null) {
            config.instanceState(this.instanceId).setOpaque(isChecked);
            presenter.getView().updateInstance(this.configurationId, this.instanceId);

            presenter.getView().onProjectContentChanged(presenter.getProjectState().project, false, kotlin.collections.CollectionsKt.emptyList(), kotlin.collections.CollectionsKt.listOf(config), kotlin.collections.CollectionsKt.emptyList(), false, true);
        }
    }

}
