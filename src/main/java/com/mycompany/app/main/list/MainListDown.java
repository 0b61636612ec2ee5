package com.mycompany.app.main.list;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.mycompany.app.main.MainItem;
import com.mycompany.app.soulbrowser.R;

/**
 * Downloads (type 29), opened by the browser's download menu for result 8. A caller may set
 * searchPath to mark a file when the list opens.
 */
public class MainListDown extends MainListBase {
    /**
     * Path marked by the next load of the list; the task takes and clears it.
     */
    public static String searchPath;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // a page just saved opens the list marked (MainUtil.getListIntent with EXTRA_PATH)
        String path = getIntent().getStringExtra("EXTRA_PATH");
        if (!TextUtils.isEmpty(path)) {
            searchPath = path;
        }
        initList(29, R.string.download, true);
    }

    /**
     * A saved page (type 8) goes back to the browser, which loads it; other files open in the
     * viewer.
     */
    @Override
    public final void openItem(MainItem.ChildItem item) {
        if (item == null || item.type != 8) {
            super.openItem(item);
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("EXTRA_PATH", item.path);
        intent.putExtra("EXTRA_URL", item.url);
        intent.putExtra("EXTRA_ID", item.id);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
