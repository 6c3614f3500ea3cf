/*
 * Runs one follow-up step when an RxJava action completes, picking the step from an integer kind
 * set at construction. Each kind casts the stored owner to one specific controller, fragment,
 * activity or store and calls into it. Some kinds change the UI: they clear the selected project
 * and open the projects tab, refresh the cart, select the first home slide, open the cart tab or
 * reload home. Others start work: deep-link opening, finishing a bug report, 3D model loading or
 * script loading. The fallback kind reads ids from the projects database. The kind and the owner
 * must agree, or run() fails with a ClassCastException.
 */
package app.listeners;

import android.app.Activity;

import app.configurator.ConfiguratorView;
import app.configurator.controller.FinishLoading3dMode;
import app.configurator.controller.ModelLoader;
import app.configurator.scripts.ConfiguratorScriptsImpl;
import app.configurator.scripts.ScriptsLoader;
import app.configurator2.ConfiguratorController;
import app.datalayer.Cursor2;
import com.talrerel.quadenix.android.activities.BaseActivity;
import com.talrerel.quadenix.android.activities.fragments.home.HomeFragment;
import com.talrerel.quadenix.android.util.AppOpeningManager;
import kotlin.jvm.internal.Intrinsics;
import projects.ProjectsStore;
import io.reactivex.rxjava3.functions.Action;
import sender.SenderControllerImpl;
import app.util.IoUtils;

import java.util.ArrayList;
import java.util.Objects;

public final class ActionRunnable implements Action {
    /**
     * Selects the branch in run(). Values 0 to 8 each have their own branch, and any other value
     * falls to the projects-store branch.
     */
    public final int kind;
    /**
     * Target of the action. Its runtime type must match the cast in the branch for kind; for
     * example, kind 4 expects a SenderControllerImpl and kind 6 an Activity.
     */
    public final Object owner;

    public ActionRunnable(Object obj, int i) {
        this.kind = i;
        this.owner = obj;
    }

    @Override
    public final void run() {
        int z = this.kind;
        Object obj = this.owner;
        switch (z) {
            case 0:
                ProjectController projectController = (ProjectController) obj;
                // Throws before any state is touched if no owner was given.
                Intrinsics.checkNotNullParameter(projectController, "this$0");
                // The selection is cleared before the tab switch, so the projects tab opens with
                // no project chosen.
                projectController.setSelectedProject(null);
                BaseActivity baseActivity = projectController.baseActivity;
                // baseActivity is nullable, and this check throws rather than calling openTab on
                // null.
                Intrinsics.checkNotNull(baseActivity);
                baseActivity.openTab(ConfiguratorView.Tab.PROJECTS);
                return;
            case 1:
                CartController cartFragment2 = (CartController) obj;
                int i = CartController.NO_INDEX;
                Intrinsics.checkNotNullParameter(cartFragment2, "this$0");
                cartFragment2.onRefresh();
                return;
            case 2:
                HomeFragment2 homeFragment2 = (HomeFragment2) obj;
                Intrinsics.checkNotNullParameter(homeFragment2, "this$0");
                // This guards get(0). With no slides, selectedSlide keeps its previous value, but
                // the views are still notified.
                if (!homeFragment2.data().getSlides().isEmpty()) {
                    homeFragment2.data().setSelectedSlide(homeFragment2.data().getSlides().get(0));
                }
                HomeFragment2.notifyViews(homeFragment2);
                return;
            case 3:
                SettingsController settingsController = (SettingsController) obj;
                Intrinsics.checkNotNullParameter(settingsController, "this$0");
                AppOpeningManager.DeepLinkParser deepLinkParser = AppOpeningManager.parser;
                BaseActivity baseActivity2 = settingsController.baseActivity;
                Intrinsics.checkNotNull(baseActivity2);
                // The shared deep-link parser starts its opening flow against the settings
                // screen's activity.
                deepLinkParser.startOpening(baseActivity2);
                return;
            case 4:
                SenderControllerImpl senderControllerImpl = (SenderControllerImpl) obj;
                Intrinsics.checkNotNullParameter(senderControllerImpl, "this$0");
                BaseActivity baseActivity3 = senderControllerImpl.baseActivity;
                Intrinsics.checkNotNull(baseActivity3);
                baseActivity3.openTab(ConfiguratorView.Tab.CART);
                return;
            case 5:
                HomeFragment homeFragment = (HomeFragment) obj;
                Intrinsics.checkNotNullParameter(homeFragment, "this$0");
                HomeFragment.reload(homeFragment);
                return;
            case 6:
                Activity activity = (Activity) obj;
                Intrinsics.checkNotNullParameter(activity, "$activity");
                // runOnUiThread moves finishReporting onto the activity's UI thread, whatever
                // thread run() is called on.
                activity.runOnUiThread(() -> app.ui.BugReportManager.finishReporting(activity));
                return;
            case 7:
                ConfiguratorController configuratorController = (ConfiguratorController) obj;
                Intrinsics.checkNotNullParameter(configuratorController, "this$0");
                ModelLoader modelLoader = configuratorController.getLoader();
                Objects.requireNonNull(modelLoader);
                // The FinishLoading3dMode callback wraps the same loader, so one loader both
                // starts the load and receives its completion.
                modelLoader.startLoading(new FinishLoading3dMode(modelLoader));
                return;
            case 8:
                ConfiguratorScriptsImpl configuratorScriptsImpl = (ConfiguratorScriptsImpl) obj;
                Intrinsics.checkNotNullParameter(configuratorScriptsImpl, "this$0");
                // The ScriptsLoader is built around the same scripts object that loads it.
                configuratorScriptsImpl.load(new ScriptsLoader(configuratorScriptsImpl));
                return;
            default:
                ProjectsStore projectsStore = (ProjectsStore) obj;
                ProjectsStore.Companion companion = ProjectsStore.Companion;
                Intrinsics.checkNotNullParameter(projectsStore, "this$0");
                // Collects ids from the query. It stays empty when the cursor has no row or the
                // first column is null.
                ArrayList<Long> arrayList = new ArrayList<>();
                Cursor2 query = projectsStore.getDatabase().query();
                try {
                    // Only the first row is examined, so at most one id is collected.
                    if (query.moveToNext()) {
                        Number number = query.getNumber(0);
                        if (number != null) {
                            arrayList.add(Long.valueOf(number.longValue()));
                        }
                    }
                } catch (Throwable th) {
                    // Close the cursor and rethrow the original failure
                    try {
                        throw th;
                    } finally {
                        IoUtils.closeFinally(query, th);
                    }
                }
                // This line is reached only after a normal read. The catch path has already closed
                // the cursor with its failure before rethrowing.
                IoUtils.closeFinally(query, null);
                // The list is passed to setIds even when it is empty.
                projectsStore.setIds(arrayList);
                return;
        }
    }
}
