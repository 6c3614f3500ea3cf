package app.events;

import app.poi.FocusController;
import app.scene5.RenderSignals;

import app.result.Result;

import observe.Observable;

import app.data.Repository;

/**
 * Non-lambda event receiver forwarding an event to a static method, adapting a call signature.
 */
public final class EventCallbackAdapter implements Observable.Observer {

    /**
     * Owner of the delayed operation.
     */
    public final Object owner;

    /**
     * Cached item input.
     */
    public final Object argument;

    /**
     * Selects which method receives the event.
     */
    public final int caseIndex;


    @Override
    public void accept(final Object param0) {
        // Only index 0 routes to DeferredRunQueues, and any other value goes to
        // Repository.deliver. The Void cast passes only null, so case 0 needs an event carrying no
        // value.
        switch (caseIndex) {

            case 0:
                DeferredRunQueues.dispatch((DeferredRunQueues) owner, (RenderSignals.RenderStage) argument, (Void)param0);
                break;

            default:
                Repository.deliver((Repository) owner, (FocusController) argument, (Result)param0);
                break;
        }
    }


    public EventCallbackAdapter(final Object owner,
                                final Object argument,
                                final int caseIndex
    ) {
        super();
        this.caseIndex = caseIndex;
        this.owner = owner;
        this.argument = argument;
    }

}
