/*
 * Publishes typed events from a sender object to listeners registered either for that sender or
 * globally. Registrations live in a map from sender to event type to listener set, where sender
 * and listener keys are held weakly, so either can be garbage-collected and silently stop taking
 * part. post dispatches to the sender's listeners and then to the global ones. Listeners flagged
 * immediate run on the posting thread, and the rest are handed to TaskScheduler.execute as one
 * batch per map. Through the public methods shown, listeners are only added by subscribeGlobal,
 * which never flags them immediate.
 */
package app.events;

import android.util.Log;

import app.util.CollectionUtils;
import app.util.MapUtils;
import app.util.TaskScheduler;

import com.google.common.collect.MapMaker;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.CopyOnWriteArrayList;

@SuppressWarnings("ALL")
public class EventBus {

    // key under which global listeners are registered
    private static final Object globalKey = new Object();

    /**
     * Weak keys make the map compare senders by identity and drop an entry once its sender is
     * otherwise unreachable; the static globalKey is never dropped.
     */
    public EventBus() {
        MapMaker mapBuilder = new MapMaker();
        mapBuilder.concurrencyLevel(1);
        mapBuilder.weakKeys();
        subscribers = mapBuilder.makeMap();
    }

    public interface EventType {
    }

    /**
     * The boolean result is ignored by notifyListeners.
     */
    public interface EventListener {
        boolean onEvent(Object sender, EventType eventType, Event event);
    }

    /**
     * Maps each event type to the listener set for one sender; the Boolean value marks immediate
     * delivery.
     */
    private static class TypeListenerMap extends ConcurrentHashMap<EventType, ConcurrentMap<EventListener, Boolean>> {
    }

    ;
    private ConcurrentMap<Object, TypeListenerMap> subscribers;

    /**
     * sender must not be null; a null type or callback is ignored. With globalKey, the callback
     * is removed from every sender's map.
     */
    public void unsubscribe(final Object sender, final EventType eventType, final EventListener eventListener) {
        if (eventType == null || eventListener == null) {
            return;
        }

        // Object.equals is identity here, so only the globalKey object itself takes the
        // every-sender path, which also covers the global entry.
        if (sender.equals(globalKey)) {
            for (Map.Entry<Object, TypeListenerMap> entry : subscribers.entrySet()) {
                removeListener(entry.getKey(), eventType, eventListener);
            }
        } else {
            removeListener(sender, eventType, eventListener);
        }
    }

    /**
     * Dispatches without suppression, so each listener follows its own immediate flag.
     */
    public void post(Object eventSender, EventType eventType, Event event) {
        dispatch(eventSender, eventType, event, false);
    }

    private void dispatch(final Object eventSender, final EventType eventType, final Event event,
            final boolean suppressBackgroundNotifications) {
        if (eventType == null) {
            return;
        }
        if (eventSender == null) {
            Log.w("App3arabiLib", "WARNING: eventSender can not be null.");
            return;
        }

        // Sender-specific listeners are dispatched before global ones; a sender with no
        // registrations reaches only the global listeners.
        TypeListenerMap typeListenerMap = subscribers.get(eventSender);
        if (typeListenerMap != null) {
            dispatchToListeners(eventSender, eventType, event, suppressBackgroundNotifications, typeListenerMap);
        }
        TypeListenerMap globalTypeListenerMap = subscribers.get(globalKey);
        if (globalTypeListenerMap != null) {
            dispatchToListeners(eventSender, eventType, event, suppressBackgroundNotifications, globalTypeListenerMap);
        }
    }

    private void dispatchToListeners(final Object eventSender, final EventType eventType, final Event event,
            final boolean suppressBackgroundNotifications, TypeListenerMap typeListenerMap) {
        ConcurrentMap<EventListener, Boolean> listeners = typeListenerMap.get(eventType);
        if (MapUtils.isEmpty(listeners)) {
            return;
        }

        // Both lists are snapshots taken now, so later subscribe or unsubscribe calls do not
        // change the scheduled batch.
        final List<EventListener> scheduledListeners = new CopyOnWriteArrayList<EventListener>();
        final List<EventListener> immediateListeners = new CopyOnWriteArrayList<EventListener>();
        for (Map.Entry<EventListener, Boolean> entry : listeners.entrySet()) {
            EventListener key = entry.getKey();
            Boolean immediate = entry.getValue();
            // Suppression forces every listener inline; otherwise the stored flag decides.
            // Unboxing is safe because register always stores a non-null boolean.
            if (suppressBackgroundNotifications || immediate) {
                immediateListeners.add(key);
            } else {
                scheduledListeners.add(key);
            }
        }
        notifyListeners(eventSender, eventType, event, immediateListeners);
        // Scheduled even when the list is empty; notifyListeners then returns at once.
        TaskScheduler.execute(new Runnable() {
            public void run() {
                notifyListeners(eventSender, eventType, event, scheduledListeners);
            }
        });

    }

    /**
     * Only the listener key is removed; empty listener maps and sender entries stay in place.
     */
    private void removeListener(Object sender, EventType eventType, EventListener eventListener) {
        if (!subscribers.containsKey(sender)) {
            return;
        }

        TypeListenerMap typeListenerMap = subscribers.get(sender);
        if (typeListenerMap == null) {
            return;
        }
        if (!typeListenerMap.containsKey(eventType)) {
            return;
        }

        ConcurrentMap<EventListener, Boolean> listeners = typeListenerMap.get(eventType);
        if (listeners != null) {
            listeners.remove(eventListener);
        }
    }

    /**
     * Global listeners are registered as non-immediate, so they always run through
     * TaskScheduler.execute.
     */
    public void subscribeGlobal(EventType eventType, EventListener eventListener) {
        register(globalKey, eventType, eventListener, false);
    }

    /**
     * Returns false for null arguments. A listener already present keeps its first immediate flag,
     * so registering it again changes nothing.
     */
    private boolean register(Object sender, EventType eventType, EventListener eventListener, boolean immediate) {
        if (eventType == null || eventListener == null || sender == null) {
            return false;
        }

        if (!subscribers.containsKey(sender)) {
            subscribers.put(sender, new TypeListenerMap());
        }

        TypeListenerMap typeListenerMap = subscribers.get(sender);
        if (typeListenerMap == null) {
            return false;
        }

        if (!typeListenerMap.containsKey(eventType)) {
            // Listener keys are weak too, so a listener with no other strong reference, such as an
            // anonymous one created inline, can be collected and stop receiving events without
            // unsubscribe.
            MapMaker mapBuilder = new MapMaker();
            mapBuilder.concurrencyLevel(1);
            mapBuilder.weakKeys();
            typeListenerMap.put(eventType, mapBuilder.makeMap());
        }

        ConcurrentMap<EventListener, Boolean> listeners = typeListenerMap.get(eventType);
        if (listeners == null) {
            return false;
        }

        if (!listeners.containsKey(eventListener)) {
            listeners.put(eventListener, immediate);
        }

        return true;
    }

    public void unsubscribeGlobal(EventType eventType, EventListener eventListener) {
        unsubscribe(globalKey, eventType, eventListener);
    }

    /**
     * Calls each listener in list order on the current thread and skips nulls; an exception from
     * one listener stops the rest of that batch.
     */
    protected void notifyListeners(Object eventSender, EventType eventType, Event event, List<EventListener> listeners) {
        if (CollectionUtils.isEmpty(listeners)) {
            return;
        }
        for (EventListener listener : listeners) {
            if (listener != null) {
                listener.onEvent(eventSender, eventType, event);
            }
        }
    }
}
