/*
 * Hands out one shared list of throwables per throwable, creating it on first request. Before each
 * lookup, zzd drains the reference queue and removes every reported entry from the map. The map is
 * a ConcurrentHashMap created with concurrency level 10, so several threads can call zzd at once.
 */
package com.google.android.gms.internal.gcm;

import java.util.concurrent.ConcurrentHashMap;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.util.List;
import java.util.Vector;

final class zzs {
    /**
     * Queue that only the keys stored by zzd are built with; polled entries are removed from zzdt.
     */
    private final ReferenceQueue<Throwable> zzdu = new ReferenceQueue<>();
    private final ConcurrentHashMap<zzt, List<Throwable>> zzdt = new ConcurrentHashMap<>(16, 0.75f, 10);

    public zzs() {}

    // Drops entries whose throwables were collected, then returns (or creates) the list kept for e
    public final List<Throwable> zzd(Throwable e, boolean flag) {
        while (true) {
            Reference<? extends Throwable> poll = this.zzdu.poll();
            if (poll != null) {
                this.zzdt.remove(poll);
            } else {
                // The lookup key is built without the queue, so it serves only for the lookup and
                // is never stored.
                List<Throwable> list = this.zzdt.get(new zzt(e, null));
                if (list != null) {
                    return list;
                }
                Vector vector = new Vector(2);
                // putIfAbsent settles a race between threads: if another thread stored a list
                // first, that list is returned and this Vector is dropped.
                List<Throwable> putIfAbsent = this.zzdt.putIfAbsent(new zzt(e, this.zzdu), vector);
                return putIfAbsent == null ? vector : putIfAbsent;
            }
        }
    }
}
