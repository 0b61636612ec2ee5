package com.mycompany.app.web;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.mycompany.app.dialog.DialogImageType;
import com.mycompany.app.soulbrowser.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WebHmgDialogTest {
    static final String URL = "https://hitomi.la/galleries/1.html";

    @Test
    public void typeFilterKeepsImagesOfCheckedTypes() throws Exception {
        WebViewActivity activity = WebStarter.start(URL);
        shadowOf(activity.webView).pushEntryToHistory(URL);
        // menu > images of the page: the gallery opens in the image grid
        activity.handleAction(null, 7);
        WebHmgDialog dialog = activity.hmgDialog;
        String jpg = "https://a.hitomi.la/1.jpg";
        String png = "https://a.hitomi.la/2.png";
        String gif = "https://a.hitomi.la/3.gif";
        List<String> urls = new ArrayList<>(Arrays.asList(jpg, png, gif));
        dialog.webTask.mListener.onLoaded(urls, new ArrayList<>(urls), 0);
        WebStarter.idle();
        assertEquals(3, dialog.gridAdapter.getImageCount());
        // the type filter with PNG unchecked
        dialog.typeIcon.performClick();
        DialogImageType types = dialog.imageTypeDialog;
        ((View) types.checks[1].getParent()).performClick();
        WebPopupTest.findText(types.getWindow().getDecorView(), activity.getString(R.string.apply)).performClick();
        WebStarter.idle();
        assertEquals(Arrays.asList(jpg, gif), dialog.gridAdapter.mList);
    }
}
