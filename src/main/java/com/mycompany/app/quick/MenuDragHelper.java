package com.mycompany.app.quick;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Drag-only ItemTouchHelper callback for the menu and address bar editors: drags start from a long
 * press handled by the caller (startDrag), move in any direction and are reported per step.
 */
public class MenuDragHelper extends ItemTouchHelper.Callback {
    public MenuDragListener listener;

    public MenuDragHelper(MenuDragListener listener) {
        this.listener = listener;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder holder) {
        // All four directions because items sit in a grid and can move sideways; the 0 turns
        // swiping off.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT
                | ItemTouchHelper.RIGHT, 0);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        if (listener != null) {
            listener.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        }
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder holder, int direction) {
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder holder, int state) {
        // The helper's own handling runs first; the listener then hears the new state, such as a
        // drag start or the return to idle.
        super.onSelectedChanged(holder, state);
        if (listener != null) {
            listener.onDragStateChanged(state);
        }
    }

    public interface MenuDragListener {
        void onDragStateChanged(int state);

        void onItemMove(int fromPos, int toPos);
    }
}
