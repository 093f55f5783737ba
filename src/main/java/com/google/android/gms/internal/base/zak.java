/*
 * Map from any object key to Drawable, built on LruMap with the constructor argument 10.
 */
package com.google.android.gms.internal.base;

import android.graphics.drawable.Drawable;

import unnamed.LruMap;

public final class zak extends LruMap<Object, Drawable> {
    public zak() {
        super(10);
    }
}
