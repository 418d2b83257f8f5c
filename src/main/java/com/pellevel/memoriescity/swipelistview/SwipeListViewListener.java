/*
 * Callback contract for a swipeable list. It reports row open, close, movement and clicks,
 * dismissed rows, reaching either end of the list, and multi-choice changes. onChangeSwipeMode
 * returns a swipe mode for each row.
 */
package com.pellevel.memoriescity.swipelistview;

public interface SwipeListViewListener {

    void onOpened(int position, boolean toRight);

    void onClosed(int position, boolean fromRight);
    
    int onChangeSwipeMode(int position);

    void onListChanged();

    void onMove(int position, float x);

    void onStartOpen(int position, int action, boolean right);

    void onStartClose(int position, boolean right);

    void onClickFrontView(int position);

    void onClickBackView(int position);

    void onDismiss(int[] reverseSortedPositions);

    void onFirstListItem();

    void onLastListItem();
    
    void onChoiceStarted();
    
    void onChoiceEnded();
    
    void onChoiceChanged(int reverseSortedPosition, boolean checked);
}
