package app.render;

/** The AR camera state the scene draws from; refresh asks for it to be read again. */
public class CloudRenderer {

    public boolean stale = true;

    public void refresh() {
        stale = true;
    }
}
