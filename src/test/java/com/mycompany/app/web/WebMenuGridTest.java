package com.mycompany.app.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.pref.PrefMain;
import com.mycompany.app.setting.SettingMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebMenuGridTest {
    // opens the grid menu holding "copy link" (43) and gives its cell
    private static View firstCell(WebViewActivity activity) throws Exception {
        // menuIconsTop is cleared so the menu is built again from the changed menuTopList.
        PrefMain.MENU_TYPE = 2;
        PrefMain.menuTopList = "43";
        activity.menuIconsTop = null;
        activity.handleAction(null, 2);
        WebStarter.idle();
        RecyclerView grid = activity.menuDialog.mGridView;
        // The height is AT_MOST 800, so the grid takes only what its cells need. Layout with that
        // height creates the holder for cell 0.
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        grid.layout(0, 0, 480, grid.getMeasuredHeight());
        return grid.findViewHolderForAdapterPosition(0).itemView;
    }

    @Test
    public void gridMenuTapRunsItemAndLongPressOpensMenuEditor() throws Exception {
        WebViewActivity activity = WebPageMenuTest.startOnPage();
        int type = PrefMain.MENU_TYPE;
        String top = PrefMain.menuTopList;
        try {
            // a long press opens the menu editor
            firstCell(activity).performLongClick();
            Intent editor = shadowOf(activity).getNextStartedActivity();
            assertEquals(SettingMenu.class.getName(), editor.getComponent().getClassName());

            // a tap runs the item ("copy link") and opens no other screen
            activity = WebPageMenuTest.startOnPage();
            firstCell(activity).performClick();
            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            assertEquals(WebPageMenuTest.URL, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
            assertNull(shadowOf(activity).getNextStartedActivity());
        } finally {
            PrefMain.MENU_TYPE = type;
            PrefMain.menuTopList = top;
            activity.menuIconsTop = null;
        }
    }
}
