package com.mycompany.app.quick;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.mycompany.app.dialog.DialogQuickEdit;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainUtil;

/**
 * Adds a quick-access link: opens the quick edit dialog with the url and name of EXTRA_PATH and
 * EXTRA_NAME, and finishes (RESULT_OK when something was added) when the dialog closes.
 */
public class QuickAdd extends MainActivity implements DialogQuickEdit.QuickEditListener {
    public DialogQuickEdit editDialog;
    public boolean added;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MainUtil.applyTheme(this);
        Intent intent = getIntent();
        String url = intent == null ? null : intent.getStringExtra("EXTRA_PATH");
        String title = intent == null ? null : intent.getStringExtra("EXTRA_NAME");
        // The name falls back to the url; both are null when the extras are missing.
        editDialog = new DialogQuickEdit(this, null, url, TextUtils.isEmpty(title) ? url : title);
        // However the dialog closes, the activity finishes. The result stays RESULT_CANCELED
        // unless onQuickAdded ran first.
        editDialog.setOnDismissListener(dialog -> {
            editDialog = null;
            finish();
        });
        editDialog.show();
    }

    @Override
    public void onQuickAdded(String title, int type, int group, String path) {
        added = true;
        Intent data = new Intent();
        data.putExtra("EXTRA_PATH", path);
        data.putExtra("EXTRA_NAME", title);
        // Set before the dialog closes, so the result returns path and name.
        setResult(Activity.RESULT_OK, data);
    }

    @Override
    public void onQuickChanged(String title, String path, String memo, int type,
            java.util.List<QuickAdapter.QuickSubItem> subList) {
    }

    @Override
    public void onDestroy() {
        // A dialog still showing is dismissed so its window does not outlive the activity.
        if (editDialog != null && editDialog.isShowing()) {
            editDialog.dismiss();
        }
        editDialog = null;
        super.onDestroy();
    }
}
