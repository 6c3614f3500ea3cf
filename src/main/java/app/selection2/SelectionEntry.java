package app.selection2;

/** One picked part of a selection: who holds it, its scene node and what was picked on it. */
public class SelectionEntry {
    public Object owner;
    public Object node;
    public Object payload;
}
