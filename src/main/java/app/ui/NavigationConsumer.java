/*
 * Rx consumer that turns a resolved deep-link target into navigation, chosen by kind. Kind 0 opens
 * CatalogActivity for a CatalogItem. Kind 1 builds a CatalogItem from a Furniture with a back
 * label and opens it. Any other kind loads the Furniture's configuration in VISUALIZE mode. Each
 * branch does nothing when the manager has no activity.
 */
package app.ui;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.talrerel.quadenix.android.activities.CatalogActivity;
import com.talrerel.quadenix.android.casabianca.R;
import com.talrerel.quadenix.android.runtimeObjects.navigation.catalog.CatalogItem;
import com.talrerel.quadenix.android.util.AppOpeningManager;
import com.talrerel.quadenix.core.model.objects.server.CategoryChild;
import com.talrerel.quadenix.core.model.objects.server.Furniture;

import app.configurator4.ConfigurationLoader;
import app.configurator4.DisposableRegistry;
import io.reactivex.rxjava3.functions.Consumer;

public final class NavigationConsumer implements Consumer {
	public final int kind;
	public final AppOpeningManager manager;

	public NavigationConsumer(AppOpeningManager manager, int kind) {
		this.kind = kind;
		this.manager = manager;
	}

	@Override
	public final void accept(Object obj) {
		switch (this.kind) {
			case 0: {
				AppOpeningManager manager = this.manager;
				CatalogItem catalogItem = (CatalogItem) obj;
				Activity activity = manager.getActivity();
				if (activity != null) {
					CatalogActivity.Starter starter = CatalogActivity.starter;
					activity.startActivity(starter.newIntent(activity, catalogItem));
				}
				return;
			}
			case 1: {
				AppOpeningManager manager = this.manager;
				Furniture furniture = (Furniture) obj;
				Activity activity = manager.getActivity();
				if (activity != null) {
					CatalogActivity.Starter starter = CatalogActivity.starter;
					CatalogItem.Factory factory = CatalogItem.factory;
					// The back label is the flavor-specific text for R.string.back, resolved
					// against the current activity.
					activity.startActivity(starter.newIntent(activity, factory.fromFurniture(furniture, FlavorStrings.getFlavorString(activity, R.string.back))));
				}
				return;
			}
			default: {
				AppOpeningManager manager = this.manager;
				// Any value that is not a Furniture throws ClassCastException here; after the cast
				// only its id is used.
				CategoryChild categoryChild = (Furniture) obj;
				FragmentActivity fragmentActivity = manager.getActivity();
				if (fragmentActivity != null) {
					// The manager's job queue is given to both the configuration loader and the
					// load handler.
					DisposableRegistry subscriptions = AppOpeningManager.getJobQueue(manager);
					long id = categoryChild.id();
					FinishActivityAction finishActivityAction = new FinishActivityAction(fragmentActivity);
					ErrorHandlerAction errorHandlerAction = new ErrorHandlerAction(manager);
					CatalogItem.Mode mode = CatalogItem.Mode.VISUALIZE;
					ConfigurationLoadHandler configurationLoadHandler = new ConfigurationLoadHandler(subscriptions, errorHandlerAction);
					// Success goes to ConfigurationConsumer with the activity, mode, load handler
					// and finish action. Errors go to CallbackConsumer kind 0, which casts them to
					// Throwable and hands them to errorHandlerAction.
					ConfigurationLoader.INSTANCE.readConfiguration(id, null, subscriptions,
						new ConfigurationConsumer(fragmentActivity, mode, configurationLoadHandler, finishActivityAction, 0),
						new CallbackConsumer(errorHandlerAction, 0)
					);
				}
				return;
			}
		}
	}
}
