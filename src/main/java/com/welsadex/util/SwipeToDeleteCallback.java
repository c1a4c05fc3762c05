/*
 * Drives the swipe through shared fields (buttonState, swipeBack, swipedHolder, buttonRect) that
 * onChildDraw, two touch listeners on the RecyclerView and drawSwipedButton read or change. While
 * the button is hidden, each swipe frame installs a release listener. Letting go far enough opens
 * the button and swaps in a tap listener. hideButton resets all of this state and removes the
 * listener, so the next swipe starts from scratch.
 */
package com.welsadex.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.MotionEvent;
import android.view.View;

/**
 * Swiping a row to the left uncovers a delete button instead of removing the row. A tap on the
 * uncovered button reports the row's adapter position to the SwipeListener; any tap hides the
 * button again. The host draws the button from an item decoration through drawSwipedButton.
 */
public class SwipeToDeleteCallback extends ItemTouchHelper.Callback {

    /**
     * Converted to pixels in the constructor. On a density-2 screen the button is 200 px wide, and
     * a release past -200 px opens it.
     */
    private static final float BUTTON_WIDTH_DP = 100f;

    private SwipeListener listener;
    private float buttonWidth;
    private boolean swipeBack = false;
    private ViewVisibility buttonState = ViewVisibility.GONE;
    private RecyclerView.ViewHolder swipedHolder;
    private RectF buttonRect;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SwipeToDeleteCallback(Context context, SwipeListener listener) {
        this.listener = listener;
        this.buttonWidth = BUTTON_WIDTH_DP * context.getResources().getDisplayMetrics().density;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // No drag directions are allowed, and the only swipe is to the left.
        return makeMovementFlags(0, ItemTouchHelper.LEFT);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return false;
    }

    /**
     * Left empty, so a completed swipe removes nothing; deletion goes through the listener
     * instead.
     */
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    /**
     * After the finger lifts, the row is sent back instead of being swiped out.
     */
    @Override
    public int convertToAbsoluteDirection(int flags, int layoutDirection) {
        if (swipeBack) {
            // While the button stays open, swipeBack stays true, so later frames keep reporting no
            // swipe. Once the button is hidden, it resets.
            swipeBack = buttonState != ViewVisibility.GONE;
            return 0;
        }
        return super.convertToAbsoluteDirection(flags, layoutDirection);
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            if (buttonState == ViewVisibility.RIGHT_VISIBLE) {
                // Keeps the row pulled left by at least the button width. A frame with dX -50 on a
                // 200 px button is drawn at -200, so the button stays uncovered while the row
                // animates back.
                dX = Math.min(dX, -buttonWidth);
            } else {
                // Reinstalled on each frame so the listener holds this frame's dX, which is the
                // offset judged at release.
                watchRelease(recyclerView, dX);
            }
        }
        // Remembered for drawSwipedButton and for hiding. The last row drawn replaces any earlier
        // one.
        swipedHolder = viewHolder;
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void watchRelease(final RecyclerView recyclerView, final float dX) {
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                swipeBack = action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL;
                // dX is negative for a left swipe. With a 200 px button, a release at -250 opens
                // the button and a release at -150 lets the row return.
                if (swipeBack && dX < -buttonWidth) {
                    buttonState = ViewVisibility.RIGHT_VISIBLE;
                    watchTap(recyclerView);
                }
                return false;
            }
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    private void watchTap(final RecyclerView recyclerView) {
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // The holder and the hit test are read first, because hideButton clears
                    // swipedHolder and buttonRect.
                    RecyclerView.ViewHolder holder = swipedHolder;
                    // buttonRect exists only after drawSwipedButton has run, so if the host never
                    // calls it, no tap reports a row.
                    boolean onButton = buttonRect != null && buttonRect.contains(event.getX(), event.getY());
                    hideButton(recyclerView);
                    // A row that was removed or is rebinding has NO_POSITION and is skipped.
                    if (onButton && holder != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                        listener.onPositionSelected(holder.getAdapterPosition());
                    }
                }
                return false;
            }
        });
    }

    private void hideButton(RecyclerView recyclerView) {
        buttonState = ViewVisibility.GONE;
        swipeBack = false;
        buttonRect = null;
        if (swipedHolder != null) {
            // Clears the translation left by the clamped drawing, so the row snaps back.
            swipedHolder.itemView.setTranslationX(0);
        }
        swipedHolder = null;
        // Removes the tap listener; the next swipe frame installs a release listener again.
        recyclerView.setOnTouchListener(null);
        recyclerView.invalidate();
    }

    /**
     * Draws the delete button at the right end of the swiped row while it is uncovered.
     */
    public void drawSwipedButton(Canvas c) {
        if (buttonState == ViewVisibility.GONE || swipedHolder == null) {
            return;
        }
        View item = swipedHolder.itemView;
        // Recomputed on every draw so the hit area follows the row as the list scrolls; the tap
        // test uses the rectangle drawn last.
        buttonRect = new RectF(item.getRight() - buttonWidth, item.getTop(), item.getRight(), item.getBottom());
        paint.setColor(Color.RED);
        c.drawRect(buttonRect, paint);
        paint.setColor(Color.WHITE);
        paint.setTextSize(buttonWidth / 6);
        String text = "Delete";
        float textWidth = paint.measureText(text);
        // Measured width centers the text horizontally. Subtracting half of descent plus ascent
        // centers the glyphs vertically around the button's middle.
        c.drawText(text, buttonRect.centerX() - textWidth / 2, buttonRect.centerY() - (paint.descent() + paint.ascent()) / 2, paint);
    }
}
