package com.mycompany.app.quick;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Overlay listing the tabs of one tab group, opened from the tab grid; TabDragHelper reorders its
 * rows and the listener hears what happened to a tab.
 */
public class TabSubView extends FrameLayout {
    public TabSubListener listener;
    public View dragItem;
    public int dragIndex = -1;
    public int dragPos = -1;
    public boolean dragStarted;
    public boolean dragActive;
    public boolean deleted;

    public TabSubView(Context context) {
        this(context, null);
    }

    public TabSubView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The dragged row moved to pos.
     */
    public final void setDragPos(int pos) {
        if (dragIndex < 0 || pos < 0 || pos == dragIndex) {
            return;
        }
        if (listener != null) {
            listener.onTabMoved(dragIndex, pos);
        }
        dragIndex = pos;
        dragPos = pos;
        dragActive = true;
    }

    public final void clearDrag() {
        dragItem = null;
        dragIndex = -1;
        dragPos = -1;
        dragStarted = false;
    }

    /**
     * Result of deleting the checked tabs; nothing is left to show after a success.
     */
    public final void setDeleted(boolean success) {
        deleted = success;
        if (success && listener != null) {
            listener.onTabNoop(true);
        }
    }

    public interface TabSubListener {
        void onTabNoop(boolean delete);

        void onTabMoved(int index, int itemId);

        void onTabDeleted(int index);

        void onTabMuted(int index, boolean mute);

        void onTabClosed(int index);

        void onTabOpened(int index);

        void onTabRemove(int index);

        void onTabReset();

        void onTabBack();
    }
}
