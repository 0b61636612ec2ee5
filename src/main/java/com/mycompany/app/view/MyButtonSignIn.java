package com.mycompany.app.view;

import android.content.Context;
import android.util.AttributeSet;

import com.mycompany.app.soulbrowser.R;

/**
 * The Google account button of the settings: its label, with a check mark once signed in.
 */
public class MyButtonSignIn extends MyButtonText {
    public boolean signedIn;

    public MyButtonSignIn(Context context) {
        this(context, null);
    }

    public MyButtonSignIn(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSignIn(false);
    }

    public final void setSignIn(boolean signIn) {
        signedIn = signIn;
        // Activated lets state-based drawables on the button show the signed-in state.
        setActivated(signIn);
        String label = getResources().getString(R.string.google);
        setText(signIn ? label + " \u2713" : label);
    }
}
