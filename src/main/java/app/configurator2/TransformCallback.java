/*
 * Applies values from RxJava streams to a ConfiguratorController, with kind choosing what the
 * value is. Kind 0 passes a throwable to onProjectDeleted. Kind 1 turns an entity id into a
 * main-model and accessory selection. Kind 2 converts engine transformations into project
 * transforms and moves configurations or accessories. Any other kind restores a saved selection
 * through the edit controller. In kind 2, moves that yield no result are parked on the presenter,
 * and only moved configurations flagged true with an id above -1 reach the view, in one
 * content-changed call.
 */
package app.configurator2;

import com.badlogic.gdx.math.Quaternion;
import com.badlogic.gdx.math.Vector3;
import com.talrerel.quadenix.core.model.objects.runtime.Configuration;
import com.talrerel.quadenix.visualization.gdxengine.interfaces.Model3D;

import editing.EditController;
import editing.RestoreStateOp;
import ui2.EntityManager;
import app.scene5.RoomPlacer;
import app.scene8.ScenePresenter;
import selection2.SelectionHandler;
import kotlin.jvm.internal.Intrinsics;
import transforms.Orientation;
import transforms.Position;
import transforms.Transform;
import kotlin.Pair;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public final class TransformCallback implements io.reactivex.rxjava3.functions.Consumer {
    /**
     * 0 handles a deleted project, 1 a selection, 2 a placement, and any other value a restore.
     */
    public final int kind;

    public final ConfiguratorController controller;

    @Override
    public final void accept(Object object) {
        switch (kind) {
            case 0: {
                ConfiguratorController controller = this.controller;
                Throwable throwable = (Throwable) object;
                Intrinsics.checkNotNullParameter(controller, "this$0");
                Intrinsics.checkNotNullExpressionValue(throwable, "throwable");
                controller.onProjectDeleted(throwable);
                return;
            }

            case 1: {
                ConfiguratorController controller = this.controller;
                EntityManager.EntityId entityId = (EntityManager.EntityId) object;
                Intrinsics.checkNotNullParameter(controller, "this$0");
                ScenePresenter scenePresenter = controller.getPresenter();
                long selectedMainModel = entityId.rootId;
                // A negative id is passed on as null: rootId -1 becomes null and rootId 5 becomes
                // 5L. The same rule applies to localId for the accessory.
                Long main = selectedMainModel >= 0 ? Long.valueOf(selectedMainModel) : null;
                selectedMainModel = entityId.localId;
                Long accessory = selectedMainModel >= 0 ? Long.valueOf(selectedMainModel) : null;
                scenePresenter.selectAccessory(main, accessory);
                return;
            }

            case 2: {
                ConfiguratorController controller = this.controller;
                RoomPlacer.PlacementState furnitureTransform = (RoomPlacer.PlacementState) object;
                Intrinsics.checkNotNullParameter(controller, "this$0");
                long focusedId = furnitureTransform.focusId;
                // A negative focusId sends the transforms to top-level configuration moves;
                // otherwise each one moves an accessory inside the focused configuration.
                if (focusedId < 0) {
                    ScenePresenter scenePresenter = controller.getPresenter();
                    Map<Long, ? extends Model3D.Transformation> transformationMap = furnitureTransform.modelsById;
                    Intrinsics.checkNotNullExpressionValue(transformationMap, "furnitureTransform.transformationsMap");
                    // Presized with mapCapacity so copying every entry does not rehash;
                    // LinkedHashMap keeps the engine map's iteration order for the moves below.
                    LinkedHashMap<Long, Transform> transformations = new LinkedHashMap<>(kotlin.collections.MapsKt.mapCapacity(transformationMap.size()));
                    for (Map.Entry<Long, ? extends Model3D.Transformation> entry : transformationMap.entrySet()) {
                        Model3D.Transformation gdxTransformations = entry.getValue();
                        Vector3 position = gdxTransformations.position;
                        // Copies the libGDX vector and quaternion components into new Position and
                        // Orientation values, so nothing later holds the engine's mutable objects.
                        Position location = new Position(position.x, position.y, position.z);
                        Quaternion rotation = gdxTransformations.rotation;
                        Orientation orientation = new Orientation(rotation.x, rotation.y, rotation.z, rotation.w);
                        transformations.put(entry.getKey(), new Transform(location, orientation));
                    }
                    // Read once, so every transform in this batch takes the same path.
                    boolean operationInProgress = controller.isOperationInProgress();
                    ArrayList withChange = new ArrayList<>();
                    for (Map.Entry<Long, Transform> entry : transformations.entrySet()) {
                        long configurationId = entry.getKey();
                        Transform value = entry.getValue();
                        // While an operation runs, moves are kept aside instead of applied.
                        Pair movedConfiguration = operationInProgress ? null : scenePresenter.getProjectState().project.moveConfiguration(configurationId, value);
                        if (movedConfiguration == null) {
                            // A null result, whether from a running operation or from
                            // moveConfiguration itself, sends the transform to the presenter's
                            // moved-configurations store instead.
                            scenePresenter.getMovedConfigurations().put(configurationId, value);
                            continue;
                        }
                        // Only entries whose Boolean second is true and whose configuration id is
                        // at least 0 are collected. For example, (id 7, true) is collected, while
                        // (id -1, true) and (id 7, false) are not.
                        if ((Boolean) movedConfiguration.getSecond() && ((Configuration) movedConfiguration.getFirst()).getId() > -1L) {
                            withChange.add(movedConfiguration.getFirst());
                        }
                    }
                    if (!withChange.isEmpty()) {
                        // True when the batch holds a different number of transforms than the
                        // project has basic configurations; for example, 3 transforms against 4
                        // basic configurations give true. The view receives it as the last
                        // argument.
                        boolean movedToDefault = transformations.size() != scenePresenter.getProjectState().project.basicConfigurations().size();

                        scenePresenter.getView().onProjectContentChanged(scenePresenter.getProjectState().project, false, kotlin.collections.CollectionsKt.emptyList(), withChange, kotlin.collections.CollectionsKt.emptyList(), false, movedToDefault);
                    }
                }
                else {
                    ScenePresenter scenePresenter = controller.getPresenter();
                    Map<Long, ? extends Model3D.Transformation> transformationMap = furnitureTransform.modelsById;
                    Intrinsics.checkNotNullExpressionValue(transformationMap, "furnitureTransform.transformationsMap");
                    LinkedHashMap<Long, Transform> transformations = new LinkedHashMap<>(kotlin.collections.MapsKt.mapCapacity(transformationMap.size()));
                    for (Map.Entry<Long, ? extends Model3D.Transformation> entry : transformationMap.entrySet()) {
                        Model3D.Transformation gdxTransformations = entry.getValue();
                        Vector3 position = gdxTransformations.position;
                        Position location = new Position(position.x, position.y, position.z);
                        Quaternion rotation = gdxTransformations.rotation;
                        Orientation orientation = new Orientation(rotation.x, rotation.y, rotation.z, rotation.w);
                        transformations.put(entry.getKey(), new Transform(location, orientation));
                    }
                    ArrayList withChange = new ArrayList<>();
                    for (Map.Entry<Long, Transform> entry : transformations.entrySet()) {
                        long accessoryId = entry.getKey();
                        Transform value = entry.getValue();
                        // The result is a nested pair, so the Boolean checked below is the second
                        // element of the second element, unlike the configuration path.
                        Pair movedAccessory = scenePresenter.getProjectState().project.moveAccessory(focusedId, accessoryId, value);
                        if (movedAccessory == null) {
                            // Accessory moves that yield no result are stored under the (focused
                            // id, accessory id) pair.
                            scenePresenter.getPairedConfigurationEntries().put(new Pair<>(focusedId, accessoryId), value);
                            continue;
                        }
                        if ((Boolean) ((Pair) movedAccessory.getSecond()).getSecond() && ((Configuration) movedAccessory.getFirst()).getId() > -1L) {
                            withChange.add(movedAccessory.getFirst());
                        }
                    }
                    if (!withChange.isEmpty()) {
                        // Unlike the configuration path, the last argument is always true here.
                        scenePresenter.getView().onProjectContentChanged(scenePresenter.getProjectState().project, false, kotlin.collections.CollectionsKt.emptyList(), withChange, kotlin.collections.CollectionsKt.emptyList(), false, true);
                    }
                }
                return;
            }

            default: {
                ConfiguratorController controller = this.controller;
                SelectionHandler.SavedState savedState = (SelectionHandler.SavedState) object;
                Intrinsics.checkNotNullParameter(controller, "this$0");
                // A null saved state is ignored; otherwise the restore is submitted to the edit
                // controller as an operation rather than applied directly.
                if (savedState != null) {
                    EditController editController = controller.getEditController();
                    editController.submit(new RestoreStateOp(editController, savedState));
                }

                return;
            }
        }
    }

    public TransformCallback(ConfiguratorController controller, int kind) {
        this.kind = kind;
        this.controller = controller;
    }
}
