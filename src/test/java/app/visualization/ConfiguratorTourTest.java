package app.visualization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import app.callbacks.Actions;
import app.configurator.AppContext;
import app.configurator2.ConfiguratorController;
import app.configurator3.ConfiguratorDelegate;
import com.talrerel.quadenix.android.activities.VisualizationActivityPortrait;
import app.scene5.ObjectLayer;
import app.scene5.RoomPlacer;
import com.talrerel.quadenix.core.model.objects.runtime.Configuration;
import ecs.ServiceLocator;
import com.badlogic.gdx.math.Vector3;
import com.talrerel.quadenix.visualization.gdxengine.basics3d.model.Referencer;
import com.talrerel.quadenix.visualization.gdxengine.basics3d.model.Shadable;
import furniture.Furniture2;
import render3d.Renderer3D;
import render3d.Representation3D;
import resources.Asset;
import java.util.List;
import org.junit.After;
import org.junit.Test;

/** The 3D configurator opened from a furniture's datasheet, from the launcher. */
public class ConfiguratorTourTest extends tour.Tour {

    /** The configurator's screen this test opened is forgotten, so the next test's datasheet opens its own. */
    @After
    public void forgetTheScreen() {
        ConfiguratorDelegate.Companion.setController(null);
    }

    @Test
    public void displayIn3dOpensTheConfiguratorWithTheFurnitureNameAndPrice() throws Exception {
        openConfigurator();
        assertTrue(activity instanceof VisualizationActivityPortrait);
        assertNotNull(findText("Canapé Riviera 2 places"));
        assertNotNull(findText("899.00 €"));
        ConfiguratorController configurator = AppContext.Companion.mainController();
        assertTrue(configurator.getStarted());
        List<Configuration> shown = configurator.data().getProjectState().project.allConfigurations();
        assertEquals(1, shown.size());
        assertEquals(1L, shown.get(0).furniture().id());
        assertEquals(1, shown.get(0).structure().models("model").size());
        // The 3D view is displayed: the furniture's model is loaded in the scene, under its instance id.
        long instanceId = shown.get(0).instanceId();
        assertTrue(waitFor(() -> loaded(instanceId) != null, 10));
        // The scene's selection (the loaded furniture) reaches the configurator, which offers to configure it.
        assertTrue(waitFor(() -> configurator.getCallbacks().getActions().contains(Actions.ActionType.CONFIGURATION), 10));
        // A furniture moved in 3D (the engine's placement, played at RoomPlacer's subject) is written into the project.
        loaded(instanceId).setPosition(1.5f, 0f, 2f, false);
        RoomPlacer.publishModels(java.util.Collections.singletonList(loaded(instanceId)));
        assertTrue(waitFor(() -> shown.get(0).transformations() instanceof transforms.Transform
                && ((transforms.Transform) shown.get(0).transformations()).getPosition().getX() == 1.5f, 10));
        // The photo shows a screenshot of the 3D view over it: its Share offers to share it, its Cancel drops it.
        tap("photo");
        assertTrue(waitFor(() -> shareButton() != null, 20));
        android.view.View preview = (android.view.View) shareButton().getParent();
        shareButton().performClick();
        assertTrue(waitFor(() -> org.robolectric.Shadows.shadowOf(activity).peekNextStartedActivity() != null, 20));
        android.content.Intent share = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(android.content.Intent.ACTION_CHOOSER, share.getAction());
        assertEquals(android.content.Intent.ACTION_SEND, share.<android.content.Intent>getParcelableExtra(android.content.Intent.EXTRA_INTENT).getAction());
        java.io.File shot = services.ServiceLocator.Captures.INSTANCE.getPendingFile();
        ((android.view.ViewGroup) preview).getChildAt(1).performClick();
        idle(1000);
        assertFalse(shot.exists() || preview.isShown());
        // The project menu recaps the project: its furniture and price.
        tap("menu end actions");
        tap("project edit");
        idle(1500);
        assertNotNull(findText("Product: 899.00 €"));
        // The step help shows only when asked: the help button shows its first step, Next the next one, Close hides it.
        android.widget.TextView title = activity.findViewById(com.talrerel.quadenix.android.casabianca.R.id.fragment_visualization_step_help_title);
        assertFalse(title.isShown());
        for (android.widget.ImageButton button : all(activity.getWindow().getDecorView(), android.widget.ImageButton.class)) {
            if (org.robolectric.Shadows.shadowOf(button.getDrawable()).getCreatedFromResId() == android.R.drawable.ic_menu_help) button.performClick();
        }
        idle(1000);
        assertEquals("Discover 3D", title.getText().toString());
        assertNotNull(findText("Step 1/3"));
        tap("Next");
        assertEquals("Validate project title", title.getText().toString());
        tap("Close");
        idle(1000);
        assertFalse(title.isShown());
        // The menu's datasheet shows the furniture's; the shade chooser's Close closes the chooser, with no prompt.
        tap("menu configurator");
        tap("datasheet");
        idle(1500);
        assertNotNull(findText("Reference :"));
        tap("configure shades");
        idle(1500);
        tap("Close");
        assertNull(findText("Assise"));
        assertNull(findInDialog("Save"));
        // The accessories: the sofa's back takes the headrest, which brings its cushion (a location it needs); the plaid takes its place.
        tap("configure accessories");
        idle(1500);
        tap("Dossier");
        idle(1500);
        tap("Têtière");
        idle(2000);
        assertNotNull(findText("Coussin déco"));
        assertNotNull(findText("969.00 €"));
        // Both are on the configuration and in the scene, the cushion on the headrest.
        assertEquals(2, shown.get(0).accessories().size());
        assertTrue(waitFor(() -> accessoriesInScene(instanceId) == 2, 10));
        tap("Plaid");
        idle(2000);
        // The plaid takes the headrest's place: the headrest and its cushion leave the configuration, the scene and the price.
        assertTrue(shown.get(0).accessories().values().stream().noneMatch(accessory -> "A05".equals(accessory.reference())));
        assertEquals(1, shown.get(0).accessories().size());
        assertTrue(waitFor(() -> accessoriesInScene(instanceId) == 1, 10));
        assertTrue(waitFor(() -> findText("938.00 €") != null, 10));
        // The themes (the open chooser closed first): the chooser lists the dressing's themes; the cognac one puts its leather on the seat.
        tap("themes");
        idle(500);
        tap("themes");
        idle(1500);
        tap("Ambiance cognac");
        idle(2000);
        assertEquals("T03", shown.get(0).shades().values().iterator().next().reference());
        // The configure buttons follow the selection, made by tapping the 3D view: a coffee table added beside the sofa
        // has nothing to configure, so selected alone it takes them away; the sofa selected again brings them.
        tap("add furniture");
        idle(1500);
        tap("Salon 2026");
        idle(1000);
        tap("Tables");
        idle(1000);
        tap("Tables basses");
        idle(1000);
        tap("Table basse Oslo");
        java.util.function.Supplier<Configuration> table = () -> configurator.data().getProjectState().project.allConfigurations()
                .stream().filter(c -> c.furniture().id() == 6L).findFirst().orElse(null);
        assertTrue(waitFor(() -> table.get() != null && loaded(table.get().instanceId()) != null, 10));
        // The table is added to the selection; a tap where nothing stands empties it, and a tap on the table selects it.
        tapIn3d(null);
        tapIn3d(loaded(table.get().instanceId()));
        assertTrue(waitFor(() -> findText("configure shades") == null, 10));
        assertNotNull(findText("datasheet"));
        tapIn3d(loaded(instanceId));
        assertTrue(waitFor(() -> findText("configure shades") != null && findText("configure accessories") != null, 10));
        // Next / previous product (on by the app's settings) open the sofa after / before the selected one among its
        // categories' furnitures in its place; before the first comes the last.
        tap("next product");
        assertTrue(waitFor(() -> findText("Canapé Riviera 3 places") != null, 10));
        tap("previous product");
        assertTrue(waitFor(() -> findText("Canapé Riviera 2 places") != null, 10));
        tap("previous product");
        assertTrue(waitFor(() -> findText("Canapé Riviera 3 places") != null, 10));
        tap("themes");
        idle(1500);
        // Back closes the open chooser first. The save prompt cancelled with back shows again on the next back, and its Close leaves the configurator.
        back();
        assertNull(findInDialog("Save"));
        back();
        assertNotNull(findInDialog("Save"));
        org.robolectric.shadows.ShadowDialog.getLatestDialog().onBackPressed();
        idle(500);
        back();
        tap("Close");
        returnIfFinished();
        assertFalse(activity instanceof VisualizationActivityPortrait);
    }

    /**
     * The configurator's shade chooser lists the seat's shades; another shade changes the configuration and its
     * price, and the furniture's model takes the shade; a search by a category none of them has lists none. From
     * 3D, the cart opens the recap of the furniture and its shade with their prices, whose add to cart ends in the
     * cart listing the furniture.
     */
    @Test
    public void aShadeChosenInTheChooserChangesTheConfigurationAndPriceAndGoesToTheCart() throws Exception {
        openConfigurator();
        tap("menu configurator");
        idle(500);
        tap("configure shades");
        idle(1500);
        tap("Assise");
        idle(1500);
        assertNotNull(findText("Tissu gris"));
        assertNotNull(findText("Cuir cognac"));
        tap("Tissu bleu");
        idle(2000);
        assertNotNull(findText("929.00 €"));
        Configuration configuration = AppContext.Companion.mainController().data().getProjectState().project.allConfigurations().get(0);
        assertEquals("T02", configuration.shades().values().iterator().next().reference());
        // In the scene, the furniture's model takes the shade's material file on the material its zone names (material 1).
        assertTrue(waitFor(() -> "tissu_bleu.g3dj".equals(shadeOn(loaded(configuration.instanceId()), "1")), 10));
        // A shade search with no hits: the seat takes no velvet shade.
        tap("Simple search");
        idle(1500);
        tap("Velours");
        idle(1500);
        tap("Back");
        idle(500);
        assertNotNull(findText("Assise"));
        assertNull(findText("Tissu gris"));
        tap("cart");
        idle(1500);
        assertNotNull(findText("Product: 899.00 €"));
        assertNotNull(findText("Shades: 30.00 €"));
        assertNotNull(findText("30.00 €"));
        tap("Add to cart");
        assertTrue(waitFor(() -> org.robolectric.Shadows.shadowOf(activity).peekNextStartedActivity() != null, 20));
        follow(3);
        assertTrue(activity instanceof com.talrerel.quadenix.android.activities.CartActivity);
        assertNotNull(findText("Canapé Riviera 2 places"));
        assertNotNull(findText("• Tissu bleu"));
    }

    /** In 3D, the end actions' direct send (on by the app's settings) opens the send recap: the furniture and its send button. */
    @Test
    public void directSendOpensTheRecapOfTheFurnitureWithItsSendButton() throws Exception {
        openConfigurator();
        tap("menu end actions");
        idle(1000);
        tap("direct send");
        idle(3000);
        assertNotNull(findText("Send by mail"));
        assertEquals(2, all(activity.getWindow().getDecorView(), android.widget.TextView.class).stream()
                .filter(v -> v.isShown() && "Canapé Riviera 2 places".contentEquals(v.getText())).count());
    }

    /**
     * The configurator left a third time (back, its proposal to save the project closed) asks whether the user
     * likes the app; "Yes", then "Yes" to rate it, opens the app's page in the store and the dialog goes.
     */
    @Test
    public void theThirdExitAsksForARatingWhoseYesOpensTheStore() throws Exception {
        openConfigurator();
        for (int exit = 1; exit <= 3; exit++) {
            if (exit > 1) {
                tap("Display in 3D");
                follow(3);
            }
            back();
            // The loaded model marks the project modified, so leaving proposes to save it.
            if (findInDialog("Close") != null) tap("Close");
            returnIfFinished();
        }
        // The scenes left before let go of the shared signals and of the scene, which outlive them: the last one's
        // selection, focus, crop, object selection (with its gizmo) and focus selection handlers alone are there.
        int selections = 0, focuses = 0, crops = 0, objectSelections = 0, gizmos = 0, focusSelections = 0;
        for (Object handler : ObjectLayer.modelAdded.observers) {
            if (handler instanceof app.selection.ElementSelectedHandler) selections++;
            if (handler instanceof app.poi.SceneDispatcher) focuses++;
            if (handler instanceof app.visualization.handlers.ModelEventListener) gizmos++;
        }
        for (Object listener : ((scene.Scene) ServiceLocator.get(scene.Scene.sceneKey)).listeners) {
            if (listener instanceof app.scene5.SceneCleaner) crops++;
            if (listener instanceof quadenix.selection.DispatchBooleanCallback) objectSelections++;
            if (listener instanceof app.selection2.SelectionForwarder) focusSelections++;
        }
        assertEquals("selection, focus, crop, object selection, gizmo, focus selection", "1, 1, 1, 1, 1, 1",
                selections + ", " + focuses + ", " + crops + ", " + objectSelections + ", " + gizmos + ", " + focusSelections);
        assertTrue(activity instanceof VisualizationActivityPortrait);
        assertNotNull(findInDialog("Do you like the app?"));
        tap("Yes");
        tap("Yes");
        android.content.Intent store = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(android.content.Intent.ACTION_VIEW, store.getAction());
        assertEquals("market", store.getData().getScheme());
        assertNull(findInDialog("Yes"));
    }

    /** The share button of the screenshot's preview, when shown. */
    private android.view.View shareButton() {
        for (android.widget.ImageButton button : all(activity.getWindow().getDecorView(), android.widget.ImageButton.class)) {
            if (org.robolectric.Shadows.shadowOf(button.getDrawable()).getCreatedFromResId() == android.R.drawable.ic_menu_share) return button;
        }
        return null;
    }

    /** The furniture the scene loaded for this configuration instance, or null. */
    protected static Furniture2 loaded(long instanceId) {
        ObjectLayer layer = ServiceLocator.get(ObjectLayer.layerKey);
        return layer == null ? null : layer.findById(instanceId);
    }

    /**
     * Taps the 3D view where the furniture shows (the middle of its model's box, as the view's camera sees it), or, for
     * null, at its top left corner, where nothing stands.
     */
    private void tapIn3d(Furniture2 furniture) throws Exception {
        View view = null;
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            for (Fragment child : fragment.getChildFragmentManager().getFragments()) {
                if (child instanceof Visualization3dFragment) view = child.getView();
            }
            if (fragment instanceof Visualization3dFragment) view = fragment.getView();
        }
        Vector3 point = furniture == null ? new Vector3(5, view.getHeight() - 5, 0)
                : Referencer.getInstance().getCameraProvider().camera.project(furniture.model.getWorldBoundingBox().center());
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, point.x, view.getHeight() - point.y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, point.x, view.getHeight() - point.y, 0));
        idle(500);
    }

    /** How many accessories stand in the scene on the furniture loaded for this configuration instance. */
    private static int accessoriesInScene(long instanceId) {
        int count = -1;
        for (Furniture2 node : loaded(instanceId).furnitureTree) count++;
        return count;
    }

    /** The file of the shade the furniture's model (its Shadable part) shows on the named material, or null. */
    private static String shadeOn(Furniture2 furniture, String material) {
        if (furniture == null || !(furniture.model instanceof Shadable)) return null;
        Asset shade = furniture.model.<Representation3D>getComponent(Renderer3D.componentId).assetsByName.get(material);
        return shade == null ? null : new java.io.File(shade.name).getName();
    }

    /**
     * Two projects named and saved from the configurator's project menu (two sofas) are listed in the side menu's
     * Projects, each under its name with its price, and not the projects kept for the configurator before the saves;
     * a project's Open project opens it again in the configurator.
     */
    @Test
    public void aProjectSavedFromTheConfiguratorIsListedInTheProjects() throws Exception {
        android.app.Activity home = openConfigurator();
        // The sofa moved in 3D (played at RoomPlacer's subject) is saved at its new placement.
        long moved = AppContext.Companion.mainController().data().getProjectState().project.allConfigurations().get(0).instanceId();
        assertTrue(waitFor(() -> loaded(moved) != null, 10));
        loaded(moved).setPosition(1.5f, 0f, 2f, false);
        RoomPlacer.publishModels(java.util.Collections.singletonList(loaded(moved)));
        idle(1500);
        saveProjectAs("Salon test");
        assertTrue(AppContext.Companion.mainController().data().getProjectState().project.isSavedForUser());
        back();
        if (findInDialog("Close") != null) tap("Close");
        returnIfFinished();
        back();
        tap("Canapé Riviera 3 places");
        idle(1500);
        tap("Display in 3D");
        follow(3);
        saveProjectAs("Séjour test");
        back();
        if (findInDialog("Close") != null) tap("Close");
        returnIfFinished();
        activity = home;
        openDrawerEntry("Projects");
        idle(3000);
        assertNull(findText("My project"));
        for (String[] row : new String[][] {{"Salon test", "899.00 €"}, {"Séjour test", "1,199.00 €"}}) {
            android.view.View name = findText(row[0]);
            assertNotNull(row[0], name);
            assertEquals(row[1], ((android.widget.TextView) ((android.view.View) name.getParent())
                    .findViewById(com.talrerel.quadenix.android.casabianca.R.id.item_project_total_price)).getText().toString());
        }
        // The first project's Open project (on its row) opens it in the configurator, the other one left before.
        android.view.View row = findText("Salon test");
        while (row.findViewById(com.talrerel.quadenix.android.casabianca.R.id.item_project_visualize) == null) row = (android.view.View) row.getParent();
        row.findViewById(com.talrerel.quadenix.android.casabianca.R.id.item_project_visualize).performClick();
        follow(3);
        assertTrue(waitFor(() -> "Salon test".equals(AppContext.Companion.mainController().data().getProjectState().project.name()), 10));
        long reopened = AppContext.Companion.mainController().data().getProjectState().project.allConfigurations().get(0).instanceId();
        assertTrue(waitFor(() -> loaded(reopened) != null, 10));
        assertEquals(1.5f, loaded(reopened).getTransform().getTranslation(new com.badlogic.gdx.math.Vector3()).x, 0.001f);
    }

    /** Names the configurator's project in its project menu and saves it. */
    private void saveProjectAs(String name) throws Exception {
        tap("menu end actions");
        idle(1000);
        tap("project edit");
        idle(2000);
        all(activity.getWindow().getDecorView(), android.widget.EditText.class).get(0).setText(name);
        tap("Save");
        idle(3000);
    }

    /** A project saved from the project menu with its name emptied takes the default project name, and is the user's. */
    @Test
    public void aProjectSavedWithAnEmptyNameTakesTheDefaultName() throws Exception {
        openConfigurator();
        tap("menu end actions");
        idle(1000);
        tap("project edit");
        idle(2000);
        all(activity.getWindow().getDecorView(), android.widget.EditText.class).get(0).setText("");
        tap("Save");
        idle(3000);
        com.talrerel.quadenix.core.model.objects.runtime.Project project = AppContext.Companion.mainController().data().getProjectState().project;
        assertEquals(com.talrerel.quadenix.core.model.application.Model.instance()
                .text(com.talrerel.quadenix.core.model.enums.application.Strings.PROJECT_DEFAULT_NAME), project.name());
        assertTrue(!project.name().isEmpty() && project.isSavedForUser());
    }
}
