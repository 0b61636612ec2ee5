/*
 * Maps the three MainDownAdapter callbacks onto VideoListListener. A row click calls onShareVideo,
 * the play button calls onDownloadVideo with a file name, and the copy button calls onOpenVideo.
 * Each callback checks the listener, the list and the index range before reading the item.
 */
package com.mycompany.app.dialog;

import android.text.TextUtils;

import com.mycompany.app.main.MainDownAdapter;

import java.util.Locale;

class DialogVideoList$1 implements MainDownAdapter.MainDownListener {
    public final DialogVideoList list;

    public DialogVideoList$1(DialogVideoList list0) {
        list = list0;
    }

    @Override
    public final void onItemClick(int i) {
        if (this.list.mListListener == null) {
            return;
        }
        // The bounds check guards against the list being cleared by dismiss or changing size after
        // the row was bound.
        if (this.list.mListItem == null || i < 0 || i >= this.list.mListItem.size()) {
            return;
        }
        MainDownAdapter.DownListItem listItem = this.list.mListItem.get(i);
        if (listItem != null) {
            this.list.mListListener.onShareVideo(listItem.link);
        }
    }

    @Override
    public final void onPlayClick(int i) {
        if (this.list.mListListener == null) {
            return;
        }

        if (this.list.mListItem == null || i < 0 || i >= this.list.mListItem.size()) {
            return;
        }

        MainDownAdapter.DownListItem listItem = this.list.mListItem.get(i);
        if (listItem == null) {
            return;
        }
        String title = listItem.title;
        // The mime type is lowercased and appended as an extension. For example, title "clip" with
        // "MP4" becomes "clip.mp4"; Locale.US keeps the lowercasing independent of the device
        // language.
        if (!TextUtils.isEmpty(listItem.mimeType)) {
            title = title + "." + listItem.mimeType.toLowerCase(Locale.US);
        }
        this.list.mListListener.onDownloadVideo(listItem.link, title, listItem.playable);
    }

    @Override
    public final void onCopyClick(int i) {
        if (this.list.mListListener == null) {
            return;
        }
        if (this.list.mListItem == null || i < 0 || i >= this.list.mListItem.size()) {
            return;
        }
        MainDownAdapter.DownListItem listItem = this.list.mListItem.get(i);
        if (listItem != null) {
            this.list.mListListener.onOpenVideo(listItem.link);
        }
    }
}
