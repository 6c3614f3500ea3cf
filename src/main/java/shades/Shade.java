package shades;

import resources.Asset;

/** A material a furniture can be covered with, by name and asset. */
public class Shade {

    public final String name;
    public final Asset asset;

    public Shade(String name, Asset asset) {
        this.name = name;
        this.asset = asset;
    }
}
