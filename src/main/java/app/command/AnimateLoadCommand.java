/*
 * Plays the camera intro after a layer loads. It can first show the layer, then it pulses the
 * point-of-interest markers and recenters room placement on the origin. It then resets the camera
 * rig and either tweens the camera from the rig position back toward the saved view or snaps it
 * straight to the rig origin. Nothing happens without a scene context, and the camera part also
 * needs an initialized pipeline that has an animator. The tweens run in parallel on the animator's
 * tween manager, so they only advance as that manager is updated, and they finish through an
 * EndCallback.
 */
package app.command;

import app.commands.Command;
import app.poi.FocusController;
import app.scene.SceneManager;
import app.scene5.ObjectLayer;
import app.scene5.RoomPlacer;
import app.scene5.SceneController;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import camera.CameraAnimator;
import camera.CameraController;
import camera.CameraUtils;
import camera.PipelineStage;
import camera.RenderPipeline;
import vectors.Vector32;

/**
 * This command animates the camera when the layer is loaded. It optionally shows the layer first.
 */
public class AnimateLoadCommand extends Command {
    /**
     * true to skip the animation.
     */
    public boolean skipAnimation;

    public boolean clearFirst;

    public AnimateLoadCommand() {
        super();
        name = "CmdAnimateLoad";
    }

    @Override
    public void perform(SceneController controller) {
        if (controller.sceneContext != null) {
            // Despite its name, clearFirst makes the layer visible for the current view state;
            // nothing is cleared.
            if (clearFirst) {
                ObjectLayer.showLayer(SceneManager.currentInstance().getState());
            }

            controller.renderEngine.getService(FocusController.class).pulseMarkers();
            RoomPlacer.recenter(new Vector32(0.0F));

            final RenderPipeline pipeline = controller.sceneContext;
            final boolean skip = skipAnimation;
            if (pipeline.initialized) {
                final CameraAnimator animator = pipeline.view.animator;
                if (animator != null) {
                    // A skipped animation gets a zero duration, which sends control to the snap
                    // branch below. Otherwise every tween lasts 4 units of the tween manager's
                    // time.
                    final float duration;
                    if (skip) {
                        duration = 0.0F;
                    } else {
                        duration = 4.0F;
                    }
                    final CameraController rig = animator.rig;
                    // The saved-state reference is taken before rig.reset() is called, and the
                    // tween targets below read useOrigin and yaw from it.
                    final CameraController.State savedState = rig.savedState;
                    rig.reset();

                    // Animation needs both a non-zero duration and valid rig bounds. With invalid
                    // bounds, even an unskipped load falls back to the snap branch.
                    if (duration != 0.0F && animator.rig.getBounds().isValid()) {
                        // This sets the start pose: the pivot goes to the centre of the rig
                        // bounds, and the camera sits at the rig position looking along the vector
                        // from that position to the pivot.
                        animator.camera.setPivot(animator.rig.getCenter(null));
                        final PipelineStage camera = animator.camera;
                        final Vector32 position = animator.rig.position;
                        final Vector32 direction = new Vector32(camera.pivot);
                        direction.sub(animator.rig.position);
                        camera.setView(position, direction, animator.rig.up);
                        final PipelineStage stage = animator.camera;
                        stage.setPivot(stage.pivot);
                        // The new pivot is also published to the shared CameraUtils.pivot field.
                        CameraUtils.pivot = animator.camera.pivot;

                        // tween types: 6 yaw, 2 height, 7 distance, 4 pivot
                        if (savedState.useOrigin) {
                            // With useOrigin set, the camera ends on the rig origin. Yaw targets
                            // the origin's yaw plus 360, height targets the origin's y, and
                            // distance targets the rig distance.
                            final Timeline timeline = Timeline.createParallel();
                            final Tween yawTween = Tween.to(animator.camera, 6, duration);
                            yawTween.target(CameraUtils.yawOf(animator.rig.origin) + 360.0F);
                            timeline.push(yawTween);
                            final Tween heightTween = Tween.to(animator.camera, 2, duration);
                            heightTween.target(animator.rig.origin.y);
                            timeline.push(heightTween);
                            final Tween distanceTween = Tween.to(animator.camera, 7, duration);
                            distanceTween.target(animator.rig.distance);
                            timeline.push(distanceTween);
                            // The pivot tween targets the pivot as it stands now, which was set
                            // just above from the rig centre.
                            final Tween pivotTween = Tween.to(animator.camera, 4, duration);
                            final Vector32 pivot = animator.camera.pivot;
                            pivotTween.target(pivot.x, pivot.y, pivot.z);
                            timeline.push(pivotTween);
                            timeline.setCallbackTriggers(9);
                            timeline.setCallback(animator.new EndCallback(null));
                            timeline.start(animator.tweenManager);
                        } else {
                            // Without useOrigin, height is not tweened and stays as the start pose
                            // left it. A saved yaw under 180 gets 360 added, so 90 targets 450
                            // while 200 stays 200.
                            final Timeline timeline = Timeline.createParallel();
                            final Tween yawTween = Tween.to(animator.camera, 6, duration);
                            final float yaw = savedState.yaw;
                            yawTween.target(yaw < 180.0F ? yaw + 360.0F : yaw);
                            timeline.push(yawTween);
                            final Tween distanceTween = Tween.to(animator.camera, 7, duration);
                            distanceTween.target(animator.rig.distance);
                            timeline.push(distanceTween);
                            final Tween pivotTween = Tween.to(animator.camera, 4, duration);
                            final Vector32 pivot = animator.camera.pivot;
                            pivotTween.target(pivot.x, pivot.y, pivot.z);
                            timeline.push(pivotTween);
                            timeline.setCallbackTriggers(9);
                            timeline.setCallback(animator.new EndCallback(null));
                            timeline.start(animator.tweenManager);
                        }
                    } else {
                        // In the snap case the camera is placed at the rig origin looking toward
                        // its existing pivot, with no tween and no end callback.
                        final PipelineStage camera = animator.camera;
                        final Vector32 origin = animator.rig.origin;
                        final Vector32 direction = new Vector32(camera.pivot);
                        direction.sub(animator.rig.origin);
                        camera.setView(origin, direction, animator.rig.up);
                    }
                }
            }
        }
    }

    @Override
    public void rollback(SceneController controller) {

    }
}
