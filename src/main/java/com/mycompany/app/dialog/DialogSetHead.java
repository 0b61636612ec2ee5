/*
 * Lets the user preview and choose a header color from a grid, then saves the chosen grid index.
 * The local index, color and headTone start from PrefWeb and change on each grid selection, and
 * updateColors repaints the top view and the sample bar from those values. The apply button writes
 * only the index and notifies the listener when it differs from the saved one; otherwise it just
 * closes. dismiss releases the views and clears context, which also makes later calls do nothing.
 */
package com.mycompany.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Outline;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainConst;
import com.mycompany.app.main.MainHeadAdapter;
import com.mycompany.app.main.MainSelectAdapter;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefMain;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyBarView;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyLineText;

public class DialogSetHead extends MyDialogBottom {

    public Context context;
    public DialogSetFull.DialogApplyListener applyListener;

    public MyBarView barView;
    public FrameLayout topFrame;
    public View topView;

    /**
     * Position in MainConst.colorGrid; color and headTone are always derived from that entry,
     * except for the values first read from PrefWeb.
     */
    public int index;
    public int color;
    public int headTone;

    public RecyclerView listView;
    public MainHeadAdapter adapter;
    public MyLineText applyView;

    public DialogSetHead(Activity activity, DialogSetFull.DialogApplyListener applyListener) {
        super(activity);
        context = getContext();
        this.applyListener = applyListener;
        index = PrefWeb.headIndex;
        color = PrefWeb.headColor;
        headTone = PrefWeb.headToneValue;

        View dialogView = View.inflate(context, R.layout.dialog_set_head, null);
        topFrame = dialogView.findViewById(R.id.top_frame);
        topView = dialogView.findViewById(R.id.top_view);
        listView = dialogView.findViewById(R.id.list_view);
        applyView = dialogView.findViewById(R.id.apply_view);

        if (MainApp.isDarkMode) {
            applyView.setBackgroundResource(R.drawable.selector_normal_dark);
            applyView.setTextColor(-328966);
        } else {
            applyView.setBackgroundResource(R.drawable.selector_normal);
            applyView.setTextColor(-14784824);
        }

        int[] headBarId = MainUtil.parseIntArray(PrefMain.headBarValues);
        // Falls back to a fixed set of bar items when the stored value is missing or parses to
        // nothing.
        if (headBarId == null || headBarId.length == 0) {
            headBarId = new int[] {63, 1, 31, 35};
        }

        barView = new MyBarView(context);
        barView.setBarItems(context, headBarId, null, null, 0, false, 0, 1, 3, headTone, 0, 1);
        FrameLayout.LayoutParams params =
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, MainApp.barHeight);
        params.topMargin = MainApp.barHeight / 2;
        topFrame.addView(barView, params);

        updateColors();

        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 4);
        adapter = new MainHeadAdapter(index, gridLayoutManager,
                new MainSelectAdapter.MainSelectListener() {
            @Override
            public final void onItemSelected(int position) {
                // Ignores reselection of the current item and any position outside colorGrid.
                // Example: with index 2, tapping 5 sets color to colorGrid[5], computes its tone,
                // and repaints.
                if (index != position && position >= 0 && position < MainConst.colorGrid.length) {
                    index = position;
                    color = MainConst.colorGrid[position];
                    headTone = MainUtil.getHeadTone(color);
                    updateColors();
                }
            }
        });

        listView.setLayoutManager(gridLayoutManager);
        listView.setAdapter(adapter);
        setRecyclerView(listView, null);

        // Clips the grid to a rounded rectangle of the view's current size; this works only
        // together with setClipToOutline below.
        listView.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public final void getOutline(View view, Outline outline) {
                if (outline != null && listView != null) {
                    outline.setRoundRect(0, 0, listView.getWidth(), listView.getHeight(),
                            MainApp.cornerRadius);
                }
            }
        });
        listView.setClipToOutline(true);

        applyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Picking the saved index again, or an index outside the grid, closes the dialog
                // without saving or notifying the listener.
                if (PrefWeb.headIndex == index || index < 0 ||
                        index >= MainConst.colorGrid.length) {
                    dismiss();
                    return;
                }
                PrefWeb.headIndex = index;
                // Applies the setting before the index is saved under "mHeadIndex", and only after
                // that is the listener told.
                MainUtil.applyHeadSetting();
                PrefSet.setInt(context, 14, PrefWeb.headIndex, "mHeadIndex");
                if (applyListener != null) {
                    applyListener.onApply();
                }
                dismiss();
            }
        });
        setContentView(dialogView);

        // Posted so the scroll runs after the grid has been laid out; the null check covers a
        // dismiss that happens before the post runs.
        listView.post(new Runnable() {
            @Override
            public final void run() {
                if (listView == null) {
                    return;
                }
                listView.scrollToPosition(index);
            }
        });
    }

    public final void updateColors() {
        // barView is null once dismissed, so a grid selection arriving after that does not touch
        // released views.
        if (barView == null) {
            return;
        }
        topView.setBackgroundColor(color);
        barView.setBackgroundColor(color);
        barView.update(context, null, null, 0, false, 0, 1, 3, headTone);
    }

    @Override
    public final void dismiss() {
        if (context == null) {
            return;
        }

        if (barView != null) {
            barView.release();
            barView = null;
        }
        if (applyView != null) {
            applyView.release();
            applyView = null;
        }
        if (adapter != null) {
            // Breaks the adapter's links to the layout manager and to this dialog's listener
            // before dropping it.
            adapter.layoutManager = null;
            adapter.listener = null;
            adapter = null;
        }

        context = null;
        topFrame = null;
        topView = null;
        listView = null;

        super.dismiss();
    }
}
