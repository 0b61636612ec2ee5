package com.mycompany.app.drag;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * A list whose rows can be reordered: a long press lifts the row, a copy of it follows the
 * finger, and letting go tells the drop listener the row's old and new positions.
 */
public class DragListView extends ListView {

    public interface DropListener {
        void onDrop(int from, int to);
    }

    public DropListener dropListener;
    public boolean dragEnabled = true;
    /**
     * INVALID_POSITION in both means no drag is running.
     */
    public int dragFrom = INVALID_POSITION;
    public int dragTo = INVALID_POSITION;
    public Bitmap dragBitmap;
    public float dragY;
    public float touchOffset;
    public Paint dragPaint;

    public DragListView(Context context) {
        this(context, null);
    }

    public DragListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragPaint = new Paint();
        // Alpha 200 of 255 lets the rows under the dragged copy show through.
        dragPaint.setAlpha(200);
        setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                return startDrag(view, position);
            }
        });
    }

    public final void setDropListener(DropListener listener) {
        dropListener = listener;
    }

    public final void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
        if (!enabled) {
            stopDrag();
        }
    }

    /**
     * A zero-size row cannot back a bitmap, so the drag is refused. The row is drawn into a copy
     * and the real row is hidden while the copy moves.
     */
    public final boolean startDrag(View row, int position) {
        if (!dragEnabled || row == null || row.getWidth() == 0 || row.getHeight() == 0) {
            return false;
        }
        dragBitmap = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
        row.draw(new Canvas(dragBitmap));
        dragFrom = position;
        dragTo = position;
        // dragY is the top of the copy in list coordinates.
        dragY = row.getTop();
        touchOffset = 0;
        row.setVisibility(View.INVISIBLE);
        invalidate();
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // During a drag every touch comes here, so the list neither scrolls nor clicks by itself.
        if (dragBitmap != null) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragBitmap == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE: {
                float y = ev.getY();
                // Zero means the finger-to-row-top offset is not measured yet. The first move
                // fixes it so the copy does not jump under the finger.
                if (touchOffset == 0) {
                    touchOffset = y - dragY;
                }
                dragY = y - touchOffset;
                // Between rows or outside the list, the last valid target is kept.
                int position = pointToPosition((int) ev.getX(), (int) y);
                if (position != INVALID_POSITION) {
                    dragTo = position;
                }
                // near the edges the list scrolls along
                int edge = getHeight() / 8;
                if (y < edge) {
                    smoothScrollBy(-edge / 4, 0);
                } else if (y > getHeight() - edge) {
                    smoothScrollBy(edge / 4, 0);
                }
                invalidate();
                return true;
            }
            case MotionEvent.ACTION_UP: {
                // Copied first, because stopDrag resets both fields.
                int from = dragFrom;
                int to = dragTo;
                stopDrag();
                // A row dropped on its own place reports nothing.
                if (dropListener != null && from != INVALID_POSITION && to != INVALID_POSITION
                        && from != to) {
                    dropListener.onDrop(from, to);
                }
                return true;
            }
            case MotionEvent.ACTION_CANCEL:
                stopDrag();
                return true;
        }
        // Other actions are consumed while a drag runs.
        return true;
    }

    public final void stopDrag() {
        if (dragBitmap == null) {
            return;
        }
        dragBitmap = null;
        dragFrom = INVALID_POSITION;
        dragTo = INVALID_POSITION;
        // Every child is shown again, not only the one hidden in startDrag.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(View.VISIBLE);
        }
        invalidate();
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (dragBitmap != null) {
            // Drawn after the rows so the copy lies on top, at the left edge.
            canvas.drawBitmap(dragBitmap, 0, dragY, dragPaint);
        }
    }
}
