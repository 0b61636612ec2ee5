/*
 * Dialog that collects a user name and password for a WebView HTTP authentication request and
 * answers the HttpAuthHandler it was given. The constructor inflates the layout, colors it for the
 * current theme, and wires the focus, editor-action and click listeners. Every submit path funnels
 * into submitAuth on the UI thread. submitAuth checks both fields and calls proceed, while dismiss
 * cancels the handler if no answer was sent and then releases the views. The handler therefore
 * never receives both proceed and cancel.
 */
package com.mycompany.app.dialog;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.widget.TextView;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyButtonCheck;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyEditText;
import com.mycompany.app.view.MyLineText;
import com.mycompany.app.web.WebViewActivity;

public class DialogEditAuth extends MyDialogBottom {
    public Context mContext;
    /**
     * Handler still awaiting an answer; it is set to null once proceed or cancel has been sent, so
     * neither is sent twice.
     */
    public HttpAuthHandler mAuthHandler;
    public MyEditText mUserEdit;
    public MyEditText mPassEdit;
    /**
     * Set while a submit is posted but not yet run; shared by both editor actions and the apply
     * button so that only one submit is queued at a time.
     */
    public boolean mInputBusy;

    public TextView mUserNameView;
    public TextView mPassNameView;
    public MyButtonCheck mPassShowCheck;
    public MyLineText mApplyView;

    public DialogEditAuth(WebViewActivity activity, HttpAuthHandler handler) {
        super(activity);
        mContext = getContext();
        mAuthHandler = handler;

        View view = View.inflate(mContext, R.layout.dialog_edit_auth, null);
        mUserNameView = view.findViewById(R.id.user_name);
        mUserEdit = view.findViewById(R.id.user_edit);
        mPassNameView = view.findViewById(R.id.pass_name);
        mPassEdit = view.findViewById(R.id.pass_edit);
        mPassShowCheck = view.findViewById(R.id.pass_show);
        mApplyView = view.findViewById(R.id.apply_view);

        if (MainApp.isDarkMode) {
            mUserNameView.setTextColor(-6184543);
            mUserEdit.setTextColor(-328966);
            mPassNameView.setTextColor(-6184543);
            mPassEdit.setTextColor(-328966);
            mPassShowCheck.setIcons(R.drawable.outline_visibility_off_dark_24,
                    R.drawable.outline_visibility_dark_24);
            mApplyView.setBackgroundResource(R.drawable.selector_normal_dark);
            mApplyView.setTextColor(-328966);
        } else {
            mUserNameView.setTextColor(-10395295);
            mUserEdit.setTextColor(Color.BLACK);
            mPassNameView.setTextColor(-10395295);
            mPassEdit.setTextColor(Color.BLACK);
            mPassShowCheck.setIcons(R.drawable.outline_visibility_off_black_24,
                    R.drawable.outline_visibility_black_24);
            mApplyView.setBackgroundResource(R.drawable.selector_normal);
            mApplyView.setTextColor(-14784824);
        }

        // 라인
        mUserEdit.setElineColor(-14784824);
        // The user field starts with the active underline and the password field with the inactive
        // one; the focus listeners swap them.
        mPassEdit.setElineColor(-2434342);

        // 사용자 입력창
        mUserEdit.setSelectAllOnFocus(true);
        mUserEdit.setOnFocusChangeListener(new DialogEditAuth$1(this));
        mUserEdit.setOnEditorActionListener(new DialogEditAuth$2(this));

        // 비밀번호 입력창
        mPassEdit.setSelectAllOnFocus(true);
        mPassEdit.setOnFocusChangeListener(new DialogEditAuth$3(this));
        mPassEdit.setOnEditorActionListener(new DialogEditAuth$4(this));
        // The password field starts masked; the show-password toggle later switches both this
        // input type and the transformation method.
        mPassEdit.setInputType(129);
        mPassEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());

        // 비밀번호 표시
        mPassShowCheck.setOnClickListener(new DialogEditAuth$5(this));

        // 인증하기
        mApplyView.setOnClickListener(new DialogEditAuth$6(this));

        setContentView(view);
    }

    /**
     * Checks the user name before the password; the first empty field gets focus and a toast, and
     * the method returns without answering the handler.
     */
    public static void submitAuth(DialogEditAuth dialog) {
        if (dialog.mUserEdit == null) {
            return;
        }
        String name = MainUtil.getEditText(dialog.mUserEdit, true);
        if (TextUtils.isEmpty(name)) {
            dialog.mUserEdit.requestFocus();
            MainUtil.showToast(dialog.mContext, R.string.input_name);
            return;
        }
        String pass = MainUtil.getEditText(dialog.mPassEdit, true);
        if (TextUtils.isEmpty(pass)) {
            dialog.mPassEdit.requestFocus();
            MainUtil.showToast(dialog.mContext, R.string.input_password);
            return;
        }
        // Nulling the handler after proceed keeps dismiss from also cancelling the same request.
        if (dialog.mAuthHandler != null) {
            dialog.mAuthHandler.proceed(name, pass);
            dialog.mAuthHandler = null;
        }
        dialog.dismiss();
    }

    @Override
    public final void dismiss() {
        // mContext is nulled at the end, so a second dismiss returns here without touching the
        // handler or the views.
        if (mContext == null) {
            return;
        }
        // A handler is still set here only when no credentials were submitted, so the request is
        // cancelled.
        if (mAuthHandler != null) {
            mAuthHandler.cancel();
            mAuthHandler = null;
        }
        // Each custom view is released and dropped; the listeners test these fields for null to
        // detect a dismissed dialog.
        if (mUserEdit != null) {
            mUserEdit.release();
            mUserEdit = null;
        }
        if (mPassEdit != null) {
            mPassEdit.release();
            mPassEdit = null;
        }
        if (mPassShowCheck != null) {
            mPassShowCheck.release();
            mPassShowCheck = null;
        }
        if (mApplyView != null) {
            mApplyView.release();
            mApplyView = null;
        }
        mContext = null;
        mUserNameView = null;
        mPassNameView = null;
        super.dismiss();
    }
}
