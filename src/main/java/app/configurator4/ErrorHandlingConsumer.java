/*
 * Adapts one RxJava Consumer to two roles chosen by kind. With kind 0 it takes a ProjectState and
 * loads it into the viewer through the ConfiguratorLauncher singleton, sending any Exception to
 * the wrapped consumer. With any other kind it treats the value as a Throwable and hands it
 * straight to that consumer.
 */
package app.configurator4;

import app.scene8.ProjectState;
import io.reactivex.rxjava3.functions.Consumer;

/**
 * Consumer wrapper that catches exceptions.
 */
public final class ErrorHandlingConsumer implements Consumer {

    public final Consumer onError;
    public final int kind;

    public ErrorHandlingConsumer(final Consumer consumer, int kind) {
        super();
        this.kind = kind;
        this.onError = consumer;
    }

    @Override
    public final void accept(Object t) throws Throwable {
        switch(kind){
            case 0:{
                final Consumer consumer = onError;
                final ProjectState state = (ProjectState)t;
                // Only Exception is caught, so an Error thrown by loadIntoViewer leaves accept
                // uncaught.
                try {
                    final ConfiguratorLauncher launcher = ConfiguratorLauncher.INSTANCE;
                    launcher.loadIntoViewer(state);
                } catch (final Exception e2) {
                    consumer.accept(e2);
                }
                break;
            }
            default:{
                final Consumer consumer = onError;
                final Throwable e1 = (Throwable)t;
                consumer.accept(e1);
            }
        }
    }
}
