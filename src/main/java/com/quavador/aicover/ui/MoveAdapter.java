/*
 * Forwards SlidingPageLayout's raw move events to the owner's VerticalMoveAnimator. The start
 * query decides whether a drag is taken up, and each later step is passed through unchanged,
 * including the speed-up and finish flags.
 */
package com.quavador.aicover.ui;

class MoveAdapter implements OnMoveListener {
    final HomeContainerView owner;

    MoveAdapter(HomeContainerView owner) {
        this.owner = owner;
    }

    @Override
    public void onMove(float startX, float startY, float previousX, float previousY, float currentX, float currentY, int moveDirection, boolean speedUp, boolean finish) {
        owner.gestureDispatcher.moveView(startX, startY, previousX, previousY, currentX, currentY, moveDirection, speedUp, finish);
    }

    @Override
    public boolean onMoveStart(float startX, float startY, int moveDirection) {
        return owner.gestureDispatcher.isMoveable(startX, startY, moveDirection);
    }
}
