package com.mycompany.app.dialog;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainListView;
import com.mycompany.app.setting.SettingClean;
import com.mycompany.app.setting.SettingListAdapter;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyLineText;
import com.mycompany.app.view.MyRecyclerView;

import java.util.ArrayList;

/**
 * Bottom dialog to block an image of a page: shows the image address, the list of blocked images
 * and the ad filters (settings screen, request 36 type 62). The block button hands the page and
 * the image address to the listener, which adds the block.
 */
public class DialogBlockImage extends MyDialogBottom {

    /**
     * Gets the page and the image addresses to block.
     */
    public interface BlockImageListener {
        void onBlock(String pageUrl, String pageTitle, ArrayList<String> urlList);
    }

    public Context context;
    public MainActivity activity;
    public BlockImageListener listener;
    public String pageUrl;
    public String imageUrl;

    public MyRecyclerView listView;
    public SettingListAdapter listAdapter;
    public MyLineText applyView;
    public DialogListBook listDialog;
    public boolean changed;
    public boolean filterChanged;

    public DialogBlockImage(MainActivity activity, String pageUrl, String imageUrl, BlockImageListener blockListener) {
        super(activity);
        this.activity = activity;
        context = getContext();
        listener = blockListener;
        this.pageUrl = pageUrl;
        this.imageUrl = imageUrl;

        View view = View.inflate(context, R.layout.dialog_set_list, null);
        listView = view.findViewById(R.id.list_view);
        applyView = view.findViewById(R.id.apply_view);
        if (MainApp.isDarkMode) {
            view.setBackgroundColor(0xFF181818);
            applyView.setBackgroundResource(R.drawable.selector_normal_dark);
            applyView.setTextColor(0xFFFAFAFA);
        } else {
            view.setBackgroundColor(0xFFF2F2F2);
            applyView.setBackgroundResource(R.drawable.selector_normal);
            applyView.setTextColor(0xFF1E66C8);
        }

        ArrayList<SettingListAdapter.SettingItem> list = new ArrayList<>();
        list.add(new SettingListAdapter.SettingItem(0, R.string.block_a_image, imageUrl, 0, 3));
        list.add(new SettingListAdapter.SettingItem(1, true, 0));
        list.add(new SettingListAdapter.SettingItem(2, R.string.block_images, 0, 0, 1));
        list.add(new SettingListAdapter.SettingItem(3, R.string.ads_filter, 0, 0, 2));
        LinearLayoutManager manager = new LinearLayoutManager(context);
        // ids 0 and 1 have no click action; blocking is done by the apply button.
        listAdapter = new SettingListAdapter(list, true, manager, (holder, id, checked, value) -> {
            if (id == 2) {
                showList();
            } else if (id == 3 && this.activity != null) {
                Intent intent = new Intent(context, SettingClean.class);
                intent.putExtra("EXTRA_TYPE", 62);
                // The result of request 36 goes to the activity, not to this dialog.
                this.activity.startForResult(36, intent);
            }
        });
        listView.setLayoutManager(manager);
        listView.setAdapter(listAdapter);

        applyView.setText(R.string.block_a_image);
        applyView.setVisibility(View.VISIBLE);
        applyView.setOnClickListener(v -> {
            if (listener != null) {
                ArrayList<String> urls = new ArrayList<>();
                // A list of one address; no page title is passed.
                urls.add(imageUrl);
                listener.onBlock(this.pageUrl, null, urls);
            }
            // Closes whether or not a listener is set.
            dismiss();
        });
        setContentView(view);
    }

    public final void showList() {
        // Only one list dialog at a time; a null activity means this dialog was dismissed.
        if (activity == null || listDialog != null) {
            return;
        }
        MainListView.ListViewConfig config = new MainListView.ListViewConfig();
        config.listType = 22;
        config.titleResId = R.string.block_images;
        listDialog = new DialogListBook(activity, config, pageUrl, null);
        // Clearing the field lets the list open again; changed is set however the list closed.
        listDialog.setOnDismissListener(dialog -> {
            dismissListDialog();
            changed = true;
        });
        listDialog.show();
    }

    public final void dismissListDialog() {
        // Also called from the list's own dismiss listener, when it is no longer showing; then
        // only the field is cleared.
        if (listDialog != null && listDialog.isShowing()) {
            listDialog.dismiss();
        }
        listDialog = null;
    }

    public final void onResume(boolean animate) {
        if (listDialog != null) {
            listDialog.setSelectMode(animate);
        }
    }

    @Override
    public final void dismiss() {
        if (context == null) {
            return;
        }
        // The list dialog closes first, while activity is still set.
        dismissListDialog();
        if (applyView != null) {
            applyView.release();
            applyView = null;
        }
        if (listAdapter != null) {
            listAdapter.release();
            listAdapter = null;
        }
        listView = null;
        listener = null;
        activity = null;
        context = null;
        super.dismiss();
    }
}
