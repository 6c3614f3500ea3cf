package config;

import com.badlogic.gdx.utils.BaseJsonReader;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.UBJsonReader;

/** How model files are read: JSON text (.g3dj) or its binary form (.g3db). */
public class ParserConfig {
    public boolean binary;

    public BaseJsonReader reader() {
        return binary ? new UBJsonReader() : new JsonReader();
    }
}
