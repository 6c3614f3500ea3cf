package app.ui;

import android.app.Activity;

import com.talrerel.quadenix.android.activities.CatalogActivity;
import com.talrerel.quadenix.android.runtimeObjects.navigation.catalog.CatalogItem;
import com.talrerel.quadenix.core.model.objects.runtime.Configuration;
import com.talrerel.quadenix.core.model.objects.runtime.Project;
import com.talrerel.quadenix.core.model.objects.server.Catalog;

import java.util.List;

import app.configurator.ConfiguratorOpener;
import app.configurator4.DisposableRegistry;
import app.configurator4.TransformationCopier;
import app.scene8.ProjectState;
import app.storage.AppStorage;

/**
 * The four fields hold different types per kind. Kind 0 expects an activity, an end action, a
 * success action and an optional after action. Any other kind expects the configuration to
 * replace, its replacement, a DisposableRegistry and an error consumer. A mismatch fails with
 * ClassCastException in accept.
 */
public final class ConfigurationConsumer implements ij.f_2 {

    public final Object first;

    public final Object second;

    public final Object third;

    public final Object fourth;

    public final int kind;

    public ConfigurationConsumer(Object first, Object second, Object third, Object fourth, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.kind) {
            case 0:
                Activity activity = (Activity) this.first;
                CatalogItem.EndAction endAction = (CatalogItem.EndAction) this.second;
                sk.l_2 successAction = (sk.l_2) this.third;
                sk.a_2 afterAction = (sk.a_2) this.fourth;
                Configuration configuration = (Configuration) obj;
                tk.i_2.e(activity, "$activity");
                tk.i_2.e(endAction, "$endAction");
                tk.i_2.e(successAction, "$successAction");
                // A parametric configuration lacking its parametric information opens the catalog
                // screen with endAction instead of reaching successAction.
                if (!configuration.isParametric() || configuration.hasParametricInformation()) {
                    successAction.invoke(configuration);
                } else {
                    Catalog catalog = configuration.furniture().catalog();
                    tk.i_2.d(catalog, "configuration.furniture().catalog()");
                    activity.startActivity(CatalogActivity.Companion.intent(activity, CatalogItem.Companion.forConfiguration(catalog, AppStorage.companion.instance().catalogContent(catalog), configuration, endAction)));
                }
                // afterAction runs after either branch and may be null.
                if (afterAction != null) {
                    afterAction.invoke();
                    return;
                }
                return;
            default:
                Configuration toReplace = (Configuration) this.first;
                Configuration replacement = (Configuration) this.second;
                DisposableRegistry subscriptions = (DisposableRegistry) this.third;
                ij.f_2 onError = (ij.f_2) this.fourth;
                Configuration loadedConfiguration = (Configuration) obj;
                tk.i_2.e(toReplace, "$toReplace");
                tk.i_2.e(replacement, "$replacement");
                tk.i_2.e(subscriptions, "$subscriptions");
                tk.i_2.e(onError, "$onError");
                // The state marks toReplace as replaced and loads without transformations of its
                // own. The copier is built from toReplace and this state.
                ProjectState projectState = new ProjectState();
                projectState.replacedConfigurations.add(toReplace);
                projectState.setLoadMode(ProjectState.ProjectLoadMode.REPLACE_CONFIGURATIONS_NO_TRANSFORMATIONS);
                sk.l_2<Configuration, hk.p_2> transformationCopier = new TransformationCopier(toReplace, projectState);
                // With a loaded predefined project, that project is copied into the state and
                // replacement is not used. The copier runs only when S yields a configuration.
                if (loadedConfiguration.hasLoadedPredefinedProject()) {
                    Project project = loadedConfiguration.predefinedProject().loadedProject;
                    tk.i_2.d(project, "loadedConfiguration.pred…edProject().loadedProject");
                    project.copyIn(projectState.project);
                    List<Configuration> list = projectState.project.allConfigurations();
                    tk.i_2.d(list, "state.project.allConfigurations()");
                    Configuration projectConfiguration = ik.s_2.S(list);
                    if (projectConfiguration != null) {
                        transformationCopier.invoke(projectConfiguration);
                    }
                } else {
                    // The copier runs on replacement before it is added to the project.
                    transformationCopier.invoke(replacement);
                    projectState.project.addConfiguration(replacement);
                }
                // Registered under the same fixed key on every call. Other code using this key
                // must match its exact spelling.
                subscriptions.replace("ConfiguratorOpennerKey", new ConfiguratorOpener.LoadStateAction(projectState, onError, null));
                return;
        }
    }
}
