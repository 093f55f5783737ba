/*
 * Pairs a drawing object with its type, so one entry in the controller's undo or redo stack
 * carries both.
 */
package com.lansabex.sdk.ar;

public class ArDrawingItem
{
    public ArDrawingItem(ArDrawingType type, ArDrawingObject object)
    {
        mType = type;
        mObject = object;
    }

    public ArDrawingObject getObject()
    {
        return mObject;
    }

    public ArDrawingType getType()
    {
        return mType;
    }

    private ArDrawingType mType;
    private ArDrawingObject mObject;
}
