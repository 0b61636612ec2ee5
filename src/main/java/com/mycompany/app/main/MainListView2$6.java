/*
 * Click handler that switches the owning list view into find mode. It hides the icon, turns off
 * drag reordering and puts the adapter in search mode. On first use it builds the find bar, wires
 * its close, clear and text-change listeners, attaches it to the main layout and focuses its edit
 * field. The list task's filter is reset at the end. All state lives in fields of MainListView2,
 * which this handler reads and writes directly.
 */
package com.mycompany.app.main;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.mycompany.app.data.book.DataBookSearch;
import com.mycompany.app.drag.DragListView;
import com.mycompany.app.list.ListTask;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyButtonImage;
import com.mycompany.app.view.MyRoundView;

class MainListView2$6 implements View.OnClickListener {
    public final MainListView2 view;

    public MainListView2$6(MainListView2 this$0) {
        this.view = this$0;
    }

    @Override
    public final void onClick(View v) {
        // The flag is set before anything else, so further clicks while already in find mode do
        // nothing.
        if (!this.view.isFindMode) {
            this.view.isFindMode = true;
            View iconView = this.view.iconView;
            if (iconView != null) {
                // 4 is View.INVISIBLE, so the icon keeps its layout space while hidden.
                iconView.setVisibility(4);
            }
            DragListView listView = this.view.listView;
            if (listView != null) {
                listView.setDragEnabled(false);
            }
            MainListAdapter2 adapter = this.view.listAdapter;
            if (adapter != null) {
                adapter.searchMode = true;
            }
            // The bar is built only once and is reused after that; if mainLayout is null, nothing
            // is inflated and searchEdit and the other bar fields stay unset.
            if (this.view.findView == null && this.view.mainLayout != null) {
                this.view.findView = (RelativeLayout) View.inflate(this.view.context, R.layout.list_find_view, null);
                this.view.searchEdit = (EditText) this.view.findView.findViewById(R.id.find_edit);
                this.view.findClose = (MyButtonImage) this.view.findView.findViewById(R.id.find_close);
                this.view.clearButton = (MyButtonImage) this.view.findView.findViewById(R.id.find_clear);
                this.view.findBack = (MyRoundView) this.view.findView.findViewById(R.id.find_back);
                this.view.setFindColor();
                // Earlier results held in the shared DataBookSearch singleton are dropped, so a
                // newly built bar starts with no items or ids.
                DataBookSearch data = DataBookSearch.getInstance();
                data.items = null;
                data.itemIds = null;
                this.view.findView.setOnClickListener(new MainListView2$23());
                this.view.findClose.setOnClickListener(new MainListView2$24(this.view));
                this.view.clearButton.setOnClickListener(new MainListView2$25(this.view));
                this.view.searchEdit.addTextChangedListener(new MainListView2$26(this.view));
                // -1 is MATCH_PARENT, so the bar spans the full width at MainApp.barHeight.
                this.view.mainLayout.addView(this.view.findView, -1, MainApp.barHeight);
                this.view.searchEdit.setFocusable(true);
                this.view.searchEdit.setFocusableInTouchMode(true);
                this.view.searchEdit.requestFocus();
                // The edit is made focusable and focused first; this runnable then runs 200 ms
                // later, after the bar has been added to the layout.
                this.view.searchEdit.postDelayed(new MainListView2$27(this.view), 200);
            }
            // This runs on every entry to find mode, even when the bar already existed, and sets
            // the task's filter to null.
            ListTask task = this.view.listTask;
            if (task != null) {
                task.setFilter(null);
            }
        }
    }
}
