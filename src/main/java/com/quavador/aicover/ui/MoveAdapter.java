package com.quavador.aicover.ui;

/**
 * Passes slideLayout move events to gestureDispatcher. The result of onMoveStart decides whether a
 * move begins.
 */
class MoveAdapter implements OnMoveListener {
    final HomeContainerView owner;

    MoveAdapter(HomeContainerView owner) {
        this.owner = owner;
    }

    @Override
    public void onMove(float downX, float downY, float curX, float curY, float lastX, float lastY, int distance, boolean isMoving, boolean isFling) {
        owner.gestureDispatcher.moveView(downX, downY, curX, curY, lastX, lastY, distance, isMoving, isFling);
    }

    @Override
    public boolean onMoveStart(float totalMovedX, float totalMovedY, int distance) {
        return owner.gestureDispatcher.isMoveable(totalMovedX, totalMovedY, distance);
    }
}
