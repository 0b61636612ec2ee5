package com.mycompany.app.dialog;

import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyButtonImage;

import java.util.Arrays;

/**
 * Full screen dialog with the source (the current document) of a page in its own web view, which
 * can be saved as a file (DialogSaveSource). Hosts the cast icon like the other full dialogs.
 */
public class DialogViewSrc extends DialogCast {
    public MainActivity activity;
    public String pageUrl;
    public String title;
    public String source;
    public boolean mIsNight;

    public LinearLayout titleBar;
    public TextView titleView;
    public MyButtonImage closeButton;
    public MyButtonImage saveButton;
    public WebView webView;
    public DialogSaveSource saveSourceDialog;

    public DialogViewSrc(MainActivity activity, WebView pageView, String pageUrl, String title) {
        super(activity);
        this.activity = activity;
        this.pageUrl = pageUrl;
        // Without a title the page url is shown.
        this.title = TextUtils.isEmpty(title) ? pageUrl : title;
        mIsNight = MainApp.isDarkMode;

        FrameLayout root = new FrameLayout(activity);
        LinearLayout column = new LinearLayout(activity);
        column.setOrientation(LinearLayout.VERTICAL);
        root.addView(column, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        titleBar = new LinearLayout(activity);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        closeButton = new MyButtonImage(activity);
        titleView = new TextView(activity);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setTextSize(16);
        titleView.setText(this.title);
        saveButton = new MyButtonImage(activity);
        titleBar.addView(closeButton, MainApp.buttonSize, MainApp.buttonSize);
        titleBar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        titleBar.addView(saveButton, MainApp.buttonSize, MainApp.buttonSize);
        column.addView(titleBar, ViewGroup.LayoutParams.MATCH_PARENT, MainApp.buttonSize + MainApp.sizeUnit);

        webView = new WebView(activity);
        column.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        // frames the cast views go into (attachCast)
        FrameLayout iconFrame = new FrameLayout(activity);
        iconFrame.setId(R.id.cast_frame_icon);
        FrameLayout ctrlFrame = new FrameLayout(activity);
        ctrlFrame.setId(R.id.cast_frame_ctrl);
        root.addView(iconFrame, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.BOTTOM));
        root.addView(ctrlFrame, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        rootView = root;

        closeButton.setOnClickListener(v -> dismiss());
        saveButton.setOnClickListener(v -> showSaveDialog());
        updateTheme();
        // Shows an empty page until the script returns. The value comes back as a JSON string
        // literal with quotes and escapes, hence unquote. Without pageView the view stays empty
        // and saving does nothing, as source stays null.
        showSource(null);
        if (pageView != null) {
            pageView.evaluateJavascript("document.documentElement.outerHTML", value -> showSource(DialogViewTrans.unquote(value)));
        }
        setContentView(root);
    }

    public final void showSource(String html) {
        // Null after dismiss(), so a late script result is ignored.
        if (webView == null) {
            return;
        }
        source = html;
        // Escaped so the markup shows as text, e.g. "<p>" as "&lt;p&gt;". pre-wrap keeps line
        // breaks and wraps long lines.
        String text = html == null ? "" : Html.escapeHtml(html);
        // Colors are written into the HTML, so a night change needs the page built again
        // (applyNight).
        String color = mIsNight ? "#FAFAFA" : "#000000";
        String back = mIsNight ? "#181818" : "#FFFFFF";
        webView.loadDataWithBaseURL(null, "<html><body style=\"margin:8px;color:" + color + ";background:" + back
                + "\"><pre style=\"white-space:pre-wrap;word-wrap:break-word;font-size:12px\">" + text
                + "</pre></body></html>", "text/html", "UTF-8", null);
    }

    public final void showSaveDialog() {
        // One save dialog at a time, and none while there is no source.
        if (activity == null || saveSourceDialog != null || TextUtils.isEmpty(source)) {
            return;
        }
        // The file name is the url name plus ".html", or "source.html" when that name is empty.
        String name = MainUtil.getUrlName(pageUrl, true);
        saveSourceDialog = new DialogSaveSource(activity, TextUtils.isEmpty(name) ? "source.html" : name + ".html",
                source, Arrays.asList(source.split("\n")), (savedTitle, savedName) -> dismissSaveDialog());
        // Both the save callback and the dismiss listener end up in dismissSaveDialog.
        saveSourceDialog.setOnDismissListener(d -> dismissSaveDialog());
        saveSourceDialog.show();
    }

    public final void dismissSaveDialog() {
        // The isShowing check keeps the call from its own dismiss listener from dismissing again;
        // the field is cleared either way.
        if (saveSourceDialog != null && saveSourceDialog.isShowing()) {
            saveSourceDialog.dismiss();
        }
        saveSourceDialog = null;
    }

    /**
     * Colors of the title bar and the text for mIsNight.
     */
    public final void updateTheme() {
        if (titleBar == null) {
            return;
        }
        titleBar.setBackgroundColor(mIsNight ? 0xFF000000 : 0xFFF2F2F2);
        titleView.setTextColor(mIsNight ? 0xFFFAFAFA : 0xFF000000);
        closeButton.setImageResource(mIsNight ? R.drawable.outline_chevron_left_dark_24 : R.drawable.outline_chevron_left_black_24);
        saveButton.setImageResource(mIsNight ? R.drawable.outline_file_download_dark_24 : R.drawable.outline_file_download_black_24);
        webView.setBackgroundColor(mIsNight ? 0xFF181818 : 0xFFFFFFFF);
    }

    /**
     * Shows the source again in the night or day colors.
     */
    public final void applyNight(boolean night) {
        // The page is built again because the colors are in its HTML, not only in the views.
        mIsNight = night;
        updateTheme();
        showSource(source);
    }

    @Override
    public void dismiss() {
        if (context == null) {
            return;
        }
        dismissSaveDialog();
        if (closeButton != null) {
            closeButton.release();
            closeButton = null;
        }
        if (saveButton != null) {
            saveButton.release();
            saveButton = null;
        }
        if (webView != null) {
            // The field is cleared so showSource ignores a script result that arrives later.
            webView.destroy();
            webView = null;
        }
        titleBar = null;
        titleView = null;
        activity = null;
        super.dismiss();
    }
}
