/*
 * Supplies four content readers that JsonModelLoader.FormatRegistry maps to text model extensions.
 * RAW and RAW_DATA both return the model's source unchanged, BYTES returns the parameters'
 * content, and DEFAULT resets the parameters' stream and returns it.
 */
package app.command;

import com.talrerel.quadenix.visualization.gdxengine.interfaces.Model3D;

public enum TextFormatReader implements JsonModelLoader.FormatRegistry.FormatReader {
  RAW {
    @Override
    public java.lang.Object read(Model3D model) {
      return model.source;
    }
  },
  RAW_DATA {
    @Override
    public java.lang.Object read(Model3D model) {
      return model.source;
    }
  },
  BYTES {
    @Override
    public java.lang.Object read(Model3D model) {
      return JsonModelLoader.FormatRegistry.contentOf(model);
    }
  },
  DEFAULT {
    @Override
    public java.lang.Object read(Model3D model) {
      return JsonModelLoader.FormatRegistry.rewindAndGetData(model);
    }
  }
}
