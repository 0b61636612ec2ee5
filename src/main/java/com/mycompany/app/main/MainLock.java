package com.mycompany.app.main;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;

import com.mycompany.app.pref.PrefCore;
import com.mycompany.app.pref.PrefSecret;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyEditText;
import com.mycompany.app.view.MyLineText;
import com.mycompany.app.view.MyPatternView;

/**
 * The lock screen of MainUtil.getLockIntent: asks for the lock of type EXTRA_LOCK (the values of
 * MainConst.lockTypeLabels: 1 pattern, 2 PIN, 3 password, 4 fingerprint) and answers RESULT_OK
 * on a match. With EXTRA_SET it sets that lock instead: asked twice, then stored in PrefSecret.
 * EXTRA_TYPE 0 is the lock at start, opened without a result: leaving it leaves the app.
 */
public class MainLock extends MainActivity {
    public int lockType;
    public boolean isSet;
    // the first entry while setting, waiting for the second
    public String firstCode;
    public TextView titleView;
    public MyPatternView patternView;
    public MyEditText editText;
    public MyLineText applyView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lockType = getIntent().getIntExtra("EXTRA_LOCK", PrefSecret.lockType);
        isSet = getIntent().getBooleanExtra("EXTRA_SET", false);
        setContentView(R.layout.main_lock);
        titleView = findViewById(R.id.edit_title);
        patternView = findViewById(R.id.pattern_view);
        editText = findViewById(R.id.edit_text);
        applyView = findViewById(R.id.apply_view);

        titleView.setText(isSet ? R.string.lock_set : R.string.lock_enter);
        editText.setHint(MainConst.lockTypeLabels[lockType]);
        if (lockType == 2) {
            editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        } else {
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        patternView.setVisibility(lockType == 1 ? View.VISIBLE : View.GONE);
        editText.setVisibility(lockType == 2 || lockType == 3 ? View.VISIBLE : View.GONE);
        applyView.setVisibility(lockType == 1 ? View.GONE : View.VISIBLE);
        applyView.setText(lockType == 4 ? R.string.retry : R.string.ok);

        patternView.setListener(this::checkCode);
        applyView.setOnClickListener(v -> {
            if (lockType == 4) {
                showFinger();
            } else {
                checkCode(editText.getText().toString());
            }
        });
        if (lockType == 4) {
            // with no fingerprint on the device there is none to set
            if (isSet && BiometricManager.from(this).canAuthenticate() != BiometricManager.BIOMETRIC_SUCCESS) {
                MainUtil.showToast(this, R.string.lock_no_finger);
                finish();
                return;
            }
            showFinger();
        }
    }

    public final void showFinger() {
        BiometricPrompt prompt = new BiometricPrompt(this, ContextCompat.getMainExecutor(this), new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result) {
                passLock(null);
            }

            @Override
            public void onAuthenticationError(int errorCode, @NonNull CharSequence errString) {
                MainUtil.showToast(0, MainLock.this, errString.toString());
            }
        });
        prompt.authenticate(new BiometricPrompt.PromptInfo.Builder()
                .setTitle(getString(R.string.finger_print))
                .setNegativeButtonText(getString(R.string.cancel)).build());
    }

    public final void checkCode(String code) {
        editText.setText(null);
        if (TextUtils.isEmpty(code)) {
            return;
        }
        if (!isSet) {
            if (code.equals(PrefSecret.lockCode)) {
                passLock(null);
            } else {
                MainUtil.showToast(this, R.string.lock_wrong);
            }
            return;
        }
        if (firstCode == null) {
            firstCode = code;
            titleView.setText(R.string.lock_confirm);
        } else if (firstCode.equals(code)) {
            passLock(code);
        } else {
            firstCode = null;
            titleView.setText(R.string.lock_set);
            MainUtil.showToast(this, R.string.lock_differ);
        }
    }

    // a match: a lock being set is stored, then the opener gets RESULT_OK
    public final void passLock(String code) {
        if (isSet) {
            PrefSecret.lockType = lockType;
            PrefSecret.lockCode = code;
            PrefSecret.mLockOn = true;
            PrefCore core = PrefSecret.getPrefCore(this, false);
            core.putInt(lockType, "mLockType");
            core.putString("mLockCode", code);
            core.putBoolean("mLockOn", true);
            core.requestSave();
        }
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onBackPressed() {
        if (!isSet && getIntent().getIntExtra("EXTRA_TYPE", 0) == 0) {
            finishAffinity();
            return;
        }
        super.onBackPressed();
    }
}
