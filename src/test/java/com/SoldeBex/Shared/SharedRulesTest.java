/*
 * Checks that Range_Double starts empty and grows to cover each value given. Also checks that
 * GenericObjectListener and the Messenger singleton call every listener in order, without one
 * listener's exception stopping the rest.
 */
package com.SoldeBex.Shared;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class SharedRulesTest
{
    @Test
    void rangeDoubleGrowsFromFirstValue() throws Exception
    {
        Range_Double range = new Range_Double();
        assertFalse(range.rangeValid());
        assertFalse(range.insideRange(0.0));
        // An empty range has no bounds, so both getters throw rather than return a value.
        assertThrows(Exception.class, range::rangeMin);
        assertThrows(Exception.class, range::rangeMax);

        range.expandRange(5.0);
        range.expandRange(-2.5);
        range.expandRange(1.0);
        assertTrue(range.rangeValid());
        assertEquals(-2.5, range.rangeMin());
        assertEquals(5.0, range.rangeMax());
        assertTrue(range.insideRange(-2.5));
        assertTrue(range.insideRange(5.0));
        // Bounds are inclusive: 5.0 is inside, 5.01 outside.
        assertFalse(range.insideRange(5.01));
    }

    @Test
    void broadcastsReachEveryListenerInOrderEvenIfOneFails()
    {
        List<String> calls = new ArrayList<>();
        GenericObjectListener listeners = new GenericObjectListener();
        listeners.addListener((sender, arg) -> calls.add("a:" + sender));
        // This listener throws; the expected calls show the third one still runs after it.
        listeners.addListener((sender, arg) -> { throw new IllegalStateException("listener failure"); });
        listeners.addListener((sender, arg) -> calls.add("b:" + arg));
        listeners.broadcast("s", "x");
        assertEquals(List.of("a:s", "b:x"), calls);

        List<Messenger.Message> messages = new ArrayList<>();
        // Messenger's listeners sit on the shared instance from singleton(), which the static
        // broadcast reaches. This first one throws without stopping the second.
        Messenger.singleton().addListener((message, publisher, subject) -> { throw new IllegalStateException("listener failure"); });
        Messenger.singleton().addListener((message, publisher, subject) -> messages.add(message));
        Messenger.broadcast(Messenger.Message.PicksChanged, null, null);
        Messenger.broadcast(Messenger.Message.TraceTableReloaded, null, null);
        assertEquals(List.of(Messenger.Message.PicksChanged, Messenger.Message.TraceTableReloaded), messages);
    }
}
