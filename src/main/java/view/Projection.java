package view;

import com.badlogic.gdx.graphics.OrthographicCamera;

/** A projection the scene is drawn with. */
public interface Projection {

    /** An orthographic projection whose up direction can be set. */
    class Orthographic extends OrthographicCamera implements Projection {
        public void setUp(float x, float y, float z) {
            up.set(x, y, z);
        }
    }
}
