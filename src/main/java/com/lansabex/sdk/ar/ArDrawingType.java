/*
 * Kinds of drawing item: a drawn line or a placed sticker.
 */
package com.lansabex.sdk.ar;

public enum ArDrawingType
{
    AR_DRAWING_TYPE_LINE, AR_DRAWING_TYPE_STICKER
}
