/*
 * Finishes one of six RxJava completions, chosen by $r8$classId, with f$0 and f$1 cast to the
 * types that branch expects. Id 0 rebuilds the cart's grouped item list and refreshes its view
 * controllers. Id 1 applies an updated project and opens the cart screen. Id 2 refills the
 * bookmarks list. Id 3 attaches a capture controller and closes its dialogs. Id 4 applies a saved
 * project, shows the PROJECT_SAVED dialog and switches to the projects tab. Any higher id posts a
 * furniture selection to a handler.
 */
package app.listeners;

import android.app.Activity;

import app.cart.items.ProjectFooterItem;
import app.cart.items.ProjectHeaderItem;
import app.cart.items.ProjectItemRow;
import app.cart.items.ProjectSummaryItem;
import app.cart2.CatalogAdapter2;
import app.capture.CaptureController;
import app.configurator.AppContext;
import app.configurator2.ConfiguratorController;
import app.furniture.FurnitureSelectAction;
import app.furniture.FurnitureSelector;
import app.configurator.listeners.InputListener;
import app.project.persistence.ProjectManager;
import app.recycler.ChildListAdapter;
import app.scene8.ScenePresenter;
import app.formatting.SurfaceFormatter;
import app.configurator.ConfiguratorView;
import app.configurator.controller.DialogManager;
import ui.hosts.ViewActions;
import com.talrerel.quadenix.android.activities.BaseActivity;
import com.talrerel.quadenix.android.activities.CartActivity;
import com.talrerel.quadenix.android.activities.fragments.BaseFragment;
import com.talrerel.quadenix.android.activities.fragments.BookmarksFragment;
import com.talrerel.quadenix.core.model.objects.runtime.Project;
import com.talrerel.quadenix.core.model.objects.runtime.views.project.ProjectRecapView;
import com.talrerel.quadenix.core.model.objects.runtime.views.project.RecapViewsByProject;
import kotlin.jvm.internal.Intrinsics;
import views.MessageView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public final class MultiTaskRunnable2 implements io.reactivex.rxjava3.functions.Action {
    public final /* synthetic */ int $r8$classId;
    /**
     * Both captured values are untyped; a pair that doesn't match the id's casts throws
     * ClassCastException at the start of run.
     */
    public final /* synthetic */ Object f$0;
    public final /* synthetic */ Object f$1;

    public /* synthetic */ MultiTaskRunnable2(Object obj, Object obj2, int i) {
        this.$r8$classId = i;
        this.f$0 = obj;
        this.f$1 = obj2;
    }

    @Override
    public final void run() {
        int i = this.$r8$classId;
        if (i == 0) {
            CartController this$0 = (CartController) this.f$0;
            ArrayList downloadedConfigs = (ArrayList) this.f$1;
            Intrinsics.checkNotNullParameter(this$0, "this$0");
            Intrinsics.checkNotNullParameter(downloadedConfigs, "$downloadedConfigs");
            // The list is rebuilt only when the controller is ready, but the controllers below are
            // refreshed in either case.
            if (this$0.ready) {
                // Clearing first makes the rebuild replace the old rows instead of appending to
                // them.
                CartController.getItemsList(this$0).clear();
                // Each project group yields a header, a summary only if it has multiple items, one
                // row per item, then a footer. For example, a project with two items gives 5
                // entries; a project with one item gives 3.
                Iterator<RecapViewsByProject> it = ((ArrayList<RecapViewsByProject>) ((SurfaceFormatter) AppContext.component.getFormatter()).groupByProject(downloadedConfigs)).iterator();
                while (it.hasNext()) {
                    RecapViewsByProject next = it.next();
                    CartController.getItemsList(this$0).add(new ProjectHeaderItem(next.project()));
                    if (next.hasMultipleItems()) {
                        CartController.getItemsList(this$0).add(new ProjectSummaryItem(next.project(), next.productCount(), next.productsPriceAsString()));
                    }
                    Iterator<ProjectRecapView> it2 = next.items().iterator();
                    while (it2.hasNext()) {
                        CartController.getItemsList(this$0).add(new ProjectItemRow(it2.next()));
                    }
                    CartController.getItemsList(this$0).add(new ProjectFooterItem(next.project()));
                }
            }
            // Every ViewActions controller is refreshed, including when the list was left
            // untouched because the controller wasn't ready.
            Iterator<ViewActions> it3 = CartController.getControllers(this$0).getControllers().iterator();
            while (it3.hasNext()) {
                it3.next().refresh();
            }
        } else if (i == 1) {
            RecapController this$02 = (RecapController) this.f$0;
            Project updatedProject = (Project) this.f$1;
            Intrinsics.checkNotNullParameter(this$02, "this$0");
            // The project is applied before the configurator input and before the cart activity
            // starts.
            RecapController.applyProject(this$02, updatedProject);
            AppContext.AppComponent appComponent = AppContext.component;
            if (appComponent.getConfigurator().isActive()) {
                // The CART input is sent only when the configurator is active; the cart screen
                // opens either way.
                appComponent.getConfigurator().onInput(InputListener.ConfiguratorInput.CART);
            }
            Activity activity = this$02.baseActivity;
            Intrinsics.checkNotNull(activity);
            CartActivity.Companion companion = CartActivity.companion;
            BaseActivity baseActivity = this$02.baseActivity;
            Intrinsics.checkNotNull(baseActivity);
            // The intent is built from baseActivity and started from the same field viewed as an
            // Activity.
            activity.startActivity(companion.createIntent(baseActivity));
        } else if (i == 2) {
            BookmarksFragment this$03 = (BookmarksFragment) this.f$0;
            ArrayList downloadedFurnitures = (ArrayList) this.f$1;
            Intrinsics.checkNotNullParameter(this$03, "this$0");
            Intrinsics.checkNotNullParameter(downloadedFurnitures, "$downloadedFurnitures");
            ChildListAdapter adapterOf = BookmarksFragment.adapterOf(this$03);
            Intrinsics.checkNotNull(adapterOf);
            // The adapter is emptied immediately, but the new contents arrive only through the
            // post below.
            adapterOf.clearItems();
            // One extra Item is appended only to a non-empty list in NORMAL mode, so it always
            // ends up last. For example, three downloaded furnitures give four entries, and an
            // empty list stays empty.
            if (!downloadedFurnitures.isEmpty()) {
                if (this$03.getMode() == BaseFragment.Mode.NORMAL) {
                    CatalogAdapter2 adapterOf2 = BookmarksFragment.adapterOf(this$03);
                    Intrinsics.checkNotNull(adapterOf2);
                    MessageView view = this$03.messageView;
                    Intrinsics.checkNotNull(view);
                    int selectedIndex = view.getSelectedIndex();
                    // The Item is built with false, the message view's selected index and the
                    // adapter's defaultIndex; messageView must be non-null here.
                    downloadedFurnitures.add(adapterOf2.new Item(false, selectedIndex, adapterOf2.defaultIndex));
                }
            }
            ChildListAdapter adapterOf3 = BookmarksFragment.adapterOf(this$03);
            Intrinsics.checkNotNull(adapterOf3);
            // setItems is deferred through View.post to the UI thread's queue. It receives the
            // same list object, including any Item appended above.
            adapterOf3.getRecycler().post(() -> adapterOf3.setItems(downloadedFurnitures));
        } else if (i == 3) {
            CaptureController this$04 = (CaptureController) this.f$0;
            ConfiguratorController controllerOp = (ConfiguratorController) this.f$1;
            Intrinsics.checkNotNullParameter(this$04, "this$0");
            Intrinsics.checkNotNullParameter(controllerOp, "$this_controllerOp");
            // The controller is attached first; only then are all of its dialogs hidden.
            this$04.attach(controllerOp);
            controllerOp.getDialogs().hideAllDialogs();
        } else if (i != 4) {
            FurnitureSelector this$05 = (FurnitureSelector) this.f$0;
            List<Long> pFurnitureIds = (List) this.f$1;
            Intrinsics.checkNotNullParameter(this$05, "this$0");
            Intrinsics.checkNotNullParameter(pFurnitureIds, "$pFurnitureIds");
            FurnitureSelectAction furnitureSelectAction = new FurnitureSelectAction(pFurnitureIds, this$05);
            // The selection itself isn't run here; a FurnitureSelectAction over the ids is queued
            // on the selector's handler.
            this$05.handler.post(furnitureSelectAction);
        } else {
            ProjectManager this$06 = (ProjectManager) this.f$0;
            Project result = (Project) this.f$1;
            Intrinsics.checkNotNullParameter(this$06, "this$0");
            Intrinsics.checkNotNullParameter(result, "$result");
            // The saved project goes to the scene presenter with false passed through unchanged.
            this$06.getContext().getScenePresenter().applySavedProject(result, false);
            DialogManager dialogs = this$06.getContext().getDialogs();
            Objects.requireNonNull(dialogs);
            DialogManager.DialogType type = DialogManager.DialogType.PROJECT_SAVED;
            // The PROJECT_SAVED dialog is shown and then released at once, in that order.
            dialogs.showDialog(type, null);
            dialogs.releaseDialog(type);
            // Selecting the PROJECTS tab is the last step, after the scene and dialog updates.
            AppContext.component.getConfiguratorView().selectTabs(ConfiguratorView.Tab.PROJECTS);
        }
    }
}
