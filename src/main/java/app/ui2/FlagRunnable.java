package app.ui2;

/**
 * Runnable that passes its flag to the ViewFader.
 */
public final class FlagRunnable implements Runnable {

    public final ViewFader owner;
    public final boolean enabled;

    public FlagRunnable(ViewFader viewFader, boolean z) {
        super();
        this.owner = viewFader;
        this.enabled = z;
    }

    /**
     * The flag is fixed when the runnable is built, so a later change of mind needs a new
     * instance.
     */
    @Override // java.lang.Runnable
    public final void run() {
        owner.animateAlpha(this.enabled);
    }
}
