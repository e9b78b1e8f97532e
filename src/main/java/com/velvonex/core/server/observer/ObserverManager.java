/*
 * A process-wide list of observers. notifyObservers calls each registered observer's update, in
 * the order they were added, on the calling thread.
 */
package com.velvonex.core.server.observer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 事件分发
 */
public class ObserverManager {

    public interface Observer {
        void update(EventMessage message);
    }

    private static ObserverManager sInstance;

    /**
     * The copy-on-write list iterates a snapshot. Observers may add or remove others during a
     * notify without a ConcurrentModificationException, and one removed mid-notify still gets the
     * current message.
     */
    private final List<Observer> mObservers = new CopyOnWriteArrayList<>();

    /**
     * Synchronized, so concurrent first calls still create just one instance.
     */
    public static synchronized ObserverManager getInstance() {
        if (sInstance == null) {
            sInstance = new ObserverManager();
        }
        return sInstance;
    }

    /**
     * Duplicates are not checked; an observer added twice gets each message twice.
     */
    public void add(Observer observer) {
        mObservers.add(observer);
    }

    public void remove(Observer observer) {
        mObservers.remove(observer);
    }

    public void notifyObservers(EventMessage message) {
        for (Observer observer : mObservers) {
            observer.update(message);
        }
    }
}
