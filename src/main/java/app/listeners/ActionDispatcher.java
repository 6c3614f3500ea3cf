/*
 * Runs one of several deferred actions chosen by kind, and each kind casts the stored target to
 * the type it expects. Kind 0 opens the projects tab, 1 tells the cache service's download
 * callback that downloading finished, 2 reloads the configurator, 3 pushes furniture ids to the
 * toolbox, and 4 calls an optional Callback. Any other kind disposes the target as a Disposable. A
 * target of the wrong type for its kind fails with ClassCastException.
 */
package app.listeners;

import android.os.RemoteException;

import app.callbacks.ViewerActions;
import app.configurator.AppContext;
import app.configurator.ConfiguratorView;
import app.configurator2.ConfiguratorController;
import app.generic.Callback;
import io.reactivex.rxjava3.disposables.Disposable;

import com.talrerel.quadenix.android.activities.BaseActivity;
import com.talrerel.quadenix.android.services.CacheService;

import functions.Action;

import ipc.IDownloadCallback;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class ActionDispatcher implements Action {
    public final int kind;
    public final Object target;

    /**
     * Nothing checks that kind and target match, so a mismatch only shows up when run casts the
     * target.
     */
    public ActionDispatcher(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override // functions.Action
    public final void run() {
        // Kinds 0 to 4 are matched explicitly; any other value, including a negative one, disposes
        // the target.
        int i = this.kind;
        if (i == 0) {
            ProjectController projectController = (ProjectController) this.target;
            Intrinsics.checkNotNullParameter(projectController, "this$0");
            BaseActivity baseActivity = projectController.baseActivity;
            // Kind 0 needs a non-null baseActivity at run time, or checkNotNull throws.
            Intrinsics.checkNotNull(baseActivity);
            baseActivity.openTab(ConfiguratorView.Tab.PROJECTS);
        } else if (i == 1) {
            CacheService cacheService = (CacheService) this.target;
            Intrinsics.checkNotNullParameter(cacheService, "this$0");
            // The callback is optional. A RemoteException from onDownloadFinished is swallowed, so a
            // failed remote notification does not end the action with an error.
            if (CacheService.getCallback(cacheService) != null) {
                try {
                    IDownloadCallback callback = CacheService.getCallback(cacheService);
                    Intrinsics.checkNotNull(callback);
                    callback.onDownloadFinished();
                } catch (RemoteException unused) {
                }
            }
        } else if (i == 2) {
            ConfiguratorController configuratorController = (ConfiguratorController) this.target;
            Intrinsics.checkNotNullParameter(configuratorController, "$this_onStateLoaded");
            ViewerActions.reload(configuratorController, true);
        } else if (i == 3) {
            List<Long> list = (List) this.target;
            Intrinsics.checkNotNullParameter(list, "$furnitureIds");
            AppContext.AppComponent appComponent = AppContext.component;
            // If the controller is not ready, the ids are dropped, not queued.
            if (appComponent.getController().isReady()) {
                appComponent.getSceneState().getToolbox().updateFurnitures(list);
            }
        } else if (i != 4) {
            ((Disposable) this.target).dispose();
        } else {
            // Only kind 4 accepts a null target; kinds 0 to 3 fail their null checks.
            Callback callback2 = (Callback) this.target;
            if (callback2 != null) {
                callback2.call();
            }
        }
    }
}
