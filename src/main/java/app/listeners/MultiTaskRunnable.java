/*
 * RxJava action with two untyped arguments that runs one of ten tasks chosen by the variant
 * number; each branch casts the arguments to its own types. The tasks cover building recap items
 * for a recap controller, adding padding items to a catalog list, showing an add-to-cart message,
 * and chaining two callbacks. Others switch to the projects tab, reconcile the local document
 * table with files on disk, or dispatch cart and furniture actions. Branches 6 and 8 run SQL
 * through the SqlQuery builder and Cursor2, and close each cursor on both success and failure.
 * Wrong argument types for a variant fail with ClassCastException.
 */
package app.listeners;

import android.app.Activity;

import com.talrerel.quadenix.android.activities.fragments.CatalogListFragment;
import com.talrerel.quadenix.android.casabianca.R;
import com.talrerel.quadenix.core.model.objects.runtime.Configuration;
import com.talrerel.quadenix.core.model.objects.runtime.Project;
import com.talrerel.quadenix.core.model.objects.runtime.views.project.ProjectRecapView;
import com.talrerel.quadenix.core.model.objects.runtime.views.project.RecapViewsByProject;
import com.talrerel.quadenix.core.model.objects.server.Document;

import com.talrerel.quadenix.android.interfaces.controllers.catalog.CatalogPresenter;
import app.configurator.AppContext;
import app.configurator.ConfiguratorView;
import app.controllers.CartItemsAction;
import app.controllers.CartItemsController;
import app.controllers.FurnitureIdsAction;
import app.controllers.ProjectFurnitureController;
import app.controllers.ProjectRecapAction;
import app.storage.Database;
import app.datalayer.sql.ContentRecord;
import app.datalayer.sql.SqlQuery;
import app.datalayer.sql.TableData;
import app.database.tables.DocumentCache;
import app.cache.DataCache;
import app.datalayer.Cursor2;
import app.datalayer.DataLayerRegistry;
import app.files.DirectoryNames;
import app.generic.ResultCallback;
import app.mappers.AutologState;
import app.project.persistence.ProjectManager;
import app.recap.RecapService;
import app.recap.RecapServiceImpl;
import app.cart2.CatalogAdapter;
import app.scene8.ProjectFieldValues;
import app.scene8.ProjectState;
import app.scene8.ScenePresenter;
import app.ui.FlavorStrings;
import app.ui.OpenCartAction;
import util.HashUtils;
import views.MessageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import kotlin.collections.CollectionsKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class MultiTaskRunnable implements io.reactivex.rxjava3.functions.Action {
    /**
     * Values 0 to 8 select the matching case; anything else, including negatives, dispatches a
     * ProjectRecapAction.
     */
    public final int variant;
    /**
     * The types of first and second depend on variant; each branch casts them at its start.
     */
    public final Object first;
    public final Object second;

    public MultiTaskRunnable(Object obj, Object obj2, int i) {
        this.variant = i;
        this.first = obj;
        this.second = obj2;
    }

    @Override
    public final void run() {
        int variant = this.variant;
        // Constant 1, used only by variant 0's empty-name test.
        int flag = 1;
        switch (variant) {
            case 0:
                {
                    RecapController recapController = (RecapController) this.first;
                    List output = (List) this.second;
                    Intrinsics.checkNotNullParameter(recapController, "this$0");
                    Intrinsics.checkNotNullParameter(output, "$output");
                    // The draft is changed in place, so the controller's own senderDraft keeps the
                    // fallback name afterwards.
                    ProjectFieldValues senderDraft = recapController.senderDraft;
                    // An empty name falls back to the default project name
                    senderDraft.setName((senderDraft.name.length() != 0 ? 0 : flag) != 0
                            ? FlavorStrings.getActivityString(recapController, R.string.my_project)
                            : recapController.senderDraft.name);
                    ProjectState projectState = recapController.projectState;
                    Intrinsics.checkNotNull(projectState);
                    // The state returned by withSenderDraft supplies the project used below; the
                    // controller's projectState field itself is not reassigned here.
                    ProjectState updatedState = projectState.withSenderDraft(recapController.senderDraft);
                    Map configurations = recapController.configurations;
                    Intrinsics.checkNotNullExpressionValue(configurations, "configurations");
                    LinkedHashMap selectedConfigurations = new LinkedHashMap<>();
                    // Keeps only configurations whose map value is true; a null value fails the
                    // check and throws.
                    for (Map.Entry entry : (Set<Map.Entry>) configurations.entrySet()) {
                        Boolean selected = (Boolean) entry.getValue();
                        Intrinsics.checkNotNullExpressionValue(selected, "selected");
                        if (selected) {
                            selectedConfigurations.put(entry.getKey(), entry.getValue());
                        }
                    }
                    // One id per selected configuration, in map iteration order; for example,
                    // three configurations with two marked true give two instance ids.
                    ArrayList instanceIds = new ArrayList<>(selectedConfigurations.size());
                    for (Map.Entry entry : (Set<Map.Entry>) selectedConfigurations.entrySet()) {
                        instanceIds.add(Long.valueOf(((Configuration) entry.getKey()).instanceId()));
                    }
                    RecapService recapService = AppContext.appComponent.getRecapService();
                    Project sourceProject = updatedState.project;
                    RecapServiceImpl recapServiceImpl = (RecapServiceImpl) recapService;
                    Objects.requireNonNull(recapServiceImpl);
                    Intrinsics.checkNotNullParameter(sourceProject, "project");
                    // Recap views are built from the result of copy(), and ids are cleared on
                    // configurations taken from it, not from updatedState.project.
                    Project project = sourceProject.copy();
                    ArrayList<ProjectRecapView> recapViews = new ArrayList<>();
                    for (Number number : (ArrayList<Number>) instanceIds) {
                        Configuration configuration = project.getConfiguration(number.longValue(), false);
                        // An instance id with no matching configuration is skipped without error.
                        if (configuration == null) {
                            continue;
                        }
                        configuration.setId(-1L);
                        recapViews.add(ProjectRecapView.Companion.classicUsage(configuration, project));
                    }
                    // Views are regrouped per project and then flattened in the order
                    // groupByProject returns them, which need not match the selection order.
                    List<RecapViewsByProject> recapsByProject = recapServiceImpl.groupByProject(recapViews);
                    ArrayList items = new ArrayList<>();
                    for (RecapViewsByProject recaps : recapsByProject) {
                        items.addAll(recaps.items());
                    }
                    // Appends to the caller's list, which is this branch's only result; existing
                    // entries stay in place.
                    output.addAll(items);
                    return;
                }
            case 1:
                {
                    ArrayList items = (ArrayList) this.first;
                    CatalogListFragment catalogListFragment = (CatalogListFragment) this.second;
                    Intrinsics.checkNotNullParameter(catalogListFragment, "this$0");
                    Intrinsics.checkNotNullExpressionValue(items, "items");
                    // Extra entries are added only to a non-empty list, so an empty list reaches
                    // the adapter unchanged.
                    if (!items.isEmpty()) {
                        CatalogPresenter catalogPresenter = CatalogListFragment.catalogControllerOf(catalogListFragment);
                        Intrinsics.checkNotNull(catalogPresenter);
                        // Only in fullscreen mode, a CatalogItem2 built with false and the message
                        // view's selected index is appended before the final one.
                        if (catalogPresenter.getMode() == CatalogPresenter.Mode.FULLSCREEN) {
                            CatalogAdapter headerAdapter = CatalogListFragment.catalogAdapterOf(catalogListFragment);
                            Intrinsics.checkNotNull(headerAdapter);
                            MessageView messageView = catalogListFragment.messageView;
                            Intrinsics.checkNotNull(messageView);
                            int selectedIndex = messageView.getSelectedIndex();
                            items.add(headerAdapter.new CatalogItem2(false, selectedIndex, headerAdapter.horizontal));
                        }
                        CatalogAdapter footerAdapter = CatalogListFragment.catalogAdapterOf(catalogListFragment);
                        Intrinsics.checkNotNull(footerAdapter);
                        // The last item is built with true and the navigation buttons height in
                        // pixels; for example, a 56dp dimension at density 2 gives 112.
                        int dimensionPixelOffset = catalogListFragment.getResources()
                                .getDimensionPixelOffset(R.dimen.navigation_buttons_height);
                        items.add(footerAdapter.new CatalogItem2(true, dimensionPixelOffset, footerAdapter.horizontal));
                    }
                    CatalogAdapter listAdapter = CatalogListFragment.catalogAdapterOf(catalogListFragment);
                    Intrinsics.checkNotNull(listAdapter);
                    // setItems is posted to the recycler's view so the list is replaced on the UI
                    // thread, not on the thread running this action.
                    listAdapter.getRecycler().post(() -> listAdapter.setItems(items));
                    return;
                }
            case 2:
                {
                    MessageView baseController = (MessageView) this.first;
                    Activity activity = (Activity) this.second;
                    Intrinsics.checkNotNullParameter(baseController, "$baseController");
                    Intrinsics.checkNotNullParameter(activity, "$activity");
                    // Both texts come from the flavor string lookup on the given activity; the
                    // display_cart text and an OpenCartAction form the message's action.
                    baseController.displayMessage(
                            FlavorStrings.getFlavorString(activity, R.string.sentence_add_cart_success), 0,
                            FlavorStrings.getFlavorString(activity, R.string.display_cart), new OpenCartAction(activity),
                            false);
                    return;
                }
            case 3:
                {
                    Function0 cancelAction = (Function0) this.first;
                    Function0 cleaningPassAction = (Function0) this.second;
                    Intrinsics.checkNotNullParameter(cancelAction, "$cancelAction");
                    Intrinsics.checkNotNullParameter(cleaningPassAction, "$cleaningPassAction");
                    // The cancel action runs first; if it throws, the cleaning pass does not run.
                    cancelAction.invoke();
                    cleaningPassAction.invoke();
                    return;
                }
            case 4:
                {
                    ResultCallback resultCallback = (ResultCallback) this.first;
                    Project project = (Project) this.second;
                    // The projects tab is selected before the callback runs; with a null callback,
                    // only the tab changes.
                    AppContext.appComponent.getServices().selectTabs(ConfiguratorView.Tab.PROJECTS);
                    if (resultCallback != null) {
                        resultCallback.call(project);
                    }
                    return;
                }
            case 5:
                {
                    ProjectManager projectManager = (ProjectManager) this.first;
                    Project toSave = (Project) this.second;
                    Intrinsics.checkNotNullParameter(projectManager, "this$0");
                    Intrinsics.checkNotNullParameter(toSave, "$toSave");
                    AppContext.appComponent.getServices().selectTabs(ConfiguratorView.Tab.PROJECTS);
                    // The saved project is applied to the scene only while the manager's context
                    // is active; the tab switch above happens either way.
                    if (projectManager.getContext().isActive()) {
                        projectManager.getContext().getScenePresenter().applySavedProject(toSave, false);
                    }
                    return;
                }
            case 6:
                {
                    Map serverDiffConfiguration = (Map) this.first;
                    DocumentCache documentCache = (DocumentCache) this.second;
                    DocumentCache.Companion companion = DocumentCache.Companion;
                    Intrinsics.checkNotNullParameter(serverDiffConfiguration, "$serverDiffConfiguration");
                    Intrinsics.checkNotNullParameter(documentCache, "this$0");
                    // Reconciliation is skipped when the server diff map holds TRUE under
                    // DOCUMENTS; a missing key or FALSE runs it. The autolog reset at the end runs
                    // in both cases.
                    if (!Intrinsics.areEqual(serverDiffConfiguration.get(DataCache.CacheType.DOCUMENTS), Boolean.TRUE)) {
                        // The column types are the document columns plus one trailing LONG for
                        // documents._id, matching the order of the two select calls below.
                        kotlin.jvm.internal.SpreadBuilder typesBuilder = new kotlin.jvm.internal.SpreadBuilder(2);
                        typesBuilder.addSpread(DocumentCache.columnTypes);
                        typesBuilder.add(Cursor2.ColumnType.LONG);
                        Cursor2.ColumnType[] emptyTypes = new Cursor2.ColumnType[typesBuilder.size()];
                        Cursor2.ColumnType[] queryTypes = (Cursor2.ColumnType[]) typesBuilder.toArray(emptyTypes);
                        SqlQuery query = SqlQuery.factory.create(200);
                        String[] columnNames = DocumentCache.columnNames;
                        query.select("documents_temp", false, Arrays.copyOf(columnNames, columnNames.length));
                        query.select("documents", false, "_id");
                        query.from("documents_temp");
                        SqlQuery.JoinClause joinClause =
                                new SqlQuery.JoinClause("documents", "internal_id", "documents_temp", "internal_id");
                        joinClause.add("documents_temp", "last_modification", "documents", "last_modification");
                        query.join(joinClause, " LEFT OUTER JOIN ");
                        ArrayList downloadedIds = new ArrayList<>();
                        Cursor2 cursor = documentCache.getDatabase()
                                .query(query.toString(), Arrays.copyOf(queryTypes, queryTypes.length));
                        try {
                            // Keeps ids of downloaded documents whose files still exist, deletes orphaned files
                            while (cursor.moveToNext()) {
                                Document document = DataLayerRegistry.Companion.getDocuments().fromCursor(cursor, 0);
                                if (document.isDownloaded()) {
                                    // The last column holds the joined local id; it is null when
                                    // no documents row has the same internal_id and
                                    // last_modification.
                                    Long localId = cursor.getLongOrNull(queryTypes.length - 1);
                                    File file = DirectoryNames.getDocumentFile(document);
                                    // A document with no file path has nothing to check or delete.
                                    if (file == null) {
                                        continue;
                                    }
                                    // With no matching local row, an existing file is deleted; a
                                    // failed delete is only printed to stderr, and the loop goes
                                    // on.
                                    if (localId == null) {
                                        if (file.exists() && !file.delete()) {
                                            System.err.println(Intrinsics.stringPlus("Could not delete ", file.getAbsolutePath()));
                                        }
                                        continue;
                                    }
                                    // Only ids whose file is present are collected; a missing file
                                    // leaves that row's downloaded flag untouched.
                                    if (file.exists()) {
                                        downloadedIds.add(localId);
                                    }
                                }
                            }
                        } catch (Throwable e) {
                            // On failure the cursor is closed with the error attached and the
                            // error is rethrown, so the code after the try runs only on success.
                            try {
                                throw e;
                            } finally {
                                CloseableKt.closeFinally(cursor, e);
                            }
                        }
                        // Closes the cursor on the normal path.
                        CloseableKt.closeFinally(cursor, null);
                        // A single record setting downloaded to true, applied to the documents
                        // table for each collected _id.
                        ContentRecord record = new ContentRecord();
                        Boolean downloaded = Boolean.TRUE;
                        record.values.put("downloaded", downloaded);
                        List records = CollectionsKt.listOf(record);
                        List tables = CollectionsKt.listOf(new TableData("documents", records));
                        // updateIds receives the ids in the groups that HashUtils.batch forms with
                        // 700 as its size argument; an empty id list still reaches the autolog
                        // reset below.
                        HashUtils.batch(downloadedIds, 700, ids -> {
                            documentCache.getDatabase().updateIds(tables, "_id", (List) ids);
                            return kotlin.Unit.INSTANCE;
                        });
                    }
                    // Clears the autolog cache and resets its pending, current, active and last
                    // fields, whichever branch ran above.
                    AutologState autologState = DataLayerRegistry.Companion.getAutologState();
                    autologState.cache.clear();
                    autologState.pendingProject = null;
                    autologState.currentProject = null;
                    autologState.active = false;
                    autologState.last = null;
                    return;
                }
            case 7:
                {
                    ProjectFurnitureController projectFurnitureController = (ProjectFurnitureController) this.first;
                    List furnitureIds = (List) this.second;
                    Intrinsics.checkNotNullParameter(projectFurnitureController, "this$0");
                    Intrinsics.checkNotNullParameter(furnitureIds, "$pFurnitureIds");
                    FurnitureIdsAction action = new FurnitureIdsAction(furnitureIds, projectFurnitureController);
                    // Dispatches through the controller's dispatcher; the action holds both the id
                    // list and the controller.
                    projectFurnitureController.dispatcher.dispatch(action);
                    return;
                }
            case 8:
                {
                    CartItemsController cartItemsController = (CartItemsController) this.first;
                    List cartItemIds = (List) this.second;
                    Intrinsics.checkNotNullParameter(cartItemsController, "this$0");
                    Intrinsics.checkNotNullParameter(cartItemIds, "$cartItemIds");
                    ArrayList linkedProjectIds = new ArrayList<>();
                    Database database = cartItemsController.getDatabase();
                    SqlQuery cartQuery = SqlQuery.factory.create(50);
                    // The linked project ids are read before CartItemsAction is dispatched, so
                    // they reflect the cart rows as they stood at that point.
                    cartQuery.select("cart", true, "linked_project");
                    cartQuery.from("cart");
                    cartQuery.whereIn("cart", "_id", cartItemIds);
                    Cursor2 cartCursor = database.query(cartQuery.toString(), Cursor2.ColumnType.LONG);
                    try {
                        while (cartCursor.moveToNext()) {
                            linkedProjectIds.add(Long.valueOf(cartCursor.getLong(0)));
                        }
                    } catch (Throwable e) {
                        try {
                            throw e;
                        } finally {
                            CloseableKt.closeFinally(cartCursor, e);
                        }
                    }
                    CloseableKt.closeFinally(cartCursor, null);
                    CartItemsAction action = new CartItemsAction(cartItemsController, cartItemIds);
                    cartItemsController.dispatcher.dispatch(action);
                    // Hidden linked projects that no cart item refers to anymore
                    ArrayList<Long> hiddenProjectIds = new ArrayList<>();
                    Database projectDatabase = cartItemsController.getDatabase();
                    SqlQuery.Factory factory = SqlQuery.factory;
                    SqlQuery projectQuery = factory.create(50);
                    projectQuery.select("project", true, "_id");
                    projectQuery.from("project");
                    // The candidates are the collected linked projects that are neither visible
                    // nor hidden main projects.
                    projectQuery.whereIn("project", "_id", linkedProjectIds);
                    Boolean no = Boolean.FALSE;
                    projectQuery.whereEquals("project", "is_visible", no);
                    projectQuery.whereEquals("project", "is_hidden_main_project", no);
                    // Subquery joining cart to project on linked_project; with whereNotExists,
                    // only projects that no cart row links to are kept.
                    SqlQuery linkedCartQuery = factory.create(30);
                    linkedCartQuery.select("cart", false, "_id");
                    linkedCartQuery.from("cart");
                    linkedCartQuery.joinOn("cart", "linked_project", "project", "_id");
                    projectQuery.whereNotExists(linkedCartQuery);
                    Cursor2 projectCursor = projectDatabase.query(projectQuery.toString(), Cursor2.ColumnType.LONG);
                    try {
                        while (projectCursor.moveToNext()) {
                            hiddenProjectIds.add(Long.valueOf(projectCursor.getLong(0)));
                        }
                    } catch (Throwable e) {
                        try {
                            throw e;
                        } finally {
                            CloseableKt.closeFinally(projectCursor, e);
                        }
                    }
                    CloseableKt.closeFinally(projectCursor, null);
                    // Receives every id found, and the list may be empty.
                    DataLayerRegistry.Companion.getProjects().markHidden(hiddenProjectIds);
                    return;
                }
            default:
                {
                    CartItemsController cartItemsController = (CartItemsController) this.first;
                    ProjectRecapView projectRecapView = (ProjectRecapView) this.second;
                    Intrinsics.checkNotNullParameter(cartItemsController, "this$0");
                    Intrinsics.checkNotNullParameter(projectRecapView, "$item");
                    // Any variant not matched above dispatches a ProjectRecapAction for the given
                    // item through the controller's dispatcher.
                    ProjectRecapAction action = new ProjectRecapAction(projectRecapView, cartItemsController);
                    cartItemsController.dispatcher.dispatch(action);
                    return;
                }
        }
    }
}
