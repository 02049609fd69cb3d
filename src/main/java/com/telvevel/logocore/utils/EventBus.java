/*
 * Routes events between publishers and the screens and models that listen for them, keeping every
 * consumer's subscription under its owner so one unsubscribe(owner) call drops them all. Each
 * Subscription is registered on the shared bus under one or more names taken from its type. post
 * publishes an event under a name computed the same way, so events reach only the subscriptions
 * registered under that name. The owner map is shared by all threads and only read or changed
 * under its own lock.
 */
package com.telvevel.logocore.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.functions.Consumer;
import util.Logger;

/**
 * The game's event bus: screens and models subscribe with themselves as the owner and drop all of
 * their subscriptions at once with unsubscribe(owner). Events are published by name on one shared
 * app.events.EventBus and reach the consumers on the main thread, at once when posted there.
 */
public class EventBus {

    public static final String TAG = "EventBus";

    private static final app.events.EventBus bus = new app.events.EventBus();
    /**
     * Keyed by identity, not equals, so two distinct owners that compare equal keep separate
     * subscription lists.
     */
    private static final Map<Object, List<Subscription<?>>> subscriptions = new IdentityHashMap<>();

    /**
     * One consumer of one owner, listening under the names of the events of its type.
     */
    private static class Subscription<T> implements app.events.EventBus.Listener {
        private final Class<T> type;
        private final Consumer<? super T> consumer;
        /**
         * An enum type subscribes under each constant's name, any other type under its class name;
         * unsubscribe needs this same list to deregister.
         */
        private final List<String> names;
        /**
         * Volatile because unsubscribe may clear it on one thread while deliver reads it on the
         * main thread.
         */
        private volatile boolean active = true;

        Subscription(Class<T> type, Consumer<? super T> consumer) {
            this.type = type;
            this.consumer = consumer;
            this.names = new ArrayList<>();
            // For an enum with constants A and B the names are "A" and "B", so posting B is
            // published under "B" and reaches this subscription.
            if (type.isEnum()) {
                for (T constant : type.getEnumConstants()) {
                    names.add(nameOf(constant));
                }
            } else {
                names.add(type.getName());
            }
        }

        @Override
        public void onEvent(Object... data) {
            // The bus hands over the single value that post passed to publish as the first
            // element.
            Object event = data[0];
            if (Looper.myLooper() == Looper.getMainLooper()) {
                deliver(event);
            } else {
                // Off the main thread the delivery is queued on the main looper, so the consumer
                // runs later and always on the main thread.
                new Handler(Looper.getMainLooper()).post(() -> deliver(event));
            }
        }

        /**
         * Runs on the main thread for every event published under one of this subscription's
         * names.
         */
        private void deliver(Object event) {
            // An owner that unsubscribed while the event was on its way gets nothing.
            if (!active || !type.isInstance(event)) {
                // The type check also drops events of another type that share a name, such as two
                // enums that both have a constant called DONE.
                return;
            }
            // A failing consumer is logged and swallowed, so the exception never reaches the
            // publisher's thread or the main looper.
            try {
                consumer.accept(type.cast(event));
            } catch (Exception e) {
                Logger.error(TAG, "Consumer of " + event + " failed: " + e);
            }
        }
    }

    private static String nameOf(Object event) {
        // A non-enum event is named by its runtime class, so an instance of a subclass is
        // published under the subclass name and does not reach subscriptions to the superclass.
        return event instanceof Enum ? ((Enum<?>) event).name() : event.getClass().getName();
    }

    /**
     * Publishes the event; may be called from any thread.
     */
    public static void post(Object event) {
        bus.publish(nameOf(event), event);
    }

    public static <T> void subscribe(Object owner, Class<T> type, Consumer<? super T> consumer) {
        Subscription<T> subscription = new Subscription<>(type, consumer);
        // Only the owner map is updated under the lock; registration on the bus follows outside
        // it.
        synchronized (subscriptions) {
            List<Subscription<?>> list = subscriptions.get(owner);
            if (list == null) {
                list = new ArrayList<>();
                subscriptions.put(owner, list);
            }
            list.add(subscription);
        }
        for (String name : subscription.names) {
            bus.subscribe(name, subscription);
        }
    }

    /**
     * Same as subscribe.
     */
    public static <T> void register(Object owner, Class<T> type, Consumer<? super T> consumer) {
        subscribe(owner, type, consumer);
    }

    /**
     * Removes every subscription of the owner.
     */
    public static void unsubscribe(Object owner) {
        List<Subscription<?>> list;
        // The owner's list is taken out under the lock, then its subscriptions are deactivated and
        // deregistered outside it; an owner without subscriptions returns at once.
        synchronized (subscriptions) {
            list = subscriptions.remove(owner);
        }
        if (list == null) {
            return;
        }
        for (Subscription<?> subscription : list) {
            // Cleared before deregistering so events already queued on the main looper are dropped
            // by deliver.
            subscription.active = false;
            for (String name : subscription.names) {
                bus.unsubscribe(name, subscription);
            }
        }
    }

    /**
     * Same as unsubscribe.
     */
    public static void unregister(Object owner) {
        unsubscribe(owner);
    }
}
