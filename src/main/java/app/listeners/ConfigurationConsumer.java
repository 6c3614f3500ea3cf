/*
 * Handles either a loaded furniture configuration or a loading error for DatasheetFragment2,
 * depending on kind. Kind 0 forwards a throwable to reportError. Any other kind stores the
 * configuration in the fragment's state and builds the datasheet rows from the catalog's
 * description tabs. It then marks the state loaded and calls onRefresh on each registered
 * Refreshable. Rows are appended to state.rows without clearing it first, and each row carries a
 * running number from the i2 and i3 counters.
 */
package app.listeners;

import adapters.DatasheetAdapter;
import app.configurator.contracts.Refreshable;
import com.talrerel.quadenix.android.activities.BaseActivity;
import com.talrerel.quadenix.core.model.enums.furniture.FurnitureDescTabs;
import com.talrerel.quadenix.core.model.objects.runtime.Configuration;
import com.talrerel.quadenix.core.model.objects.server.Furniture;
import errors.ErrorBuilder;
import kotlin.jvm.internal.Intrinsics;
import io.reactivex.rxjava3.functions.Consumer;

import java.util.List;
import java.util.Objects;

public final class ConfigurationConsumer implements Consumer {
    /**
     * 0 selects the error branch, and every other value selects the configuration branch.
     */
    public final int kind;
    public final DatasheetFragment2 owner;

    public ConfigurationConsumer(DatasheetFragment2 datasheetFragment2, int i) {
        this.kind = i;
        this.owner = datasheetFragment2;
    }

    @Override
    public final void accept(Object obj) {
        int i = this.kind;
        // Gives the first divider row its number, 0. After that the variable is reused as a flag
        // for whether a main photo exists.
        int i2 = 0;
        // Number of the next row after the leading divider. It goes up by one for every row
        // appended in the tab loop.
        int i3 = 1;
        DatasheetFragment2 owner = this.owner;
        switch (i) {
            case 0:
                Throwable th = (Throwable) obj;
                Intrinsics.checkNotNullParameter(owner, "this$0");
                Intrinsics.checkNotNullExpressionValue(th, "throwable");
                owner.reportError(th);
                return;
            default:
                Configuration configuration = (Configuration) obj;
                Intrinsics.checkNotNullParameter(owner, "this$0");
                owner.state.configuration = configuration;
                Intrinsics.checkNotNull(configuration);
                Furniture furniture = configuration.furniture();
                // The album move below reorders the list returned here, in place.
                List<FurnitureDescTabs.ServerTabs> furnitureDescriptionTabs = furniture.catalog().getFurnitureDescriptionTabs();
                FurnitureDescTabs.ServerTabs albumTab = FurnitureDescTabs.ServerTabs.ALBUM;
                // The album tab always comes first
                if (furnitureDescriptionTabs.contains(albumTab)) {
                    furnitureDescriptionTabs.remove(albumTab);
                    furnitureDescriptionTabs.add(0, albumTab);
                }
                // Every datasheet starts with a divider numbered 0, before any tab rows.
                owner.state.rows.add(new DatasheetAdapter.Row(FurnitureDescTabs.DIVIDER, i2));
                if (furniture.mainPhoto() != null) {
                    i2 = 1;
                }
                if (i2 != 0) {
                    Objects.requireNonNull(owner.state);
                }
                for (FurnitureDescTabs.ServerTabs serverTabs : furnitureDescriptionTabs) {
                    int mapping;
                    if (serverTabs == null) {
                        mapping = -1;
                    } else {
                        // The tab's ordinal is mapped through a lookup table to a case number. A
                        // null tab maps to -1 and goes to the default branch.
                        mapping = DatasheetFragment2.WhenMappings.$SwitchMap$com$talrerel$quadenix$core$model$enums$furniture$FurnitureDescTabs$ServerTabs[serverTabs.ordinal()];
                    }
                    switch (mapping) {
                        // Album tab: adds an album row and a divider after it, but only when the
                        // furniture has an album. Example: with an album listed first, the rows
                        // after divider 0 are album 1 and divider 2.
                        case 1:
                            if (furniture.hasAlbum()) {
                                owner.state.rows.add(new DatasheetAdapter.Row(FurnitureDescTabs.ALBUM, i3));
                                i3++;
                                owner.state.rows.add(new DatasheetAdapter.Row(FurnitureDescTabs.DIVIDER, i3));
                                i3++;
                                break;
                            } else {
                                break;
                            }
                        // The main-photo tab adds no row. It only records in state that a main
                        // photo exists.
                        case 4:
                            if (furniture.mainPhoto() != null) {
                                owner.state.hasMainPhoto = true;
                                break;
                            } else {
                                break;
                            }
                        // The details tab always adds exactly one row.
                        case 2:
                            owner.state.rows.add(new DatasheetAdapter.Row(FurnitureDescTabs.DETAILS, i3));
                            i3++;
                            break;
                        // Adds DETAILS_MORE when detailsCount is above zero, and FULL_DESC when
                        // there is a description or a collection. It then always adds a closing
                        // divider.
                        case 3:
                            if (furniture.detailsCount() > 0) {
                                owner.state.rows.add(new DatasheetAdapter.Row(FurnitureDescTabs.DETAILS_MORE, i3));
                                i3++;
                            }
                            if ((configuration.furniture().description() != null ? true : configuration.hasCollection()) == true) {
                                owner.state.rows.add(new DatasheetAdapter.Row(FurnitureDescTabs.FULL_DESC, i3));
                                i3++;
                            }
                            owner.state.rows.add(new DatasheetAdapter.Row(FurnitureDescTabs.DIVIDER, i3));
                            i3++;
                            break;
                        // An unmapped tab is shown to the user as an IllegalArgumentException
                        // through the activity's error display, and the loop goes on with the next
                        // tab.
                        default:
                            BaseActivity baseActivity = owner.baseActivity;
                            Intrinsics.checkNotNull(baseActivity);
                            baseActivity.showError(ErrorBuilder.ErrorFactory.fromException(new IllegalArgumentException(Intrinsics.stringPlus("ServerTab not handled : ", serverTabs.name()))).error);
                            break;
                    }
                }
                // Loaded is set only after every tab has been turned into rows, and the
                // refreshables are called after that.
                owner.state.setLoaded(true);
                for (Refreshable onRefresh : owner.listeners.refreshables) {
                    onRefresh.onRefresh();
                }
                return;
        }
    }
}
