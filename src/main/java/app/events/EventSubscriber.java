package app.events;

import java.util.concurrent.Executor;

/**
 * Delivers events of a type to a handler on the given executor.
 */
public interface EventSubscriber
{

    <T> void subscribe(Class<T> type, Executor executor, EventHandler<? super T> handler);

    interface EventHandler<T>
    {
        void handle(T event);
    }
}
