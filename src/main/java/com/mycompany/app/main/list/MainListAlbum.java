package com.mycompany.app.main.list;

import android.os.Bundle;

import com.mycompany.app.pref.PrefList;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.soulbrowser.R;

/**
 * Media folders of the device: albums (type 1), PDFs (2) or archives (3), by EXTRA_TYPE or the last
 * list shown.
 */
public class MainListAlbum extends MainListBase {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int type = getIntent().getIntExtra("EXTRA_TYPE", PrefList.mAlbumType);
        if (type != 2 && type != 3) {
            type = 1;
        }
        // the list shown is remembered; loads of another media type are dropped
        if (PrefList.mAlbumType != type) {
            PrefList.mAlbumType = type;
            PrefSet.setInt(context, 4, type, "mAlbumType");
        }
        initList(type, type == 2 ? R.string.pdf : type == 3 ? R.string.zip : R.string.album, false);
    }
}
