/*
 * Stores the pivot mode in RenderSettings.quality and passes the same value to
 * PipelineStage.setPivotMode in a single expression. No name is set, so it keeps whatever the
 * superclass leaves.
 */
package app.command;

import app.commands.Command;
import app.scene5.RenderSettings;
import app.scene5.SceneController;
import app.scene7.SceneManager;
import camera.PipelineStage;

public class SetPivotModeCommand extends Command {

    public SceneManager.Quality pivotMode;

    @Override
    public void perform(SceneController controller) {
        PipelineStage.setPivotMode(RenderSettings.quality = pivotMode);
    }

    @Override
    public void rollback(SceneController controller) {

    }
}
