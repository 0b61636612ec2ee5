/*
 * Runs as a background thread that restores the saved subtitle and audio for the current video. It
 * reads the row for the video path from DbBookSub_table. A saved subtitle starts a new SubTask. A
 * saved audio file is loaded into VideoAudio, and the audio button can get a notice mark on the UI
 * thread.
 */
package com.mycompany.app.video;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;

import com.mycompany.app.db.DbUtil;
import com.mycompany.app.db.book.DbBookSub;
import com.mycompany.app.pref.PrefVideo;
import com.mycompany.app.view.MyButtonImage;

class VideoActivity$61 extends Thread {
    public final VideoActivity activity;

    public VideoActivity$61(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        Context context = this.activity.appContext;
        String path = this.activity.videoPath;
        DbBookSub.DbSubItem subItem = null;
        // Without a context or a non-empty video path, no lookup happens and nothing is restored.
        if (context != null && !TextUtils.isEmpty(path)) {
            // As read below, _rsv1 holds the audio file path and _rsv4 its offset.
            String[] columns = {"_sub", "_sync", "_lang", "_rsv1", "_rsv4"};
            String[] args = {path};
            Cursor cursor = null;
            try {
                cursor = DbUtil.query(DbBookSub.getInstance(context).getWritableDatabase(), "DbBookSub_table", columns,
                        "_path=?", args, null);
                // Only the first matching row is used.
                if (cursor != null && cursor.moveToFirst()) {
                    subItem = new DbBookSub.DbSubItem();
                    subItem.subPath = cursor.getString(cursor.getColumnIndex("_sub"));
                    subItem.subSync = cursor.getInt(cursor.getColumnIndex("_sync"));
                    subItem.subLang = cursor.getInt(cursor.getColumnIndex("_lang"));
                    subItem.audioPath = cursor.getString(cursor.getColumnIndex("_rsv1"));
                    subItem.audioSync = cursor.getInt(cursor.getColumnIndex("_rsv4"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Placed after the try, so the cursor is closed whether or not reading threw.
            if (cursor != null) {
                cursor.close();
            }
        }
        if (subItem != null) {
            // The three subtitle fields are applied only when a subtitle path was saved.
            if (!TextUtils.isEmpty(subItem.subPath)) {
                this.activity.subPath = subItem.subPath;
                this.activity.subSync = subItem.subSync;
                this.activity.trackIndex = subItem.subLang;
                // The running subtitle task is stopped before the new one is assigned.
                this.activity.stopSubTask();
                (this.activity.subTask = new VideoActivity.SubTask(this.activity, false)).execute(new Void[0]);
            }
            if (!TextUtils.isEmpty(subItem.audioPath)) {
                // An existing VideoAudio is reused; otherwise one is created with the listener
                // that tracks this activity.
                if (this.activity.videoAudio == null) {
                    this.activity.videoAudio = new VideoAudio(this.activity.appContext, new VideoActivity$54(this.activity));
                }
                // With saveState false, load always rebuilds the player, never saves again, and
                // shows no error toast.
                this.activity.videoAudio.load(this.activity.videoPath, subItem.audioSync, subItem.audioPath, false);
                if (PrefVideo.notiAudio) {
                    View view = this.activity.mainLayout;
                    if (view != null) {
                        // This thread is not the UI thread, so the button change is posted to the
                        // layout's thread.
                        view.post(new Runnable() {
                            @Override
                            public final void run() {
                                VideoControl control = VideoActivity$61.this.activity.videoControl;
                                // The control and the preference are checked again because either
                                // can change before the posted code runs.
                                if (control != null && PrefVideo.notiAudio) {
                                    MyButtonImage image = control.audioButton;
                                    if (image != null) {
                                        image.setNoti(true);
                                    }
                                }
                            }
                        });
                    }
                }
            }
        }
    }
}
