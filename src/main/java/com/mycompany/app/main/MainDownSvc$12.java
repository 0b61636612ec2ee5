/*
 * Torrent listener that drives one DownItem from engine callbacks. Start and progress events
 * update the item's sizes and refresh its notification and progress broadcast. Error and finish
 * events first claim the item by setting state 7, then complete it on a background thread. On
 * finish, the saved torrent files are collected. A single file is moved to the item's filePath,
 * while several files are each moved into a folder under the download path, each with its own
 * database record. Deletion sends a broadcast carrying the temp path.
 */
package com.mycompany.app.main;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.frostwire.jlibtorrent.FileStorage;
import com.frostwire.jlibtorrent.TorrentHandle;
import com.frostwire.jlibtorrent.TorrentInfo;
import com.frostwire.jlibtorrent.TorrentStatus;
import com.mycompany.app.db.book.DbBookDown;
import com.mycompany.app.pref.PrefPath;
import com.mycompany.app.torrent.Torrent;
import com.mycompany.app.torrent.TorrentStream;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class MainDownSvc$12
        implements TorrentStream.TorrentListener
{

    public final MainDownSvc service;
    public final MainDownSvc.DownItem item;

    @Override
    public void onCancelled(Torrent torrent)
    {
    }

    @Override
    public void onError()
    {
        // Returns if the state is already 3 or 4 (set when finishing ends) or 7 (set when
        // finishing starts), so the item is finished only once.
        if(item.state == 3 || item.state == 4 || item.state == 7)
            return;
        item.state = 7;
        // the engine's own error, shown on the failed item
        item.errorText = item.torrentStream.error;
        // Finishing and deleting the temp files run on a new thread rather than on the engine
        // callback.
        new MainDownSvc$12$2(this).start();
    }

    @Override
    public void onFinished(final Torrent torrent)
    {
        // Same guard as onError. Setting state 7 before the thread starts keeps a later error
        // callback from also finishing the item.
        if(item.state == 3 || item.state == 4 || item.state == 7)
            return;
        item.state = 7;
        new Thread()
        {
            @Override
            public final void run()
            {
                boolean checkSpilt = false;
                boolean ret = false;
                Context context = service.getApplicationContext();
                List<File> listFiles = null;
                // A null torrent, an invalid handle or missing torrent info leaves ret false, so
                // the item ends in state 4.
                if(torrent != null)
                {
                    // collect the non-empty files saved for this torrent
                    TorrentHandle handle = torrent.handle;
                    if(handle != null)
                    {
                        TorrentInfo info;
                        if(handle.isValid())
                            info = handle.torrentFile();
                        else
                            info = null;
                        if(info != null)
                        {
                            FileStorage storage = info.files();
                            int numFiles = storage.numFiles();
                            for(int index = 0; index < numFiles; index++)
                            {
                                StringBuilder builder = new StringBuilder();
                                // Each path is the torrent's save path joined with the file's path
                                // inside the torrent; zero-length files and empty names are
                                // skipped.
                                TorrentStatus status = torrent.handle.status(true);
                                builder.append(status.swig().getSave_path()).append("/");
                                builder.append(storage.filePath(index));
                                File file = new File(builder.toString());
                                if(file.length() != 0L && !TextUtils.isEmpty(file.getName()))
                                {
                                    if(listFiles == null)
                                        listFiles = new ArrayList<>();
                                    listFiles.add(file);
                                }
                            }
                        }
                    }
                    if(listFiles != null && listFiles.size() != 0)
                    {
                        // More than one non-empty file takes the multi-file branch; exactly one
                        // file is moved straight to filePath.
                        if(listFiles.size() > 1)
                            checkSpilt = true;
                        else
                            checkSpilt = false;
                        if(checkSpilt)
                        {
                            // Picks the target folder. If uriItem gives a folder name and the
                            // download path is plain, files go into the download path and that
                            // name is passed to createFile. If the path is a content URI, a
                            // subfolder is created and its label becomes the name. If creating it
                            // fails, or there is no name, the download path is used with a null
                            // name.
                            String path = PrefPath.getDownPath(context);
                            String name = null;
                            MainUri.UriItem uriItem = item.uriItem;
                            if(uriItem != null)
                                name = MainUtil.getFolderName(uriItem.name);
                            String dirPath;
                            if(!TextUtils.isEmpty(name)){
                                if(!MainUri.isContentUri(path)){
                                    dirPath = path;
                                }else{
                                    dirPath = MainUriDoc.createDir(context, path, name);
                                    if(!TextUtils.isEmpty(dirPath)){
                                        name = MainUri.getPathLabel(context, dirPath);
                                    }else{
                                        dirPath = path;
                                        name = null;
                                    }
                                }

                            }else{
                                dirPath = path;
                                name = null;
                            }
                            // Marks the item as multi-file and resets its timing and size counters
                            // before the moves.
                            item.isMulti = true;
                            item.startTime = System.currentTimeMillis();
                            item.updateTime = 0L;
                            item.lastSize = 0L;
                            item.downSize = 0L;
                            Iterator<File> iterator = listFiles.iterator();
                            while(iterator.hasNext()){
                                File file = iterator.next();
                                String fileName = file.getName();
                                if(!TextUtils.isEmpty(fileName)){
                                    long fileSize = file.length();
                                    if(fileSize != 0L){
                                        MainUri.UriItem item1 = MainUri.createFile(context, dirPath, name, fileName);
                                        if(item1 != null){
                                            // Each moved file gets its own record, written with
                                            // state 3 through DbBookDown.updateItem. ret becomes
                                            // true if at least one file moves.
                                            boolean isSuccess = service.moveFile(context, item, file.getPath(), item1.path, false);
                                            if(isSuccess){
                                                int fileType = MainUtil.getFileType(fileName);
                                                DbBookDown.updateItem(context, 3, fileType, item.downUrl, item.title, item1, fileSize, fileSize, false, item.addTime, service.downMode, false);
                                                ret = true;
                                            }
                                        }
                                    }
                                }
                            }
                        }else{
                            File file = listFiles.get(0);
                            if(file != null){
                                // In the single-file case, ret holds the result of moving that
                                // file to the item's filePath.
                                ret = service.moveFile(context, item, file.getPath(), item.filePath, true);
                                if(ret)
                                    item.totalSize = file.length();
                            }
                        }
                    }
                }
                // ret decides the final state: 3 when a move succeeded, 4 otherwise.
                if(ret)
                    item.state = 3;
                else
                    item.state = 4;
                    // In the multi-file case, the item is finished here instead of through
                    // finishDown. It is marked inactive, then either set complete or updated in
                    // DbBookDown, and MainDownSvc$14 is posted after 200 ms to refresh the
                    // notification and show a toast.
                    if(checkSpilt)
                    {
                        MainDownSvc.DownItem tempItem = item;
                        if(tempItem != null)
                        {
                            tempItem.isActive = false;
                            Context tempContext = service.getApplicationContext();
                            if(tempContext != null)
                            {
                                Handler tempHandler = service.handler;
                                if(tempHandler != null)
                                {
                                    if(tempItem.state == 3)
                                    {
                                        MainUtil.notifyMedia(tempContext, tempItem.filePath);
                                        long _id = tempItem.id;
                                        String path = tempItem.filePath;
                                        DbBookDown.setComplete(tempContext, _id, path, MainUtil.getFileName(path), true);
                                        tempItem.isDone = true;
                                    } else
                                    {
                                        DbBookDown.updateItem(tempContext, tempItem.state, tempItem.fileType, tempItem.downUrl, tempItem.title, tempItem.uriItem, tempItem.totalSize, tempItem.downSize, false, tempItem.addTime, service.downMode, false);
                                    }
                                    tempHandler.postDelayed(new MainDownSvc$14(service, tempItem), 200L);
                                }
                            }
                        }
                    }else{
                        service.finishDown(item);
                    }
                    // The temp path is deleted whatever the result.
                    MainUtil.deleteFile(item.tempPath);
                }
        }

.start();
    }

    @Override
    public void onProgress(Torrent torrent, float progress)
    {
       if(item.state != 1)
            return;
        // downSize is estimated as totalSize times progress: for example, 1000 bytes at 0.25 gives
        // 250. totalSize is raised if the estimate exceeds it. When totalSize is 0, only the timed
        // refresh below runs.
        if(item.totalSize != 0L)
        {
            item.downSize = (long)((float)item.totalSize * progress);
            if(item.totalSize < item.downSize)
                item.totalSize = item.downSize;
        }
        long time = System.currentTimeMillis();
        // Refreshes happen at most once per second; with callbacks every 0.4 s, every third one
        // refreshes (at 1.2 s, then 2.4 s).
        if(time - item.updateTime > 1000L)
        {
            item.updateTime = time;
            service.updateNoti(service.getApplicationContext(), item);
            service.sendProgress(item);
        }
    }

    @Override
    public void onStarted(Torrent torrent)
    {
        if(item.state != 1)
            return;
        // Setting updateTime here makes the first progress refresh wait a second after this one.
        item.updateTime = System.currentTimeMillis();
        service.updateNoti(service.getApplicationContext(), item);
        service.sendProgress(item);
    }

    @Override
    public void onDeleted(){
        // With no temp path nothing is broadcast; otherwise the ACTION_DOWN_DELETE intent carries
        // it in EXTRA_PATH.
        if ((item.tempPath == null)) {
            return ;
        }
        Intent intent = new Intent("com.mycompany.app.soulbrowser.ACTION_DOWN_DELETE");
        intent.putExtra("EXTRA_PATH", item.tempPath);
        service.sendBroadcast(intent);

    }
    public MainDownSvc$12(final MainDownSvc service, final MainDownSvc.DownItem item) {
        this.service = service;
        this.item = item;
    }


}
