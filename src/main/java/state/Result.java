package state;

/** What the selection tells its listeners when it changed: the ids now selected. */
public class Result {

    public final long[] selectedIds;

    public Result(long[] selectedIds) {
        this.selectedIds = selectedIds;
    }
}
