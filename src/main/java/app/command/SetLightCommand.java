/*
 * Stores the light field, a SceneManager quality level, in the scene manager instance's quality
 * setting. No name is set, so it keeps whatever the superclass leaves.
 */
package app.command;

import app.commands.Command;
import app.scene5.SceneController;
import app.scene7.SceneManager;

public class SetLightCommand extends Command {

    public SceneManager.Quality light;

    @Override
    public void perform(SceneController controller) {
        SceneManager.getInstance().quality = light;
    }

    @Override
    public void rollback(SceneController controller) {

    }
}
