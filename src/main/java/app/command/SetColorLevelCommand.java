/*
 * Writes one level value into a color setting chosen by the constructor's mode. Mode 0 sets the
 * shared pipeline exposure, mode 1 sets all three luminosity components, and every other mode sets
 * the scene saturation. Only mode 1 adds the level to its text form.
 */
package app.command;

import app.commands.Command;
import app.scene5.SceneController;
import app.scene7.SceneManager;
import camera.PipelineStage;
import vectors.Vector32;

public class SetColorLevelCommand extends Command {

    public float level;

    public final int mode;

    public SetColorLevelCommand(int pMode) {
        super();
        this.mode = pMode;

        // Only modes 1 and 2 are named here; mode 0 and any other mode keep whatever name the
        // superclass constructor leaves.
        switch (mode) {
            case 1: {
                name = "CmdSetLuminosity";
                break;
            }
            case 2: {
                name = "CmdSetSaturation";
                break;
            }
        }

    }

    @Override
    public void perform(SceneController controller) {
        switch (mode) {
            case 0: {
                PipelineStage.exposure = level;
                break;
            }
            case 1: {
                // The luminosity vector is changed in place with equal x, y and z, for example 0.8
                // for all three.
                Vector32 luminosity = SceneManager.getInstance().luminosity;
                luminosity.x = level;
                luminosity.y = level;
                luminosity.z = level;
                break;
            }
            default: {
                SceneManager.getInstance().saturation = level;
                break;
            }
        }
    }

    @Override
    public void rollback(SceneController controller) {

    }

    @Override
    public String toString()
    {
        switch (mode) {

            // return the command information and the luminosity value
            case 1:
            {
                // The mode 1 text is the base string followed by the level in brackets, for
                // example " [0.8 ]".
                final StringBuilder builder = new StringBuilder(50);

                // append the basic information
                builder.append(super.toString());
                builder.append(" [");
                builder.append(level);
                builder.append(" ]");

                return builder.toString();
            }

            // return the default command information
            default:
            {
                return super.toString();
            }
        }
    }


}
