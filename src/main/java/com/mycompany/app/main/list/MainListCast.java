package com.mycompany.app.main.list;

import android.os.Bundle;

import com.mycompany.app.soulbrowser.R;

/**
 * Media of the device to play or cast (type 13).
 */
public class MainListCast extends MainListBase {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initList(13, R.string.album, false);
    }
}
