/*
 * RxJava action that carries three untyped arguments and runs one of five unrelated tasks chosen
 * by the variant number. Each branch casts the arguments to the types it expects. Variants 0 and 1
 * belong to a recap controller: 0 subscribes to recap loading through the cart provider, and 1
 * shows the recap with reload and update actions. Variant 2 schedules a category item update on a
 * catalog fragment's UI thread, and variant 3 moves a cache service through its ordered endpoint
 * downloads. Any other value saves a capture copy. A variant whose arguments have the wrong types
 * fails with ClassCastException when it runs.
 */
package app.listeners;

import com.talrerel.quadenix.android.activities.fragments.catalog.CatalogCategoryChildFragment;
import com.talrerel.quadenix.android.activities.fragments.catalog.CategoryChildItemsUpdater;
import com.talrerel.quadenix.android.activities.splashscreen.SplashScreenActivity;
import com.talrerel.quadenix.android.services.CacheService;
import com.talrerel.quadenix.core.model.enums.api.APIEndpoint;
import com.talrerel.quadenix.core.model.objects.runtime.Project;
import com.talrerel.quadenix.core.model.objects.runtime.environments.captures.BaseCapture;

import app.cart.CartHelper;
import app.configurator.AppContext;
import app.configurator4.DisposableRegistry;
import app.download.EndpointCalls;
import app.download.JsonsHandler;
import app.project.persistence.ProjectShareMode;
import app.scene8.ProjectState;
import app.preferences.Preferences;
import capture.CaptureSaver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class MixedTaskRunnable implements io.reactivex.rxjava3.functions.Action {
    public final int variant;
    /**
     * The meaning of first, second and third depends on variant; see the casts at the start of
     * each branch.
     */
    public final Object first;
    public final Object second;
    public final Object third;

    public MixedTaskRunnable(Object obj, Object obj2, Object obj3, int i) {
        this.variant = i;
        this.first = obj;
        this.second = obj2;
        this.third = obj3;
    }

    @Override
    public final void run() {
        switch (this.variant) {
            case 0:
                {
                    RecapController recapController = (RecapController) this.first;
                    List list = (List) this.second;
                    Project project = (Project) this.third;
                    Intrinsics.checkNotNullParameter(recapController, "this$0");
                    Intrinsics.checkNotNullParameter(list, "$items");
                    CartHelper cartProvider = AppContext.appComponent.getCartProvider();
                    DisposableRegistry taskRunner = RecapController.getTaskRunner(recapController);
                    MultiTaskRunnable2 onLoaded = new MultiTaskRunnable2(recapController, project, 1);
                    // The error callback is ErrorConsumer3 variant 1, which shows the built error
                    // message on this same controller's activity.
                    ErrorConsumer3 onError = new ErrorConsumer3(recapController, 1);
                    ProjectState projectState = RecapController.getProjectState(recapController);
                    // Throws if the controller has no project state yet.
                    Intrinsics.checkNotNull(projectState);
                    // The last subscribe argument is true exactly when the state's project has not
                    // been saved for the user.
                    boolean notSavedForUser = !projectState.project.isSavedForUser();
                    cartProvider.subscribeToRecaps(taskRunner, onLoaded, onError, list, project,
                            notSavedForUser);
                    return;
                }
            case 1:
                {
                    RecapController recapController2 = (RecapController) this.first;
                    List list2 = (List) this.second;
                    ProjectShareMode projectShareMode = (ProjectShareMode) this.third;
                    Intrinsics.checkNotNullParameter(recapController2, "this$0");
                    Intrinsics.checkNotNullParameter(list2, "$items");
                    Intrinsics.checkNotNullParameter(projectShareMode, "$senderVersion");
                    // Both follow-up actions hold this controller, and the update action also
                    // keeps the same items and share mode.
                    recapController2.getRecap().showRecap(list2, projectShareMode, new ReloadAction(recapController2),
                            new UpdateProjectsAction(recapController2, list2, projectShareMode));
                    return;
                }
            case 2:
                {
                    CatalogCategoryChildFragment catalogCategoryChildFragment = (CatalogCategoryChildFragment) this.first;
                    ArrayList arrayList = (ArrayList) this.second;
                    // A Ref.BooleanRef is a mutable holder, so the updater reads the flag's value
                    // when it runs, not when this action was created.
                    kotlin.jvm.internal.Ref.BooleanRef displayPrices = (kotlin.jvm.internal.Ref.BooleanRef) this.third;
                    Intrinsics.checkNotNullParameter(catalogCategoryChildFragment, "this$0");
                    Intrinsics.checkNotNullParameter(displayPrices, "$displayPrices");
                    // The update is handed to withViewOnUiThread instead of applied here, because
                    // Android views must be changed on the main thread.
                    catalogCategoryChildFragment.withViewOnUiThread(
                            new CategoryChildItemsUpdater(arrayList, catalogCategoryChildFragment, displayPrices));
                    return;
                }
            case 3:
                {
                    CacheService cacheService = (CacheService) this.first;
                    EndpointCalls endpointCalls = (EndpointCalls) this.second;
                    SplashScreenActivity.SplashscreenDownloadMode splashscreenDownloadMode =
                            (SplashScreenActivity.SplashscreenDownloadMode) this.third;
                    Intrinsics.checkNotNullParameter(cacheService, "this$0");
                    Intrinsics.checkNotNullParameter(endpointCalls, "$currentStep");
                    Intrinsics.checkNotNullParameter(splashscreenDownloadMode, "$downloadMode");
                    // Resets the retry count to 0, so the next step starts with a fresh count.
                    CacheService.setRetryCount(cacheService, 0);
                    JsonsHandler.Companion jsonsHandler = JsonsHandler.companion;
                    // Position of the finished endpoint in the ordered list. For example, with 5
                    // endpoints, finishing index 3 fetches index 4, while finishing index 4 (4 >=
                    // 4) switches to file mode. An endpoint missing from a non-empty list gives -1
                    // and fetches index 0.
                    int indexOf = jsonsHandler.getEndpoints().indexOf(endpointCalls.endpoint);
                    // After the last endpoint the file downloads start, otherwise the next endpoint is fetched
                    if (indexOf >= jsonsHandler.getEndpoints().size() - 1) {
                        // Leaves API mode, clears the current endpoint, enters files mode and
                        // records now as the last sync time, all before post-processing starts for
                        // the same download mode.
                        CacheService.setApiMode(cacheService, false);
                        CacheService.setCurrentEndpoint(cacheService, null);
                        CacheService.setFilesMode(cacheService, true);
                        Preferences.instance.setLastSync(new Date());
                        CacheService.startPostProcessFor(cacheService, splashscreenDownloadMode);
                    } else {
                        CacheService.refreshWith(cacheService, splashscreenDownloadMode,
                                jsonsHandler.getEndpointCalls((APIEndpoint) jsonsHandler.getEndpoints().get(indexOf + 1)),
                                false);
                    }
                    return;
                }
            default:
                {
                    CaptureSaver captureSaver = (CaptureSaver) this.first;
                    BaseCapture baseCapture = (BaseCapture) this.second;
                    CaptureSaver.SavingMode[] savingModeArr = (CaptureSaver.SavingMode[]) this.third;
                    CaptureSaver.Companion companion = CaptureSaver.companion;
                    Intrinsics.checkNotNullParameter(captureSaver, "this$0");
                    Intrinsics.checkNotNullParameter(savingModeArr, "$savingModes");
                    Intrinsics.checkNotNullExpressionValue(baseCapture, "captureCopy");
                    // Arrays.copyOf hands save a new array holding the same modes, so the array
                    // captured by this action is not the one save receives.
                    captureSaver.save(baseCapture, Arrays.copyOf(savingModeArr, savingModeArr.length));
                    return;
                }
        }
    }
}
