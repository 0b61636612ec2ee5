/*
 * Shows a fixed grid of colour swatches from MainConst.colorGrid as check buttons, with one marked
 * selected. A click finds its position through the holder stored in the view's tag and updates
 * checkedPosition. It then re-checks the visible cells through the grid layout manager with
 * animation and reports the position to the listener. Cells being bound are marked without
 * animation.
 */
package com.mycompany.app.main;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyButtonCheck;

public class MainHeadAdapter extends RecyclerView.Adapter {

    /**
     * Index of the selected swatch; a click whose holder cannot be found sets it to -1, so no
     * swatch stays checked.
     */
    public int checkedPosition;
    public GridLayoutManager layoutManager;
    public MainSelectAdapter.MainSelectListener listener;

    public static class HeadHolder extends RecyclerView.ViewHolder {
        public HeadHolder(MyButtonCheck view) {
            super(view);
        }
    }

    public MainHeadAdapter(int checkedIdx, GridLayoutManager grid,
                           MainSelectAdapter.MainSelectListener selectListener) {
        checkedPosition = checkedIdx;
        layoutManager = grid;
        listener = selectListener;
    }

    @Override
    public final int getItemCount() {
        return MainConst.colorGrid.length;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyButtonCheck view = new MyButtonCheck(parent.getContext());
        view.setIcons(R.drawable.outline_done_white_24, 0);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                MainApp.itemHeight));
        view.setBgPreColor(0x41FFFFFF);
        return new HeadHolder(view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        HeadHolder holder = (HeadHolder) viewHolder;
        // Views from onCreateViewHolder are always MyButtonCheck; this guard just skips any other
        // view.
        if (holder.itemView == null || !(holder.itemView instanceof MyButtonCheck)) {
            return;
        }
        // The holder goes in the tag so the click listener and the visible-cell loop can map a
        // view back to its position.
        holder.itemView.setTag(holder);
        holder.itemView.setBackgroundColor(MainConst.colorGrid[position]);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            private final MainHeadAdapter adapter = MainHeadAdapter.this;

            @Override
            public void onClick(View v) {
                if (adapter.listener == null) {
                    return;
                }
                HeadHolder holder = null;
                if (v != null) {
                    Object tag = v.getTag();
                    if (tag != null && tag instanceof HeadHolder) {
                        holder = (HeadHolder) tag;
                    }
                }
                // The position is read at click time, so it stays right after items move.
                int position = holder != null && holder.itemView != null ? holder.getAdapterPosition() : -1;
                // Cells are redrawn only on a change; with no layout manager the redraw is skipped
                // but the listener is still told.
                if (adapter.layoutManager != null && adapter.checkedPosition != position) {
                    adapter.checkedPosition = position;
                    int index = adapter.layoutManager.findFirstVisibleItemPosition();
                    // end is exclusive, so +1 includes the last visible cell; visible cells 4 to
                    // 11 loop from 4 through 11.
                    int end = adapter.layoutManager.findLastVisibleItemPosition() + 1;
                    for (; index < end; ++index) {
                        if (adapter.layoutManager == null) {
                            continue;
                        }
                        View item = adapter.layoutManager.findViewByPosition(index);
                        if (item == null) {
                            continue;
                        }
                        HeadHolder holder1 = null;
                        Object tag = item.getTag();
                        if (tag != null && tag instanceof HeadHolder) {
                            holder1 = (HeadHolder) tag;
                        }
                        // Each visible cell is checked only if its position matches the new
                        // selection, and the change is animated.
                        if (holder1 == null || holder1.itemView == null ||
                                !(holder1.itemView instanceof MyButtonCheck)) {
                            continue;
                        }
                        ((MyButtonCheck) holder1.itemView).setChecked(
                                adapter.checkedPosition == holder1.getAdapterPosition(), true);
                    }
                }
                // Called even when the same swatch is tapped again, and with -1 when the holder
                // was missing.
                adapter.listener.onItemSelected(position);
            }
        });
        ((MyButtonCheck) holder.itemView).setChecked(checkedPosition == holder.getAdapterPosition(), false);
    }
}
