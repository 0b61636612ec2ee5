/*
 * Handles a choice in the download-path popup. Item ids index into pathList, and a valid non-empty
 * pick becomes the stored download location.
 */
package com.mycompany.app.dialog;

import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.PopupMenu;

import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefPath;
import com.mycompany.app.pref.PrefSet;

    class DialogDownUrl$29 implements PopupMenu.OnMenuItemClickListener {
        public final DialogDownUrl this$0;

        public DialogDownUrl$29(DialogDownUrl this$0) {
            this.this$0 = this$0;
        }

        @Override
        public final boolean onMenuItemClick(MenuItem item) {
            // A null list, or an id at or past the list size, falls through to copying the current
            // mUriDown with copyText.
            if (this.this$0.pathList != null && item.getItemId() < this.this$0.pathList.size()) {
                String path = (String) this.this$0.pathList.get(item.getItemId());
                if (TextUtils.isEmpty(path)) {
                    return true;
                }
                // Picking the path already in use saves nothing and refreshes nothing; any other
                // path is persisted and then setPath(null) is called.
                if (!path.equals(PrefPath.mUriDown)) {
                    PrefPath.mUriDown = path;
                    PrefSet.setString(6, this.this$0.activity, "mUriDown", path);
                    this.this$0.setPath(null);
                }
                return true;
            }
            MainUtil.copyText(this.this$0.context, PrefPath.mUriDown);
            return true;
        }
    }
