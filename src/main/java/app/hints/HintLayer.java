package app.hints;

/** The hints shown over the 3D view; each refresh shows them again, for one more frame count. */
public class HintLayer {

    /** How many refreshes the hints have had since they were built. */
    public int refreshCount;
    public boolean visible;

    public void refresh() {
        visible = true;
        refreshCount++;
    }
}
