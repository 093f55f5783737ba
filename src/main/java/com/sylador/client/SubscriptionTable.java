/*
 * Maps each subject to the set of session ids subscribed to it and keeps a per-session count of
 * subjects. subscribe and unsubscribe return true only when a subject gains its first subscriber
 * or loses its last, and EventLoopThread turns that into listener calls. removeServer drops a
 * session from every subject and reports the subjects left empty.
 */
package com.sylador.client;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class SubscriptionTable {

    /**
     * Keys are subject strings and values are TreeSets of session ids; counts maps a session id to
     * an Integer.
     */
    public Map subscribers = new HashMap();
    public Map counts = new HashMap();

    private void increment(String sessionId) {
        if (counts.containsKey(sessionId)) {
            Integer count = (Integer) counts.get(sessionId);
            counts.put(sessionId, count + 1);
        } else {
            counts.put(sessionId, 1);
        }
    }

    /**
     * Stays at 0 or above, and a session with no entry stays absent.
     */
    private void decrement(String sessionId) {
        if (counts.containsKey(sessionId)) {
            Integer count = (Integer) counts.get(sessionId);
            if (count > 0) {
                counts.put(sessionId, count - 1);
            }
        }
    }

    public boolean subscribe(String subject, String sessionId) {
        Set set = (Set) subscribers.get((subject));
        if (set == null) {
            set = new TreeSet();
            set.add(sessionId);

            subscribers.put(subject, set);
            increment(sessionId);
            return true;
        } else {
            // A duplicate subscribe leaves the count unchanged because Set.add returns false.
            boolean add = set.add(sessionId);
            if (add) {
                increment(sessionId);
            }
        }

        return false;
    }

    public boolean unsubscribe(String subject, String sessionId) {
        Set set = (Set) subscribers.get(subject);
        if (set != null) {
            boolean remove = set.remove(sessionId);
            if (remove) {
                decrement(sessionId);
            }
            // Returns true only when the set ends up empty; removing an absent session from a
            // non-empty set returns false.
            if (set.size() == 0) {
                subscribers.remove(subject);
                return true;
            }
        }
        return false;
    }

    public List removeServer(String sessionId) {
        List toBeRemoved = new LinkedList();
        for (Iterator iterator = subscribers.entrySet().iterator(); iterator.hasNext(); ) {
            Map.Entry entry = (Map.Entry) iterator.next();
            if (((Set) entry.getValue()).contains(sessionId)) {
                ((Set) entry.getValue()).remove(sessionId);
            }
            // Empty subjects are collected here and removed after the loop, so the map is not
            // changed while its entry set is being iterated.
            if (((Set) entry.getValue()).size() == 0) {
                toBeRemoved.add(entry.getKey());
            }
        }
        for (Iterator iterator = toBeRemoved.iterator(); iterator.hasNext(); ) {
            subscribers.remove(iterator.next());
        }
        // The session's count entry is dropped entirely, so getCount returns 0 for it afterwards.
        counts.remove(sessionId);

        return toBeRemoved;
    }

    /**
     * A session with no entry counts as 0.
     */
    public int getCount(String sessionId) {
        Integer count = (Integer) counts.get(sessionId);
        return (count != null ? count : 0);
    }
}
