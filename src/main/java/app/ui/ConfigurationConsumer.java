/*
 * RxJava consumer that holds up to four captured values and a kind selector, and on accept handles
 * the received Configuration with the branch that kind picks. Kind 0 finishes a catalog pick: it
 * hands the configuration to a success callback, or opens the catalog screen when parametric
 * details are missing, and then runs an optional follow-up. Every other kind builds a ProjectState
 * that replaces one configuration and registers a launcher action in the shared
 * DisposableRegistry. The meaning of first to fourth therefore depends on kind, and the casts in
 * accept throw ClassCastException if the values do not match that kind.
 */
package app.ui;

import android.app.Activity;

import com.talrerel.quadenix.android.activities.CatalogActivity;
import com.talrerel.quadenix.android.runtimeObjects.navigation.catalog.CatalogItem;
import com.talrerel.quadenix.core.model.objects.runtime.Configuration;
import com.talrerel.quadenix.core.model.objects.runtime.Project;
import com.talrerel.quadenix.core.model.objects.server.Catalog;

import java.util.List;

import app.configurator4.ConfiguratorLauncher;
import app.configurator4.DisposableRegistry;
import app.configurator4.TransformationCopier;
import app.scene8.ProjectState;
import app.storage.AppStorage;

public final class ConfigurationConsumer implements io.reactivex.rxjava3.functions.Consumer {

    /**
     * For kind 0 this is the activity; for any other kind it is the configuration being replaced.
     */
    public final Object first;

    public final Object second;

    public final Object third;

    /**
     * For kind 0 this is an optional follow-up that may be null; for other kinds it is the error
     * consumer, which is null-checked.
     */
    public final Object fourth;

    /**
     * 0 selects the catalog branch; any other value, negatives included, falls to default.
     */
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
                kotlin.jvm.functions.Function1 successAction = (kotlin.jvm.functions.Function1) this.third;
                kotlin.jvm.functions.Function0 afterAction = (kotlin.jvm.functions.Function0) this.fourth;
                Configuration configuration = (Configuration) obj;
                // Only the first three captures are null-checked, because afterAction is allowed
                // to be null.
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(activity, "$activity");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(endAction, "$endAction");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(successAction, "$successAction");
                // A non-parametric configuration, or a parametric one that already has its
                // information, goes to successAction; only a parametric one without that
                // information opens the catalog.
                if (!configuration.isParametric() || configuration.hasParametricInformation()) {
                    successAction.invoke(configuration);
                } else {
                    Catalog catalog = configuration.furniture().catalog();
                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(catalog, "configuration.furniture().catalog()");
                    activity.startActivity(CatalogActivity.Companion.intent(activity, CatalogItem.Companion.forConfiguration(catalog, AppStorage.instance.findCompany(catalog), configuration, endAction)));
                }
                // afterAction runs in both branches, either after successAction returns or after
                // the activity is started.
                if (afterAction != null) {
                    afterAction.invoke();
                    return;
                }
                return;
            default:
                Configuration toReplace = (Configuration) this.first;
                Configuration replacement = (Configuration) this.second;
                DisposableRegistry subscriptions = (DisposableRegistry) this.third;
                io.reactivex.rxjava3.functions.Consumer onError = (io.reactivex.rxjava3.functions.Consumer) this.fourth;
                Configuration loadedConfiguration = (Configuration) obj;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(toReplace, "$toReplace");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(replacement, "$replacement");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(subscriptions, "$subscriptions");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(onError, "$onError");
                // A fresh state is built on every accept, so nothing carries over between calls.
                ProjectState projectState = new ProjectState();
                projectState.replacedConfigurations.add(toReplace);
                projectState.setLoadMode(ProjectState.ProjectLoadMode.REPLACE_CONFIGURATIONS_NO_TRANSFORMATIONS);
                // toReplace has been recorded as replaced, and the copier is built from toReplace
                // and this same state, so both branches below work on one ProjectState.
                kotlin.jvm.functions.Function1<Configuration, kotlin.Unit> transformationCopier = new TransformationCopier(toReplace, projectState);
                // With a loaded predefined project, that project is copied into the state and
                // replacement is not used. The copier runs only when the project has a configuration.
                if (loadedConfiguration.hasLoadedPredefinedProject()) {
                    Project project = loadedConfiguration.predefinedProject().loadedProject;
                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(project, "loadedConfiguration.pred…edProject().loadedProject");
                    project.copyIn(projectState.project);
                    List<Configuration> list = projectState.project.allConfigurations();
                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(list, "state.project.allConfigurations()");
                    // An empty configuration list yields null here, and the copier is then
                    // skipped.
                    Configuration projectConfiguration = kotlin.collections.CollectionsKt.firstOrNull(list);
                    if (projectConfiguration != null) {
                        transformationCopier.invoke(projectConfiguration);
                    }
                } else {
                    // The copier runs on replacement before it is added to the project.
                    transformationCopier.invoke(replacement);
                    projectState.project.addConfiguration(replacement);
                }
                // The action is stored under a fixed key, so every call of this branch uses the
                // same key; the third argument is null.
                subscriptions.replace("ConfiguratorOpennerKey", new ConfiguratorLauncher.LoadStateAction(projectState, onError, null));
                return;
        }
    }
}
