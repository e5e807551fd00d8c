/*
 * Contract for drag origins: drag permission, controller hookup, drop result.
 */
package com.selralia.dressapp.drag;

import android.view.View;

public interface DragSource {

	void onDropCompleted(View target, boolean success);

	boolean allowDrag(); 
		
	void setDragController(DragController dragger);
}
