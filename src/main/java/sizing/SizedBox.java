/*
 * A box whose width, depth and height are stored together in one DimensionSet. Width and height
 * are read back from it, and depth has no getter.
 */
package sizing;

import dimensions.Dimension;
import dimensions.DimensionSet;

public class SizedBox implements Sized<DimensionSet<Dimension>>{

    public DimensionSet<Dimension> size;

    public SizedBox(final int width, final int depth, final int height){
        size = new DimensionSet<>(Dimension.class, width, depth, height);
    }

    public int getWidth(){
        return size.width;
    }

    @Override
    public int getHeight(){
        return size.height;
    }

}
