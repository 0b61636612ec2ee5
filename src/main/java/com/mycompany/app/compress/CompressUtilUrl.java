/*
 * Builds a list of image URLs from the DataUrl singleton, filtered by the bits of
 * PrefAlbum.imageType. After load, urlList maps positions to URLs for pathOf, indexOf and pageOf.
 * getThumbnail downloads and decodes entries from it, and setPath and replacePath edit it in
 * place.
 */
package com.mycompany.app.compress;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.NetworkOnMainThreadException;
import android.text.TextUtils;

import com.mycompany.app.data.DataUrl;
import com.mycompany.app.main.BitmapUtil;
import com.mycompany.app.main.MainItem;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefAlbum;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.IoUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists image URLs from DataUrl filtered by PrefAlbum.imageType bits; count stays 0 and urlList
 * null when nothing matches.
 */
public class CompressUtilUrl extends Compress {
    /**
     * null when nothing matched; in the unfiltered case it is the very list object DataUrl holds.
     */
    public List<String> urlList;

    public CompressUtilUrl(Context context, String path, String cookie) {
        super(context, path, cookie);
    }

    @Override
    public final boolean load() {
        count = 0;
        urlList = null;
        // No type bit is set, so nothing is listed; load still returns true, as it does on every
        // path.
        if (PrefAlbum.imageType == 0) {
            return true;
        }
        // 126 is 2 + 4 + 8 + 0x10 + 0x20 + 0x40, every bit tested below, so DataUrl's list is used
        // as is; setPath then writes into that shared list.
        if (PrefAlbum.imageType == 126) {
            urlList = DataUrl.getInstance().urlList;
            count = (urlList != null) ? urlList.size() : 0;
            return true;
        }
        List<String> origList = DataUrl.getInstance().urlList;
        if (origList == null || origList.isEmpty()) {
            return true;
        }
        int filterType = PrefAlbum.imageType;
        List<String> workList = new ArrayList<>();
        // Filtering walks a copy, so changes to the shared list during the loop do not disturb it.
        ArrayList<String> copyList = new ArrayList<>(origList);
        // 고정 타입
        if (type == 1) {
            for (String url : copyList) {
                if ((filterType & 2) == 2) {
                    workList.add(url);
                }
            }
        } else if (type == 2) {
            for (String url : copyList) {
                if ((filterType & 0x10) == 0x10) {
                    workList.add(url);
                }
            }
        } else if (type == 3) {
            for (String url : copyList) {
                if ((filterType & 0x10) == 0x10) {
                    workList.add(url);
                }
            }
        } else {
            String ext;
            for (String url : copyList) {
                // Otherwise each URL is matched by extension: none 0x40, jpg 2, png 4, gif 8, webp
                // 0x10, anything else 0x20; imageType 6 keeps only jpg and png URLs.
                ext = MainUtil.getExtension(url, true);
                // 확장자 없음
                if (TextUtils.isEmpty(ext)) {
                    if ((filterType & 0x40) == 0x40) {
                        workList.add(url);
                    }
                    continue;
                }
                // 일치하는 확장자
                if (ext.equals("jpg")) {
                    if ((filterType & 2) == 2) {
                        workList.add(url);
                    }
                } else if (ext.equals("png")) {
                    if ((filterType & 4) == 4) {
                        workList.add(url);
                    }
                } else if (ext.equals("gif")) {
                    if ((filterType & 8) == 8) {
                        workList.add(url);
                    }
                } else if (ext.equals("webp")) {
                    if ((filterType & 0x10) == 0x10) {
                        workList.add(url);
                    }
                } else {
                    if ((filterType & 0x20) == 0x20) {
                        workList.add(url);
                    }
                }
            }
        }
        // urlList stays null and count 0 when no URL passes.
        if (workList.isEmpty()) {
            return true;
        }
        urlList = workList;
        count = urlList.size();
        return true;
    }

    @Override
    public final void prepare() {
        load();
    }

    @Override
    public final int size() {
        return count;
    }

    @Override
    public final void setPath(int index, String path) {
        if (urlList == null || index < 0 || index >= urlList.size()) {
            return;
        }
        // Changes only urlList; DataUrl sees it only when both hold the same list.
        urlList.set(index, path);
    }

    @Override
    public final void replacePath(int index, String oldPath, String newPath) {
        if (urlList == null || index < 0 || index >= urlList.size()) {
            return;
        }
        urlList.set(index, newPath);
        // Applies the same change to DataUrl's list.
        DataUrl.getInstance().replaceUrl(oldPath, newPath);
    }

    @Override
    public final void release() {
        super.release();
        // super.release runs first; after the list is dropped, indexOf and pageOf return -1 and
        // getThumbnail null.
        urlList = null;
    }

    @Override
    public final int getCount() {
        return count;
    }

    @Override
    public final int indexOf(String path) {
        if (TextUtils.isEmpty(path)) {
            return -1;
        }
        if (urlList == null || urlList.isEmpty()) {
            return -1;
        }
        return urlList.indexOf(path);
    }

    @Override
    public final MainItem.ChildItem getItem(int position) {
        return null;
    }

    @Override
    public final List<MainItem.ChildItem> getItems() {
        return null;
    }

    @Override
    public final int pageOf(String path) {
        if (TextUtils.isEmpty(path)) {
            return -1;
        }
        if (urlList == null || urlList.isEmpty()) {
            return -1;
        }
        return urlList.indexOf(path);
    }

    @Override
    public final String pathOf(int position) {
        String curPath = (urlList != null && position >= 0 && position < urlList.size()) ? urlList.get(position) : null;
        // Out of range or with no list, the instance's own path is returned instead.
        return curPath == null ? path : curPath;
    }

    @Override
    public final Bitmap getThumbnail(int position) {
        // A null context gives no thumbnail, since the downloader needs one.
        if (context == null) return null;
        if (urlList == null || position < 0 || position >= urlList.size()) {
            return null;
        }
        String curPath = urlList.get(position);
        if (TextUtils.isEmpty(curPath)) return null;
        Bitmap thumbBit = null;

        // shrink the bitmap for thumbnail purpose
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inSampleSize reduces the decoded image size in memory
        options.inSampleSize = 4;

        // A sample size of 4 decodes a 2000x1500 image as 500x375.
        InputStream thumbStream = null;
        if(context != null) {
            try {
                // Download failures, including a call on the main thread, are only logged and
                // leave a null result.
                thumbStream = new BaseImageDownloader(context).getStream(curPath, extra);
            } catch (NetworkOnMainThreadException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (thumbStream != null) {
                // Image MIME types take the sampled decode; others take
                // MainUtil.decodeStream.
                thumbBit = isImageType(MainUtil.getMimeType(curPath, null, null)) ?
                        BitmapUtil.decodeStream(thumbStream, options) :
                        MainUtil.decodeStream(thumbStream);
                IoUtils.closeSilently(thumbStream);
            }
        }
        return thumbBit;
    }
}
