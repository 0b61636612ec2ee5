/*
 * Click handler for the group delete button. It shows the wait view as loading and disables the
 * button to block repeated taps. It then posts the actual deletion to the tab container, so the
 * deletion runs later from that view's queue with the stored index and group id.
 */
package com.mycompany.app.web;

import android.view.View;

import com.mycompany.app.view.MyDialogLinear;
import com.mycompany.app.view.MyLineText;

class WebViewActivity$241 implements View.OnClickListener {
    public final WebViewActivity activity;
    public final MyDialogLinear waitView;
    public final MyLineText deleteText;
    public final int index;
    public final long groupId;

    public WebViewActivity$241(final WebViewActivity activity, MyDialogLinear waitView,
                                MyLineText deleteText, final int index, final long groupId) {
        this.activity = activity;
        this.waitView = waitView;
        this.deleteText = deleteText;
        this.index = index;
        this.groupId = groupId;
    }

    @Override
    public final void onClick(View view) {
        if (activity.webCoord == null) {
            return;
        }
        waitView.setLoading(true);
        deleteText.setClickable(false);
        // 현재 그룹의 자식들 모두 삭제
        activity.webCoord.post(new WebViewActivity$241$1(this));
    }
}
