/*
 * Stand-in for the CardStackView library, which no package registry serves: lays the cards from
 * the top one on in a stack, each one further down a little lower and smaller, and tells the
 * listener which card appears and which is swiped away.
 */
package com.yuyakaido.android.cardstackview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class CardStackLayoutManager extends RecyclerView.LayoutManager {

    final CardStackListener listener;
    private final float density;
    private int visibleCount = 3;
    private float translationInterval = 8.0f;
    private float scaleInterval = 0.95f;
    float swipeThreshold = 0.3f;
    float maxDegree = 20.0f;
    private List<Direction> directions = new ArrayList<>(Direction.FREEDOM);
    private boolean canScrollHorizontal = true;

    private int topPosition = 0;
    private int appearedPosition = -1;

    public CardStackLayoutManager(Context context, CardStackListener listener) {
        this.listener = listener;
        this.density = context.getResources().getDisplayMetrics().density;
    }

    /**
     * Ignores its argument, unlike the library, which keeps where the lower cards show; here they
     * are only offset along Y by the translation interval.
     */
    public void setStackFrom(StackFrom stackFrom) {
    }

    /**
     * No check here; the library throws IllegalArgumentException for a count below 1.
     */
    public void setVisibleCount(int visibleCount) {
        this.visibleCount = visibleCount;
    }

    public void setTranslationInterval(float translationInterval) {
        this.translationInterval = translationInterval;
    }

    public void setScaleInterval(float scaleInterval) {
        this.scaleInterval = scaleInterval;
    }

    /**
     * No check here; the library throws for a threshold outside 0 to 1.
     */
    public void setSwipeThreshold(float swipeThreshold) {
        this.swipeThreshold = swipeThreshold;
    }

    public void setMaxDegree(float maxDegree) {
        this.maxDegree = maxDegree;
    }

    public void setDirections(List<Direction> directions) {
        this.directions = directions;
    }

    public void setCanScrollHorizontal(boolean canScrollHorizontal) {
        this.canScrollHorizontal = canScrollHorizontal;
    }

    /**
     * Ignored here, unlike the library, which stores it to decide how cards may move.
     */
    public void setSwipeableMethod(SwipeableMethod swipeableMethod) {
    }

    public void setOverlayInterpolator(Interpolator interpolator) {
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onAdapterChanged(RecyclerView.Adapter oldAdapter, RecyclerView.Adapter newAdapter) {
        topPosition = 0;
        appearedPosition = -1;
        removeAllViews();
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int count = Math.min(visibleCount, state.getItemCount() - topPosition);
        // The lowest card first, so that the top card is drawn over the others.
        for (int i = count - 1; i >= 0; i--) {
            View view = recycler.getViewForPosition(topPosition + i);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            layoutDecoratedWithMargins(view, getPaddingLeft(), getPaddingTop(),
                    getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
            float scale = (float) Math.pow(scaleInterval, i);
            view.setTranslationX(0);
            view.setTranslationY(i * translationInterval * density);
            view.setRotation(0);
            view.setScaleX(scale);
            view.setScaleY(scale);
        }
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        View top = getTopView();
        if (top != null && appearedPosition != topPosition) {
            appearedPosition = topPosition;
            listener.onCardAppeared(top, topPosition);
        }
    }

    /** The card on top, or null when every card is swiped away. */
    View getTopView() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    boolean canSwipe(Direction direction) {
        boolean horizontal = direction == Direction.Left || direction == Direction.Right;
        return directions.contains(direction) && (canScrollHorizontal || !horizontal);
    }

    void swipe(View top, Direction direction) {
        listener.onCardDisappeared(top, topPosition);
        listener.onCardSwiped(direction);
        topPosition++;
        requestLayout();
    }
}
