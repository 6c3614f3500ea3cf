package lighting;

import core.DataAsset;
import loading.LoadRequest;

/**
 * The lighting environment the scene is drawn in, as its loader makes it from an environment file
 * (configs.ConfigAsset: its cube maps and lookup texture); models are drawn with its attributes.
 */
public abstract class Environment extends DataAsset {
    public final com.badlogic.gdx.graphics.g3d.Environment attributes = new com.badlogic.gdx.graphics.g3d.Environment();

    protected Environment(LoadRequest<?> request) {
        super(request);
    }
}
