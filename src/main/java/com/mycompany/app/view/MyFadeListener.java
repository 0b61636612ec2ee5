package com.mycompany.app.view;

public interface MyFadeListener {
    /**
     * anim is true when a fade starts and false when the state jumped at once.
     */
    void onShowChanged(boolean show, boolean anim);

    void onFadeDone(boolean show);

    void onAlphaUpdated();
}
