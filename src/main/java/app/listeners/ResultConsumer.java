/*
 * Dispatches RxJava result and error callbacks by kind, using two captured objects, owner and
 * extra, whose types depend on the branch. Error kinds build an ErrorBuilder from the throwable
 * and attach context such as a project, a configuration or detail strings. They then show the
 * error on screen or send it to a reporter. Value kinds collect results or report cache progress.
 * They also update a capture's camera, save a project file or open a parametric configurator.
 * Owner and extra must have the types the chosen branch casts them to, or accept fails with a
 * ClassCastException.
 */
package app.listeners;

import android.util.Log;

import app.captures.CaptureDataSource;
import app.cart2.CatalogAdapter2;
import app.commands.Commands;
import app.configurator.AppComponent;
import app.configurator.AppContext;
import app.configurator.ConfiguratorView;
import app.configurator.controller.ModelLoader;
import app.configurator.scripts.ConfiguratorScriptsImpl;
import app.configurator2.ConfiguratorController;
import app.configurator2.ControllerConsumer;
import app.configurator2.ErrorCallback;
import app.configurator4.ConfiguratorLauncher;
import app.configurator4.DisposableRegistry;
import app.geometry.Transform;
import app.listeners.panel.HomeScreen;
import app.recap.ConfigRecapItem;
import app.scene8.ProjectState;
import com.badlogic.gdx.math.Vector3;
import vectors.Vector32;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.talrerel.quadenix.android.activities.BaseActivity;
import com.talrerel.quadenix.android.activities.fragments.BookmarksFragment;
import com.talrerel.quadenix.android.activities.fragments.home.AnimateAction;
import com.talrerel.quadenix.android.activities.fragments.home.HomeFragment;
import com.talrerel.quadenix.android.services.CacheService;
import com.talrerel.quadenix.core.model.application.Model;
import com.talrerel.quadenix.core.model.enums.application.Strings;
import com.talrerel.quadenix.core.model.enums.enums_3d.Mode3d;
import com.talrerel.quadenix.core.model.objects.runtime.Configuration;
import com.talrerel.quadenix.core.model.objects.runtime.Project;
import com.talrerel.quadenix.core.model.objects.runtime.environments.captures.BaseCapture;
import com.talrerel.quadenix.core.model.objects.server.CategoryChild;
import com.talrerel.quadenix.core.model.objects.server.Furniture;
import com.talrerel.quadenix.core.model.objects.server.PhotoPointOfInformation;
import app.download.EndpointCalls;
import errors.ConfigurationInfo;
import errors.ErrorBuilder;
import errors.ErrorReporter;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import models.ModelErrors;
import io.reactivex.rxjava3.functions.Consumer;
import serialization.ProjectSerializer;
import storage.StorageCheck;
import text.ShaderSources;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class ResultConsumer implements Consumer {
    /**
     * Values 0 to 10 each have their own branch. Any other value opens a parametric configurator
     * for a received Furniture.
     */
    public final int kind;
    public final Object owner;
    /**
     * Second captured object. For example, kind 0 holds a Project and kinds 3 and 9 hold a
     * Function0 callback.
     */
    public final Object extra;

    public ResultConsumer(Object obj, Object obj2, int i) {
        this.kind = i;
        this.owner = obj;
        this.extra = obj2;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.kind) {
            case 0:
                Throwable th = (Throwable) obj;
                ProjectController projectController = (ProjectController) this.owner;
                Project project = (Project) this.extra;
                Intrinsics.checkNotNullParameter(projectController, "this$0");
                Intrinsics.checkNotNullParameter(project, "$project");
                BaseActivity baseActivity = projectController.baseActivity;
                Intrinsics.checkNotNull(baseActivity);
                ErrorBuilder.Companion companion = ErrorBuilder.ErrorFactory;
                Intrinsics.checkNotNullExpressionValue(th, "throwable");
                ErrorBuilder fromThrowable = companion.fromThrowable(th);
                // The failed project is attached so the shown error carries it, and the selection
                // is cleared only after the error is shown.
                fromThrowable.withProject(project);
                baseActivity.showError(fromThrowable.error);
                projectController.setSelectedProject(null);
                return;
            case 1:
                Throwable th2 = (Throwable) obj;
                CartController cartFragment2 = (CartController) this.owner;
                ConfigRecapItem cartItem = (ConfigRecapItem) this.extra;
                int i2 = CartController.NO_INDEX;
                Intrinsics.checkNotNullParameter(cartFragment2, "this$0");
                Intrinsics.checkNotNullParameter(cartItem, "$item");
                BaseActivity baseActivity2 = cartFragment2.baseActivity;
                Intrinsics.checkNotNull(baseActivity2);
                ErrorBuilder.Companion companion2 = ErrorBuilder.ErrorFactory;
                Intrinsics.checkNotNullExpressionValue(th2, "throwable");
                ErrorBuilder fromThrowable2 = companion2.fromThrowable(th2);
                Configuration configuration = cartItem.data.getConfiguration();
                // The cart item's configuration is wrapped in ConfigurationInfo and attached to
                // the error.
                fromThrowable2.attachConfiguration(new ConfigurationInfo(configuration));
                baseActivity2.showError(fromThrowable2.error);
                return;
            case 2:
                Throwable th3 = (Throwable) obj;
                CatalogController catalogController = (CatalogController) this.owner;
                Project project2 = (Project) this.extra;
                int i3 = CatalogController.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(catalogController, "this$0");
                Intrinsics.checkNotNullParameter(project2, "$projectForCapture");
                BaseActivity baseActivity3 = catalogController.baseActivity;
                Intrinsics.checkNotNull(baseActivity3);
                ErrorBuilder.Companion companion4 = ErrorBuilder.ErrorFactory;
                Intrinsics.checkNotNullExpressionValue(th3, "throwable");
                // This branch builds the error with fromException rather than fromThrowable, and
                // attaches the project that was captured for the capture.
                ErrorBuilder fromException = companion4.fromException(th3);
                fromException.withProject(project2);
                baseActivity3.showError(fromException.error);
                return;
            case 3:
                Throwable th4 = (Throwable) obj;
                ChooserController chooserController = (ChooserController) this.owner;
                Function0 action = (Function0) this.extra;
                Intrinsics.checkNotNullParameter(chooserController, "this$0");
                Intrinsics.checkNotNullParameter(action, "$afterLoad");
                BaseActivity baseActivity4 = chooserController.baseActivity;
                Intrinsics.checkNotNull(baseActivity4);
                ErrorBuilder.Companion companion5 = ErrorBuilder.ErrorFactory;
                Intrinsics.checkNotNullExpressionValue(th4, "throwable");
                baseActivity4.showError(companion5.fromException(th4).error);
                // After a failure the loading flag is reset and afterLoad is still invoked, so
                // whatever waits on afterLoad is called on this path too.
                chooserController.data().state.loading = false;
                action.invoke();
                return;
            case 4:
                Furniture furniture = (Furniture) obj;
                ArrayList arrayList = (ArrayList) this.owner;
                BookmarksFragment bookmarksFragment = (BookmarksFragment) this.extra;
                Intrinsics.checkNotNullParameter(arrayList, "$downloadedFurnitures");
                Intrinsics.checkNotNullParameter(bookmarksFragment, "this$0");
                CatalogAdapter2 adapter = BookmarksFragment.adapterOf(bookmarksFragment);
                Intrinsics.checkNotNull(adapter);
                Intrinsics.checkNotNullExpressionValue(furniture, "furniture");
                // Entry is an inner class of the adapter, so it needs the bookmarks adapter
                // instance. Each furniture is wrapped in one and collected in the shared list.
                arrayList.add(adapter.new Entry(furniture));
                return;
            case 5:
                Throwable th5 = (Throwable) obj;
                HomeFragment homeFragment = (HomeFragment) this.owner;
                PhotoPointOfInformation photoPointOfInformation = (PhotoPointOfInformation) this.extra;
                Intrinsics.checkNotNullParameter(homeFragment, "this$0");
                // On failure, the loading marker and the navigator's photo point are both reset to
                // null and the animation is rerun before the error is reported.
                HomeFragment.setPhotoPointLoading(homeFragment, null);
                HomeScreen navigator = HomeFragment.getNavigator(homeFragment);
                Intrinsics.checkNotNull(navigator);
                navigator.updatePhotoPoint(homeFragment, null);
                homeFragment.animate(AnimateAction.INSTANCE);
                ErrorReporter errorReporter = homeFragment.getErrorReporter();
                ErrorBuilder.Companion companion6 = ErrorBuilder.ErrorFactory;
                Intrinsics.checkNotNullExpressionValue(th5, "throwable");
                ErrorBuilder fromThrowable3 = companion6.fromThrowable(th5);
                // The photo point id and its furniture id are added as detail lines. The error
                // goes to the error reporter, not to the on-screen error display.
                fromThrowable3.withDetail(Intrinsics.stringPlus("PhotoPOI : ", photoPointOfInformation.getId()));
                fromThrowable3.withDetail(Intrinsics.stringPlus("Furniture : ", photoPointOfInformation.getFurnitureId()));
                errorReporter.report(fromThrowable3.error);
                return;
            case 6:
                Integer num = (Integer) obj;
                EndpointCalls endpointCalls = (EndpointCalls) this.owner;
                CacheService cacheService = (CacheService) this.extra;
                Intrinsics.checkNotNullParameter(endpointCalls, "$currentStep");
                Intrinsics.checkNotNullParameter(cacheService, "this$0");
                // Logs which endpoint was refreshed, then forwards the received progress value
                // with false as the first argument.
                Log.d("CacheService", Intrinsics.stringPlus("Refreshed : ", endpointCalls.apiName));
                Intrinsics.checkNotNullExpressionValue(num, "progress");
                CacheService.reportProgress(cacheService, false, num);
                return;
            case 7:
                Transform transform = (Transform) obj;
                ConfiguratorController configuratorController = (ConfiguratorController) this.owner;
                ConfiguratorView configuratorView = (ConfiguratorView) this.extra;
                Intrinsics.checkNotNullParameter(configuratorController, "this$0");
                Intrinsics.checkNotNullParameter(configuratorView, "$controller");
                boolean z = true;
                // Only the first user capture gets the camera from the transform. z stays true
                // unless the switch to the capture's 3D mode succeeds.
                BaseCapture first = configuratorController.data().getProjectState().project.environment().userCaptures().first();
                if (first != null) {
                    // The transform's first, second and third vectors are the position, direction
                    // and up vectors. Each is copied component by component into a new Vector3.
                    Vector32 position = transform.firstVector;
                    Intrinsics.checkNotNullExpressionValue(position, "upResults.position");
                    first.setCameraPosition(new Vector3(position.x, position.y, position.z));
                    Vector32 direction = transform.secondVector;
                    Intrinsics.checkNotNullExpressionValue(direction, "upResults.direction");
                    first.setCameraDirection(new Vector3(direction.x, direction.y, direction.z));
                    Vector32 up = transform.thirdVector;
                    Intrinsics.checkNotNullExpressionValue(up, "upResults.up");
                    first.setCameraUp(new Vector3(up.x, up.y, up.z));
                    // Only the camera parameters of the capture are saved, and the save's
                    // completion goes to a ControllerConsumer of kind 0.
                    AppComponent.INSTANCE.projects().saveBaseCapture(first, new CaptureDataSource.CaptureSavingMode[]{CaptureDataSource.CaptureSavingMode.CAMERA_PARAMETERS}, new ControllerConsumer<>(configuratorController, 0));
                    configuratorView.selectTabs(ConfiguratorView.Tab.PROJECTS);
                    Mode3d associated3dMode = first.associated3dMode();
                    Intrinsics.checkNotNullExpressionValue(associated3dMode, "capture.associated3dMode()");
                    if (configuratorController.switchMode(associated3dMode)) {
                        z = false;
                    }
                }
                // The mask pixmap is configured only when a capture exists, switchMode returned
                // false and the mask is valid. A successful mode switch skips it.
                if (z && first != null && first.mask().isValid()) {
                    Commands.configurePixmap(null, new ErrorCallback(configuratorView, 1), new Pixmap(new FileHandle(first.mask().maskAsImage)));
                    return;
                }
                return;
            case 8:
                Throwable th6 = (Throwable) obj;
                ModelLoader modelLoader = (ModelLoader) this.owner;
                ConfiguratorController configuratorController2 = (ConfiguratorController) this.extra;
                Intrinsics.checkNotNullParameter(modelLoader, "this$0");
                Intrinsics.checkNotNullParameter(configuratorController2, "$this_controllerOp");
                ModelErrors.Companion companion8 = ModelErrors.companion;
                Intrinsics.checkNotNullExpressionValue(th6, "throwable");
                Objects.requireNonNull(companion8);
                Strings message;
                // The class is compared exactly, so a subclass of ModelErrors goes to the storage
                // check. Example: a ModelErrors gives ERROR_ON_MODEL_DOWNLOAD, an out-of-space
                // failure gives ERROR_ON_MODEL_NOT_ENOUGH_SPACE, and anything else gives
                // ERROR_ON_MODEL.
                if (Intrinsics.areEqual(th6.getClass(), ModelErrors.class)) {
                    message = Strings.ERROR_ON_MODEL_DOWNLOAD;
                } else {
                    message = StorageCheck.companion.isOutOfSpace(th6) ? Strings.ERROR_ON_MODEL_NOT_ENOUGH_SPACE : Strings.ERROR_ON_MODEL;
                }
                ModelLoader.reportLoadError(modelLoader, configuratorController2, th6, message);
                return;
            case 9:
                List list = (List) this.owner;
                Function0 action2 = (Function0) this.extra;
                Intrinsics.checkNotNullParameter(list, "$cancelContent");
                Intrinsics.checkNotNullParameter(action2, "$cleaningPassAction");
                // The cancel list is emptied before the cleaning action runs, so the action runs
                // with an empty list.
                list.clear();
                action2.invoke();
                return;
            case 10:
                Project project3 = (Project) obj;
                ConfiguratorScriptsImpl configuratorScriptsImpl = (ConfiguratorScriptsImpl) this.owner;
                ConfiguratorController configuratorController3 = (ConfiguratorController) this.extra;
                Intrinsics.checkNotNullParameter(configuratorScriptsImpl, "this$0");
                Intrinsics.checkNotNullParameter(configuratorController3, "$this_saveCurrentProject");
                ProjectSerializer.Companion companion9 = ProjectSerializer.companion;
                Intrinsics.checkNotNullExpressionValue(project3, "project");
                Objects.requireNonNull(companion9);
                // Ids are removed from the copy, not from project3, before it is serialized.
                Project copy = project3.copy();
                copy.removeAllIds();
                String serialize = new ProjectSerializer(copy, null).serialize();
                ConfiguratorScriptsImpl.Companion companion10 = ConfiguratorScriptsImpl.companion;
                String name = project3.name();
                Intrinsics.checkNotNullExpressionValue(name, "project.name()");
                int length = name.length();
                // z2 is true only for an empty name. An empty name falls back to "project", and
                // any other name goes through toFileName. Example: an empty name builds the path
                // from project.proj.
                boolean z2 = true;
                if (length != 0) {
                    z2 = false;
                }
                if (!z2) {
                    name = ShaderSources.toFileName(project3.name());
                } else {
                    name = "project";
                }
                String buildPath = companion10.buildPath(Intrinsics.stringPlus(name, ".proj"));
                // The file is written before the confirmation message is shown and before
                // afterProjectSaved is called.
                Model.files().writeStringToFile(buildPath, serialize);
                AppContext.instance.getCurrent().showMessage("Project saved !", true);
                configuratorScriptsImpl.afterProjectSaved(configuratorController3);
                return;
            default:
                DisposableRegistry disposableRegistry = (DisposableRegistry) this.owner;
                Consumer onError = (Consumer) this.extra;
                // The Furniture is used only for its id. It is opened with CLEAN_LOAD_CONFIG, the
                // captured subscriptions and the captured error consumer.
                CategoryChild child = (Furniture) obj;
                Intrinsics.checkNotNullParameter(disposableRegistry, "$subscriptions");
                Intrinsics.checkNotNullParameter(onError, "$onError");
                ConfiguratorLauncher.openParametric(disposableRegistry, child.id(), null, ProjectState.ProjectLoadMode.CLEAN_LOAD_CONFIG, onError);
                return;
        }
    }
}
