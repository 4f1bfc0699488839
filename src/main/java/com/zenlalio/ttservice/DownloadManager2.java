/*
 * Downloads app packages on one background handler thread and then hands each finished file to the
 * installer. The same integer id keys the task in tasks, the handler message and the progress
 * notification. startDownload registers a task and posts a message. The handler streams the URL
 * into the task's file, resuming from the file's current length, and updates a notification.
 * pauseDownload and stop set a cancelled flag that the loop checks after each chunk. Per-package
 * report JSON is sent when a download ends and again when the package is installed.
 */
package com.zenlalio.ttservice;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.zenlalio.log.Logger;
import com.zenlalio.standalone.ttwindow.R;
import com.zenlalio.ttwindow.AppDownloadButton;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONObject;
import org.json.JSONTokener;

public class DownloadManager2
{
    /**
     * Per-id download state, shared between callers and the download thread; the counters and
     * cancelled flag are read and written under the tasks lock.
     */
    private class DownloadTask
    {
        String filePath;
        String url;
        String name;
        String packageName;
        /**
         * Stays -1 until the response arrives, and also when the server gives no content length;
         * getProgress and the loop treat -1 as unknown and report 0.
         */
        int totalLength;
        int downloadedLength;
        boolean cancelled;
        
        public DownloadTask(String filePath, String url, String name, String packageName)
        {
            super();
            this.filePath = filePath;
            this.url = url;
            this.name = name;
            this.packageName = packageName;
            totalLength = -1;
            downloadedLength = 0;
            cancelled = false;
        }
    }
    
    /**
     * Runs on downloadThread, so queued downloads run one after another in the order their
     * messages were posted.
     */
    private class DownloadHandler extends Handler
    {
        public DownloadHandler(Looper looper)
        {
            super(looper);
        }
        
        @Override
        public void handleMessage(Message msg)
        {
            DownloadTask info = null;
            InputStream is = null;
            FileOutputStream fos = null;
            try
            {
                synchronized (tasks)
                {
                    // A message whose task was removed by pauseDownload or stop finds null here
                    // and is dropped.
                    info = tasks.get(msg.what);
                }
                if (info == null)
                {
                    return;
                }
                if (info.cancelled)
                {
                    return;
                }
                
                // One notification object per download is reused for every progress update under
                // the id msg.what.
                notificationBuilder.setTicker(service.getString(R.string.dl) + info.name);
                Notification notification = notificationBuilder.getNotification();
                notification.contentView.setTextViewText(R.id.notificationTitle,
                        service.getString(R.string.dling) + info.name + " - 0%");
                notification.contentView.setProgressBar(R.id.notificationProgress, 100, 0, false);
                notificationManager.notify(msg.what, notification);
                
                // Opening in append mode keeps bytes left by an earlier, paused run, so the
                // request below can resume after them.
                File tempFile = new File(info.filePath);
                if (tempFile.isFile() && tempFile.exists())
                {
                    fos = new FileOutputStream(tempFile, true);
                }
                else
                {
                    fos = new FileOutputStream(tempFile);
                }
                // Taken after opening, so it is the length of the partial file (0 for a new file)
                // and is used as the resume offset.
                int fileLen = (int)tempFile.length();
                URL url = new URL(info.url);
                URLConnection conn = url.openConnection();
                conn.setConnectTimeout(20000);
                conn.setReadTimeout(20000);
                conn.setRequestProperty("Accept-Encoding", "identity");
                if (fileLen > 0)
                {
                    // Example: a 300-byte partial file sends "bytes=300-", asking only for the
                    // rest.
                    conn.setRequestProperty("RANGE", "bytes=" + fileLen + "-");
                }
                conn.connect();
                is = conn.getInputStream();
                if (is == null)
                {
                    throw new RuntimeException("stream is null");
                }
                if (fileLen > 0 && conn.getHeaderField("Content-Range") == null)
                {
                    // the server sent the whole file, so start the file over
                    fos.close();
                    fos = new FileOutputStream(tempFile);
                    fileLen = 0;
                }
                synchronized (tasks)
                {
                    // On a resumed range response the content length covers only the remaining
                    // bytes, so the partial length is added back; e.g. 700 remaining plus 300 on
                    // disk gives 1000.
                    int contentLength = conn.getContentLength();
                    info.totalLength = contentLength + fileLen;
                    // unknown content length leaves the total unknown
                    if (contentLength == -1)
                        info.totalLength = -1;
                    info.downloadedLength = fileLen;
                }
                
                byte[] buf = new byte[32 * 1024];
                int numread = -1;
                int progress = 0;
                // Starting at -100 makes the first chunk always refresh the notification.
                int oldProgressNum = -100;
                while ((numread = is.read(buf)) > 0)
                {
                    fos.write(buf, 0, numread);
                    synchronized (tasks)
                    {
                        info.downloadedLength += numread;
                        // A cancel from pauseDownload or stop is seen here after at most one more
                        // chunk; returning still runs the finally block, and the partial file
                        // stays on disk for a later resume.
                        if (info.cancelled)
                        {
                            return;
                        }
                    }
                    
                    progress = 0;
                    if (info.totalLength != -1 && info.totalLength != 0)
                    {
                        // Example: 512000 of 1024000 bytes gives 50.
                        progress = (int)(info.downloadedLength * 100.0f / info.totalLength);
                    }
                    // Refreshes only after progress rises by at least 2 points, so a download
                    // posts about 50 updates instead of one per chunk.
                    if ((progress - oldProgressNum) >= 2)
                    {
                        oldProgressNum = progress;
                        notification.contentView.setTextViewText(R.id.notificationTitle, service.getString(R.string.dling)
                                + info.name + " - " + progress + "%");
                        notification.contentView.setProgressBar(R.id.notificationProgress, 100, progress, false);
                        notificationManager.notify(msg.what, notification);
                    }
                }
                
                // Both streams are closed and nulled before the APK check, so the file is complete
                // and finally does not close them again.
                if (is != null) is.close();
                is = null;
                if (fos != null) fos.close();
                fos = null;
                // 下载完成，安装软件
                if (AppDownloadButton.isApkArchiveValid(service, info.filePath)
                        && AppDownloadButton.installApk(service, info.filePath))
                {
                    Logger.log("DownloadThread",
                            "Download finished! Install APK start! filepath=" + info.filePath);
                }
                else
                {
                    Toast.makeText(service, R.string.check_apk_failed, Toast.LENGTH_SHORT)
                            .show();
                }
            }
            catch (Exception e)
            {
                // Reached on connection, read or write errors; the task is still removed in
                // finally, so a later startDownload creates a fresh task that resumes from the
                // partial file.
                Logger.logException("DownloadThread", e);
                Toast.makeText(service, R.string.downlaod_failed, Toast.LENGTH_SHORT)
                        .show();
            }
            finally
            {
                try
                {
                    if (is != null) is.close();
                    if (fos != null) fos.close();
                    
                    notificationManager.cancel(msg.what);
                    
                    // Runs on every exit, including cancel and failure; the entry is not removed
                    // here, so the install report in PackageAddedReceiver can still use it.
                    String tongjiPostBaseInfo = pendingPostInfos.get(info.packageName.hashCode());
                    if (tongjiPostBaseInfo != null)
                    {
                        JSONObject obj = (JSONObject)new JSONTokener(tongjiPostBaseInfo).nextValue();
                        obj.put("OperType", "1");
                        // getProgress is read before the task is removed below, so it gives the
                        // fraction reached; e.g. 0.5 becomes 50.
                        obj.put("LinkOper", (int) (getProgress(msg.what)*100));
                        service.binder.setReportType(14);
                        service.binder.sendReport(obj.toString());
                    }
                    
                    // Removing the task lets isDownloading return false and lets startDownload
                    // create a new task for this id.
                    synchronized (tasks)
                    {
                        tasks.remove(msg.what);
                    }
                }
                catch (Exception e2)
                {
                    Logger.logException("DownloadThread", e2);
                }
            }
        }
    }
    
    /**
     * Sends the install report for a package that has stored report data, then drops that data so
     * the report is sent once.
     */
    private class PackageAddedReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED))
            {
                // For a "package" data URI the scheme-specific part is the package name.
                String packageName = intent.getData().getSchemeSpecificPart();
                if (packageName != null && !packageName.isEmpty())
                {
                    String tongjiPostBaseInfo = pendingPostInfos.get(packageName.hashCode());
                    if (tongjiPostBaseInfo != null)
                    {
                        try
                        {
                            JSONObject obj = (JSONObject)new JSONTokener(tongjiPostBaseInfo).nextValue();
                            obj.put("OperType", "2");
                            service.binder.setReportType(15);
                            service.binder.sendReport(obj.toString());
                            pendingPostInfos.remove(packageName.hashCode());
                        }
                        catch (Exception e2)
                        {
                            Logger.logException("DownloadThread", e2);
                        }
                    }
                }
            }
        }
    }
    
    private Notification.Builder notificationBuilder;
    private NotificationManager notificationManager;
    /**
     * Shared with the download thread; every access uses this object's lock.
     */
    private SparseArray<DownloadTask> tasks = new SparseArray<DownloadTask>();
    /**
     * Report JSON keyed by packageName.hashCode(), written by startDownload and read when a
     * download ends or the package is installed.
     */
    private SparseArray<String> pendingPostInfos = new SparseArray<String> ();
    private HandlerThread downloadThread;
    private DownloadHandler downloadHandler;
    private TTService service;
    private PackageAddedReceiver packageAddedReceiver;
    
    /**
     * The receiver is registered here for the manager's whole life and unregistered only in stop.
     */
    @SuppressWarnings("deprecation")
    public DownloadManager2(TTService service)
    {
        this.service = service;
        notificationBuilder = new Notification.Builder(service);
        notificationBuilder
                .setSmallIcon(R.drawable.ic_launcher)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setContent(
                        new RemoteViews("com.zenlalio.standalone.ttwindow",
                                R.layout.notification_view));
        
        notificationManager = (NotificationManager)service.getSystemService(Context.NOTIFICATION_SERVICE);
        
        packageAddedReceiver = new PackageAddedReceiver();
        
        IntentFilter filter2 = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter2.addDataScheme("package");
        service.registerReceiver(packageAddedReceiver, filter2);
    }
    
    /**
     * Quitting the looper drops queued messages. A running download returns at its next chunk
     * because its task is flagged before the array is cleared.
     */
    public void stop()
    {
        if (downloadThread != null)
        {
            downloadThread.quit();
            downloadThread = null;
        }
        synchronized (tasks)
        {
            for (int i = 0; i < tasks.size(); i++)
            {
                DownloadTask t = tasks.valueAt(i);
                t.cancelled = true;
            }
            tasks.clear();
        }
        
        notificationManager.cancelAll();
        service.unregisterReceiver(packageAddedReceiver);
    }
    
    /**
     * Lazily starts the download thread, so the first call and the first call after stop create a
     * new one.
     */
    public void startDownload(int msgType, String downloadPath,
            String downloadUrl, String name, String packageName, String tongjiPostBaseInfo)
    {
        synchronized (tasks)
        {
            if (downloadThread == null)
            {
                downloadThread = new HandlerThread("DownloadThread",
                        android.os.Process.THREAD_PRIORITY_BACKGROUND);
                downloadThread.start();
                try
                {
                    Thread.sleep(50);
                }
                catch (InterruptedException e)
                {
                    // ignore
                }
                // getLooper waits until the started thread has prepared its looper.
                downloadHandler = new DownloadHandler(downloadThread.getLooper());
            }
            
            // An existing task is reused and only un-cancelled, so the new path, URL and names are
            // ignored for an id already present.
            DownloadTask info = tasks.get(msgType);
            if (info != null)
            {
                info.cancelled = false;
            }
            else
            {
                info = new DownloadTask(downloadPath, downloadUrl, name, packageName);
                tasks.put(msgType, info);
            }
            // The id travels as msg.what, and the handler uses it to find the task.
            downloadHandler.sendEmptyMessage(msgType);
        }
        
        if (tongjiPostBaseInfo != null && !tongjiPostBaseInfo.isEmpty())
        {
            // Stored only when report data is given; a later call for the same package replaces
            // it.
            pendingPostInfos.put(packageName.hashCode(), tongjiPostBaseInfo);
        }
    }
    
    /**
     * A queued download is dropped entirely. A running one keeps its task until the handler's
     * finally removes it, so isDownloading stays true briefly.
     */
    public void pauseDownload(int msgType)
    {
        boolean queued = downloadHandler.hasMessages(msgType);
        downloadHandler.removeMessages(msgType);
        synchronized (tasks)
        {
            DownloadTask info = tasks.get(msgType);
            if (info != null)
            {
                info.cancelled = true;
                if (queued) tasks.remove(msgType);
            }
        }
    }
    
    /**
     * Returns -1 for an unknown id, 0 while the total is unknown, otherwise a fraction from 0 to
     * 1.
     */
    public float getProgress(int msgType)
    {
        synchronized (tasks)
        {
            DownloadTask info = tasks.get(msgType);
            if (info != null)
            {
                if (info.totalLength == -1 || info.totalLength == 0)
                {
                    return 0;
                }
                
                return (float)info.downloadedLength / info.totalLength;
            }
            return -1.0f;
        }
    }
    /**
     * True from startDownload until the handler finishes, or until pauseDownload drops a queued
     * task.
     */
    public boolean isDownloading(int msgType)
    {
        synchronized (tasks)
        {
            DownloadTask info = tasks.get(msgType);
            if (info != null) return true;
            return false;
        }
    }
}
