/*
 * Shows a bottom-sheet list of URL actions and reports the chosen item's id to a
 * DialogSeekAudio.DialogSeekListener through onSeek. With isAdd it offers four bookmark,
 * quick-access, home and homepage entries with ids 0 to 3. Otherwise it offers copy, share, paste,
 * open-copied and open-with entries with ids 0 to 4, plus a certificate entry with id 5 only when
 * isCertificate is true. The ids overlap between the two modes, so the caller must know which mode
 * it opened to read an id.
 */
package com.mycompany.app.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.main.MainSelectAdapter;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyDialogBottom;

import java.util.ArrayList;

public class DialogSetUrl extends MyDialogBottom {

    public Context mContext;
    public DialogSeekAudio.DialogSeekListener mListener;

    public MainSelectAdapter mAdapter;

    public DialogSetUrl(Activity activity, boolean isAdd, boolean isCertificate,
                        DialogSeekAudio.DialogSeekListener listener) {
        super(activity);

        mContext = getContext();
        mListener = listener;

        // 다이얼로그 생성
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams")
        View dialogView = inflater.inflate(R.layout.dialog_set_list, null);

        ArrayList<MainSelectAdapter.MainSelectItem> itemList = new ArrayList<>();
        if (isAdd) {
            itemList.add(new MainSelectAdapter.MainSelectItem(0, R.string.add_book));
            itemList.add(new MainSelectAdapter.MainSelectItem(1, R.string.add_quick));
            itemList.add(new MainSelectAdapter.MainSelectItem(2, R.string.add_home_2));
            itemList.add(new MainSelectAdapter.MainSelectItem(3, R.string.set_homepage));
        } else {
            itemList.add(new MainSelectAdapter.MainSelectItem(0, R.string.copy_url));
            itemList.add(new MainSelectAdapter.MainSelectItem(1, R.string.share_url));
            itemList.add(new MainSelectAdapter.MainSelectItem(2, R.string.paste_url));
            itemList.add(new MainSelectAdapter.MainSelectItem(3, R.string.open_copied_url));
            itemList.add(new MainSelectAdapter.MainSelectItem(4, R.string.open_with));
            // Id 5 exists only in the non-add mode and only when a certificate is to be offered.
            if (isCertificate) {
                itemList.add(new MainSelectAdapter.MainSelectItem(5, R.string.view_certi));
            }
        }
        mAdapter = new MainSelectAdapter(itemList, new MainSelectAdapter.MainSelectListener() {
            @Override
            public void onItemSelected(int id) {
                if (mListener != null) {
                    mListener.onSeek(id);
                }
            }
        });
        RecyclerView listView = dialogView.findViewById(R.id.list_view);
        listView.setLayoutManager(new LinearLayoutManager(mContext));
        listView.setAdapter(mAdapter);

        // 다이얼로그 설정
        setContentView(dialogView);
    }

    @Override
    public void dismiss() {
        // 리소스 해제
        if (mContext == null) {
            return;
        }

        if (mAdapter != null) {
            mAdapter.clear();
            mAdapter = null;
        }
        mContext = null;
        mListener = null;
        super.dismiss();
    }
}
