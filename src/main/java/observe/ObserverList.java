package observe;

import collection.ItemList;

/**
 * This component dispatches data to all observers.
 * The observers are invoked in the same order they were added.
 * Instances created through {@link #obtain()} are kept in {@link #POOL}.
 */
public class ObserverList<Data> implements Observable<Data>
{
    /**
     * Every list obtained is appended here, and nothing in this class removes it, so each stays
     * reachable.
     */
    public static final ItemList<ObserverList>
    POOL = new ItemList<>( 16 );

    public final ItemList<Observer<Data>>
    observers = new ItemList<>( 16 );

    /**
     * Creates a new list on every call and never reuses one from the pool.
     */
    public static ObserverList obtain(){
        final ObserverList observerList = new ObserverList();
        POOL.add( observerList );
        return observerList;
    }

    /**
     * Synchronized with subscribe and unsubscribe, so changes from other threads wait until the
     * dispatch finishes.
     */
    public synchronized void dispatch(Data data){
        for(Observer<Data> dataObserver : observers) dataObserver.accept( data );
    }

    public synchronized void unsubscribe(Observer<Data> observer){observers.remove(observer);}

    @Override public synchronized void subscribe( Observer<Data> runnable ) {
        observers.add( runnable );
    }

}
