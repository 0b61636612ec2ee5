/*
 * Deletes a list of selected items in a background task and shows progress in a bottom dialog,
 * then either shows a toast or a result summary. The constructor builds the views and wires the
 * bottom button: the first press switches the button to cancel mode and starts a DialogTask, and
 * any later press goes to cancelDelete. DialogTask works on a copy of the list, deletes each path
 * through MainUtil and removes matching records through DataUtil. It writes its counters into the
 * dialog's shared fields and posts messages to EventHandler, which redraws the counts and the
 * remaining-time estimate on the main looper. dismiss stops the task and releases every custom
 * view.
 */
package com.mycompany.app.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.mycompany.app.async.MyAsyncTask;
import com.mycompany.app.data.DataUtil;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainItem.ChildItem;
import com.mycompany.app.main.MainItem.ViewItem;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyDialogLinear;
import com.mycompany.app.view.MyEditText;
import com.mycompany.app.view.MyLineFrame;
import com.mycompany.app.view.MyLineText;
import com.mycompany.app.view.MyProgressBar;
import com.mycompany.app.view.MyRoundImage;
import com.mycompany.app.image.ImageDownloader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class DialogFileDelete extends MyDialogBottom {
    /**
     * Message codes for EventHandler: the info message carries a CopyInfo naming the item being
     * deleted, and the progress message only redraws from the dialog's counter fields.
     */
    private static final int MSG_UPDATE_INFO = 0;
    private static final int MSG_UPDATE_PROGRESS = 1;

    public Context context;
    /**
     * Chooses the default icon in the constructor and is passed to DataUtil.deleteData for each
     * deleted path.
     */
    public int type;
    public List<ChildItem> items;

    /**
     * Default icon used for a multi-item selection, and shown for each item while deletion runs.
     */
    public int iconBackColor;
    public int iconResId;
    /**
     * Set once a single selection's icon has been drawn. It makes updateIcon a no-op and stops
     * EventHandler from replacing the icon and name.
     */
    public boolean iconLoaded;
    /**
     * Summary item built from the first list element on the first updateIcon call, then reused by
     * later calls such as updateIcon(null) in onPostExecute.
     */
    public ChildItem groupItem;
    /**
     * Path of a single selected item, so EventHandler does not redraw the name when that same path
     * comes up.
     */
    public String currentPath;

    public MyDialogLinear mainLayout;
    public MyRoundImage iconView;
    public TextView nameView;
    public MyEditText editText;
    public MyLineFrame progressFrame;
    public TextView progressCurrentText;
    public MyProgressBar progressCurrentSeek;
    public TextView progressTotalText;
    public MyProgressBar progressTotalSeek;
    public TextView progressFailText;
    public TextView progressTimeText;
    public MyLineFrame resultFrame;
    public TextView resultTotalText;
    public TextView resultFailText;
    public TextView resultSuccessText;
    public MyLineText applyView;

    /**
     * Blocks repeated taps between the click and the posted start of the task.
     */
    public boolean applyBusy;
    public DialogTask deleteTask;
    public EventHandler eventHandler;
    public FileDeleteListener listener;

    /**
     * Counters written by the background loop and read by EventHandler and onPostExecute.
     * totalWork equals totalCount and is the basis of the remaining-time estimate.
     */
    public int totalCount;
    public int doneCount;
    public int failCount;
    public long totalWork;
    public long startTime;
    /**
     * Last path shown by EventHandler, so the same name is not redrawn on every message.
     */
    public String lastPath;

    public interface FileDeleteListener {
        void onDeleteStart();

        void onDeleteEnd(boolean isSuccess);
    }

    /**
     * If items is null or empty, the constructor returns right after super. Context stays null, no
     * content view is set, and dismiss() then returns at its first check.
     */
    public DialogFileDelete(MainActivity activity, int type, List<ChildItem> items,
                            FileDeleteListener listener) {
        super(activity);

        if (items == null || items.isEmpty()) {
            return;
        }

        context = getContext();
        this.type = type;
        this.items = items;
        this.listener = listener;
        // Every branch uses the same background color. Only the drawable chosen by type differs.
        if (type == 1) {
            iconBackColor = -855310;
            iconResId = R.drawable.outline_local_library_black_24;
        } else if (type == 2) {
            iconBackColor = -855310;
            iconResId = R.drawable.outline_pdf_file_black_24;
        } else if (type == 3) {
            iconBackColor = -855310;
            iconResId = R.drawable.outline_zip_file_black_24;
        } else {
            iconBackColor = -855310;
            iconResId = R.drawable.outline_insert_drive_file_black_24;
        }

        // 뷰 생성
        View view = View.inflate(context, R.layout.dialog_edit_file, null);
        mainLayout = view.findViewById(R.id.main_layout);
        iconView = view.findViewById(R.id.icon_view);
        nameView = view.findViewById(R.id.name_view);
        editText = view.findViewById(R.id.edit_text);
        progressFrame = view.findViewById(R.id.progress_view);
        progressCurrentText = view.findViewById(R.id.progress_current_text);
        progressCurrentSeek = view.findViewById(R.id.progress_current_seek);
        progressTotalText = view.findViewById(R.id.progress_total_text);
        progressTotalSeek = view.findViewById(R.id.progress_total_seek);
        progressFailText = view.findViewById(R.id.progress_fail_text);
        progressTimeText = view.findViewById(R.id.progress_time_text);
        resultFrame = view.findViewById(R.id.result_view);
        resultTotalText = view.findViewById(R.id.result_total_text);
        resultFailText = view.findViewById(R.id.result_fail_text);
        resultSuccessText = view.findViewById(R.id.result_success_text);
        applyView = view.findViewById(R.id.apply_view);
        // In dark mode every title and value text, and the button, get one shared text color.
        if (MainApp.isDarkMode) {
            TextView titleView = view.findViewById(R.id.progress_current_title);
            titleView.setTextColor(-328966);
            titleView = view.findViewById(R.id.progress_total_title);
            titleView.setTextColor(-328966);
            titleView = view.findViewById(R.id.progress_fail_title);
            titleView.setTextColor(-328966);
            titleView = view.findViewById(R.id.progress_time_title);
            titleView.setTextColor(-328966);
            titleView = view.findViewById(R.id.result_total_title);
            titleView.setTextColor(-328966);
            titleView = view.findViewById(R.id.result_fail_title);
            titleView.setTextColor(-328966);
            titleView = view.findViewById(R.id.result_success_title);
            titleView.setTextColor(-328966);
            nameView.setTextColor(-328966);
            editText.setTextColor(-328966);
            progressCurrentText.setTextColor(-328966);
            progressTotalText.setTextColor(-328966);
            progressFailText.setTextColor(-328966);
            progressTimeText.setTextColor(-328966);
            resultTotalText.setTextColor(-328966);
            resultFailText.setTextColor(-328966);
            resultSuccessText.setTextColor(-328966);
            applyView.setBackgroundResource(R.drawable.selector_normal_dark);
            applyView.setTextColor(-328966);
        }

        // 뷰 설정
        view.findViewById(R.id.progress_current_view).setVisibility(View.GONE);
        progressCurrentSeek.setVisibility(View.GONE);
        applyView.setText(R.string.delete);
        applyView.setVisibility(View.VISIBLE);
        updateIcon(this.items);

        // Initial progress state, for example three items show "0 / 3" with a bar max of 3.
        int size = this.items.size();
        progressTotalText.setText("0 / " + size);
        progressTotalSeek.setMax(size);
        progressCurrentText.setText("0.00%");
        progressCurrentSeek.setMax(100);
        progressFailText.setText("0");
        progressTimeText.setText("0:00:00");

        // 하단 버튼 설정
        applyView.setOnClickListener(v -> {
            if (applyView == null) return;
            if (applyView.isActivated()) {
                cancelDelete();
                return;
            }
            if (applyBusy) return;
            applyBusy = true;
            // The start is posted so the button switches to its cancel look first. The task itself
            // is created in a second post, and applyBusy is cleared before that second post runs.
            applyView.post(() -> {
                if (applyView == null) {
                    applyBusy = false;
                    return;
                }
                setCanceledOnTouchOutside(false);
                progressFrame.setVisibility(View.VISIBLE);
                applyView.setEnabled(true);
                applyView.setActivated(true);
                applyView.setText(R.string.cancel);
                applyView.setTextColor(MainApp.isDarkMode ? -328966 : Color.BLACK);
                applyView.setVisibility(View.VISIBLE);

                // 작업 시작
                stopTask(false);
                if (applyView != null) {
                    applyView.post(() -> {
                        deleteTask = new DialogTask(DialogFileDelete.this);
                        deleteTask.execute(new Void[0]);
                    });
                }
                applyBusy = false;
            });
        });
        setContentView(view);
        setCanceledOnTouchOutside(true);
    }

    /**
     * Back press and outside touches go through cancelDelete, so a running task is stopped instead
     * of the dialog just closing.
     */
    @Override
    public void cancel() {
        cancelDelete();
    }

    /**
     * Returns early when context is null, which makes a second call a no-op. The references are
     * nulled so that handler messages and task callbacks, which check them, bail out.
     */
    @Override
    public void dismiss() {
        if (context == null) {
            return;
        }
        stopTask(false);
        if (mainLayout != null) {
            mainLayout.release();
            mainLayout = null;
        }
        if (iconView != null) {
            iconView.release();
            iconView = null;
        }
        if (editText != null) {
            editText.release();
            editText = null;
        }
        if (progressFrame != null) {
            progressFrame.release();
            progressFrame = null;
        }
        if (progressCurrentSeek != null) {
            progressCurrentSeek.release();
            progressCurrentSeek = null;
        }
        if (progressTotalSeek != null) {
            progressTotalSeek.release();
            progressTotalSeek = null;
        }
        if (resultFrame != null) {
            resultFrame.release();
            resultFrame = null;
        }
        if (applyView != null) {
            applyView.release();
            applyView = null;
        }

        context = null;
        items = null;
        listener = null;
        nameView = null;
        progressCurrentText = null;
        progressTotalText = null;
        progressFailText = null;
        progressTimeText = null;
        resultTotalText = null;
        resultFailText = null;
        resultSuccessText = null;
        currentPath = null;
        lastPath = null;
        groupItem = null;

        super.dismiss();
    }

    /**
     * With no view or no task, this simply dismisses. Otherwise it blocks touches, shows
     * "canceling" and cancels the task. The dialog itself stays open here.
     */
    public final void cancelDelete() {
        if (mainLayout == null || deleteTask == null) {
            dismiss();
            return;
        }

        // 취소 중 표시
        mainLayout.setBlockTouch(true);
        applyView.setEnabled(false);
        applyView.setActivated(true);
        applyView.setText(R.string.canceling);
        applyView.setTextColor(MainApp.isDarkMode ? -8355712 : -2434342);
        applyView.setVisibility(View.VISIBLE);
        stopTask(true);
    }

    /**
     * Cancels unless already finished, then always drops the reference. EventHandler checks
     * deleteTask, so progress redraws stop at once. isCancel is handed straight to
     * MyAsyncTask.cancel.
     */
    public final void stopTask(boolean isCancel) {
        if (deleteTask != null && deleteTask.status != MyAsyncTask.Status.FINISHED) {
            deleteTask.cancel(isCancel);
        }
        deleteTask = null;
    }

    /**
     * Draws the summary icon and name, then tries a thumbnail for a single selection. The
     * constructor calls it with the non-empty item list, and onPostExecute calls it with null.
     */
    public final void updateIcon(List<ChildItem> cloneList) {
        if (iconLoaded) return;
        if (iconView == null) return;

        // 선택 항목
        ChildItem viewItem = groupItem;
        // Built only once, from the first element. A single item copies its own icon and name,
        // while for example three items get the default icon and the label "3" followed by the
        // items string.
        if (groupItem == null && cloneList != null) {
            ChildItem copyItem = cloneList.get(0);
            if (copyItem == null) {
                viewItem = groupItem;
            } else {
                groupItem = new ChildItem();
                groupItem.count = cloneList.size();
                groupItem.fileType = copyItem.fileType;
                groupItem.path = copyItem.path;
                groupItem.fileSize = copyItem.fileSize;
                groupItem.fileTime = copyItem.fileTime;
                if (groupItem.count == 1) {
                    groupItem.backColor = copyItem.backColor;
                    groupItem.iconRes = copyItem.iconRes;
                    groupItem.name = copyItem.name;
                } else {
                    groupItem.backColor = iconBackColor;
                    groupItem.iconRes = iconResId;
                    groupItem.name = groupItem.count + context.getString(R.string.items);
                }
                viewItem = groupItem;
            }
        }
        // Reached when the first element was null and no summary exists, so nothing is drawn.
        if (viewItem == null) return;

        // 아이콘, 이름
        iconView.setIcon(viewItem.backColor, viewItem.iconRes);
        nameView.setText(viewItem.name);

        // 파일 하나 선택시
        if (viewItem.count == 1) {
            iconLoaded = true;
        } else {
            return;
        }
        if (iconView == null) return;
        currentPath = viewItem.path;
        // Only the listed file types get a thumbnail through ImageLoader, cached in memory as
        // RGB_565. All other types keep the static icon.
        if (viewItem.fileType == 1 || viewItem.fileType == 2
                || viewItem.fileType == 3 || viewItem.fileType == 4
                || viewItem.fileType == 5 || viewItem.fileType == 6
                || viewItem.fileType == 11) {
            ViewItem loadItem = new ViewItem();
            loadItem.fileType = viewItem.fileType;
            loadItem.path = viewItem.path;
            loadItem.fileTime = viewItem.fileTime;
            loadItem.loadType = 2;
            DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
            builder.cacheInMemory(true);
            builder.bitmapConfig(Bitmap.Config.RGB_565);
            DisplayImageOptions options = builder.build();
            ChildItem iconItem = viewItem;
            String loadUri = ImageDownloader.getUri(loadItem.path);
            // Both callbacks compare the URI, so a result for another request is ignored. A
            // failure restores the static icon, and a completed load changes the background only
            // for fileType 4.
            ImageLoader.getInstance().displayImage(loadUri, iconView, options, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String item, View view, Bitmap loadedImage) {
                    if (iconItem.fileType != 4) {
                        return;
                    }
                    if (!loadUri.equals(item)) {
                        return;
                    }
                    if (iconView == null) return;
                    iconView.setBackColor(-855310);
                }

                @Override
                public void onLoadingFailed(String item, View view, FailReason failReason) {
                    if (!loadUri.equals(item)) {
                        return;
                    }
                    if (iconView == null) return;
                    iconView.setIcon(iconItem.backColor, iconItem.iconRes);
                }
            });
        } else {
            iconView.setIcon(viewItem.backColor, viewItem.iconRes);
        }
    }

    /**
     * Holds the dialog weakly, so the task does not keep a closed dialog alive. The constructor
     * runs when the posted start fires. It resets the counters, creates a fresh handler and calls
     * onDeleteStart before execute.
     */
    public static class DialogTask extends MyAsyncTask {
        public final WeakReference<DialogFileDelete> taskRef;
        public List<ChildItem> taskItems;

        public DialogTask(DialogFileDelete dialog) {
            taskRef = new WeakReference<>(dialog);
            DialogFileDelete viewDialog = taskRef.get();
            if (viewDialog == null) return;
            taskItems = viewDialog.items;

            // 핸들러 생성
            viewDialog.eventHandler = new EventHandler(viewDialog);
            viewDialog.totalCount = 0;
            viewDialog.doneCount = 0;
            viewDialog.failCount = 0;
            viewDialog.totalWork = 0;
            viewDialog.startTime = System.currentTimeMillis();
            viewDialog.lastPath = null;

            // 파일 삭제 시작
            if (viewDialog.listener != null) {
                viewDialog.listener.onDeleteStart();
            }
        }

        @Override
        public Object doInBackground(Object... params) {
            if (taskRef == null) return null;
            DialogFileDelete dialog = taskRef.get();
            if (dialog == null) return null;
            if (cancelled) return null;
            if (taskItems == null || taskItems.size() == 0) return null;
            // Works on its own copy, so later changes to the caller's list do not affect the loop.
            taskItems = new ArrayList<>(taskItems);
            // Items with an empty path count toward the total but are skipped without raising
            // doneCount. Three items with one empty path therefore end at "2 / 3".
            dialog.totalWork = dialog.totalCount = taskItems.size();
            if (dialog.eventHandler != null) {
                dialog.eventHandler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
            }
            for (ChildItem item : taskItems) {
                if (cancelled) return null;
                if (TextUtils.isEmpty(item.path)) {
                    continue;
                }

                // 작업 표시
                String name = item.path;
                String nameLabel = item.name;
                if (dialog.eventHandler != null) {
                    CopyInfo info = new CopyInfo();
                    info.path = name;
                    info.name = nameLabel;
                    Message message = new Message();
                    message.what = MSG_UPDATE_INFO;
                    message.obj = info;
                    dialog.eventHandler.sendMessage(message);
                }

                // 삭제
                boolean result = MainUtil.deleteFile(dialog.context, item.path);
                if (!result) {
                    result = !MainUtil.isFileExist(dialog.context, item.path);
                }
                if (result) {
                    DataUtil.deleteData(dialog.context, dialog.type, item.path);
                }
                // Once the handler has been cleared, the loop keeps deleting but stops advancing
                // the counters.
                if (dialog.eventHandler == null) {
                    continue;
                }
                // Drops any queued progress message before sending a new one, so at most one waits
                // in the queue. The handler reads the current counters anyway.
                dialog.eventHandler.removeMessages(MSG_UPDATE_PROGRESS);
                dialog.doneCount++;
                if (!result) {
                    dialog.failCount++;
                }
                dialog.eventHandler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
            }
            return null;
        }

        /**
         * After cancellation the pending messages are removed and the handler cleared, and the
         * listener receives onDeleteEnd(true).
         */
        @Override
        public void onCancelled(Object result) {
            if (taskRef == null) return;
            DialogFileDelete viewDialog = taskRef.get();
            if (viewDialog == null) return;
            viewDialog.deleteTask = null;
            if (viewDialog.eventHandler != null) {
                viewDialog.eventHandler.removeMessages(MSG_UPDATE_INFO);
                viewDialog.eventHandler.removeMessages(MSG_UPDATE_PROGRESS);
                viewDialog.eventHandler = null;
            }

            // 파일 삭제 종료
            if (viewDialog.listener != null) {
                viewDialog.listener.onDeleteEnd(true);
            }
        }

        /**
         * Runs after the loop ends. With no failures it reports success, shows a toast and leaves
         * the views unchanged. Otherwise it swaps the progress frame for the result frame.
         */
        @Override
        public void onPostExecute(Object result) {
            if (taskRef == null) return;
            DialogFileDelete viewDialog = taskRef.get();
            if (viewDialog == null) return;
            viewDialog.deleteTask = null;
            if (viewDialog.eventHandler != null) {
                viewDialog.eventHandler.removeMessages(MSG_UPDATE_INFO);
                viewDialog.eventHandler.removeMessages(MSG_UPDATE_PROGRESS);
                viewDialog.eventHandler = null;
            }

            // 작업 완료
            viewDialog.progressTimeText.setText("0:00:00");
            // The outcome comes from failCount alone, so skipped empty paths do not make the run a
            // failure.
            boolean isSuccess = viewDialog.failCount == 0;
            if (viewDialog.listener != null) {
                viewDialog.listener.onDeleteEnd(isSuccess);
            }
            if (isSuccess) {
                MainUtil.showToast(viewDialog.context, R.string.deleted);
                return;
            }
            if (viewDialog.mainLayout == null) {
                return;
            }
            // Redraws the summary from the stored groupItem, undoing any per-item name that
            // EventHandler showed.
            viewDialog.updateIcon(null);
            if (viewDialog.failCount > viewDialog.totalCount) {
                viewDialog.failCount = viewDialog.totalCount;
            }
            // Success is derived as total minus failures. For example five items with two failures
            // show 5, 2 and 3, and a skipped empty path is counted as a success here.
            viewDialog.doneCount = viewDialog.totalCount - viewDialog.failCount;
            viewDialog.resultTotalText.setText("" + viewDialog.totalCount);
            viewDialog.resultFailText.setText("" + viewDialog.failCount);
            viewDialog.resultSuccessText.setText("" + viewDialog.doneCount);
            if (viewDialog.failCount > 0) {
                viewDialog.resultFailText.setTextColor(-769226);
            } else {
                viewDialog.resultFailText.setTextColor(
                        MainApp.isDarkMode ? -328966 : Color.BLACK);
            }

            // 뷰 설정
            viewDialog.setCanceledOnTouchOutside(true);
            viewDialog.progressFrame.setVisibility(View.GONE);
            viewDialog.resultFrame.setVisibility(View.VISIBLE);
            viewDialog.applyView.setEnabled(true);
            viewDialog.applyView.setActivated(true);
            viewDialog.applyView.setText(R.string.ok);
            viewDialog.applyView.setTextColor(
                    MainApp.isDarkMode ? -328966 : -14784824);
            viewDialog.applyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs on the main looper so view updates from the background loop happen on the UI thread. It
     * holds the dialog weakly.
     */
    public static class EventHandler extends Handler {
        public final WeakReference<DialogFileDelete> weakReference;

        public EventHandler(DialogFileDelete dialog) {
            super(Looper.getMainLooper());
            weakReference = new WeakReference<>(dialog);
        }

        @Override
        public void handleMessage(Message message) {
            DialogFileDelete dialog = weakReference.get();
            if (dialog == null) return;
            switch (message.what) {
                case MSG_UPDATE_INFO:
                    // Info messages are ignored once the task has been dropped or the views have
                    // been released.
                    if (dialog.deleteTask == null || dialog.iconView == null) {
                        return;
                    }
                    if (message.obj == null) {
                        return;
                    }
                    CopyInfo copyInfo = (CopyInfo) message.obj;
                    if (copyInfo == null) {
                        return;
                    }
                    String name = copyInfo.path;
                    String nameLabel = copyInfo.name;
                    if (TextUtils.isEmpty(name)) {
                        return;
                    }
                    // The name changes only when the path changes. It is skipped for a single
                    // preloaded item, whose icon and name are already shown.
                    if (!name.equals(dialog.lastPath)) {
                        dialog.lastPath = name;
                        if (!dialog.iconLoaded && !name.equals(dialog.currentPath)) {
                            dialog.iconView.setIcon(dialog.iconBackColor, dialog.iconResId);
                            dialog.nameView.setText(nameLabel);
                        }
                    }
                    // The bar is set from the counter on the dialog, not from the message, so it
                    // reflects the latest count.
                    dialog.progressTotalSeek.setProgress(dialog.doneCount);
                    if (dialog.doneCount > 0) {
                        long nowTime = System.currentTimeMillis();
                        // Remaining time is (totalWork minus doneCount) times elapsed, divided by
                        // doneCount. For 10 items with 4 done after 2000 ms, that is 6 × 2000 / 4
                        // = 3000 ms. Positive values under 1000 ms are raised to 1000 ms.
                        long remainTime = (dialog.totalWork - dialog.doneCount) * (nowTime
                                - dialog.startTime) / dialog.doneCount;
                        if (remainTime > 0 && remainTime < 1000) {
                            remainTime = 1000;
                        }
                        String timeString = MainUtil.formatTime(remainTime);
                        dialog.progressTimeText.setText(timeString);
                    }
                    return;
                case MSG_UPDATE_PROGRESS:
                    if (dialog.deleteTask == null) {
                        return;
                    }
                    if (dialog.progressTotalText == null) {
                        return;
                    }
                    // Clamps both counters to the total before they are drawn.
                    if (dialog.doneCount > dialog.totalCount) {
                        dialog.doneCount = dialog.totalCount;
                    }
                    if (dialog.failCount > dialog.totalCount) {
                        dialog.failCount = dialog.totalCount;
                    }
                    dialog.progressTotalText.setText(dialog.doneCount + " / " + dialog.totalCount);
                    dialog.progressTotalSeek.setMax(dialog.totalCount);
                    dialog.progressTotalSeek.setProgress(dialog.doneCount);
                    if (dialog.doneCount > 0) {
                        long nowTime = System.currentTimeMillis();
                        long remainTime = (dialog.totalWork - dialog.doneCount) * (nowTime
                                - dialog.startTime) / dialog.doneCount;
                        if (remainTime > 0 && remainTime < 1000) {
                            remainTime = 1000;
                        }
                        String timeString = MainUtil.formatTime(remainTime);
                        dialog.progressTimeText.setText(timeString);
                    }
                    dialog.progressFailText.setText("" + dialog.failCount);
                    // The fail text only turns to the highlight color and is never reset here. A
                    // new run starts with a freshly built dialog.
                    if (dialog.failCount > 0) {
                        dialog.progressFailText.setTextColor(-769226);
                    }
                    // Every update reasserts that outside touches do not cancel and that the
                    // progress frame is visible.
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.progressFrame.setVisibility(View.VISIBLE);
                    return;
            }
        }
    }

    /**
     * Passes an item's path and display name from the background loop to EventHandler inside an
     * info message.
     */
    public static class CopyInfo {
        public String path;
        public String name;
    }
}
