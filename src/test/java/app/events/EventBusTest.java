/*
 * Checks EventBus delivery: publish calls each listener subscribed to that exact event name, in
 * subscription order, passing its arguments as an array, while a subscribeOnce listener runs on
 * the first publish only.
 */
package app.events;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class EventBusTest {

    @Test
    public void publishReachesEveryListenerOfThatEventOnly() {
        EventBus bus = new EventBus();
        List<String> seen = new ArrayList<>();
        bus.subscribe("solved", data -> seen.add("a:" + data[0]));
        bus.subscribe("solved", data -> seen.add("b:" + data[0]));
        bus.subscribe("other", data -> seen.add("other"));

        bus.publish("solved", "logo");

        assertEquals(List.of("a:logo", "b:logo"), seen);
    }

    @Test
    public void onceListenerFiresOnceAndRawUnsubscribeRemovesItsWrapper() {
        EventBus bus = new EventBus();
        List<Object> seen = new ArrayList<>();
        EventBus.Listener once = data -> seen.add(data[0]);
        bus.subscribeOnce("tick", once);
        // publish returns the bus, so calls chain; the second publish finds the once listener
        // gone.
        bus.publish("tick", 1).publish("tick", 2);
        assertEquals(List.of(1), seen);

        EventBus.Listener removed = data -> seen.add("never");
        bus.subscribeOnce("tick", removed);
        // Unsubscribing with the listener given to subscribeOnce must also remove what
        // subscribeOnce registered for it.
        bus.unsubscribe("tick", removed);
        bus.publish("tick", 3);
        assertEquals(List.of(1), seen);
    }
}
