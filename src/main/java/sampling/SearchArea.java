package sampling;

/** A square searched for a free place: its side and how many places are tried in it. */
public class SearchArea {

    public final float side;
    public final int samples;

    public SearchArea(float side, int samples) {
        this.side = side;
        this.samples = samples;
    }
}
