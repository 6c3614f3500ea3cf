package observe;

/**
 * Implementation that can transform one type to another.
 *
 * @param <DataType> to be transformed.
 */
public interface Transform<DataType> {

    /**
     * @param source object.
     * @return transformed object.
     */
    DataType transform(DataType source);
}
