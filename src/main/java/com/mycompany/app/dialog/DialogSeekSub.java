/*
 * Shows a bottom dialog for shifting a delay in whole seconds, from -100 to +100, around a seek
 * position of 100 that means no shift. The constructor converts the caller's millisecond delay to
 * a 0..200 position. The seek bar and the minus/plus buttons feed updateValue, and updateText
 * draws the signed label with the unit string. On dismiss the position is converted back to
 * milliseconds and reported to the listener if there is one, then the views are released and the
 * fields nulled.
 */
package com.mycompany.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyButtonImage;
import com.mycompany.app.view.MyDialogBottom;

public class DialogSeekSub extends MyDialogBottom {

	public Context mContext;
	public DialogSeekAudio.DialogSeekListener mListener;
	/**
	 * Seek position from 0 to 200, where 100 means no delay.
	 */
	public int mValue;
	public String mUnit;

	public TextView mTitleView;
	public TextView mTextView;
	public SeekBar mSeekView;
	public MyButtonImage mMinusView;
	public MyButtonImage mPlusView;


	public DialogSeekSub(Activity activity, int titleId, int delay, DialogSeekAudio.DialogSeekListener listener) {
		super(activity);

		mContext = getContext();
		mListener = listener;
		// seek value 100 stands for no delay, one step is one second
		int value = (delay / 1000) + 100;
		// Integer division truncates toward zero, so 2500 ms gives 102 and -1500 ms gives 99;
		// anything beyond ±100 s is clamped.
		if (value < 0) {
			value = 0;
		} else if (value > 200) {
			value = 200;
		}
		mValue = value;
		mUnit = mContext.getString(R.string.time_s);

		View view = View.inflate(mContext, R.layout.dialog_seek_simple, null);
		mTitleView = view.findViewById(R.id.seek_title);
		mTextView = view.findViewById(R.id.seek_text);
		mSeekView = view.findViewById(R.id.seek_seek);
		mMinusView = view.findViewById(R.id.seek_minus);
		mPlusView = view.findViewById(R.id.seek_plus);
		if (MainApp.isDarkMode) {
			mTitleView.setTextColor(0xFFFAFAFA);
			mTextView.setTextColor(0xFFFAFAFA);
			mMinusView.setImageResource(R.drawable.outline_remove_dark_24);
			mPlusView.setImageResource(R.drawable.outline_add_dark_24);
			mSeekView.setProgressDrawable(MainUtil.getDrawable(mContext,
					R.drawable.seek_progress_a));
			mSeekView.setThumb(MainUtil.getDrawable(mContext,
					R.drawable.seek_thumb_a));
		} else {
			mTitleView.setTextColor(0xFF000000);
			mTextView.setTextColor(0xFF000000);
			mMinusView.setImageResource(R.drawable.outline_remove_black_24);
			mPlusView.setImageResource(R.drawable.outline_add_black_24);
			mSeekView.setProgressDrawable(MainUtil.getDrawable(mContext,
					R.drawable.seek_progress_a));
			mSeekView.setThumb(MainUtil.getDrawable(mContext,
					R.drawable.seek_thumb_a));
		}
		// A titleId of 0 falls back to the default sync title.
		if (titleId != 0) {
			mTitleView.setText(titleId);
		} else {
			mTitleView.setText(R.string.sub_sync);
		}
		updateText();

		mSeekView.setSplitTrack(false);
		mSeekView.setMax(200);
		// The range starts at 0, so position and stored value are the same; 200 steps cover -100 s
		// to +100 s.
		mSeekView.setProgress(mValue - 0);
		mSeekView.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				updateValue(DialogSeekSub.this, progress + 0);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				updateValue(DialogSeekSub.this, seekBar.getProgress() + 0);
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				updateValue(DialogSeekSub.this, seekBar.getProgress() + 0);
			}
		});

		mMinusView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// mSeekView is null after dismiss; the buttons move by one second, stop at the
				// ends, and leave the update to onProgressChanged.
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

		setContentView(view);
	}

	@Override
	public final void dismiss() {
		// A second dismiss returns here, since mContext is already null.
		if (mContext == null) return;
		if (mListener != null) {
			// Converts back to milliseconds, so position 102 reports 2000; sub-second parts of the
			// starting delay are lost even if nothing was moved.
			mListener.onSeek((mValue - 100) * 1000);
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
		mUnit = null;
		super.dismiss();
	}

	public static void updateValue(DialogSeekSub dialog, int value) {
		// Ignores callbacks after dismiss, then clamps to 0..200 and skips the redraw when nothing
		// changed.
		if (dialog.mTextView == null) return;
		if (value < 0) {
			value = 0;
		} else if (value > 200) {
			value = 200;
		}
		if (dialog.mValue == value) return;
		dialog.mValue = value;
		dialog.updateText();
	}

	/**
	 * The label is the sign, the absolute seconds and the unit: position 95 shows -5 followed by
	 * the unit text, and 100 shows 0 with no sign.
	 */
	public final void updateText() {
		if (mTextView == null) return;
		String symbol = "";
		int delay = mValue - 100;
		if (delay > 0) {
			symbol = "+";
		} else if (delay < 0) {
			symbol = "-";
		}
		mTextView.setText(symbol + Math.abs(delay) + mUnit);
	}
}
