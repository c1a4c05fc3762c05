package com.welsadex.util;

/**
 * Told which row's swiped delete button was tapped.
 */
public interface SwipeListener {
    /**
     * clickedPosition is an adapter position; SwipeToDeleteCallback never passes NO_POSITION.
     */
    void onPositionSelected(int clickedPosition);
}
