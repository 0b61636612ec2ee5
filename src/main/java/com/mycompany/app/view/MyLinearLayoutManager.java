package com.mycompany.app.view;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * A linear layout manager made from an orientation alone, without a context.
 */
public class MyLinearLayoutManager extends LinearLayoutManager {

    public MyLinearLayoutManager(int orientation) {
        // Built with a null context and never laid out in reverse.
        super(null, orientation, false);
    }
}
