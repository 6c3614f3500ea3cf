package options;

/** How an entry of a model is made: how many copies it starts with. */
public class EntryOptions {

    public int count = 1;
}
