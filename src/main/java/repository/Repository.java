package repository;

import app.selection2.SelectionState;

/** Keeps the last selection of the scene for those who read it later. */
public class Repository {

    public SelectionState selection;

    public static void onSelectionChanged(Repository repository, SelectionState selection) {
        repository.selection = selection;
    }
}
