package app.events;

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Listeners are keyed by event name and held in concurrent collections, so subscribing,
 * unsubscribing and publishing may happen from different threads.
 */
public class EventBus
{
    public interface Listener
    {
        void onEvent(Object... data);
    }

    private ConcurrentMap<String, ConcurrentLinkedQueue<Listener>> listenersByEvent =
            new ConcurrentHashMap<String, ConcurrentLinkedQueue<Listener>>();

    /**
     * Determine whether a given listener is equal to another provided listener. This is necessary
     * because once-listeners are wrapped in another listener that delegates to it upon receiving
     * an event, but unsubscribe calls will pass the raw delegated-to listener for removal.
     *
     * @param a The first listener to compare
     * @param b The second listener to compare
     * @return true if the two listeners are the same, by value or by reference
     */
    private static boolean matches(Listener a, Listener b)
    {
        // a is the listener the caller passed, b is the entry from the queue, which may be a
        // once-wrapper.
        if (a.equals(b))
            return true;
        else if (b instanceof OnceListener)
            return a.equals(((OnceListener) b).listener);
        return false;
    }

    public EventBus publish(String eventName, Object... eventData)
    {
        ConcurrentLinkedQueue<Listener> listeners = listenersByEvent.get(eventName);
        if (listeners != null)
        {
            // Iteration over the concurrent queue is weakly consistent. Listeners that unsubscribe
            // during dispatch, such as once-listeners, cause no ConcurrentModificationException.
            for (Listener listener : listeners)
            {
                listener.onEvent(eventData);
            }
        }
        return this;
    }

    public EventBus clear()
    {
        listenersByEvent.clear();
        return this;
    }

    public EventBus removeAll(String eventName)
    {
        listenersByEvent.remove(eventName);
        return this;
    }

    public EventBus unsubscribe(String eventName, Listener listener)
    {
        ConcurrentLinkedQueue<Listener> listeners = listenersByEvent.get(eventName);
        if (listeners != null)
        {
            Iterator<Listener> iter = listeners.iterator();
            while (iter.hasNext())
            {
                Listener fromQueue = iter.next();
                if (matches(listener, fromQueue))
                {
                    iter.remove();
                    // Only the first match is removed, so a listener subscribed twice needs two
                    // unsubscribe calls.
                    break;
                }
            }
        }
        return this;
    }

    public EventBus subscribe(String eventName, Listener listener)
    {
        ConcurrentLinkedQueue<Listener> listeners = listenersByEvent.get(eventName);
        if (listeners == null)
        {
            listeners = new ConcurrentLinkedQueue<>();
            // If another thread created the queue first, its queue is used so that neither
            // listener is lost.
            ConcurrentLinkedQueue<Listener> existing = listenersByEvent.putIfAbsent(eventName, listeners);
            if (existing != null)
                listeners = existing;
        }
        // Duplicates are not checked, so the same listener added twice is called twice per event.
        listeners.add(listener);
        return this;
    }

    public EventBus subscribeOnce(String eventName, Listener listener)
    {
        // The wrapper removes itself on the first event, and unsubscribing with the raw listener
        // also finds it through matches.
        this.subscribe(eventName, new OnceListener(eventName, listener));
        return this;
    }

    private class OnceListener implements Listener
    {
        public final String eventName;
        public final Listener listener;
        private final AtomicBoolean fired = new AtomicBoolean();

        public OnceListener(String eventName, Listener listener)
        {
            this.eventName = eventName;
            this.listener = listener;
        }

        @Override
        public void onEvent(Object... data)
        {
            // Removed before delegating, so a publish of the same event from inside the listener
            // does not reach it again; a publish on another thread that got here too does nothing.
            if (fired.getAndSet(true))
                return;
            unsubscribe(eventName, this);
            listener.onEvent(data);
        }
    }
}
