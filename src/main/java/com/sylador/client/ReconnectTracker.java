/*
 * Measures how long connections last and detects a steady reconnect rhythm. recordValue stores a
 * start time per key. removeKey turns that start time into a duration, kept in a window of the
 * four most recent. isDue reports whether all four are within maxDuration and close to one
 * another.
 */
package com.sylador.client;

import android.util.Log;

import com.sylador.client.android.service.SylaDorService;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class ReconnectTracker implements CounterSink {

    private Map connectStartTimes = new HashMap();
    private LinkedList connectionDurations = new LinkedList();

    @Override
    public synchronized void recordValue(String key, long timestamp) {
        this.connectStartTimes.put(key, timestamp);
    }

    @Override
    public synchronized boolean isDue(long maxDuration) {

        if (this.connectionDurations.size() < 4) {
            return false;
        }

        LinkedList temp = new LinkedList(this.connectionDurations);

        // The tolerance is 20% of the newest duration. Example: for 1000, 1100, 1050, 1000 it is
        // 200, and the neighbour gaps of 100, 50 and 50 all fit, so with maxDuration 5000 the
        // method returns true and logs 4000.
        long max = (long) (((Long) temp.getLast()).longValue() * 0.2);

        for (; temp.size() > 1;) {
            Long value1 = (Long) temp.removeLast();
            Long value2 = (Long) temp.getLast();

            if (value1 > maxDuration || value2 > maxDuration) {
                return false;
            }

            long diff = Math.abs(value1 - value2);

            if (diff > max) {
                return false;
            }
        }

        Log.i(SylaDorService.LOG_TAG, "RecurringReconnect pattern found, reconnecting after milliseconds:" + (maxDuration - ((Long) this.connectionDurations.getLast()).longValue()));

        return true;
    }

    @Override
    public synchronized void removeKey(String key) {
        Long timestamp = (Long) this.connectStartTimes.remove(key);

        // Keys without a recorded start are ignored, so removing the same key twice adds only one
        // duration.
        if (timestamp != null) {

            long duration = System.currentTimeMillis() - timestamp;

            this.connectionDurations.addLast(duration);

            if (this.connectionDurations.size() > 4) {
                this.connectionDurations.removeFirst();
            }

            Log.i(SylaDorService.LOG_TAG, "Current connection duration milliseconds:" + duration);
        }
    }
}
