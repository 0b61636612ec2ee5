package com.google.android.gms.internal.ads;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.setting.SettingListAdapter;

import java.util.List;

/**
 * Short sequences that a compiler had pulled out of the app's code into shared methods; the
 * callers (and those of androidx.biometric.a_2) use them under these names.
 */
public class a_2 {

    /**
     * Gives the list a linear layout manager with the given orientation (1 vertical).
     */
    public static void t(int orientation, RecyclerView view) {
        // With reverseLayout false, items start from the top or left edge.
        view.setLayoutManager(new LinearLayoutManager(view.getContext(), orientation, false));
    }

    /**
     * Inflates a layout for an adapter item.
     */
    public static View g(ViewGroup parent, int layout, ViewGroup root, boolean attach) {
        // With attach false the view comes back unattached, which RecyclerView needs for item
        // views, since it adds them itself.
        return LayoutInflater.from(parent.getContext()).inflate(layout, root, attach);
    }

    /**
     * Shows the builder's text followed by value.
     */
    public static void x(StringBuilder builder, int value, TextView view) {
        // The builder is changed in place, so a caller that reuses it keeps the appended value.
        builder.append(value);
        view.setText(builder.toString());
    }

    /**
     * Shows the builder's text followed by value and suffix.
     */
    public static void y(StringBuilder builder, int value, String suffix, TextView view) {
        builder.append(value).append(suffix);
        view.setText(builder.toString());
    }

    /**
     * Appends a string resource and a separator.
     */
    public static void u(Context context, int resId, StringBuilder builder, String separator) {
        // The separator follows every entry, including the last one.
        builder.append(context.getString(resId)).append(separator);
    }

    /**
     * Colors a dialog's message and its button: text colors and the button's background.
     */
    public static void v(TextView textView, int textColor, TextView button, int backRes,
            int buttonColor) {
        textView.setTextColor(textColor);
        button.setBackgroundResource(backRes);
        button.setTextColor(buttonColor);
    }

    /**
     * Position along an edge from the two stored edge factors: max * near / (near + far), so
     * equal factors centre the window.
     */
    public static int b(float far, float near, float max, float part) {
        float sum = near + far;
        // Dividing by a zero sum would give NaN or Infinity, and Math.round(Infinity) is
        // Integer.MAX_VALUE, so 0 is returned instead.
        if (sum == 0) return 0;
        // Example: far 1, near 3, max 400, part 3 gives round(400 * 3 / 4) = 300.
        return Math.round(max * part / sum);
    }

    /**
     * Adds a settings row and the divider row that follows it.
     */
    public static void z(List<SettingListAdapter.SettingItem> list,
            SettingListAdapter.SettingItem item, int dividerId, boolean line, int roundStyle) {
        list.add(item);
        // The divider always comes right after its item, so the list holds item and divider pairs
        // in order.
        list.add(new SettingListAdapter.SettingItem(dividerId, line, roundStyle));
    }

    /**
     * Lets the window draw behind the system bars (API 30 and later), for full-screen pages.
     */
    public static void z(Window window) {
        // setDecorFitsSystemWindows exists only from API 30, so earlier versions leave the window
        // as it is.
        if (window == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.R) return;
        window.setDecorFitsSystemWindows(false);
    }

    /**
     * Hides the system bars for full-screen video; they come back for a moment on a swipe (API
     * 30 and later).
     */
    public static void s(Window window) {
        if (window == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.R) return;
        WindowInsetsController controller = window.getInsetsController();
        // getInsetsController may return null, for example before the window has a decor view.
        if (controller == null) return;
        controller.hide(WindowInsets.Type.systemBars());
        controller.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
    }

    /**
     * Gives the view back the theme's vertical scrollbar thumb (API 29 and later).
     */
    public static void h(View view) {
        if (view == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) return;
        TypedArray a = view.getContext().obtainStyledAttributes(
                new int[]{android.R.attr.scrollbarThumbVertical});
        // setVerticalScrollbarThumbDrawable is API 29 only. The drawable is read from the view's
        // own themed context.
        view.setVerticalScrollbarThumbDrawable(a.getDrawable(0));
        // The array is recycled only after the drawable has been read from it.
        a.recycle();
    }
}
