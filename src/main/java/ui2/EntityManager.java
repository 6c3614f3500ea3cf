package ui2;

import aurelienribon.tweenengine.Tween;

import java.util.Iterator;

import app.config.NorleTec;
import app.config.InfoPoint;
import app.drawable.Drawable2;
import app.iter.Filterable;
import app.iter.Mapper;
import app.poi.FocusController;
import app.scene.SceneManager;
import app.scene5.SceneController;
import collection.ItemList;
import com.badlogic.gdx.utils.Array;
import app.selection.SelectionController;
import camera.CropState;
import feature.RenderFeature;
import furniture.ChildObj;
import quadenix.selection.SelectionState;
import tweening.Accessor;

/// Repräsentiert einen EntityManager, der die ItemList von [Drawable2]-Objekten
/// einer Szene verwaltet.
///
/// Diese Klasse implementiert [Iterable], [Mapper] und [Filterable], um die
/// Iteration über die ItemList von [Drawable2]-Objekten zu ermöglichen und das
/// Verarbeiten von Objekten zu erleichtern.
public class EntityManager implements Iterable<Drawable2>, Mapper<Drawable2>, Filterable<Drawable2> {
    public final UiController uiController = new UiController();
    /**
     * The list starts with capacity 16.
     */
    public final ItemList<Drawable2> entities = new ItemList<>(16);
    public final SelectionState spatialPool = new SelectionState();
    /** How the scene is rendered: whether the crop effect is on. */
    public final RenderSettings renderSettings = new RenderSettings();

    public static class RenderSettings {
        public final CropState.Effect crop = new CropState.Effect();
    }

    /**
     * Identifies an entity by its root parent's id plus its own id. The no-argument form sets both
     * to -1.
     */
    public static class EntityId {
        public final long rootId;
        public final long localId;

        public EntityId() {
            // -1 marks an id that belongs to no object.
            this.rootId = -1;
            this.localId = -1;
        }

        public EntityId(ChildObj obj) {
            this.rootId = obj.getRootParent().id;
            this.localId = obj.id;
        }
    }

    /// Leert den gemeinsamen Auswahlzustand.
    private void onClear(RenderFeature view) {
        // Runs whenever SceneManager.disposer fires, so no selection outlives the scene.
        spatialPool.clear();
    }

    /** Static entry to onClear, for the scene's event dispatcher. */
    public static void clearFrom(EntityManager manager, RenderFeature view) {
        manager.onClear(view);
    }

    /// Erstellt einen neuen EntityManager für den angegebenen Szenen-Controller.
    ///
    /// @param sceneController Der Szenen-Controller, an den die Controller gebunden werden.
    public EntityManager(SceneController sceneController) {
        // Insertion order fixes iteration order and which entry first() finds: touch, then focus,
        // then selection. All three share spatialPool and this manager's UiController.
        entities.add(new SelectionController(spatialPool, sceneController, uiController));
        entities.add(new FocusController(spatialPool, sceneController, uiController, sceneController.context));
        entities.add(new quadenix.selection.SelectionController(spatialPool, this, sceneController));

        // Tween-Accessoren für die POI-Typen registrieren
        Tween.registerAccessor(NorleTec.class, new Accessor<>());
        // The tween engine needs these accessors before UiController can tween NorleTec or
        // InfoPoint objects. Registration is static, so it applies to every manager.
        Tween.registerAccessor(InfoPoint.class, new Accessor<>());

        // Cleaning listener
        SceneManager.disposer.subscribe(this::onClear);
    }

    /**
     * Compares exact classes, so subclasses of classType never match.
     */
    private static boolean isExactClass(Class<?> classType, Drawable2 object) {
        return object.getClass() == classType;
    }

    public <ProcessType> ProcessType firstOfClass(Class<ProcessType> classType) {
        // The cast is unchecked because of erasure, but a match always has exactly classType.
        return (ProcessType) entities.first(item -> isExactClass(classType, item));
    }

    public <ProcessType> ProcessType get(Class<ProcessType> classType) {
        return firstOfClass(classType);
    }

    public <ProcessType> ProcessType getService(Class<ProcessType> classType) {
        return firstOfClass(classType);
    }

    public <ProcessType> ProcessType firstOfType(Class<ProcessType> classType) {
        return firstOfClass(classType);
    }

    @Override
    public <Output extends Drawable2> Array<Output> filter(Filterable.Predicate<Drawable2> predicate,
                                                              Array<Output> outputList) {
        // Matches go into the caller's list, which is also returned.
        entities.filter(predicate, outputList);
        return outputList;
    }

    @Override
    public <Output extends Drawable2> Output first(Filterable.Predicate<Drawable2> predicate) {
        return entities.first(predicate);
    }

    @Override
    public Iterator<Drawable2> iterator() {
        // Each call returns a new iterator that reads entities directly.
        return new ItemList.ArrayIterator<>(entities);
    }

    @Override
    public <OutputType> Array<OutputType> mapTo(Mapper.Function<Drawable2, OutputType> mapper,
                                                     Array<OutputType> outputList) {
        entities.mapTo(mapper, outputList);
        return outputList;
    }
}
