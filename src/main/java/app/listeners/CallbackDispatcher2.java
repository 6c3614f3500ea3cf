/*
 * RxJava Consumer that routes one emitted value to a handler chosen by kind, casting both the
 * stored target and the value to the types that kind expects. Kinds 1, 2, 3, 5, 6, 8, 9 and 10
 * receive a Throwable and report it, log it or hand it on. Kind 0 gets a deleted project id, kind
 * 4 a furniture list, kind 7 a success flag, and any other kind forwards a Configuration to a
 * stored Consumer. Most error kinds build their message through ErrorBuilder.FACTORY and differ
 * only in where it is shown.
 */
package app.listeners;

import android.util.Log;

import app.configurator.AppContext;
import app.configurator.scripts.ConfiguratorScriptsImpl;
import app.configurator2.PipelineState;
import app.configurator2.ScreenshotPipeline;
import views.MessageView;
import errors.ErrorBuilder;
import reporting.ErrorReporter;
import app.furniture.FurnitureSelector;
import app.listeners.panel.ProjectSelectionListener;
import app.loader.LoaderTask;
import app.scene8.ScenePresenter;

import com.talrerel.quadenix.android.activities.BaseActivity;
import com.talrerel.quadenix.android.activities.fragments.CatalogListFragment;
import com.talrerel.quadenix.android.activities.fragments.catalog.CatalogCategoryGridFragment;
import com.talrerel.quadenix.android.activities.fragments.catalog.CatalogParametricItemCountOptissimeFragment;
import com.talrerel.quadenix.android.activities.fragments.visualization.choosers.Chooser_Container;
import com.talrerel.quadenix.android.casabianca.R;
import com.talrerel.quadenix.android.services.CacheService;
import com.talrerel.quadenix.core.model.objects.runtime.Configuration;
import com.talrerel.quadenix.core.model.objects.server.Furniture;

import io.reactivex.rxjava3.functions.Consumer;

import kotlin.collections.CollectionsKt;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class CallbackDispatcher2 implements Consumer {
    public final int kind;
    public final Object target;

    /**
     * Nothing checks that target suits kind, so a mismatch throws ClassCastException on the first
     * accept.
     */
    public CallbackDispatcher2(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override // functions.Consumer
    public final void accept(Object obj) throws Throwable {
        switch (this.kind) {
            case 0:
                ProjectController projectController = (ProjectController) this.target;
                // The emitted value is the deleted project's id; it is null-checked only when the
                // scene has data.
                Long deletedProject = (Long) obj;
                Intrinsics.checkNotNullParameter(projectController, "this$0");
                // Every registered project listener is dismissed before the scene is touched, even
                // when the scene has no data.
                for (ProjectSelectionListener projectSelectionListener : projectController.getListeners3().getProjectListeners()) {
                    projectSelectionListener.onDismiss();
                }
                AppContext.AppComponent appComponent = AppContext.component;
                // Without scene data there is no project to close, so the id is not used beyond
                // the listener notifications.
                if (appComponent.getSceneState().hasData()) {
                    ScenePresenter data = appComponent.getSceneState().data();
                    Intrinsics.checkNotNullExpressionValue(deletedProject, "deletedProject");
                    data.closeProjectById(deletedProject);
                    return;
                }
                return;
            case 1:
                ChooserController chooserController = (ChooserController) this.target;
                Throwable th = (Throwable) obj;
                Intrinsics.checkNotNullParameter(chooserController, "this$0");
                BaseActivity baseActivity = chooserController.baseActivity;
                // The controller's baseActivity must be non-null, or checkNotNull throws inside
                // the error handler itself.
                Intrinsics.checkNotNull(baseActivity);
                ErrorBuilder.Factory factory = ErrorBuilder.FACTORY;
                Intrinsics.checkNotNullExpressionValue(th, "throwable");
                baseActivity.showError(factory.wrapThrowable(th).error);
                return;
            case 2:
                CatalogListFragment catalogListFragment = (CatalogListFragment) this.target;
                Throwable th2 = (Throwable) obj;
                Intrinsics.checkNotNullParameter(catalogListFragment, "this$0");
                ErrorReporter errorReporter = catalogListFragment.getErrorReporter();
                Intrinsics.checkNotNull(errorReporter);
                ErrorBuilder.Factory factory2 = ErrorBuilder.FACTORY;
                Intrinsics.checkNotNullExpressionValue(th2, "throwable");
                ErrorBuilder errorBuilder = factory2.fromThrowable(th2);
                // The message built from the throwable keeps its other fields, but its text is
                // overwritten with the generic error string, so the shown text is that string and
                // not the throwable's.
                String string = catalogListFragment.getString(R.string.error_generic);
                Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.error_generic)");
                ErrorBuilder.Message message = errorBuilder.error;
                message.text = string;
                // The text is loaded with getString, so the fragment must still be attached to a
                // context when the error arrives.
                errorReporter.showError(message);
                return;
            case 3:
                CatalogCategoryGridFragment catalogCategoryGridFragment = (CatalogCategoryGridFragment) this.target;
                Throwable th3 = (Throwable) obj;
                Intrinsics.checkNotNullParameter(catalogCategoryGridFragment, "this$0");
                // The error flag is set before updateViews so the redraw already reflects the
                // failure; logging under the tag CategoryListFragment comes last.
                CatalogCategoryGridFragment.setErrorState(catalogCategoryGridFragment, true);
                CatalogCategoryGridFragment.updateViews(catalogCategoryGridFragment);
                Log.e("CategoryListFragment", th3.getLocalizedMessage(), th3);
                return;
            case 4:
                CatalogParametricItemCountOptissimeFragment catalogParametricItemCountOptissimeFragment = (CatalogParametricItemCountOptissimeFragment) this.target;
                List<Furniture> list = (List) obj;
                Intrinsics.checkNotNullParameter(catalogParametricItemCountOptissimeFragment, "this$0");
                // A null list throws before firstOrNull is reached.
                Intrinsics.checkNotNullExpressionValue(list, "furnitures");
                // Only the first furniture is selected; an empty list or a missing selector ends
                // the call with no effect.
                Furniture furniture = (Furniture) CollectionsKt.firstOrNull(list);
                if (furniture != null) {
                    FurnitureSelector furnitureSelector = catalogParametricItemCountOptissimeFragment.furnitureSelector;
                    if (furnitureSelector != null) {
                        furnitureSelector.selectFurniture(furniture, true);
                        return;
                    }
                    return;
                }
                return;
            case 5:
                Chooser_Container chooser_Container = (Chooser_Container) this.target;
                Throwable th4 = (Throwable) obj;
                Intrinsics.checkNotNullParameter(chooser_Container, "this$0");
                // The error goes to the container's own reporter, fetched through a static
                // accessor, not to an activity.
                errors.ErrorReporter containerReporter = Chooser_Container.getErrorReporter(chooser_Container);
                ErrorBuilder.Factory factory3 = ErrorBuilder.FACTORY;
                Intrinsics.checkNotNullExpressionValue(th4, "throwable");
                containerReporter.showError(factory3.fromThrowable(th4).error);
                return;
            case 6:
                LoaderTask loaderTask = (LoaderTask) this.target;
                Throwable th5 = (Throwable) obj;
                Intrinsics.checkNotNullParameter(loaderTask, "this$0");
                // Handling is left entirely to LoaderTask.handleError.
                LoaderTask.handleError(loaderTask, th5);
                return;
            case 7:
                CacheService cacheService = (CacheService) this.target;
                Boolean success = (Boolean) obj;
                Intrinsics.checkNotNullParameter(cacheService, "this$0");
                // A null flag throws here. A false flag is ignored, so the download is completed
                // only on success.
                Intrinsics.checkNotNullExpressionValue(success, "success");
                if (success.booleanValue()) {
                    CacheService.completeDownload(cacheService);
                    return;
                }
                return;
            case 8:
                MessageView messageView = (MessageView) this.target;
                Throwable th6 = (Throwable) obj;
                Intrinsics.checkNotNullParameter(messageView, "$baseController");
                ErrorBuilder.Factory factory4 = ErrorBuilder.FACTORY;
                Intrinsics.checkNotNullExpressionValue(th6, "throwable");
                // The message view captured from the enclosing scope shows the error itself, with
                // no activity lookup.
                messageView.showError(factory4.wrapThrowable(th6).error);
                return;
            case 9:
                ScreenshotPipeline screenshotPipeline = (ScreenshotPipeline) this.target;
                Throwable th7 = (Throwable) obj;
                int i = ScreenshotPipeline.flags;
                Intrinsics.checkNotNullParameter(screenshotPipeline, "this$0");
                // The error goes to the app-wide controller, and only then is the pipeline moved
                // to ERROR.
                ErrorReporter reporter = AppContext.component.getController();
                ErrorBuilder.Factory factory5 = ErrorBuilder.FACTORY;
                Intrinsics.checkNotNullExpressionValue(th7, "throwable");
                reporter.showError(factory5.wrapThrowable(th7).error);
                screenshotPipeline.setState(PipelineState.ERROR);
                return;
            case 10:
                ConfiguratorScriptsImpl configuratorScriptsImpl = (ConfiguratorScriptsImpl) this.target;
                Throwable th8 = (Throwable) obj;
                ConfiguratorScriptsImpl.Companion companion = ConfiguratorScriptsImpl.Companion;
                Intrinsics.checkNotNullParameter(configuratorScriptsImpl, "this$0");
                Intrinsics.checkNotNullExpressionValue(th8, "throwable");
                // Both boolean flags are passed as false; what they change is decided inside
                // onScriptError.
                configuratorScriptsImpl.onScriptError(th8, false, false);
                return;
            default:
                // Fallback for any kind outside 0 to 10: the emitted Configuration is passed
                // straight to the stored Consumer, so exceptions from that consumer propagate out
                // of this accept.
                Consumer onSuccess = (Consumer) this.target;
                Configuration configuration = (Configuration) obj;
                Intrinsics.checkNotNullParameter(onSuccess, "$onSuccess");
                onSuccess.accept(configuration);
                return;
        }
    }
}
