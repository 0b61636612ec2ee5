/*
 * Shows an undimmed bottom dialog for choosing the text size as a percentage from 50 to 500,
 * starting from PrefRead.mTextSize. Seek bar moves and minus/plus clicks go through updateSize,
 * which clamps the size, redraws the label and sends it to the listener at once. It then holds
 * further changes until mUpdateTask runs 100 ms later and applies the latest seek position. On
 * dismiss the size is written back to PrefRead and saved through PrefSet if it changed, after
 * which the views are released and the fields nulled.
 */
package com.mycompany.app.dialog;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.internal.ads.a_2;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefRead;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyButtonImage;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyDialogLinear;

public class DialogSeekText extends MyDialogBottom {

	public Context mContext;
	public DialogSeekAudio.DialogSeekListener mListener;
	public int mTextSize;
	public int mMin;
	public int mMax;

	public MyDialogLinear mLayout;
	public TextView mTitleView;
	public TextView mTextView;
	public SeekBar mSeekView;
	public MyButtonImage mMinusView;
	public MyButtonImage mPlusView;

	/**
	 * True while a delayed mUpdateTask is outstanding; updateSize drops changes while it is set.
	 */
	public boolean mPending;
	/**
	 * Set between the start and the stop of a drag on the seek bar.
	 */
	public boolean mTracking;
	/**
	 * Runs after the hold, clears mPending and re-reads the seek bar, so a value dropped during
	 * the hold is still applied: a size set to 120 and then dragged to 135 within 100 ms is
	 * updated to 135 here. It stops early after dismiss, when mSeekView is null.
	 */
	public final Runnable mUpdateTask = new Runnable() {
		@Override
		public void run() {
			if (mSeekView == null) return;
			mPending = false;
			int textSize = mSeekView.getProgress() + mMin;
			if (mTextSize == textSize) return;
			updateSize(DialogSeekText.this, textSize);
		}
	};


	public DialogSeekText(MainActivity activity, DialogSeekAudio.DialogSeekListener listener) {
		super(activity);

		mContext = getContext();
		mListener = listener;
		mTextSize = PrefRead.mTextSize;
		mMin = 50;
		mMax = 500;
		// A stored size outside 50..500 is clamped before use, but it is only written back on
		// dismiss.
		if (mTextSize < mMin) {
			mTextSize = mMin;
		} else if (mTextSize > mMax) {
			mTextSize = mMax;
		}

		mLayout = (MyDialogLinear) View.inflate(mContext, R.layout.dialog_seek_simple, null);
		mTitleView = mLayout.findViewById(R.id.seek_title);
		mTextView = mLayout.findViewById(R.id.seek_text);
		mSeekView = mLayout.findViewById(R.id.seek_seek);
		mMinusView = mLayout.findViewById(R.id.seek_minus);
		mPlusView = mLayout.findViewById(R.id.seek_plus);
		if (MainApp.isDarkMode) {
			mLayout.setBorder(0xFFB0B0B0, Math.round(MainUtil.dpToPx(mContext, 1.0f)));
			mTitleView.setTextColor(0xFFFAFAFA);
			mTextView.setTextColor(0xFFFAFAFA);
			mMinusView.setImageResource(R.drawable.outline_remove_dark_24);
			mPlusView.setImageResource(R.drawable.outline_add_dark_24);
			mSeekView.setProgressDrawable(MainUtil.getDrawable(mContext,
					R.drawable.seek_progress_a));
			mSeekView.setThumb(MainUtil.getDrawable(mContext, R.drawable.seek_thumb_a));
		} else {
			mLayout.setBorder(0xFF000000, Math.round(MainUtil.dpToPx(mContext, 1.0f)));
			mTitleView.setTextColor(0xFF000000);
			mTextView.setTextColor(0xFF000000);
			mMinusView.setImageResource(R.drawable.outline_remove_black_24);
			mPlusView.setImageResource(R.drawable.outline_add_black_24);
			mSeekView.setProgressDrawable(MainUtil.getDrawable(mContext,
					R.drawable.seek_progress_a));
			mSeekView.setThumb(MainUtil.getDrawable(mContext, R.drawable.seek_thumb_a));
		}
		mTitleView.setText(R.string.text_size);
		a_2.y(new StringBuilder(), mTextSize, "%", mTextView);

		mSeekView.setSplitTrack(false);
		// The seek bar holds offsets: its max is 450, and a size of 100 sits at position 50.
		mSeekView.setMax(mMax - mMin);
		mSeekView.setProgress(mTextSize - mMin);
		mSeekView.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				updateSize(DialogSeekText.this, progress + mMin);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				// updateSize runs before mTracking is set, so this call is handled like a button
				// press.
				updateSize(DialogSeekText.this, seekBar.getProgress() + mMin);
				mTracking = true;
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				updateSize(DialogSeekText.this, seekBar.getProgress() + mMin);
				mTracking = false;
			}
		});

		mMinusView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mSeekView == null) return;
				int value = mSeekView.getProgress() - 1;
				if (value < 0) return;
				mSeekView.setProgress(value);
			}
		});

		mPlusView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mSeekView == null) return;
				int value = mSeekView.getProgress() + 1;
				if (value > mSeekView.getMax()) return;
				mSeekView.setProgress(value);
			}
		});

		// With the dim flag cleared, the content behind the dialog is not darkened while the size
		// changes.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		setContentView(mLayout);
	}

	@Override
	public final void dismiss() {
		if (mContext == null) return;
		// Only a changed size is stored and saved, under the mTextSize key.
		if (PrefRead.mTextSize != mTextSize) {
			PrefRead.mTextSize = mTextSize;
			PrefSet.setInt(mContext, 8, mTextSize, "mTextSize");
		}
		if (mLayout != null) {
			mLayout.release();
			mLayout = null;
		}
		if (mMinusView != null) {
			mMinusView.release();
			mMinusView = null;
		}
		if (mPlusView != null) {
			mPlusView.release();
			mPlusView = null;
		}
		mContext = null;
		mListener = null;
		mTitleView = null;
		mTextView = null;
		mSeekView = null;
		super.dismiss();
	}

	public static void updateSize(DialogSeekText dialog, int size) {
		// After dismiss mTextView is null, so late seek bar callbacks do nothing.
		if (dialog.mTextView == null) return;
		if (size < dialog.mMin) {
			size = dialog.mMin;
		} else if (size > dialog.mMax) {
			size = dialog.mMax;
		}
		// While a change is held, or when the size is unchanged, nothing happens here; mUpdateTask
		// picks up the seek position later.
		if (dialog.mPending || dialog.mTextSize == size) return;
		dialog.mPending = true;
		dialog.mTextSize = size;
		a_2.y(new StringBuilder(), dialog.mTextSize, "%", dialog.mTextView);
		if (dialog.mListener != null) {
			dialog.mListener.onSeek(dialog.mTextSize);
		}
		// further changes are held back for 100 ms, then picked up by the update task
		if (dialog.mTracking) {
			// During a drag the flags are reset at once and no task is posted, so the next change
			// is applied immediately and is the one that starts the hold.
			dialog.mTracking = false;
			dialog.mPending = false;
		} else {
			dialog.mTextView.postDelayed(dialog.mUpdateTask, 100);
		}
	}
}
