package com.mycompany.app.compress;

import android.content.Context;

import com.mycompany.app.data.DataAlbum;
import com.mycompany.app.main.MainItem;

import java.util.List;

public class CompressUtilAlbum extends CompressUtilZip
{
    public CompressUtilAlbum(Context context, String path) {
        super(context, path);
        logTag = "debug_logger_tag";
    }

    @Override
    public int getCount() {
        // Every lookup goes through the shared DataAlbum list instead of the archive at path, so
        // all instances see the same items.
        return DataAlbum.getInstance().getCount();
    }

    @Override
    public int indexOf(String path) {
        return DataAlbum.getInstance().indexOf(path);
    }

    @Override
    public MainItem.ChildItem getItem(int index) {
        return DataAlbum.getInstance().getItem(index);
    }

    @Override
    public List<MainItem.ChildItem> getItems() {
        // Returns the shared list itself, so changes made by callers affect DataAlbum.
        return DataAlbum.getInstance().items;
    }

    @Override
    public int getType() {
        // Type 3 marks this album-backed variant.
        return 3;
    }
}
