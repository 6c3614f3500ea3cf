package data;

import java.util.ArrayList;
import java.util.List;
import materials.CubemapDef;
import materials.TextureRef;

/** A lighting environment file as read: its cube maps (irradiance, radiance, sky) and its lookup texture. */
public class ConfigData {
    public final List<CubemapDef> cubemaps = new ArrayList<>();
    public TextureRef texture;
    public loading.LoadRequest<?> request;
}
