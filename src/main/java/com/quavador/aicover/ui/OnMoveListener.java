/*
 * Drag callbacks: onMoveStart can refuse a vertical drag, and onMove reports each step and the
 * finish.
 */
package com.quavador.aicover.ui;

public interface OnMoveListener
{

	boolean onMoveStart(float startX, float startY, int moveDirection);

	void onMove(float startX, float startY, float previousX, float previousY,
			float currentX, float currentY, int moveDirection, boolean speedUp,
			boolean finish);

}
