package processing;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Cubemap;

import builders.CubemapReader;
import loading.LoadRequest;
import materials.CubemapDef.Face;
import params.TextureParameters.CubemapParameters;
import textures.TextureAsset;

/** Loads a cube map from the six face files the parameters name. */
public class CubemapProcessor extends DataProcessor<String, CubemapProcessor.Faces, TextureAsset.Cubemap, CubemapParameters> {
    public final CubemapReader reader;

    public CubemapProcessor(CubemapReader reader) {
        super((faces, lookup) -> {
            CubemapParameters params = faces.params;
            FileHandle[] files = faces.files;
            Cubemap cubemap = new Cubemap(files[0], files[1], files[2], files[3], files[4], files[5], params.genMipMaps);
            cubemap.setFilter(params.minFilter, params.magFilter);
            cubemap.setWrap(params.wrap, params.wrap);
            return new TextureAsset.Cubemap(faces.request, cubemap);
        });
        this.reader = reader;
    }

    @Override
    public Faces parse(LoadRequest<?> request) {
        CubemapParameters params = (CubemapParameters) request.params;
        // In the order of Face: +X, -X, +Y, -Y, +Z, -Z, the order Cubemap takes them.
        Face[] order = Face.values();
        FileHandle[] files = new FileHandle[order.length];
        for (int i = 0; i < order.length; i++) {
            files[i] = reader.resolve(params.basePath, params.faces.get(order[i]));
        }
        return new Faces(request, params, files);
    }

    /** The face files with what the cube map is made for. */
    public static class Faces {
        public final LoadRequest<?> request;
        public final CubemapParameters params;
        public final FileHandle[] files;

        public Faces(LoadRequest<?> request, CubemapParameters params, FileHandle[] files) {
            this.request = request;
            this.params = params;
            this.files = files;
        }
    }
}
