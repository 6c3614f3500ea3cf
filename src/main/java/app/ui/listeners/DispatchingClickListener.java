/*
 * Routes clicks from many screens through one View.OnClickListener. onClick casts the stored owner
 * and argument to the types that caseIndex implies and calls one static handler. That handler
 * forwards the click to a fragment, activity, adapter listener or the preference store. The casts
 * happen at click time, so a listener built with the wrong objects for its case fails only when
 * clicked. The handlers are static and keep no state; each one reads what it needs from the owner
 * and argument at the moment of the click.
 */
package app.ui.listeners;

import android.view.View;

import app.cart2.CartAdapter;
import app.cart2.CatalogAdapter2;
import app.listeners.SettingsController;
import app.popup.ItemPopup;
import app.ui.HelpStepBuilder;
import app.ui.ViewUtils2;
import app.visualization.StepHelpButtonClick;

import com.talrerel.quadenix.android.activities.BaseActivity;
import com.talrerel.quadenix.android.activities.VideoActivity;
import com.talrerel.quadenix.android.activities.fragments.catalog.CatalogFragment;
import com.talrerel.quadenix.android.activities.fragments.catalog.MultiCatalogFragment;
import com.talrerel.quadenix.android.activities.fragments.catalog.SelectTabAction;
import com.talrerel.quadenix.android.activities.fragments.home.SlideHomepageFragment;
import com.talrerel.quadenix.android.activities.fragments.projects.ProjectFragment;
import com.talrerel.quadenix.android.activities.fragments.visualization.VisualizationMainFragment;
import com.talrerel.quadenix.android.runtimeObjects.navigation.catalog.CatalogItem;
import com.talrerel.quadenix.android.runtimeObjects.navigation.projects.ProjectNavigationItem;
import com.talrerel.quadenix.core.model.application.Model;
import com.talrerel.quadenix.core.model.objects.server.Catalog;
import com.talrerel.quadenix.core.model.objects.server.HomePageShortcut;

import java.util.List;

import app.preferences.Preferences;

import com.talrerel.quadenix.core.model.objects.runtime.Configuration;
import com.talrerel.quadenix.core.model.objects.runtime.Project;

import app.listeners.panel.ProjectsScreen;

import com.talrerel.quadenix.android.interfaces.controllers.catalog.CatalogPresenter;
import u5.CatalogSection;

import actions.CartActions;
import app.recap.ConfigRecapItem;
import app.recap.ProjectRecapItem;
import app.callbacks.HomepageShortcutListener;

/**
 * OnClick listener, dispatching behavior based on an internal "case" discriminator.
 */
public final class DispatchingClickListener implements View.OnClickListener {

    /**
     * Owner of the event handling routine.
     */
    public final Object owner;

    /**
     * Argument for the event handling routine.
     */
    public final Object argument;

    /**
     * Branching parameter allocating a certain handling method.
     */
    public final int caseIndex;


    /**
     * caseIndex must match the owner and argument types that onClick expects for it; nothing is
     * checked here.
     */
    public DispatchingClickListener(Object owner, Object argument, int caseIndex) {
        this.caseIndex = caseIndex;
        this.owner = owner;
        this.argument = argument;
    }

    @Override
    public void onClick(final View view) {
        // Cases 0 to 10 each pick one handler; every other value, negatives included, falls to the
        // default and calls onVisualize on the popup listener.
        switch (caseIndex) {

            case 0:
                DispatchingClickListener.onDrawerNavigationClick((BaseActivity) owner, (BaseActivity.DrawerHolder)argument);
                break;

            case 1:
                DispatchingClickListener.onVideoClick((SettingsController)owner, (String)argument);
                break;

            case 2:
                // In this case the roles are swapped: the owner is the catalog list and the
                // argument is the settings controller.
                DispatchingClickListener.onCatalogsClick((List<Catalog>) owner, (SettingsController) argument);
                break;

            case 3:
                DispatchingClickListener.onCatalogItemClick((CatalogFragment) owner, (CatalogItem) argument);
                break;

            case 4:
                DispatchingClickListener.onTabClick((MultiCatalogFragment) owner, (CatalogSection) argument);
                break;

            case 5:
                DispatchingClickListener.onShortcutClick((SlideHomepageFragment) owner, (HomePageShortcut)argument);
                break;

            case 6:
                DispatchingClickListener.onProjectItemClick((ProjectFragment) owner, (ProjectNavigationItem) argument);
                break;

            case 7:
                DispatchingClickListener.onStepHelpClick((VisualizationMainFragment) owner, (HelpStepBuilder.StepResult) argument);
                break;

            case 8:
                DispatchingClickListener.onConfigurationClick((CartAdapter.ConfigViewHolder) owner, (CartAdapter) argument);
                break;

            case 9:
                DispatchingClickListener.onCartProjectClick((CartAdapter.ProjectViewHolder) owner, (CartAdapter) argument);
                break;

            case 10:
                DispatchingClickListener.onCatalogEntryClick((CatalogAdapter2) owner, (CatalogAdapter2.Entry) argument);
                break;

            default:
                DispatchingClickListener.onVisualizeClick((ItemPopup.PopupListener) owner, (ItemPopup.PopupItem)argument);
                break;

        }
    }


    private static void onDrawerNavigationClick(final BaseActivity activity,
                           final BaseActivity.DrawerHolder dh
                        ) {
        // hasDrawer is checked first, so dh.drawer is read only when the activity has a drawer;
        // the click acts as back only while the drawer indicator is disabled, and otherwise does
        // nothing.
        if (activity.hasDrawer() && !dh.drawer.toggle.isDrawerIndicatorEnabled()) {
            activity.onBackPressed();
        }
    }


    private static void onVideoClick(final SettingsController controller,
                           final String url
                        ) {
        // Clicks before the controller is ready are ignored; after that, the video activity is
        // started from the controller's activity with the given URL.
        if (controller.ready) {
            final VideoActivity.Companion companion = VideoActivity.COMPANION;
            companion.start(controller.baseActivity, url);
        }
    }


    private static void onCatalogsClick(final List<Catalog> catalogs,
                           final SettingsController controller
                        ) {
        // For each catalog, the primary flag is set true, the price coefficient is reset with null
        // and the secondary flag is set false; an empty list skips this but still clears the cache
        // and notifies.
        for (final Catalog catalog : catalogs) {
            final Preferences preferences = Preferences.INSTANCE;
            preferences.setValue(controller.baseActivity, preferences.primaryKey(catalog), true);
            ViewUtils2.INSTANCE.setCatalogPriceCoefficient(controller.baseActivity, catalog, null);
            preferences.setValue(controller.baseActivity, preferences.secondaryKey(catalog), false);
        }
        // Runs once, after every catalog's preferences are written and before the controller
        // notifies its items.
        Model.instance().clearCache();
        controller.notifyItemsChanged();
    }


    private static void onCatalogItemClick(final CatalogFragment fragment, final CatalogItem item) {
        // The presenter is read from the fragment at click time, not when the listener is built.
        final CatalogPresenter presenter = CatalogFragment.getPresenter(fragment);
        presenter.selectItem(item);
    }


    private static void onTabClick(final MultiCatalogFragment fragment,
                    final CatalogSection tab
                ) {
        // Each click wraps the tab in a new SelectTabAction, which the fragment's controller then
        // runs.
        MultiCatalogFragment.runWithController(fragment, new SelectTabAction(tab));
    }


    private static void onShortcutClick(final SlideHomepageFragment fragment,
                           final HomePageShortcut shortcut
                        ) {
        final HomepageShortcutListener controller = SlideHomepageFragment.getShortcutListener(fragment);
        // With no shortcut listener set on the fragment, the click is dropped.
        if (null != controller) {
            controller.onShortcutClicked(shortcut);
        }
    }


    private static void onProjectItemClick(final ProjectFragment fragment,
                           final ProjectNavigationItem item
                        ) {
        final ProjectsScreen controller = fragment.getProjectController();
        controller.onProjectClicked(item);
    }


    private static void onStepHelpClick(final VisualizationMainFragment fragment,
                           final HelpStepBuilder.StepResult step
                        ) {
        // The click does nothing else but install a new StepHelpButtonClick callback built from
        // this step and fragment.
        fragment.setCallback(new StepHelpButtonClick(step, fragment));
    }


    private static void onConfigurationClick(final CartAdapter.ConfigViewHolder holder,
                           final CartAdapter adapter
                        ) {
        // The position is read from the holder when clicked, so it reflects the row's current
        // place rather than its place at bind time; a null item there ends the handler.
        final int position = holder.position();
        final CartAdapter.CartItem item = adapter.getItem(position);
        if (null == item) return;
        // The value is cast to ConfigRecapItem, so a cart item of another kind at this position
        // throws here.
        final ConfigRecapItem line = (ConfigRecapItem) item.getItem();
        // Every registered cart listener gets the same line and position; with no listeners
        // nothing happens.
        for (final CartActions listener : CartAdapter.getListeners(adapter)) {
            listener.onRemoved(line, position);
        }
    }


    private static void onCartProjectClick(final CartAdapter.ProjectViewHolder holder,
                           final CartAdapter adapter
                        ) {
        // As with configurations, the position is taken at click time and a null item is ignored.
        final int position = holder.position();

        final CartAdapter.CartItem item = adapter.getItem(position);
        if (null == item) return;

        // The same rule applies as for configurations: the value must be a ProjectRecapItem.
        final ProjectRecapItem group = (ProjectRecapItem) item.getItem();
        for (final CartActions listener : CartAdapter.getListeners(adapter)) {
            listener.onGroupChanged(group, position);
        }
    }


    private static void onCatalogEntryClick(final CatalogAdapter2 adapter,
                           final CatalogAdapter2.Entry entry
                ) {
        for (final CatalogAdapter2.Listener listener : CatalogAdapter2.getListeners(adapter)) {
            // Listeners receive only the entry's name, not the entry itself.
            listener.onEntrySelected(entry.name);
        }
    }


    private static void onVisualizeClick(final ItemPopup.PopupListener eventListener,
                           final ItemPopup.PopupItem item
                        ) {
        eventListener.onVisualize(item);
    }

}
