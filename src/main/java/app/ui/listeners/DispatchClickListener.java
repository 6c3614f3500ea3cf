/*
 * Routes clicks from several screens through one listener class, which holds two objects and an
 * action number. On each click, onClick casts the first object to the component that owns the
 * behaviour and the second to the value that behaviour needs. It then toggles the navigation
 * drawer, opens the catalog, forwards a selection to a presenter or listener, fires a dialog
 * button, shares a marker link, or shows a datasheet. The pair of objects must match what the
 * chosen case casts to, fixed when the listener is built.
 */
package app.ui.listeners;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.view.View;

import app.cart2.CartAdapter;
import app.cart2.RecapAdapter2;
import app.popup.ItemPopup;
import app.ui.FlavorStrings;
import app.visualization.MarkerTools;

import actions.CartActions;
import app.callbacks.HomepageShortcutListener;

import app.recap.ConfigRecapItem;
import app.recap.ProjectRecapItem;

import com.talrerel.quadenix.android.activities.BaseActivity;
import com.talrerel.quadenix.android.activities.CatalogActivity;
import com.talrerel.quadenix.android.activities.fragments.BookmarksFragment;
import com.talrerel.quadenix.android.activities.fragments.catalog.CatalogFragment;
import com.talrerel.quadenix.android.activities.fragments.home.SlideHomepageFragment;
import com.talrerel.quadenix.android.activities.fragments.projects.ProjectFragment;
import com.talrerel.quadenix.android.casabianca.R;
import com.talrerel.quadenix.android.runtimeObjects.navigation.catalog.CatalogItem;
import com.talrerel.quadenix.android.runtimeObjects.navigation.projects.ProjectNavigationItem;
import com.talrerel.quadenix.core.model.objects.runtime.views.configuration.ConfigurationViewFurniture;
import com.talrerel.quadenix.core.model.objects.server.HomePageShortcut;

import dialog.BaseDialog;

import com.talrerel.quadenix.android.interfaces.controllers.catalog.CatalogPresenter;

import projects.ProjectListener;

import server.ServerConfig;

import kotlin.jvm.functions.Function2;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashSet;

/**
 * Click listener bound to two objects; {@link #action} selects which handler runs.
 */
public final class DispatchClickListener implements View.OnClickListener {
    /**
     * The component whose behaviour runs: a toolbar helper, fragment, dialog, view holder,
     * adapter, marker panel or popup listener, depending on the action.
     */
    public final Object first;
    /**
     * The value that the behaviour receives, such as an activity, a catalog or project item, a
     * shortcut, a dialog interface or an adapter.
     */
    public final Object second;
    /**
     * Values 0 to 9 pick a case; any other value falls through to the popup info case.
     */
    public final int action;

    public DispatchClickListener(Object object, Object object2, int n) {
        this.first = object;
        this.second = object2;
        this.action = n;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0: {
                // When the drawer indicator is off, the navigation button acts as back; otherwise
                // it opens or closes the drawer.
                BaseActivity.ToolbarHelper toolbarHelper = (BaseActivity.ToolbarHelper) this.first;
                BaseActivity activity = (BaseActivity) this.second;
                if (!toolbarHelper.drawerToggle.toggle.isDrawerIndicatorEnabled()) {
                    activity.onBackPressed();
                } else {
                    BaseActivity.DrawerHelper drawerHelper = BaseActivity.getDrawerHelper(activity);
                    // 8388611 is Gravity.START
                    if (drawerHelper.drawer.layout.isDrawerOpen(8388611)) {
                        BaseActivity.DrawerHelper openHelper = BaseActivity.getDrawerHelper(activity);
                        openHelper.closeDrawer(true);
                    } else {
                        BaseActivity.DrawerHelper closedHelper = BaseActivity.getDrawerHelper(activity);
                        // A locked drawer is never opened from here.
                        if (!activity.isDrawerLocked()) {
                            closedHelper.drawer.layout.openDrawer(8388611);
                        }
                    }
                }
                break;
            }
            case 1: {
                BookmarksFragment fragment = (BookmarksFragment) this.first;
                BookmarksFragment.ViewHolder holder = (BookmarksFragment.ViewHolder) this.second;
                CatalogActivity.Companion companion = CatalogActivity.Companion;
                Activity activity = fragment.requireActivity();
                // The empty list's catalog button opens the catalog at its root.
                activity.startActivity(companion.newIntent(activity, CatalogItem.Companion.createRoot()));
                break;
            }
            case 2: {
                // The click forwards the bound catalog item to the fragment's presenter, which
                // decides what selection does.
                CatalogFragment fragment = (CatalogFragment) this.first;
                CatalogItem currentItem = (CatalogItem) this.second;
                CatalogPresenter presenter = CatalogFragment.getCatalogPresenter(fragment);
                presenter.onItemSelected(currentItem);
                break;
            }
            case 3: {
                BaseDialog baseDialog = (BaseDialog) this.first;
                DialogInterface dialogInterface = (DialogInterface) this.second;
                // The neutral callback runs before dismiss, and the dialog is dismissed even when
                // no callback is set.
                Function2 listener = baseDialog.neutralListener;
                if (listener != null) {
                    // -3 is DialogInterface.BUTTON_NEUTRAL
                    listener.invoke(dialogInterface, -3);
                }
                baseDialog.dismiss();
                break;
            }
            case 4: {
                SlideHomepageFragment fragment = (SlideHomepageFragment) this.first;
                HomePageShortcut shortcut = (HomePageShortcut) this.second;
                // With no shortcut listener attached, the click is ignored.
                HomepageShortcutListener listener = SlideHomepageFragment.getShortcutListener(fragment);
                if (listener != null) {
                    listener.onShortcutSelected(shortcut);
                }
                break;
            }
            case 5: {
                ProjectFragment fragment = (ProjectFragment) this.first;
                ProjectNavigationItem currentItem = (ProjectNavigationItem) this.second;
                // Unlike the shortcut case, the listener is used without a null check.
                ProjectListener listener = ProjectFragment.getProjectListener(fragment);
                listener.onProjectSelected(currentItem);
                break;
            }
            case 6: {
                MarkerTools.MarkerPanel panel = (MarkerTools.MarkerPanel) this.first;
                Activity context = (Activity) this.second;
                // Share the print marker link by e-mail.
                Intent intent = new Intent("android.intent.action.SEND", Uri.parse("mailto:"));
                intent.setType("text/html");
                intent.putExtra("android.intent.extra.SUBJECT", FlavorStrings.getString(panel, R.string.print_marker));
                // The link points at the marker URL while its visible text is the displayed marker
                // URL from the server settings, so the two may differ; 300 is only the builder's
                // starting capacity.
                StringBuilder builder = new StringBuilder(300).append("<a href=\"");
                ServerConfig.Companion config = ServerConfig.Companion;
                StringBuilder linkBuilder = builder.append(config.get().getMarkerUrl()).append("\">");
                String displayedMarkerUrl = config.get().getSettings().displayedMarkerUrl;
                String html = linkBuilder.append(displayedMarkerUrl).append("</a>").toString();
                Spanned spanned;
                // API 24 and later use the flags overload, where 0 is the legacy parsing mode;
                // older releases only have the single-argument form.
                if (Build.VERSION.SDK_INT >= 24) {
                    spanned = Html.fromHtml(html, 0);
                } else {
                    spanned = Html.fromHtml(html);
                }
                // The text goes in as a Spanned, so mail apps that read styled text receive the
                // link itself.
                intent.putExtra("android.intent.extra.TEXT", spanned);
                context.startActivity(intent);
                break;
            }
            case 7: {
                // The position is read at click time, so it follows moves made since the row was
                // bound; a null row means no listener is called.
                RecyclerView.ViewHolder holder = (CartAdapter.ConfigViewHolder) this.first;
                CartAdapter adapter = (CartAdapter) this.second;
                int position = holder.getBindingAdapterPosition();
                CartAdapter.CartItem row = adapter.getItem(position);
                if (row != null) {
                    Object value = row.getItem();
                    ConfigRecapItem entry = (ConfigRecapItem) value;
                    // Every registered cart listener gets the same entry and position, in the
                    // HashSet's unspecified order.
                    for (CartActions listener : (HashSet<CartActions>) CartAdapter.getListeners(adapter)) {
                        listener.onItemSelected(entry, position);
                    }
                }
                break;
            }
            case 8: {
                // Same flow as the configuration row, but the item is a project recap and
                // listeners get onSelected.
                RecyclerView.ViewHolder holder = (CartAdapter.ProjectViewHolder) this.first;
                CartAdapter adapter = (CartAdapter) this.second;
                int position = holder.getBindingAdapterPosition();
                CartAdapter.CartItem row = adapter.getItem(position);
                if (row != null) {
                    Object value = row.getItem();
                    ProjectRecapItem option = (ProjectRecapItem) value;
                    for (CartActions listener : (HashSet<CartActions>) CartAdapter.getListeners(adapter)) {
                        listener.onSelected(option, position);
                    }
                }
                break;
            }
            case 9: {
                RecapAdapter2 adapter = (RecapAdapter2) this.first;
                ConfigurationViewFurniture furnitureItem = (ConfigurationViewFurniture) this.second;
                // The datasheet shown is the configuration derived from the bound furniture item.
                RecapAdapter2.getRecapListener(adapter).showDatasheet(furnitureItem.configurationForDatasheet());
                break;
            }
            default: {
                // The default case handles every action outside 0 to 9 as a request for an item's
                // info.
                ItemPopup.PopupListener eventListener = (ItemPopup.PopupListener) this.first;
                ItemPopup.PopupItem item = (ItemPopup.PopupItem) this.second;
                eventListener.onInfos(item);
                break;
            }
        }
    }
}
