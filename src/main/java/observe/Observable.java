package observe;

/**
 * Source of data that observers can subscribe to.
 *
 * {@link Observer} : Component that will receive a type object.
 */
public interface Observable<DataType> {
    /**
     * Registers an observer that receives every later value.
     */
    void subscribe(Observer<DataType> runnable);
    interface Observer<DataType>
    {
        /**
         * Called once for each value the source emits.
         */
        void accept(DataType observable);
    }
}
