package tb;

/** The scene an AR tracker drives: it hides the furniture while searching and restores it once tracking. */
public interface SceneHost {
    void hideAll();

    void prepareFlooring();

    void restoreFlooring();
}
