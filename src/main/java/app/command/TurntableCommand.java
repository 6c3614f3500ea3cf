/*
 * Sets the turntable angle and step count on the controller's render pipeline and, when it has a
 * stage, the per-step angle and current angle there. Nothing happens without a pipeline; rollback
 * does nothing.
 */
package app.command;

import app.commands.Command;
import camera.PipelineStage;
import camera.RenderPipeline;
import app.scene5.SceneController;

public class TurntableCommand extends Command {
  public float angle;

  public float steps;

  /* Public. */

  @Override
  public void perform(final SceneController controller) {
    final float _angle = this.angle;
    final float _steps = this.steps;
    final RenderPipeline sceneContext = controller.sceneContext;
    if (sceneContext != null) {
      sceneContext.angle = _angle;
      sceneContext.steps = _steps;
      final PipelineStage stage = sceneContext.stage;
      if (stage != null) {
        // One full turn is split into steps, so 8 steps give 45 degrees each; float division by 0
        // steps gives infinity rather than an exception.
        stage.turntable.stepAngle = 360.0f / _steps;
        stage.setAngle(_angle);
      }
    }
  }

  @Override
  public void rollback(final SceneController controller) {}
}
