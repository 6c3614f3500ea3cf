package view;

import com.badlogic.gdx.graphics.OrthographicCamera;

import graphics.RenderContext;

/** A projection the scene is drawn with. */
public interface Projection {

    /** Drawing in screen space through an orthographic camera whose up direction can be set. */
    class Orthographic extends RenderContext.ScreenSpace implements Projection {

        public OrthographicCamera camera() {
            return (OrthographicCamera) view;
        }

        public void setToOrtho(boolean yDown, float width, float height) {
            camera().setToOrtho(yDown, width, height);
        }

        public void translate(float x, float y, float z) {
            view.translate(x, y, z);
        }

        public void update() {
            view.update();
        }

        public void setUp(float x, float y, float z) {
            view.up.set(x, y, z);
        }
    }
}
