/*
 * Shows one login entry (host, user name, password) in a bottom dialog and reports edits back
 * through PassInfoListener. An id of 0 opens it in editable form with the apply button showing.
 * Any other id opens it read-only, with a host icon, copy buttons and an edit button that switches
 * to the editable form. Pressing apply, or the editor action on either input field, sets mApplying
 * and posts applyInfo, which reads both fields and calls onApply before clearing the listener.
 * dismiss calls onClose only while the listener is still set, then releases the custom views and
 * nulls the fields.
 */
package com.mycompany.app.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyButtonCheck;
import com.mycompany.app.view.MyButtonImage;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyEditText;
import com.mycompany.app.view.MyLineRelative;
import com.mycompany.app.view.MyLineText;
import com.mycompany.app.view.MyLineView;
import com.mycompany.app.view.MyRoundImage;

public class DialogPassInfo extends MyDialogBottom {

    public Context mContext;
    public PassInfoListener mListener;
    /**
     * Zero means a new entry and selects the editable layout in the constructor; any other value
     * selects the read-only layout.
     */
    public long mInfoId;
    public String mHost;
    public String mUserName;
    public String mPassword;
    public String mMemo;
    /**
     * Set by the first apply trigger and cleared in applyInfo. While it is true, the apply button
     * and both editor actions do nothing, so a second tap before the posted task runs cannot post
     * applyInfo again.
     */
    public boolean mApplying;

    public MyLineRelative mIconFrame;
    public MyRoundImage mIconView;
    public MyButtonImage mIconEdit;
    public TextView mNameView;
    public MyLineText mConfirmView;

    public TextView mHostName;
    public TextView mHostInfo;
    public MyButtonImage mHostCopy;
    public TextView mUserName1;
    public MyEditText mUserInfo;
    public MyButtonImage mUserCopy;
    public TextView mPassName1;
    public MyEditText mPassInfo;
    public MyLineView mPassLine;
    public MyButtonCheck mPassShow;
    public MyButtonImage mPassCopy;
    public MyLineText mApplyView;

    /**
     * Thickness converted by MainUtil.dpToPixel from 2 dp; mLineRadius is half of it and is the
     * width used for mPassLine in every case except a focused password field in light mode.
     */
    public float mLineSize;
    public float mLineRadius;

    /**
     * onClose gets the host when the dialog is dismissed while the listener is still attached.
     * onApply gets the id, host and memo given to the constructor, plus the user name and password
     * read from the fields.
     */
    public interface PassInfoListener {
        void onClose(String host);
        void onApply(long infoId, String host, String userName, String password, String memo);
    }

    public DialogPassInfo(MainActivity activity, long infoId, String domain,
                          String userName, String password, String memo, PassInfoListener listener) {
        super(activity);

        // 다이얼로그 설정
        mContext = getContext();
        mListener = listener;
        mInfoId = infoId;
        mHost = domain;
        mUserName = userName;
        mPassword = password;
        mMemo = memo;
        mLineSize = MainUtil.dpToPixel(mContext, 2.0f);
        mLineRadius = mLineSize / 2.0f;

        // 뷰 생성
        View dialogView = View.inflate(mContext, R.layout.dialog_pass_info, null);
        mIconFrame = dialogView.findViewById(R.id.icon_frame);
        mIconView = dialogView.findViewById(R.id.icon_view);
        mIconEdit = dialogView.findViewById(R.id.icon_edit);
        mNameView = dialogView.findViewById(R.id.name_view);
        mConfirmView = dialogView.findViewById(R.id.confirm_view);

        mHostName = dialogView.findViewById(R.id.host_name);
        mHostInfo = dialogView.findViewById(R.id.host_info);
        mHostCopy = dialogView.findViewById(R.id.host_copy);
        mUserName1 = dialogView.findViewById(R.id.user_name);
        mUserInfo = dialogView.findViewById(R.id.user_info);
        mUserCopy = dialogView.findViewById(R.id.user_copy);
        mPassName1 = dialogView.findViewById(R.id.pass_name);
        mPassInfo = dialogView.findViewById(R.id.pass_info);
        mPassLine = dialogView.findViewById(R.id.pass_line);
        mPassShow = dialogView.findViewById(R.id.pass_show);
        mPassCopy = dialogView.findViewById(R.id.pass_copy);
        mApplyView = dialogView.findViewById(R.id.apply_view);

        // 다이얼로그 설정
        if (MainApp.isDarkMode) {
            mNameView.setTextColor(-328966);
            mConfirmView.setTextColor(-328966);

            mHostName.setTextColor(-6184543);
            mHostInfo.setTextColor(-328966);
            mUserName1.setTextColor(-6184543);
            mUserInfo.setTextColor(-328966);
            mPassName1.setTextColor(-6184543);
            mPassInfo.setTextColor(-328966);

            mIconEdit.setImageResource(R.drawable.outline_edit_dark_24);
            mHostCopy.setImageResource(R.drawable.outline_content_copy_dark_24);
            mUserCopy.setImageResource(R.drawable.outline_content_copy_dark_24);
            mPassCopy.setImageResource(R.drawable.outline_content_copy_dark_24);
            mPassShow.setIcons(R.drawable.outline_visibility_off_dark_24, R.drawable.outline_visibility_dark_24);
            mApplyView.setBackgroundResource(R.drawable.selector_normal_dark);
            mApplyView.setTextColor(-328966);
        }
        else {
            mNameView.setTextColor(Color.BLACK);
            mConfirmView.setTextColor(Color.BLACK);

            mHostName.setTextColor(-10395295);
            mHostInfo.setTextColor(Color.BLACK);
            mUserName1.setTextColor(-10395295);
            mUserInfo.setTextColor(Color.BLACK);
            mPassName1.setTextColor(-10395295);
            mPassInfo.setTextColor(Color.BLACK);

            mIconEdit.setImageResource(R.drawable.outline_edit_black_24);
            mHostCopy.setImageResource(R.drawable.outline_content_copy_black_24);
            mUserCopy.setImageResource(R.drawable.outline_content_copy_black_24);
            mPassCopy.setImageResource(R.drawable.outline_content_copy_black_24);
            mPassShow.setIcons(R.drawable.outline_visibility_off_black_24, R.drawable.outline_visibility_black_24);
            mApplyView.setBackgroundResource(R.drawable.selector_normal);
            mApplyView.setTextColor(-14784824);
        }
        // The user field starts with the same underline colour its focus handler sets. The
        // password field's built-in line is turned off because mPassLine is drawn beneath it
        // instead.
        mUserInfo.setElineColor(-14784824);
        mPassInfo.setDrawEline(false);

        // 호스트 이름 설정
        mHostInfo.setFocusable(true);
        mHostInfo.setFocusableInTouchMode(true);
        mHostInfo.setText(mHost);

        // 사용자 이름 설정
        mUserInfo.setText(mUserName);

        // 암호 설정
        mPassInfo.setText(mPassword);

        // New entry: the confirm header, password line and apply button are shown, and both fields
        // stay enabled; the icon, edit and copy views are left as the layout defines them.
        if (mInfoId == 0) {
            mConfirmView.setVisibility(View.VISIBLE);
            mPassLine.setVisibility(View.VISIBLE);
            mApplyView.setVisibility(View.VISIBLE);

            int color = MainApp.isDarkMode ? -12632257 : -2434342;
            mPassLine.setLine(mLineRadius, color);
        } else {
            // Existing entry: starts read-only, with the user underline off and both fields
            // disabled until the edit button is pressed.
            mIconFrame.setVisibility(View.VISIBLE);
            mIconEdit.setVisibility(View.VISIBLE);
            mHostCopy.setVisibility(View.VISIBLE);
            mUserCopy.setVisibility(View.VISIBLE);
            mPassCopy.setVisibility(View.VISIBLE);

            mUserInfo.setDrawEline(false);
            mUserInfo.setEnabled(false);
            mPassInfo.setEnabled(false);

            // When getHostIcon gives no valid bitmap, setIcon is used instead, with a fixed
            // background colour, the outline_public drawable and the host text.
            Bitmap iconBmp = MainUtil.getHostIcon(mContext, mHost);
            if (MainUtil.isValidBitmap(iconBmp)) {
                mIconView.setImageBitmap(iconBmp);
            } else {
                mIconView.setIcon(-855310,
                        R.drawable.outline_public_black_24, mHost);
            }
            mNameView.setText(mHost);

            // 이벤트 처리
            mIconEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Ignores a click that arrives after dismiss has nulled the views.
                    if (mIconEdit == null) {
                        return;
                    }
                    // Switches to the same form a new entry opens with: the edit and copy buttons
                    // hide, the password line and apply button show, and both fields become
                    // enabled with the user underline drawn again.
                    mIconEdit.setVisibility(View.GONE);
                    mHostCopy.setVisibility(View.GONE);
                    mUserCopy.setVisibility(View.GONE);
                    mPassCopy.setVisibility(View.GONE);
                    mPassLine.setVisibility(View.VISIBLE);
                    mApplyView.setVisibility(View.VISIBLE);

                    mUserInfo.setDrawEline(true);
                    mUserInfo.setEnabled(true);
                    mPassInfo.setEnabled(true);
                    int color = MainApp.isDarkMode ? -12632257 : -2434342;
                    mPassLine.setLine(mLineRadius, color);
                }
            });
            mHostCopy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Copies the value passed to the constructor rather than the current field
                    // text.
                    MainUtil.copyText(mContext, "Copied host", mHost);
                }
            });
            mUserCopy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MainUtil.copyText(mContext, "Copied username", mUserName);
                }
            });
            mPassCopy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MainUtil.copyText(mContext, "Copied password", mPassword);
                }
            });
        }

        // The password starts masked, and mPassShow.checked tracks whether it is currently shown
        // in plain text.
        mPassInfo.setInputType(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        mPassInfo.setTransformationMethod(PasswordTransformationMethod.getInstance());
        mPassShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPassShow == null) {
                    return;
                }
                // Checked means the password is visible, so a click masks it again. Unchecked
                // means it is hidden, so a click shows it by switching to a web-text input type
                // with no transformation method.
                if (mPassShow.checked) {
                    mPassShow.setChecked(false, true);
                    mPassInfo.setInputType(
                            InputType.TYPE_CLASS_TEXT
                                    | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    mPassInfo.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    mPassShow.setChecked(true, true);
                    mPassInfo.setInputType(
                            InputType.TYPE_CLASS_TEXT
                                    | InputType.TYPE_TEXT_VARIATION_WEB_EDIT_TEXT);
                    mPassInfo.setTransformationMethod(null);
                }

                // After the input type changes, the cursor is put back after the last character;
                // this is skipped when the field is empty.
                String password = MainUtil.getInputText(mPassInfo, false);
                if (TextUtils.isEmpty(password)) {
                    return;
                }
                mPassInfo.setSelection(password.length());
            }
        });

        // Focus on the user field gives it the highlighted underline and draws the password line
        // thin in a neutral colour; focus on the password field below does the reverse.
        mUserInfo.setSelectAllOnFocus(true);
        mUserInfo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus || mUserInfo == null) {
                    return;
                }
                mUserInfo.setElineColor(-14784824);
                int color = MainApp.isDarkMode ? -12632257 : -2434342;
                mPassLine.changeLine(mLineRadius, color);
            }
        });
        // The keyboard's editor action submits the same way as the apply button, and every path
        // returns true, so the action is always consumed.
        mUserInfo.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (mUserInfo == null) {
                    return true;
                }
                if (mApplying) {
                    return true;
                }
                mApplying = true;
                // applyInfo is posted rather than called directly, so it runs on a later pass of
                // the view's message queue, after the current event has been handled.
                mUserInfo.post(new Runnable() {
                    @Override
                    public void run() {
                        applyInfo(DialogPassInfo.this);
                    }
                });
                return true;
            }
        });

        mPassInfo.setSelectAllOnFocus(true);
        mPassInfo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus || mUserInfo == null) {
                    return;
                }
                // Greys the user underline and highlights mPassLine: light mode draws it at the
                // full mLineSize in the apply colour, while dark mode keeps mLineRadius with
                // another colour.
                mUserInfo.setElineColor(-2434342);
                if (MainApp.isDarkMode) {
                    mPassLine.changeLine(mLineRadius, -328966);
                } else {
                    mPassLine.changeLine(mLineSize, -14784824);
                }
            }
        });
        mPassInfo.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (mPassInfo == null) {
                    return true;
                }
                if (mApplying) {
                    return true;
                }
                mApplying = true;
                mPassInfo.post(new Runnable() {
                    @Override
                    public void run() {
                        applyInfo(DialogPassInfo.this);
                    }
                });
                return true;
            }
        });

        mApplyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores clicks that arrive after dismiss has nulled the button.
                if (mApplyView == null) {
                    return;
                }
                if (mApplying) {
                    return;
                }
                mApplying = true;
                mApplyView.post(new Runnable() {
                    @Override
                    public void run() {
                        applyInfo(DialogPassInfo.this);
                    }
                });
            }
        });

        // 다이얼로그 설정
        setContentView(dialogView);
    }

    @Override
    public final void dismiss() {
        // 다이얼로그 종료
        if (mContext == null) {
            return;
        }

        // applyInfo clears the listener, so closing after an apply does not also report a close.
        if (mListener != null) {
            mListener.onClose(mHost);
            mListener = null;
        }
        if (mIconFrame != null) {
            mIconFrame.release();
            mIconFrame = null;
        }
        if (mIconView != null) {
            mIconView.release();
            mIconView = null;
        }
        if (mIconEdit != null) {
            mIconEdit.release();
            mIconEdit = null;
        }
        if (mConfirmView != null) {
            mConfirmView.release();
            mConfirmView = null;
        }
        if (mHostCopy != null) {
            mHostCopy.release();
            mHostCopy = null;
        }
        if (mUserInfo != null) {
            mUserInfo.release();
            mUserInfo = null;
        }
        if (mUserCopy != null) {
            mUserCopy.release();
            mUserCopy = null;
        }
        if (mPassInfo != null) {
            mPassInfo.release();
            mPassInfo = null;
        }
        if (mPassLine != null) {
            mPassLine.release();
            mPassLine = null;
        }
        if (mPassShow != null) {
            mPassShow.release();
            mPassShow = null;
        }
        if (mPassCopy != null) {
            mPassCopy.release();
            mPassCopy = null;
        }
        if (mApplyView != null) {
            mApplyView.release();
            mApplyView = null;
        }
        // The plain TextViews and strings are only nulled; the custom views above are released
        // first.
        mContext = null;
        mHost = null;
        mUserName = null;
        mPassword = null;
        mMemo = null;
        mNameView = null;
        mHostName = null;
        mHostInfo = null;
        mUserName1 = null;
        mPassName1 = null;
        super.dismiss();
    }

    /**
     * Reads the user and password fields through MainUtil.getInputText and passes them, with the
     * stored id, host and memo, to onApply. Clearing the listener afterwards keeps later triggers
     * and dismiss from reporting again. If dismiss ran before the posted task, the listener is
     * already null and nothing is read. The dialog is not dismissed here.
     */
    public static void applyInfo(DialogPassInfo dialog) {
        if (dialog.mListener != null) {
            String userName = MainUtil.getInputText(dialog.mUserInfo, true);
            String password = MainUtil.getInputText(dialog.mPassInfo, true);
            dialog.mListener.onApply(dialog.mInfoId, dialog.mHost, userName, password, dialog.mMemo);
            dialog.mListener = null;
            dialog.mApplying = false;
        }
    }
}
