/*
 * Click listener whose body is empty: a view given it becomes clickable but reacts to nothing.
 */
package com.mycompany.app.web;

import android.view.View;

    class WebViewActivity$18 implements View.OnClickListener {
        public WebViewActivity$18() {
        }

        @Override // android.view.View.OnClickListener
        public void onClick(View v) {
        }
    }
