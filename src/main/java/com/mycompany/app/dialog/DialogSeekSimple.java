/*
 * Shows a bottom dialog with a seek bar and minus/plus buttons for picking one integer, whose
 * range, title, label format and delivery depend on the mode: 10 to 200 for mode 0, 2 to 30 for
 * mode 1, 3 to 100 otherwise. The seek bar works in offsets from mMin, and every change from
 * dragging or from the buttons runs through updateProgress, which clamps the value, stores it in
 * mProgress and redraws the label. Mode 1 also shows a notice and, through updateHighlight,
 * switches colours and seek drawables when the value crosses 20. The value reaches the listener on
 * dismiss in mode 0 and only through the apply button in other modes. Dismiss releases the views
 * and nulls the fields, which later callbacks check.
 */
package com.mycompany.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.internal.ads.a_2;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyButtonImage;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyLineText;

import util.StringUtil;

public class DialogSeekSimple extends MyDialogBottom {
	/* *****************************************************************
	 * mode 0   : swipe sense
	 *      1   : multi
	 *      etc : open limit
	 * ****************************************************************/

	public Context mContext;
	/**
	 * Receives the chosen value through onSeek; nulled in dismiss only after any report has been
	 * made.
	 */
	public DialogSeekAudio.DialogSeekListener mListener;
	public int mMode;
	/**
	 * Inclusive bounds fixed in the constructor; the seek bar itself runs from 0 to mMax - mMin.
	 */
	public int mMin;
	public int mMax;
	/**
	 * Current value in real units, kept within mMin..mMax by the constructor and by
	 * updateProgress.
	 */
	public int mProgress;

	public TextView mTitleView;
	public TextView mTextView;
	public SeekBar mSeekView;
	public MyButtonImage mMinusView;
	public MyButtonImage mPlusView;

	public MyLineText mNotiView;
	public MyLineText mApplyView;
	/**
	 * True while the mode 1 value is above 20; kept so that updateHighlight runs only when the
	 * value crosses that line.
	 */
	public boolean mHighlighted;

	public DialogSeekSimple(Activity activity, int mode, int progress, DialogSeekAudio.DialogSeekListener listener) {
		super(activity);

		mContext = getContext();
		mListener = listener;
		mMode = mode;
		mProgress = progress;
		if (mode == 0) {
			mMin = 10;
			mMax = 200;
		} else if (mode == 1) {
			mMin = 2;
			mMax = 30;
		} else {
			mMin = 3;
			mMax = 100;
		}
		// An out-of-range start value is clamped; for example, mode 1 with progress 40 starts at
		// 30.
		if (mProgress < mMin) {
			mProgress = mMin;
		} else if (mProgress > mMax) {
			mProgress = mMax;
		}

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
		} else {
			mTitleView.setTextColor(0xFF000000);
			mTextView.setTextColor(0xFF000000);
			mMinusView.setImageResource(R.drawable.outline_remove_black_24);
			mPlusView.setImageResource(R.drawable.outline_add_black_24);
		}
		if (mMode == 1) {
			mNotiView = view.findViewById(R.id.noti_view);
			// The highlight state is set before the first updateHighlight, so a start value of 21
			// to 30 opens already highlighted.
			mHighlighted = mProgress > 20;
			updateHighlight();

			StringBuilder builder = new StringBuilder();
			a_2.u(mContext, R.string.fast_down_guide, builder, "\n");
			builder.append(mContext.getString(R.string.dark_mode_info_2));
			mNotiView.setText(builder.toString());
			mNotiView.setVisibility(View.VISIBLE);
		} else {
			// Modes other than 1 get the normal drawables here, once; in mode 1, updateHighlight
			// picks them.
			mSeekView.setProgressDrawable(MainUtil.getDrawable(
					mContext, R.drawable.seek_progress_a));
			mSeekView.setThumb(MainUtil.getDrawable(mContext, R.drawable.seek_thumb_a));
		}
		if (mMode == 0) {
			mTitleView.setText(R.string.swipe_sense);
			a_2.y(new StringBuilder(), mProgress, "%", mTextView);
		} else if (mMode == 1) {
			mTitleView.setText(R.string.multi);
			a_2.x(StringUtil.newBuilder("x"), mProgress, mTextView);
		} else {
			mTitleView.setText(R.string.open_limit);
			a_2.x(StringUtil.newBuilder(""), mProgress, mTextView);
		}

		mSeekView.setSplitTrack(false);
		// The seek bar counts from 0, so positions are offsets: in mode 0 the max is 190, and a
		// value of 50 sits at position 40.
		mSeekView.setMax(mMax - mMin);
		mSeekView.setProgress(mProgress - mMin);
		mSeekView.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Each callback adds mMin back before passing the value on; repeated calls with
				// the same value stop at the equality check in updateProgress.
				updateProgress(DialogSeekSimple.this, progress + mMin);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				updateProgress(DialogSeekSimple.this, seekBar.getProgress() + mMin);
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				updateProgress(DialogSeekSimple.this, seekBar.getProgress() + mMin);
			}
		});

		mMinusView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// mSeekView is null after dismiss, so a late click does nothing; the button moves
				// the position by one and stops at 0, leaving the value update to
				// onProgressChanged.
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

		// Every mode but 0 gets an apply button, and only that button reports the value; closing
		// the dialog any other way drops it.
		if (mMode != 0) {
			mApplyView = view.findViewById(R.id.apply_view);
			if (MainApp.isDarkMode) {
				mApplyView.setBackgroundResource(R.drawable.selector_normal_dark);
				mApplyView.setTextColor(0xFFFAFAFA);
			} else {
				mApplyView.setBackgroundResource(R.drawable.selector_normal);
				mApplyView.setTextColor(0xFF1E66C8);
			}
			mApplyView.setVisibility(View.VISIBLE);
			mApplyView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mListener != null) {
						// Reports before dismiss, since dismiss nulls mListener; dismiss does not
						// report again because mMode is not 0 here.
						mListener.onSeek(mProgress);
					}
					dismiss();
				}
			});
		}
		setContentView(view);
	}

	@Override
	public final void dismiss() {
		// mContext is nulled at the end, so a second dismiss returns here without reporting or
		// releasing twice.
		if (mContext == null) return;
		// mode 0 has no apply button, so the value is delivered on dismiss
		if (mMode == 0) {
			if (mListener != null) {
				mListener.onSeek(mProgress);
			}
		}
		if (mNotiView != null) {
			mNotiView.release();
			mNotiView = null;
		}
		if (mMinusView != null) {
			mMinusView.release();
			mMinusView = null;
		}
		if (mPlusView != null) {
			mPlusView.release();
			mPlusView = null;
		}
		if (mApplyView != null) {
			mApplyView.release();
			mApplyView = null;
		}
		mContext = null;
		mListener = null;
		mTitleView = null;
		mTextView = null;
		mSeekView = null;
		super.dismiss();
	}

	public static void updateProgress(DialogSeekSimple dialog, int value) {
		// After dismiss the views are null, so seek bar callbacks that still arrive are ignored.
		if (dialog.mTextView == null) return;
		if (value < dialog.mMin) {
			value = dialog.mMin;
		} else if (value > dialog.mMax) {
			value = dialog.mMax;
		}
		// An unchanged value returns before any redraw, which also absorbs the repeated start and
		// stop tracking callbacks.
		if (dialog.mProgress == value) return;
		dialog.mProgress = value;
		if (dialog.mMode == 0) {
			a_2.y(new StringBuilder(), dialog.mProgress, "%", dialog.mTextView);
		} else if (dialog.mMode == 1) {
			a_2.x(StringUtil.newBuilder("x"), dialog.mProgress, dialog.mTextView);
			// Only a crossing of 20 in either direction, such as 20 to 21, swaps the colours and
			// drawables.
			boolean oldState = dialog.mHighlighted;
			dialog.mHighlighted = dialog.mProgress > 20;
			if (oldState != dialog.mHighlighted) {
				dialog.updateHighlight();
			}
		} else {
			a_2.x(StringUtil.newBuilder(""), dialog.mProgress, dialog.mTextView);
		}
	}

	/**
	 * Colours the notice text by highlight state and theme, and swaps the seek bar's progress and
	 * thumb drawables to match; does nothing when there is no notice view, which is the case
	 * outside mode 1 and after dismiss.
	 */
	public final void updateHighlight() {
		if (mNotiView == null) return;
		if (mHighlighted) {
			mNotiView.setTextColor(0xFFF44336);
		} else if (MainApp.isDarkMode) {
			mNotiView.setTextColor(0xFFFAFAFA);
		} else {
			mNotiView.setTextColor(0xFF000000);
		}
		if (mHighlighted) {
			mSeekView.setProgressDrawable(MainUtil.getDrawable(
					mContext, R.drawable.seek_progress_r));
			mSeekView.setThumb(MainUtil.getDrawable(
					mContext, R.drawable.seek_thumb_r));
		} else {
			mSeekView.setProgressDrawable(MainUtil.getDrawable(
					mContext, R.drawable.seek_progress_a));
			mSeekView.setThumb(MainUtil.getDrawable(
					mContext, R.drawable.seek_thumb_a));
		}
	}
}
