/*
 * Supplies three of the content readers that JsonModelLoader.FormatRegistry maps to model file
 * extensions: RAW returns the model's source as is, LITTLE_ENDIAN_BUFFER returns the parameters'
 * bytes as a little-endian ByteBuffer, and BYTES returns the parameters' content.
 */
package app.command;

import com.talrerel.quadenix.visualization.gdxengine.interfaces.Model3D;

public enum BinaryFormatReader implements JsonModelLoader.FormatRegistry.FormatReader {
  RAW {
    @Override
    public java.lang.Object read(Model3D model) {
      return model.source;
    }
  },
  LITTLE_ENDIAN_BUFFER {
    @Override
    public java.lang.Object read(Model3D model) {
      return JsonModelLoader.FormatRegistry.littleEndianBufferOf(model);
    }
  },
  BYTES {
    @Override
    public java.lang.Object read(Model3D model) {
      return JsonModelLoader.FormatRegistry.contentOf(model);
    }
  }
}
