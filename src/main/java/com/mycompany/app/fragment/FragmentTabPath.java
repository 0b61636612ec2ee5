package com.mycompany.app.fragment;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mycompany.app.main.MainApp;

/**
 * Folder path of the bookmark list as a row of tappable parts; a tap reports the path up to that
 * part.
 */
public class FragmentTabPath extends HorizontalScrollView {
    public LinearLayout tabLayout;
    public FragmentTabListener listener;
    public String path;

    public FragmentTabPath(Context context) {
        this(context, null);
    }

    public FragmentTabPath(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The tab row wraps its content, so it can be wider than the view and scroll sideways.
        setHorizontalScrollBarEnabled(false);
        tabLayout = new LinearLayout(context);
        tabLayout.setOrientation(LinearLayout.HORIZONTAL);
        tabLayout.setGravity(Gravity.CENTER_VERTICAL);
        addView(tabLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public final void setListener(FragmentTabListener tabListener) {
        listener = tabListener;
    }

    /**
     * Shows "/" for the root and one part per folder, e.g. "/a/b" gives "/", "a", "b".
     */
    public final void setPath(Context context, String newPath) {
        // Null or empty means the root.
        if (TextUtils.isEmpty(newPath)) {
            newPath = "/";
        }
        // An unchanged path keeps its tabs and scroll position.
        if (newPath.equals(path)) {
            return;
        }
        path = newPath;
        tabLayout.removeAllViews();
        // A leading slash or "//" gives empty parts, which are skipped. For "/a/b" the tabs report
        // "/", "/a" and "/a/b".
        String[] parts = newPath.split("/");
        StringBuilder builder = new StringBuilder("/");
        addTab(context, "/", "/");
        for (String part : parts) {
            if (TextUtils.isEmpty(part)) {
                continue;
            }
            builder.append(part);
            addTab(context, part, builder.toString());
            // The slash goes in after the tab is added, so no tab path ends with "/".
            builder.append("/");
        }
        // Posted, so the scroll runs after the new tabs are laid out and the full width is known.
        post(new Runnable() {
            @Override
            public void run() {
                fullScroll(View.FOCUS_RIGHT);
            }
        });
    }

    public final void addTab(Context context, String text, final String tabPath) {
        TextView view = new TextView(context);
        // Only the root tab has no "›" before it.
        view.setText(tabPath.equals("/") ? text : "› " + text);
        view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        view.setTextColor(MainApp.isDarkMode ? 0xFFDADADA : 0xFF3C3C3C);
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setPadding(MainApp.paddingSize / 2, 0, MainApp.paddingSize / 2, 0);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTabChanged(tabPath);
                }
            }
        });
        tabLayout.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
    }

    public interface FragmentTabListener {
        void onTabChanged(String path);
    }
}
