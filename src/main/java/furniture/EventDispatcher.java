/*
 * An Observer that picks one of many handlers by the kind given at construction and casts the
 * owner and the event value to the types that handler needs. Most kinds forward to a static method
 * or an instance call on the owner. Kind 8 keeps a camera rig's viewport in step with the frame
 * size. Any kind above 14 pans a camera from single-pointer drags and records the resulting pose.
 */
package furniture;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Rectangle;
import com.talrerel.quadenix.visualization.gdxengine.basics3d.model.ComposedObj;

import app.commands.CommandQueue;
import app.hints.HintLayer;
import app.measure.DimensionDisplay;
import app.poi.PoiSelector;
import app.rx.subject.Observer;
import app.scene.SceneManager;
import app.scene3.DirectionalLightLayer;
import app.scene3.PointLightLayer;
import app.scene6.ComponentLabel;
import app.scene7.SceneViewport;
import app.scenecamera.CameraRig;
import app.selection2.SelectionState;
import app.state.ViewState;
import app.text.TextSystem;
import app.views.ElevationView;
import app.views.PlanView;
import cameras.SceneCamera;
import controls.CameraController;
import frames.FrameData;
import input.InputEvent;
import observe.Observable;
import overlays.OverlayLayer;
import camera.RenderPipeline;
import feature.RenderFeature;
import repository.Repository;
import matrices.Matrix42;
import ui2.EntityManager;
import ui2.UiController;
import vectors.Vector32;

public final class EventDispatcher implements Observable.Observer {

    public final Object owner;
    public final int kind;

    public EventDispatcher(final Object owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void accept(final Object o1) {
        switch (kind){
            case 0: {
                final ColoredComposedObj coloredComposedObj = (ColoredComposedObj)owner;
                final Furniture2 furniture2 = (Furniture2)o1;
                break;
            }
            case 1: TextSystem.forwardLayout((TextSystem)owner, (ChildObj)o1); break;
            case 2: OverlayLayer.handleRefresh((OverlayLayer)owner, (Void) o1); break;
            case 3: DimensionDisplay.onArrowClicked((DimensionDisplay)owner, (Void) o1); break;
            case 4: ComposedObj.onLocalTransformChanged((ComposedObj)owner, (Matrix42)o1); break;
            // Kind 5 forwards each view state change to an Rx observer as an onNext item.
            case 5: ((Observer) owner).onNext((ViewState.Change) o1); break;
            case 6: CommandQueue.clearQueue((CommandQueue)owner, (Void) o1); break;
            case 7: {
                final HintLayer hintLayer = (HintLayer)owner;
                final Void void1 = (Void) o1;
                hintLayer.refresh();
                break;
            }
            case 8: {
                final CameraRig cameraRig = (CameraRig)owner;
                final FrameData frameData = (FrameData)o1;
                // The frame size is truncated to whole pixels, so sizes that differ only in their
                // fractions count as unchanged.
                final int n3 = (int)frameData.x;
                final int n4 = (int)frameData.y;
                final SceneCamera d = cameraRig.camera;
                // The camera changes only when a truncated frame dimension differs from the
                // camera's. For example, a 1080.6 by 1920 frame against a 1080 by 1920 camera
                // changes nothing.
                if (d != null && (n3 != (int) d.getWidth() || n4 != (int) cameraRig.camera.getHeight())) {
                    final float width = n3;
                    cameraRig.camera.setViewportWidth(width);
                    final float height = n4;
                    cameraRig.camera.setViewportHeight(height);
                    // The field of view is recomputed from the new width and height only outside
                    // plan, elevation and the two light layer modes; in those modes it is kept as
                    // is.
                    if (SceneManager.currentInstance().getMode() != PlanView.MODE
                            && SceneManager.currentInstance().getMode() != ElevationView.MODE
                            && SceneManager.currentInstance().getMode() != DirectionalLightLayer.lightType
                            && SceneManager.currentInstance().getMode() != PointLightLayer.lightType) {
                        cameraRig.camera.setFieldOfView((float)RenderPipeline.fieldOfView(width, height));
                    }
                    // update runs after every setter, so it sees the new width, height and field
                    // of view together.
                    cameraRig.camera.update();
                }
                // Unlike the camera, the camera setup is resized on every frame event, whether or
                // not the size changed.
                final SceneCamera.Viewport cameraSetup = cameraRig.cameraSetup;
                if (cameraSetup != null) {
                    cameraSetup.resize(false, n3, n4);
                    cameraRig.cameraSetup.update();
                }
                break;
            }
            case 9: UiController.handleUpdate((UiController)owner, (Void) o1); break;
            case 10: EntityManager.clearFrom((EntityManager)owner, (RenderFeature)o1); break;
            case 11: PoiSelector.handleReset((PoiSelector)owner, (Boolean) o1); break;
            case 12: Repository.onSelectionChanged((Repository)owner, (SelectionState) o1); break;
            case 13: SceneViewport.applyViewport((SceneViewport)owner, (FrameData) o1); break;
            case 14: ((ComponentLabel)owner).reposition((Rectangle) o1); break;
            default: {
                // Moves the camera along the drag of a single pointer.
                final CameraController cameraController = (CameraController)owner;
                final InputEvent inputEvent = (InputEvent)o1;
                // Panning needs panEnabled and exactly one pointer; multi-touch and disabled
                // panning leave the camera untouched.
                if (cameraController.panEnabled && inputEvent.pointerCount()==1) {
                    final FrameData h = inputEvent.drag.copy();
                    // The drag is scaled by screen density times 0.03. For example, a 100 pixel
                    // horizontal drag at density 2 moves the camera 6 units along the horizontal
                    // axis.
                    h.scale(Gdx.graphics.getDensity() * 0.03f);
                    // The position is read before the translation, which moves the camera and its
                    // pivot; with the same offsets it is where the translation put the camera.
                    final Vector32 vector32 = cameraController.camera.getPosition();
                    cameraController.camera.translate(cameraController.horizontalAxis, h.x);
                    cameraController.camera.translate(cameraController.verticalAxis, h.y);

                    // The position is set back. The resulting position, direction and up are then
                    // stored in saved.
                    vector32.offset(cameraController.horizontalAxis, h.x);
                    vector32.offset(cameraController.verticalAxis, h.y);
                    cameraController.camera.setPosition(vector32);
                    cameraController.camera.update();
                    cameraController.tracker.track(inputEvent.pointer.x);
                    cameraController.saved.position.set(vector32);
                    cameraController.saved.direction.set(cameraController.camera.getDirection());
                    cameraController.saved.up.set(cameraController.camera.getUp());
                }
            }
        }
    }

}
