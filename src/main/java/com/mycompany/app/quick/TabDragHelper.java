/*
 * Drives drag and swipe of tab items in a RecyclerView for ItemTouchHelper and reports moves,
 * swipe progress, drops and state changes to a TabDragListener. The constructor picks one of three
 * setups: a TabSubView, a WebTabBarSubView, or bar mode when neither is given. In bar mode a drag
 * scales up the child under the dragged item's centre; recordDragTarget stores that child's
 * position, and on the return to idle onSelectedChanged reports source and target as a drop. Swipe
 * frames fade the item and keep its position in pendingPos, which clearView and onSwiped turn into
 * lastDroppedPos and one onDragEnd call.
 */
package com.mycompany.app.quick;

import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZone;
import com.mycompany.app.web.WebTabAdapter;
import com.mycompany.app.web.WebTabBarSubView;

public class TabDragHelper extends ItemTouchHelper.Callback {
    public interface TabDragListener {
        boolean onDragMove(int srcPos, int tarPos);

        void onSwipeProgress(int pos);

        void onDragEnd(int pos);

        void onDragDrop(int srcPos, int tarPos);

        void onDragStateChanged(int state);
    }

    public TabDragListener dragListener;
    public boolean isVertical;
    public boolean isBarMode;
    public boolean isEnabled;
    public int swipeWidth;
    public TabSubView tabSubView;
    public WebTabBarSubView tabBarSubView;

    /**
     * The tab view takes precedence over the bar view; only when both are null is bar mode set,
     * with a bounding margin of one base size. isDragByPref is read once here, so later preference
     * changes do not affect it.
     */
    public TabDragHelper(TabSubView tabView, WebTabBarSubView barView, boolean isVert,
                         TabDragListener listener) {
        isVertical = isVert;
        if (tabView != null) {
            tabSubView = tabView;
        } else if (barView != null) {
            tabBarSubView = barView;
        } else {
            isBarMode = true;
            swipeWidth = MainApp.baseSize;
        }
        isDragByPref = PrefZone.tabDragDelete && PrefZone.tabDragType == 0;
        isEnabled = true;
        dragListener = listener;
    }

    /**
     * Returns zero outside bar mode, because swipeWidth is only set there; the margin widens the
     * area ItemTouchHelper searches for drop targets.
     */
    @Override
    public int getBoundingBoxMargin() {
        return swipeWidth;
    }

    /**
     * Drag is allowed in all four directions in every case; only the swipe directions vary.
     * Vertical: none when disabled, up and down normally, and in bar mode only the directions
     * whose gesture preference equals 38. Horizontal: up and down when isDragByPref is set,
     * otherwise left and right, whatever isEnabled is.
     */
    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int dirFlag = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        if (isVertical) {
            if (!isEnabled) {
                dirFlag = 0;
            } else if (isBarMode) {
                dirFlag = 0;
                if (PrefWeb.gestureUp == 38) {
                    dirFlag |= ItemTouchHelper.UP;
                }
                if (PrefWeb.gestureDown == 38) {
                    dirFlag |= ItemTouchHelper.DOWN;
                }
            }
            return ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN
                    | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, dirFlag);
        }
        if (!isDragByPref) {
            dirFlag = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        }
        return ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN
                | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, dirFlag);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        if (!isVertical) {
            return PrefZone.tabLongDrag && isEnabled;
        } else if (!isBarMode) {
            return isEnabled;
        } else {
            return isEnabled && (PrefWeb.gestureUp == 38
                    || PrefWeb.gestureDown == 38);
        }
    }

    /**
     * ItemTouchHelper never starts a swipe from its own touch detection, so the swipe flags only
     * matter for swipes started explicitly.
     */
    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public void onChildDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.ViewHolder holder,
                  float dX, float dY, int state, boolean isActive) {
        // After a drop has been reported, drag drawing is skipped until clearView resets the flag.
        if (dropHandled) {
            return;
        }
        if (!isActive) {
            super.onChildDraw(canvas, recyclerView, holder, dX, dY, state, isActive);
            return;
        }
        // A swipe fades the item by the fraction of its width moved: dX of -150 on a 300-pixel
        // item gives alpha 0.5, and moves past the full width are clamped to 0.
        if (state == ItemTouchHelper.ACTION_STATE_SWIPE) {
            // Progress is reported only while long-press drag is enabled; pendingPos keeps the
            // latest position for clearView and onSwiped.
            if (isLongPressDragEnabled()) {
                pendingPos = holder.getAdapterPosition();
                float alpha = 1.0f - Math.abs(dX) / holder.itemView.getWidth();
                if (alpha < 0.0f) {
                    alpha = 0.0f;
                }
                holder.itemView.setAlpha(alpha);
                if (dragListener != null) {
                    dragListener.onSwipeProgress(pendingPos);
                }
            }
        } else if (state == ItemTouchHelper.ACTION_STATE_DRAG) {
            // In bar mode a drag also highlights a drop target, besides the reordering done
            // through onMove.
            if (isBarMode) {
                handleBarDrag(dX, dY, recyclerView, holder);
            }
        }
        super.onChildDraw(canvas, recyclerView, holder, dX, dY, state, isActive);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        if (dragListener != null) {
            int tarPos = target.getAdapterPosition();
            int srcPos = source.getAdapterPosition();
            // When the listener accepts the move, the target position becomes the new source, so a
            // later drop compares against where the item now is; any highlighted target is
            // cleared.
            if (dragListener.onDragMove(srcPos, tarPos)) {
                resetDraggedView();
                dragFromPos = tarPos;
                dragTargetPos = -1;
                dropHandled = false;
                if (tabSubView != null) {
                    tabSubView.setDragPos(tarPos);
                } else if (tabBarSubView != null) {
                    tabBarSubView.setDragPos(tarPos);
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder holder, int state) {
        // The start of a swipe or a drag clears the state left by the previous gesture.
        if (state == ItemTouchHelper.ACTION_STATE_SWIPE) {
            pendingPos = -1;
            lastDroppedPos = -1;
            dropHandled = false;
        } else if (state == ItemTouchHelper.ACTION_STATE_DRAG) {
            pendingPos = -1;
            lastDroppedPos = -1;
            dropHandled = false;
            if (holder != null) {
                int pos = holder.getAdapterPosition();
                // The start position is kept for the drop check when the drag returns to idle.
                dragFromPos = pos;
                if (tabSubView != null) {
                    View view = holder.itemView;
                    if (view != null) {
                        // Drag state left in the sub view is cleared before the new item, index
                        // and started flag are set.
                        tabSubView.clearDrag();
                        tabSubView.dragItem = view;
                        tabSubView.dragIndex = pos;
                        tabSubView.dragStarted = true;
                        MainUtil.startDragEffect(view);
                    }
                } else if (tabBarSubView != null) {
                    View view = holder.itemView;
                    if (view != null) {
                        tabBarSubView.clearDrag();
                        tabBarSubView.dragItem = view;
                        tabBarSubView.dragIndex = pos;
                        tabBarSubView.dragStarted = true;
                        MainUtil.startDragEffect(view);
                    }
                }
            }
        } else if (state == ItemTouchHelper.ACTION_STATE_IDLE) {
            // A drop is reported only when a target is highlighted, its position was recorded and
            // it differs from the source; dragging from 2 with target 5 calls onDragDrop(2, 5).
            if (dragView != null) {
                resetDraggedView();
                if (dragFromPos != -1 && dragTargetPos != -1 && dragFromPos != dragTargetPos) {
                    dropHandled = true;
                    if (dragListener != null) {
                        dragListener.onDragDrop(dragFromPos, dragTargetPos);
                    }
                }
            }
            dragFromPos = -1;
            dragTargetPos = -1;
        }
        // super runs after the bookkeeping; the state change is not reported when a drop has just
        // been reported.
        super.onSelectedChanged(holder, state);
        if (!dropHandled && dragListener != null) {
            dragListener.onDragStateChanged(state);
        }
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder holder) {
        resetDraggedView();
        dragFromPos = -1;
        dragTargetPos = -1;
        dropHandled = false;
        // A pending swipe position moves to lastDroppedPos, so onSwiped can still report it after
        // this reset.
        if (pendingPos != -1) {
            lastDroppedPos = pendingPos;
            pendingPos = -1;
        } else {
            lastDroppedPos = -1;
        }
        super.clearView(recyclerView, holder);
        // Restores full opacity after a swipe fade, once super has reset the view.
        holder.itemView.setAlpha(1.0f);
        if (tabSubView != null) {
            tabSubView.dragActive = false;
            tabSubView.clearDrag();
            tabSubView.invalidate();
        } else if (tabBarSubView != null) {
            tabBarSubView.dragActive = false;
            tabBarSubView.clearDrag();
            tabBarSubView.invalidate();
        }
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder holder, int direction) {
        // Uses pendingPos or, if clearView already ran, lastDroppedPos; either way onDragEnd is
        // sent once and the value is cleared.
        if (pendingPos != -1) {
            lastDroppedPos = pendingPos;
            pendingPos = -1;
        }
        if (lastDroppedPos != -1) {
            if (dragListener != null) {
                dragListener.onDragEnd(lastDroppedPos);
            }
            lastDroppedPos = -1;
        }
    }

    /**
     * Drops the listener and view references; callbacks after this test dragListener and the sub
     * views for null before using them.
     */
    public void releaseViews() {
        dragListener = null;
        tabSubView = null;
        tabBarSubView = null;
        dragView = null;
    }

    private void handleBarDrag(float dX, float dY, RecyclerView recyclerView,
                               RecyclerView.ViewHolder holder) {
        // Offsets are truncated to whole pixels. Moving to a new target resets the old one's scale
        // and forgets its recorded position, staying over the same target keeps both, and leaving
        // all targets clears both.
        int intDX = (int) dX;
        int intDY = (int) dY;
        View targetView = findBestTarget(intDX, intDY, recyclerView, holder.itemView);
        if (targetView == null) {
            resetDraggedView();
            dragTargetPos = -1;
        } else if (dragView == null || !targetView.equals(dragView)) {
            resetDraggedView();
            dragTargetPos = -1;
            dragView = targetView;
            dragView.setScaleX(1.1f);
            dragView.setScaleY(1.1f);
        }
    }

    // finds the child under the center of the dragged view
    private View findBestTarget(int dX, int dY, RecyclerView recyclerView, View dragged) {
        if (dragged == null) {
            return null;
        }
        View result = null;
        int draggedW = dragged.getWidth();
        int draggedH = dragged.getHeight();
        // Example: dragged left 100, width 80 and dX 50 give centre x 190, and a child at left 160
        // matches because 160 < 190 < 240. Each child's box is measured with the dragged view's
        // width and height, not the child's own.
        int dragCenterX = dragged.getLeft() + dX;
        int dragCenterY = dragged.getTop() + dY;
        dragCenterX += (draggedW / 2);
        dragCenterY += (draggedH / 2);
        int childCount = recyclerView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = recyclerView.getChildAt(i);
            if (child == null || child.equals(dragged)) {
                continue;
            }
            int left = child.getLeft();
            int top = child.getTop();
            if (dragCenterX > left && dragCenterX < left + draggedW
                    && dragCenterY > top && dragCenterY < top + draggedH) {
                // In horizontal mode only children tagged with a WebTabHolder of item type 0
                // qualify; the first match in child order wins.
                if (!isVertical) {
                    Object tag = child.getTag();
                    if (tag == null || !(tag instanceof WebTabAdapter.WebTabHolder)) {
                        continue;
                    }
                    WebTabAdapter.WebTabHolder holder = (WebTabAdapter.WebTabHolder) tag;
                    if (holder.itemType != 0) {
                        continue;
                    }
                }
                result = child;
                break;
            }
        }
        return result;
    }

    /**
     * Records a position at most once per highlighted target, only in bar mode and only for the
     * holder of the highlighted view, and never when it equals the source position.
     */
    public void recordDragTarget(RecyclerView.ViewHolder holder) {
        if (isBarMode && dragTargetPos == -1 && dragView != null && holder != null
                && dragView.equals(holder.itemView)) {
            int pos = holder.getAdapterPosition();
            if (dragFromPos != pos) {
                dragTargetPos = pos;
            }
        }
    }

    /**
     * Undoes the 1.1 scale set in handleBarDrag and forgets the view.
     */
    public void resetDraggedView() {
        if (dragView == null) {
            return;
        }
        dragView.setScaleX(1.0f);
        dragView.setScaleY(1.0f);
        dragView = null;
    }

    /**
     * Child currently scaled up as the drop target in bar mode.
     */
    public View dragView;
    /**
     * Adapter position of the item being swiped, set to -1 by each reset; clearView moves it into
     * lastDroppedPos.
     */
    public int pendingPos;
    public int lastDroppedPos;
    public boolean isDragByPref;
    /**
     * Source and target positions of a bar-mode drag, -1 when unset; onSelectedChanged compares
     * them at idle.
     */
    public int dragFromPos;
    public int dragTargetPos;
    /**
     * Set when a drop has been reported; it suppresses drag drawing and the onDragStateChanged
     * call until reset.
     */
    public boolean dropHandled;
}
