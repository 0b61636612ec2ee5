/*
 * Shows a bottom dialog listing content kinds (image, video, audio, document, others) for opening
 * the file at a given path. The constructor builds the list and an adapter whose selection
 * callback turns the chosen item's type code into a MIME wildcard. It then hands the path, that
 * MIME type and the new-tab flag to MainUtil.openFile. Every selection ends in dismiss, which
 * releases the list view and adapter and clears the activity and context references.
 */
package com.mycompany.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.internal.ads.a_2;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainSelectAdapter;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class DialogOpenType extends MyDialogBottom {

	public static final int NONE = 0;

	public Activity mActivity;
	public Context mContext;
	/**
	 * Passed unchanged to MainUtil.openFile as its last argument when an item is picked.
	 */
	public boolean mNewTab;

	public MyRecyclerView mRecyclerView;
	public MainSelectAdapter mAdapter;

	public interface OpenTypeListener {
	}

	/**
	 * 생성자
	 */
	public DialogOpenType(Activity activity, final String path, boolean newTab) {
		super(activity);
		mActivity = activity;

		mContext = getContext();
		mNewTab = newTab;

		// 뷰 설정
		View dialogView = View.inflate(mContext, R.layout.dialog_select_list, null);
		TextView listTitle = dialogView.findViewById(R.id.list_title);
		mRecyclerView = dialogView.findViewById(R.id.list_view);

		// 다이얼로그 설정
		listTitle.setText(R.string.open_as);
		listTitle.setVisibility(View.VISIBLE);
		if (MainApp.isDarkMode) {
			dialogView.setBackgroundColor(-12632257);
			listTitle.setTextColor(-328966);
			mRecyclerView.setBackgroundColor(-12632257);
		}
		else {
			dialogView.setBackgroundColor(-855310);
			listTitle.setTextColor(Color.BLACK);
			mRecyclerView.setBackgroundColor(-855310);
		}
		// Each item's first argument is the type code read back in onItemSelected: 4 to 7 get a
		// MIME wildcard there, and 0 (others) gets none.
		List<MainSelectAdapter.MainSelectItem> viewList = new ArrayList<>();
		viewList.add(new MainSelectAdapter.MainSelectItem(4, R.string.image));
		viewList.add(new MainSelectAdapter.MainSelectItem(5, R.string.video));
		viewList.add(new MainSelectAdapter.MainSelectItem(6, R.string.audio));
		viewList.add(new MainSelectAdapter.MainSelectItem(7, R.string.doc));
		viewList.add(new MainSelectAdapter.MainSelectItem(0, R.string.others));

		mAdapter = new MainSelectAdapter(viewList, new MainSelectAdapter.MainSelectListener() {
			@Override
			public void onItemSelected(int type) {
				// An empty or null path only shows a toast, and nothing is opened; the dialog
				// still closes below.
				if (TextUtils.isEmpty(path)) {
					MainUtil.showToast(mContext, R.string.invalid_path);
				} else {
					if (mActivity != null) {
						String mimeType = null;
						if (type == 4) {
							mimeType = "image/*";
						} else if (type == 5) {
							mimeType = "video/*";
						} else if (type == 6) {
							mimeType = "audio/*";
						} else if (type == 7) {
							mimeType = "text/*";
						}
						MainUtil.openFile(mActivity, path, mimeType, true, mNewTab);
					}
				}
				// Runs after every selection, including the invalid-path case, so a single pick
				// always closes the dialog.
				dismiss();
			}
		});
		a_2.t(1, mRecyclerView);
		mRecyclerView.setAdapter(mAdapter);
		setContentView(dialogView);
	}

	@Override
	public final void dismiss() {
		// 다이얼로그 종료
		if (mContext == null) {
			return;
		}

		if (mRecyclerView != null) {
			mRecyclerView.release();
			mRecyclerView = null;
		}
		if (mAdapter != null) {
			mAdapter.clear();
			mAdapter = null;
		}
		mActivity = null;
		mContext = null;
		super.dismiss();
	}
}
