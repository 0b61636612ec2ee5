package com.mycompany.app.main;

import android.view.View;

import com.mycompany.app.dialog.DialogListBook;
import com.mycompany.app.list.ListTask;

import java.util.List;

/**
 * Callback base class for list events; every method does nothing by default, so subclasses
 * override only what they need.
 */
public abstract class MainListListener {
    public void onStart() {
    }

    public void onListLoaded(int tabPosition, List list) {
    }

    public void onBookSelected(DialogListBook dialog) {
    }

    public void onPositionChanged(int index) {
    }

    public void onRangeChanged(int start, int count, boolean enter) {
    }

    public void onItemChecked(int index, MainItem.ChildItem data, boolean is) {
    }

    public void onRefresh() {
    }

    public void onItemClick(MainItem.ChildItem data) {
    }

    public void onStateChanged(boolean result, boolean save) {
    }

    public void onFinish() {
    }

    public void onItemsUpdated(final List<MainItem.ChildItem> items) {
    }

    public void onClear() {
    }

    public void onViewSelected(View v) {
    }

    public void onToggle(boolean show) {
    }

    public void onConfigChanged(final ListTask.ListTaskConfig cfg) {
    }

    public void onItemAction(int position, MainItem.ChildItem item) {
    }

    public void onItemLongClick(MainItem.ChildItem data) {
    }

    public void onHide() {
    }

    public void onShow() {
    }

    public void onTextChanged(String search) {
    }

    /**
     * A bookmark chosen in the bookmark list opened from this list.
     */
    public void onBookSelect(int type, MainItem.ChildItem item, boolean isBook) {
    }

    public void onExtract(List<MainItem.ChildItem> items) {
    }

    /**
     * The find bar of a list that opens with it (type 38) was closed.
     */
    public void onFindClose() {
    }

    /**
     * Opens items as one play list, starting at position.
     */
    public void openList(int position, List<MainItem.ChildItem> items) {
    }

    /**
     * Items of a list that reloads itself (types 32, 33) were deleted.
     */
    public void onDeleteDone() {
    }
}
