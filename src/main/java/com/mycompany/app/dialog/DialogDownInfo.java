/*
 * Bottom dialog showing a download's title and its size. A positive size passed in is formatted at
 * once. Otherwise the frame shows a loading state while a worker thread asks MainDownSize for the
 * URL's size, then posts back to the UI thread to show the result and report a positive size to
 * the DownSizeListener. dismiss cancels a pending query, releases the frame and nulls the fields,
 * and the worker checks those fields to stop early.
 */
package com.mycompany.app.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainDownSize;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyDialogLinear;

public class DialogDownInfo extends MyDialogBottom
{
    public Context context;
    public MyDialogLinear infoFrame;
    public TextView titleView;
    public TextView sizeView;
    public TextView infoView;
    public String title;
    public String url;
    /**
     * A value of zero or less means the size is not known yet.
     */
    public long size;
    public DownSizeListener sizeListener;
    public MainDownSize sizeTask;

    /**
     * Called on the UI thread, and only when a positive size was found.
     */
    public interface DownSizeListener {
        void onSizeResult(long size);
    }

    public DialogDownInfo(MainActivity activity, String title, String url, long size,
                          DownSizeListener listener)
    {
        super(activity);

        context = getContext();
        sizeListener = listener;
        this.title = title;
        this.url = url;
        this.size = size;

        infoFrame = (MyDialogLinear) View.inflate(context, R.layout.dialog_down_info, null);
        titleView = infoFrame.findViewById(R.id.title_view);
        sizeView = infoFrame.findViewById(R.id.size_view);
        infoView = infoFrame.findViewById(R.id.info_view);
        if (MainApp.isDarkMode) {
            titleView.setTextColor(-6184543);
            sizeView.setTextColor(-328966);
            infoView.setTextColor(-6184543);
        }
        else {
            titleView.setTextColor(-10395295);
            sizeView.setTextColor(Color.BLACK);
            infoView.setTextColor(-10395295);
        }
        titleView.setText(this.title);
        setContentView(infoFrame);
        // A known size returns early: no thread starts, and sizeTask stays null.
        if (this.size > 0) {
            sizeView.setText(MainUtil.formatSize(this.size));
            return;
        }
        // size not known yet, query it in the background
        infoFrame.setLoading(true);
        // The task is created before the thread starts, so a dismiss that comes first can still
        // cancel it.
        sizeTask = new MainDownSize();
        new Thread() {
            @Override
            public void run() {
                if (context == null) {
                    return;
                }
                if (sizeTask != null) {
                    try {
                        // A failure is only logged; size keeps its old value of zero or less, and
                        // the text then shows "unknown".
                        DialogDownInfo.this.size = sizeTask.getSize(DialogDownInfo.this.url, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Cleared so that a later dismiss does not cancel a task that has already
                    // finished.
                    sizeTask = null;
                }
                // infoFrame is copied to a local because dismiss may null the field meanwhile; the
                // post goes through the copy.
                MyDialogLinear frame = infoFrame;
                if (frame == null) {
                    return;
                }
                frame.post(() -> {
                    // Checked again on the UI thread, because dismiss may run between the post and
                    // its execution.
                    if (infoFrame == null) {
                        return;
                    }
                    infoFrame.setLoading(false);
                    if (DialogDownInfo.this.size > 0) {
                        sizeView.setText(MainUtil.formatSize(DialogDownInfo.this.size));
                        if (sizeListener != null) {
                            sizeListener.onSizeResult(DialogDownInfo.this.size);
                        }
                    }
                    else {
                        sizeView.setText(R.string.unknown);
                    }
                });
            }
        }.start();
    }

    @Override
    public final void dismiss()
    {
        // A null context means the dialog was already dismissed, so nothing is released twice.
        if (context == null) {
            return;
        }
        if (sizeTask != null) {
            try {
                sizeTask.cancel();
            } catch (Exception e) {
                e.printStackTrace();
            }
            sizeTask = null;
        }
        if (infoFrame != null) {
            infoFrame.release();
            infoFrame = null;
        }
        context = null;
        sizeListener = null;
        title = null;
        url = null;
        titleView = null;
        sizeView = null;
        infoView = null;

        super.dismiss();
    }
}
