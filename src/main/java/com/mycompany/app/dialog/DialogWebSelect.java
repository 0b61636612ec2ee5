package com.mycompany.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.setting.SettingListAdapter;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyDialogBottom;

import java.util.ArrayList;

/**
 * Bottom dialog for a file input of a page: take a picture or a video with the camera (when the
 * page accepts them) or pick files. filterType holds what the page accepts: 2 images, 4 videos,
 * 8 audio, 0x10 other files (0: anything).
 */
public class DialogWebSelect extends MyDialogBottom {

    /**
     * Told the chosen source as a number (10 camera, 11 video camera, 1 picker, else a filter).
     */
    public interface WebSelectListener {
        void onSelect(int which);
    }

    public Context context;
    public WebSelectListener listener;
    public RecyclerView listView;
    public SettingListAdapter adapter;
    public int filterType;

    public DialogWebSelect(Activity activity, int filterType, WebSelectListener selectListener) {
        super(activity);
        context = getContext();
        listener = selectListener;
        this.filterType = filterType;

        View view = View.inflate(context, R.layout.dialog_set_list, null);
        listView = view.findViewById(R.id.list_view);
        view.setBackgroundColor(MainApp.isDarkMode ? 0xFF181818 : 0xFFF2F2F2);

        // 0 means the page accepts anything, so both camera rows are shown.
        boolean any = filterType == 0;
        ArrayList<SettingListAdapter.SettingItem> list = new ArrayList<>();
        // Bit 2 (images) adds the camera and bit 4 (videos) the video camera. 6 shows both; 8
        // (audio only) leaves just the file row.
        if (any || (filterType & 2) != 0) {
            list.add(new SettingListAdapter.SettingItem(10, R.string.camera, 0, 0, 0));
        }
        if (any || (filterType & 4) != 0) {
            list.add(new SettingListAdapter.SettingItem(11, R.string.video, 0, 0, 0));
        }
        // The file picker is always listed, so the list is never empty.
        list.add(new SettingListAdapter.SettingItem(1, R.string.file, 0, 0, 0));
        int size = list.size();
        for (int i = 0; i < size; i++) {
            // Round style by position: a single row gets 3, the first 1, the last 2, any middle 0.
            // Three rows give 1, 0, 2.
            list.get(i).roundStyle = size == 1 ? 3 : (i == 0 ? 1 : (i == size - 1 ? 2 : 0));
        }
        LinearLayoutManager manager = new LinearLayoutManager(context);
        adapter = new SettingListAdapter(list, true, manager, (holder, id, checked, value) -> {
            if (listener != null) {
                // The row id goes out as is: 10, 11 or 1. The dialog itself is not dismissed here.
                listener.onSelect(id);
            }
        });
        listView.setLayoutManager(manager);
        listView.setAdapter(adapter);
        setContentView(view);
    }

    @Override
    public final void dismiss() {
        // A null context means the dialog was already dismissed, so a second call does nothing.
        if (context == null) {
            return;
        }
        if (adapter != null) {
            adapter.release();
            adapter = null;
        }
        listView = null;
        listener = null;
        context = null;
        super.dismiss();
    }
}
