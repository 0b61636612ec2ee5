/*
 * Click handler for the floating view's popup menu. It copies a saved username or password from
 * childItemList to the clipboard.
 */
package com.mycompany.app.web;

import android.view.MenuItem;
import android.widget.PopupMenu;

import com.mycompany.app.main.MainItem;
import com.mycompany.app.main.MainUtil;

import java.util.List;

class WebViewActivity$264 implements PopupMenu.OnMenuItemClickListener {
    public final WebViewActivity this$0;

    public WebViewActivity$264(WebViewActivity webViewActivity) {
        this.this$0 = webViewActivity;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        // Every path returns true, so the click counts as handled even when nothing is copied, for
        // example when there is no floating view or list.
        if (this.this$0.fltView == null) {
            return true;
        }
        List itemList = this.this$0.childItemList;
        if (itemList == null || itemList.isEmpty()) {
            return true;
        }
        // two menu entries per item: even copies the user, odd the password
        int menuId = menuItem.getItemId();
        // For example, id 5 gives position 2 and, being odd, copies item 2's password. Ids that
        // land past the end of the list are ignored.
        int position = menuId / 2;
        if (position >= itemList.size()) {
            return true;
        }
        MainItem.ChildItem item = (MainItem.ChildItem) itemList.get(position);
        if (item == null) {
            return true;
        }
        if (menuId % 2 == 0) {
            MainUtil.copyText(this.this$0.context, "Copied username", item.user);
        } else {
            MainUtil.copyText(this.this$0.context, "Copied password", item.pass);
        }
        return true;
    }
}
