package com.selralia.dressapp.drag;

/**
 * A view that can take what a DragController drops on it. It must be a View: the controller finds
 * the target under the finger from the view's place and size on screen.
 */
public interface DropTarget {

	/**
	 * x and y are the finger in the target's own coordinates; xOffset and yOffset are where the
	 * finger holds the dragged view, from its top-left corner. Called only after acceptDrop said
	 * yes.
	 */
	void onDrop(DragSource source, int x, int y, int xOffset, int yOffset, DragView dragView, Object dragInfo);

	/**
	 * Same arguments as onDrop. A target that says no lets the drop go to the next target.
	 */
	boolean acceptDrop(DragSource source, int x, int y, int xOffset, int yOffset, DragView dragView, Object dragInfo);
}
