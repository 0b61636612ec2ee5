/*
 * Shows the list divider once the bottom sheet reports the list scrolled away from the top and
 * hides it at the top, doing nothing after dismiss has cleared mListView.
 */
package com.mycompany.app.dialog;

import com.mycompany.app.view.MyDialogBottom;

class DialogVideoList$2 implements MyDialogBottom.BotListListener {
    public final DialogVideoList list;

    public DialogVideoList$2(DialogVideoList list0) {
        list = list0;
    }

    @Override
    public final void onScrolledFromTop(boolean flag) {
        if (this.list.mListView == null) {
            return;
        }
        if (flag) {
            this.list.mListView.showDivider();
        } else {
            this.list.mListView.hideDivider();
        }
    }
}
