package refresh;

/**
 * A scene object rebuilt after a load changed it. getSource is the object whose refresh covers
 * this one (itself when it stands alone), so objects sharing a source are refreshed once.
 */
public interface Refreshable {
    void refresh();

    default Object getSource() {
        return this;
    }
}
