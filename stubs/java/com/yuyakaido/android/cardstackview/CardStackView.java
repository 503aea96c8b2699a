/*
 * Stand-in for the CardStackView library, which no package registry serves: a RecyclerView whose
 * top card follows the finger. Let go past the swipe threshold in an allowed direction, the card
 * is swiped away; short of it, it goes back.
 */
package com.yuyakaido.android.cardstackview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class CardStackView extends RecyclerView {

    private float startX, startY;

    public CardStackView(Context context) {
        super(context);
    }

    public CardStackView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!(getLayoutManager() instanceof CardStackLayoutManager)) {
            return super.onTouchEvent(e);
        }
        CardStackLayoutManager manager = (CardStackLayoutManager) getLayoutManager();
        View top = manager.getTopView();
        if (top == null) {
            return false;
        }
        float dx = e.getX() - startX;
        float dy = e.getY() - startY;
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startX = e.getX();
                startY = e.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                top.setTranslationX(dx);
                top.setTranslationY(dy);
                top.setRotation(manager.maxDegree * dx / getWidth());
                manager.listener.onCardDragging(direction(dx, dy), ratio(dx, dy));
                return true;
            case MotionEvent.ACTION_UP:
                Direction direction = direction(dx, dy);
                if (ratio(dx, dy) >= manager.swipeThreshold && manager.canSwipe(direction)) {
                    manager.swipe(top, direction);
                    return true;
                }
                // fall through: the card goes back
            case MotionEvent.ACTION_CANCEL:
                top.setTranslationX(0);
                top.setTranslationY(0);
                top.setRotation(0);
                manager.listener.onCardCanceled();
                return true;
            default:
                return true;
        }
    }

    private static Direction direction(float dx, float dy) {
        if (Math.abs(dx) >= Math.abs(dy)) {
            return dx < 0 ? Direction.Left : Direction.Right;
        }
        return dy < 0 ? Direction.Top : Direction.Bottom;
    }

    /** How far the card went, as a share of this view's size along the swipe. */
    private float ratio(float dx, float dy) {
        if (Math.abs(dx) >= Math.abs(dy)) {
            return Math.abs(dx) / getWidth();
        }
        return Math.abs(dy) / getHeight();
    }
}
