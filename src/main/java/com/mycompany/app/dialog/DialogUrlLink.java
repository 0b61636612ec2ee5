package com.mycompany.app.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyDialogBottom;

/**
 * Menu of a long-pressed link: open in a new tab, copy, share or download the link, or the same
 * for its second address (an image or media source). The listener runs the chosen action.
 */
public class DialogUrlLink extends MyDialogBottom {
    // Action codes of the activity's link actions (WebViewActivity.handleMenuAction); share is
    // run here
    public static final int ACTION_NEW_TAB = 3;
    public static final int ACTION_DOWN = 4;
    public static final int ACTION_COPY = 8;
    public static final int ACTION_SHARE = -1;

    public Context context;
    public String url;
    public String src;
    public String title;
    public UrlLinkListener listener;

    /**
     * With an empty url or src its address and action lines are left out; with both empty the menu
     * holds only its layout from DialogWebBookEdit.makeLayout.
     */
    public DialogUrlLink(MainActivity activity, String url, String src, String title, UrlLinkListener listener) {
        super(activity);
        // the share chooser starts from the activity
        setOwnerActivity(activity);
        context = getContext();
        this.url = url;
        this.src = src;
        this.title = title;
        this.listener = listener;
        LinearLayout layout = DialogWebBookEdit.makeLayout(context, R.string.link);
        if (!TextUtils.isEmpty(url)) {
            addLine(layout, url, 0, null);
            // Each action is {code, which}, where which 1 means src and 0 means url.
            addLine(layout, null, R.string.new_tab, new int[]{ACTION_NEW_TAB, 0});
            addLine(layout, null, R.string.copy_url, new int[]{ACTION_COPY, 0});
            addLine(layout, null, R.string.share, new int[]{ACTION_SHARE, 0});
        }
        if (!TextUtils.isEmpty(src)) {
            addLine(layout, src, 0, null);
            addLine(layout, null, R.string.new_tab, new int[]{ACTION_NEW_TAB, 1});
            addLine(layout, null, R.string.copy_url, new int[]{ACTION_COPY, 1});
            // The second address gets download instead of share.
            addLine(layout, null, R.string.download, new int[]{ACTION_DOWN, 1});
        }
        setContentView(layout);
    }

    /**
     * A non-null text makes a grey, single-line address line cut in the middle. Otherwise textRes
     * labels a button row that is buttonSize high. Only rows with an action react to clicks.
     */
    public final void addLine(LinearLayout layout, String text, int textRes, final int[] action) {
        TextView view = new TextView(context);
        if (text != null) {
            view.setText(text);
            view.setSingleLine(true);
            view.setEllipsize(TextUtils.TruncateAt.MIDDLE);
            view.setTextColor(MainApp.isDarkMode ? 0xFFA1A1A1 : 0xFF616161);
        } else {
            view.setText(textRes);
            view.setTextColor(MainApp.isDarkMode ? 0xFFFAFAFA : 0xFF000000);
        }
        view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, text != null ? 13 : 16);
        view.setGravity(Gravity.CENTER_VERTICAL);
        if (action != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    run(action[0], action[1] == 1);
                }
            });
        }
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
        layout.addView(view, new LinearLayout.LayoutParams(-1, text != null ? -2 : MainApp.buttonSize));
    }

    public final void run(int action, boolean useSrc) {
        // Listener and link are taken before dismiss(), so the action uses the values chosen in
        // this menu.
        UrlLinkListener linkListener = listener;
        String link = useSrc ? src : url;
        dismiss();
        // Share runs here through the owner activity set in the constructor. Other codes go to the
        // listener; without one they do nothing.
        if (action == ACTION_SHARE) {
            MainUtil.shareUrl(getOwnerActivity(), link, title);
        } else if (linkListener != null) {
            // extra is the address not chosen: url when src was picked, src otherwise.
            linkListener.onUrlLinkEdited(action, link, title, useSrc ? url : src);
        }
    }

    /**
     * Downloads the second address (or the link); without confirm nothing more is asked.
     */
    public final void startDown(boolean confirm) {
        // Takes src when it is non-empty, else url.
        run(ACTION_DOWN, !TextUtils.isEmpty(src));
    }

    public interface UrlLinkListener {
        /**
         * action on link; text is the link title and extra the other address.
         */
        void onUrlLinkEdited(int action, String link, String text, String extra);

        /**
         * Default no-op, so a listener only has to handle onUrlLinkEdited.
         */
        default void onUrlLinkCreated(int id, String name, String url) {
        }
    }
}
