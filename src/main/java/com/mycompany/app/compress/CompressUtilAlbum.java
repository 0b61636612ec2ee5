/*
 * Treats a folder of images, or failing that an archive handled by the parent class, as an album.
 * load lists a folder's supported files into items, while size, indexOf and the item getters read
 * the shared DataAlbum instance instead.
 */
package com.mycompany.app.compress;

import android.content.Context;

import com.mycompany.app.data.DataAlbum;
import com.mycompany.app.main.MainItem;
import com.mycompany.app.main.MainUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CompressUtilAlbum extends CompressUtilZip
{
    public CompressUtilAlbum(Context context, String path) {
        super(context, path);
        logTag = "debug_logger_tag";
    }

    @Override
    public int size() {
        return DataAlbum.getInstance().getCount();
    }

    /**
     * An album is a folder of images or an album archive: a folder lists its images by name.
     */
    @Override
    public boolean load() {
        // listFiles returns null when path is not a directory or cannot be listed, which hands
        // loading to the parent class.
        File[] files = new File(path).listFiles();
        if (files == null) {
            return super.load();
        }
        count = 0;
        items = new ArrayList<>();
        for (File file : files) {
            if (file.isFile() && isSupportedName(file.getName(), true, true)) {
                // A bare file name has no slash, so each parsed item gets a null parent and the
                // file name as both path and name.
                items.add(CompressUtil.parsePath(file.getName()));
            }
        }
        MainUtil.sortList(items, new CompressUtil.CompressSort());
        count = items.size();
        return count > 0;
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
        return DataAlbum.getInstance().items;
    }

    @Override
    public int getType() {
        return 3;
    }
}
