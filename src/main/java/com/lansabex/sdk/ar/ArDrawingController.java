/*
 * Keeps an undo and redo history of drawn items, and keeps mObjects in step with that history.
 * draw pushes onto the undo stack and empties the redo stack. undo and redo each move one item
 * between the stacks and remove or re-add its object, returning null when their source stack is
 * empty.
 */
package com.lansabex.sdk.ar;

import java.util.ArrayList;
import java.util.Stack;

public class ArDrawingController {

	public ArDrawingController()
	{

	}

	public void clear()
	{
		mUndoStack.clear();
		mRedoStack.clear();
		mObjects.clear();
	}

	public void draw(ArDrawingItem item)
	{
		mUndoStack.push(item);
		// A fresh drawing starts a new branch of history, so items undone earlier can no longer be
		// redone.
		mRedoStack.clear();
		mObjects.add(item.getObject());
	}

	public ArDrawingItem getLastItem()
	{
		if(mUndoStack.empty())
		{
			return null;
		}
		
		return mUndoStack.lastElement();
	}
	
	public ArDrawingItem redo()
	{
		if(mRedoStack.empty())
		{
			return null;
		}
		
		ArDrawingItem item = mRedoStack.pop();
		mUndoStack.push(item);
		mObjects.add(item.getObject());
		
		return item; 
	}
	
	public ArDrawingItem undo()
	{
		if(mUndoStack.empty())
			return null;
		
		ArDrawingItem item = mUndoStack.pop();
		mRedoStack.push(item);
		mObjects.remove(item.getObject());
		
		return item;
	}
	
	private Stack<ArDrawingItem> mUndoStack = new Stack<ArDrawingItem>();
	private Stack<ArDrawingItem> mRedoStack = new Stack<ArDrawingItem>();
	
	public ArrayList<ArDrawingObject> mObjects = new ArrayList<ArDrawingObject>();
}
