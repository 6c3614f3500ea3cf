/*
 * Stores a contrast value on the scene manager instance, and its text form adds that value after
 * the base command string.
 */
package app.command;

import app.commands.Command;
import app.scene5.SceneController;
import app.scene7.SceneManager;

public class SetContrastCommand extends Command {

    public float contrast;

    public SetContrastCommand() {
        super();
        name = "CmdSetContrast";
    }

    @Override
    public void perform(SceneController controller) {
        SceneManager.getInstance().contrast = contrast;
    }

    @Override
    public void rollback(SceneController controller) {

    }

    @Override
    public String toString()
    {
        // For a contrast of 1.5 the suffix is " [1.5 ]", with a space before the closing bracket.
        final StringBuilder builder = new StringBuilder(50);

        // append the basic information
        builder.append(super.toString());
        builder.append(" [");
        builder.append(contrast);
        builder.append(" ]");

        return builder.toString();
    }
}
