/*
 * Runnable that, for an item in state 1, starts a thread that merges the item's split files once
 * enough of them are in the temp folder. The item is claimed under mergeLock by setting state 7.
 * The splits are then joined with MainDownSvc.mergeSplit, and the result is either combined with a
 * second track by mergeMedia or moved into filePath by moveFile. The outcome sets state 3 or 4
 * before finishDown, and the temp folder is deleted only on success.
 */
package com.mycompany.app.main;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

class MainDownSvc$11
        implements Runnable
{
    public final MainDownSvc service;
    public final MainDownSvc.DownItem item;

    public MainDownSvc$11(final MainDownSvc service, final MainDownSvc.DownItem item)
    {
        this.service = service;
        this.item = item;
    }

    @Override
    public void run()
    {
        // State is checked here and again inside the thread because it can change before the
        // thread runs.
        if(item.state != 1)
            return;
        new Thread()
        {
            @Override
            public final void run()
            {
                if(item.state != 1)
                    return;
                File files[] = (new File(item.tempPath)).listFiles();
                if(files == null || files.length == 0)
                    return;
                int splitCount = item.splitCount;
                // downType 14 expects one extra split file beyond splitCount.
                if(item.downType == 14)
                {
                    splitCount++;
                }

                String aac = null;
                int fileCount = 0;
                File checkFiles[] = files;

                for(int i = 0; i < checkFiles.length; i++)
                {
                    File file = checkFiles[i];
                    String fname = file.getName();
                    if(TextUtils.isEmpty(fname))
                        continue;
                    // Only names ending in "f" count toward the total. For downType 14, a
                    // non-empty one ending in "af" is also kept as the second input to mergeMedia.
                    if(fname.endsWith("f"))
                    {
                        if(item.downType == 14 && fname.endsWith("af") && file.length() != 0L)
                        {
                            aac = file.getPath();
                        }
                        fileCount++;
                    }
                }

                // With too few split files, the thread exits and the item stays in state 1.
                if(fileCount < splitCount)
                    return;
                Context context = service.getApplicationContext();
                if(context == null)
                    return;
                boolean success = false;
                String path = null;
                // Rechecking and setting state 7 under mergeLock lets only one of these threads go
                // on to merge a given item.
                synchronized(service.mergeLock)
                {
                    if(item.state != 1)
                        return;
                    item.state = 7;
                }
                path = MainDownSvc.mergeSplit(service, context, item, false);
                if(TextUtils.isEmpty(path))
                    success = false;
                else{
                    if(item.downType == 14){
                        if(!TextUtils.isEmpty(aac)){
                            success = MainDownSvc.mergeMedia(service, context, item, path, aac);
                        }else{
                            success = service.moveFile(context, item, path, item.filePath, true);
                        }
                    }else{
                        // When there is a sub list, the sub splits are merged separately and
                        // combined with the main file; otherwise the main file is moved into
                        // place.
                        if(item.subCount > 0)
                        {
                            String sub = MainDownSvc.mergeSplit(service, context, item, true);
                            if(TextUtils.isEmpty(sub))
                                success = false;
                            else
                                success = MainDownSvc.mergeMedia(service, context, item, path, sub);
                        } else
                        {
                            success = service.moveFile(context, item, path, item.filePath, true);
                        }
                    }
                }


                if(success)
                    item.state = 3;
                else
                    item.state = 4;
                service.finishDown(item);
                if(success)
                    MainUtil.deleteFile(item.tempPath);
            }
        }
.start();
    }
}
