/*
 * Makes position 0 fill a whole row of the grid, while every other position takes one span.
 */
package com.mycompany.app.dialog;

import androidx.recyclerview.widget.GridLayoutManager;

class DialogTabMain$TabGrid$5 extends GridLayoutManager.SpanSizeLookup {
    public final DialogTabMain.TabGrid grid;

    public DialogTabMain$TabGrid$5(DialogTabMain.TabGrid grid) {
        super();
        this.grid = grid;
    }

    @Override
    public final int getSpanSize(int position) {
        if (position != 0) {
            return 1;
        }
        GridLayoutManager layoutManager = grid.layoutManager;
        if (layoutManager == null) {
            return 1;
        }
        // For example, with 3 spans the first item takes 3; without a layout manager it falls back
        // to 1.
        return layoutManager.getSpanCount();
    }
}
