/*
 * Runs a singleton download queue for playlist-based videos: startDownload registers one
 * DownloadTask per URL and queues it, and the thread made by start() takes queued tasks one at a
 * time and starts them. Each task fetches its playlist, or reuses one cached in the "download"
 * preferences for two hours, rewrites it to point at local .ts files, and downloads all segments
 * in parallel through FileDownloader with itself as listener. A one-second ticker on the Daemon
 * looper reports progress and speed to the registered listener and, once every segment is done,
 * merges them with FFmpeg or marks the task complete. Pausing, errors, merging and completion drop
 * the task from both collections, and a stopped task cannot start again.
 */
package com.dianping.movieheaven.download;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.TrafficStats;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dianping.movieheaven.app.MainApplication;
import com.dianping.movieheaven.utils.PrefsHelper;
import com.dianping.movieheaven.utils.SpeedUtils;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.FFmpegExecuteResponseHandler;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloadQueueSet;
import com.liulishuo.filedownloader.FileDownloader;
import com.milk.retrofit.MD5;
import com.milk.utils.Daemon;
import com.milk.utils.Log;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

public class DownloadManager {


    /**
     * Created lazily by getInstance; the first caller's application context and save path are kept
     * from then on.
     */
    private static volatile DownloadManager instance = null;

    private Context mContext;
    //下载路径
    private String savePath;
    /**
     * Filled by startDownload and drained by the download thread; a task also leaves here when it
     * pauses, errors, completes or starts merging.
     */
    private LinkedBlockingQueue<DownloadTask> waitdownloadTasks = new LinkedBlockingQueue<>();
    /**
     * Keyed by the playlist URL, so a URL already present makes startDownload return false;
     * entries leave when the task stops or finishes.
     */
    private ConcurrentHashMap<String,DownloadTask> allDownloadTasks = new ConcurrentHashMap<>();
    /**
     * The worker loop runs only while this still refers to itself, so nulling it in pauseAll ends
     * the old loop and lets start() create a new thread.
     */
    private volatile Thread downloadThread;


    private boolean stop = false;

    /**
     * Progress ticks, file deletions and merge cleanup are all posted to this Daemon looper.
     */
    Handler mHandler = new Handler(Daemon.looper());
    // 下载改变监听，如进度
    private DownloadEventChangeListener downloadEventChangeListener;

    private DownloadManager() {

    }

    /**
     * Only the first call sets up state; the save directory is a fixed folder under the app's
     * external files dir, and if resolving it throws, savePath stays null.
     */
    public static DownloadManager getInstance(Context context){
        if (instance == null){
            instance = new DownloadManager();
            instance.mContext = context.getApplicationContext();
            try {
                instance.savePath = context.getExternalFilesDir(null).getAbsolutePath()
                        + "/cyberplayer_download_videos/4f0fecb0c26217433bafbf2a0d595c4e";
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return instance;
    }

    public void setCallback(DownloadEventChangeListener eventChangeListener){
        this.downloadEventChangeListener = eventChangeListener;
    }

    /**
     * 增加任务
     * @param url
     */
    public synchronized boolean startDownload(String url){
        // Returns true only when a new task was queued; a duplicate URL, or a failure while
        // queuing, leaves it false.
        boolean result = false;
        try {
            if (allDownloadTasks.containsKey(url)){

            }else {
                // Each task gets its own directory named by the MD5 of its URL, so one URL always
                // maps to the same folder.
                DownloadTask task = new DownloadTask(url,savePath +"/" + MD5.getMD5(url));
                allDownloadTasks.put(url,task);
                waitdownloadTasks.put(task);
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 暂停下载任务
     * @param url
     */
    public synchronized void pauseDownload(String url){
        // stop() moves the task to PAUSED and halts its segment downloads; a paused task cannot
        // resume, so a later startDownload for this URL creates a fresh task.
        DownloadTask task = allDownloadTasks.get(url);
        if (task != null){
            task.stop();
            waitdownloadTasks.remove(task);
            allDownloadTasks.remove(url);
        }
    }

    /**
     * 获取下载任务
     * @param url
     * @return
     */
    public DownloadTask getTask(String url){
        return allDownloadTasks.get(url);
    }

    /**
     * 删除下载任务
     * @param url
     */
    public synchronized void delete(String url) {
        // Stops any live task, then removes the files of the last recorded download for this URL
        // even when no task is running.
        DownloadTask task = allDownloadTasks.get(url);
        if (task != null){
            task.stop();
            waitdownloadTasks.remove(task);
            allDownloadTasks.remove(url);
        }
        final SharedPreferences sharedPreferences = mContext.getSharedPreferences("download", Context.MODE_PRIVATE);

        // The stored record is the JSON written by getM3u8Urls; with no record the default "{}"
        // has no saveFile and nothing is deleted.
        String dataString = sharedPreferences.getString(url,"{}");
        JSONObject data = JSON.parseObject(dataString);

        final String filePath = data.getString("saveFile");

        if (!TextUtils.isEmpty(filePath)){
            // saveFile lies inside the task directory, so its parent is emptied file by file on
            // the Daemon looper while the directory itself is kept.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    File file = new File(filePath).getParentFile();
                    if (file.isDirectory()){
                        File[] files = file.listFiles();
                        for (File temp : files){
                            temp.delete();
                        }
                    }
                }
            });

            // The record is dropped at once, so a later download of this URL fetches the playlist
            // again instead of reusing cached segment URLs.
            sharedPreferences.edit().remove(url).apply();
        }

    }

    public synchronized void start(){
        // A second call while a worker exists does nothing.
        if (downloadThread == null){
            stop = false;
            downloadThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // pauseAll sets stop and interrupts the blocked take(); the caught
                    // InterruptedException falls through to this check, which then ends the loop.
                    while (!stop && downloadThread == Thread.currentThread()){
                        DownloadTask task = null;
                        try {
                            task = waitdownloadTasks.take();//阻塞 take()没有东西就阻塞当前线程
                            // Fetches or reuses the playlist for this task and begins its segment
                            // downloads.
                            task.start();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            downloadThread.start();
        }
    }

    /**
     * 暂停任务
     */
    public synchronized void pauseAll(){
        // Unlike pauseDownload this also ends the worker, so start() must be called again before
        // newly queued tasks run.
        stop = true;
        for (DownloadTask task :
                allDownloadTasks.values()) {
            // Only DOWNLOADING tasks are stopped; queued ones are simply discarded by the clears
            // below.
            if (task.isStart()){
                task.stop();
            }
        }
        waitdownloadTasks.clear();
        allDownloadTasks.clear();
        if (downloadThread != null){
            downloadThread.interrupt();
            downloadThread = null;
        }
    }

    /**
     * Receives a fresh DownloadEvent on every status change and on each one-second tick while a
     * task runs, on whichever thread triggered it.
     */
    interface DownloadEventChangeListener{
        /**
         * 状态改变监听
         * @param downloadEvent
         */
        void change(DownloadTask.DownloadEvent downloadEvent);
    }

    /**
     * One download of one playlist URL: it is both the FileDownloader listener for its segment
     * tasks and the Runnable the ticker reposts each second.
     */
    public class DownloadTask extends FileDownloadListener implements Runnable{

        /**
         * Baseline for rate(); every rate() call replaces it, so speed is measured since the
         * previous call.
         */
        private long lastTimeStamp;
        private long lastTotalRxBytes;

        /**
         * Per-segment state, written by the progress and completed callbacks and read by
         * progress().
         */
        class TsStatus{
            float progress;
            boolean complete;
        }

        /**
         * Keyed by the trimmed segment URL, the same string each FileDownloader task is created
         * with, so task.getUrl() finds its entry.
         */
        Map<String, TsStatus> tsTaskStatus;
        /**
         * Segment URLs in playlist order; null until the cached record is read or getM3u8Urls
         * returns, and null again if that fetch fails.
         */
        List<String> urls;
        // 当前下载的总进度 %
        private float progress(){
            float progress = 0;
            if (urls == null || urls.size() == 0){
                return progress;
            }

            float onProgress = 0;

            for (String url : tsTaskStatus.keySet()){

                TsStatus tsStatus = tsTaskStatus.get(url);
                if (!tsStatus.complete){
                    onProgress += tsStatus.progress;
                }
            }

            // Finished segments count as 1 and unfinished ones as their byte fraction, averaged
            // over all segments: 4 segments with 2 done, one at 0.5 and one at 0 give
            // (2+0.5)*100/4 = 62.5.
            float finalProgress = (finishedCount.get()+onProgress)*100/urls.size();

            // Above 90 half a point is taken off and the result is capped at 99.9, so 100 is never
            // reported; completion shows up as the COMPLETED status instead.
            if (finalProgress > 90){
                finalProgress -= 0.5f;
            }

            if (finalProgress >= 100){
                finalProgress = 99.9f;
            }

            // Rounds to one decimal, e.g. 62.54 becomes 62.5.
            return Float.parseFloat(format.format(finalProgress));
        }

        // 当前下载速度
        private String rate(){
            // TrafficStats counts bytes received by the whole device, so all traffic is included;
            // e.g. 500000 bytes over 1000 ms gives 500000 bytes per second.
            long nowTotalRxBytes = TrafficStats.getTotalRxBytes();
            long nowTimeStamp = System.currentTimeMillis();

            long speed = 0;
            // Avoids dividing by zero when two calls fall in the same millisecond.
            if (nowTimeStamp - lastTimeStamp != 0){
                speed = (nowTotalRxBytes - lastTotalRxBytes) * 1000 / (nowTimeStamp - lastTimeStamp);
            }

            this.lastTimeStamp = nowTimeStamp;
            this.lastTotalRxBytes = nowTotalRxBytes;

            return SpeedUtils.formatSpeed(speed);
        }

        final List<BaseDownloadTask> tasks;
        /**
         * Incremented from FileDownloader callbacks, hence atomic; run() compares it with
         * urls.size() to detect completion.
         */
        AtomicInteger finishedCount = new AtomicInteger();

        SharedPreferences sharedPreferences;


        private String path;// 保存路径
        private String url;// 下载地址

        /**
         * Once set by stopTask it is never cleared, which ends the ticker and makes start() refuse
         * to run this task again.
         */
        boolean taskStop = false;

        private DownloadStatus status;

        /**
         * Runs on the shared executor because getM3u8Urls does blocking network I/O; its result
         * becomes urls, or null after failure.
         */
        private Runnable downloadM3u8 = new Runnable() {
            @Override
            public void run() {
                urls = getM3u8Urls(url);
            }
        };

        /**
         * One decimal place, used by progress().
         */
        DecimalFormat format = new DecimalFormat("#.0");

        @Override
        public void run() {

            // Each tick reports progress and speed unless the task is stopped, then checks whether
            // every segment has finished.
            float progress = progress();

            if (downloadEventChangeListener != null && !taskStop){
                downloadEventChangeListener.change(new DownloadEvent(url,status,progress,rate(),saveFilePath));
            }

            if (urls != null && urls.size() > 0){
                if (finishedCount.get() >= urls.size()){// 下载完成
                    if (MainApplication.ffmpegActivate() && urls.size() > 1){// ffmpeg已安装 执行合并操作 如果只有一个文件则不进行合并
                        // MERGING calls stopTask, so after merge() the repost below is skipped and
                        // the merge runs only once.
                        statusChange(DownloadStatus.MERGING);
                        try {
                            merge();
                        } catch (Exception e) {
                            e.printStackTrace();
                            statusChange(DownloadStatus.MERGE_FAILED);
                        }
                    }else if (urls.size() == 1){// 只有一个文件
                        // With one segment nothing is merged; the result is that .ts file in the
                        // task directory.
                        saveFilePath = new File(saveFilePath).getParent() + "/" + MD5.getMD5(urls.get(0)) + ".ts";
                        statusChange(DownloadStatus.COMPLETED);
                    }else { // ffmpeg 未安装 不执行操作
                        // Without FFmpeg saveFilePath stays the rewritten local playlist, whose
                        // entries point at the downloaded .ts files.
                        statusChange(DownloadStatus.COMPLETED);
                    }
                }
            }

            if (!taskStop){
                // COMPLETED, MERGING, ERROR and PAUSED all call stopTask, so the ticker ends once
                // the task leaves the downloading state.
                mHandler.postDelayed(this,1000);
            }
        }

        private void merge() throws Exception {
            // This local saveFilePath is the task directory and shadows the field of the same
            // name, which is set to the mp4 only on success.
            final String saveFilePath = new File(this.saveFilePath).getParent();
            final File mergeFile = new File(saveFilePath + "/merge.txt");
            final BufferedWriter writer = new BufferedWriter(new FileWriter(mergeFile));
            for (String url : urls){
                // Lines follow the FFmpeg concat demuxer list format, in playlist order so
                // segments join in sequence.
                writer.write("file " + saveFilePath + "/"+ MD5.getMD5(url) + ".ts\n");
                writer.flush();
            }
            writer.close();
            // -safe 0 lets the list use absolute paths, -c copy joins without re-encoding, and
            // aac_adtstoasc converts ADTS AAC headers into a form MP4 can hold.
            final String command = "-safe 0 -f concat -i "
                    + mergeFile.getAbsolutePath()
                    + " -c copy -bsf:a aac_adtstoasc -f mp4 "
                    + saveFilePath + "/movieheaven.mp4";
            // The command is split on single spaces into FFmpeg arguments; the status stays
            // MERGING until one of the callbacks below changes it.
            FFmpeg.getInstance(mContext).execute(command.split(" "), new FFmpegExecuteResponseHandler() {
                @Override
                public void onSuccess(String message) {
                    Log.d("ffmpeg",message);
                }

                @Override
                public void onProgress(String message) {
                    Log.d("ffmpeg",message);
                }

                @Override
                public void onFailure(String message) {
                    // Failure reports MERGE_FAILED and removes the list and any partial mp4 while
                    // keeping the downloaded segments.
                    Toast.makeText(mContext,"合并失败:"+message,Toast.LENGTH_SHORT).show();
                    statusChange(DownloadStatus.MERGE_FAILED);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                mergeFile.delete();
                                new File(saveFilePath + "/movieheaven.mp4").delete();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    Log.d("ffmpeg",message);
                }

                @Override
                public void onStart() {

                }

                @Override
                public void onFinish() {
                    if (status == DownloadStatus.MERGE_FAILED){// onFinish 在 onFailure 之后也会调用
                        return;
                    }
                    // On success the reported path becomes the mp4, and every other file in the
                    // directory, meaning segments, list and playlist, is deleted afterwards.
                    DownloadTask.this.saveFilePath = saveFilePath + "/movieheaven.mp4";
                    statusChange(DownloadStatus.COMPLETED);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                for (File file : new File(saveFilePath).listFiles()){
                                    if (!file.getAbsolutePath().endsWith("movieheaven.mp4")){
                                        file.delete();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            });
        }
        private FileDownloadQueueSet queueSet;

        /**
         * Starts as the local playlist path and is replaced by the .ts or mp4 path when the
         * download completes.
         */
        private String saveFilePath;

        /**
         * path is the task directory; the constructor only prepares state and reports NONE, and
         * downloading begins in start().
         */
        public DownloadTask(String url,String path){
            this.path = path;
            this.url = url;
            sharedPreferences = mContext.getSharedPreferences("download",Context.MODE_PRIVATE);
            tsTaskStatus = new ConcurrentHashMap<>();
            queueSet = new FileDownloadQueueSet(this);
            tasks = new ArrayList<>();
            statusChange(DownloadStatus.NONE);
        }

        private void statusChange(DownloadStatus newStatus){
            // An ERROR is ignored while the task is NONE or PAUSED, so late errors after a pause
            // leave it paused.
            if (!((status == DownloadStatus.NONE || status == DownloadStatus.PAUSED) && newStatus == DownloadStatus.ERROR)){
                // Entering DOWNLOADING runs startTask first; if that already moved the task to
                // PAUSED, returning here keeps PAUSED rather than overwriting it with DOWNLOADING.
                if (status != DownloadStatus.DOWNLOADING && newStatus == DownloadStatus.DOWNLOADING){// 开始
                    startTask();
                    if (taskStop){// startTask 已暂停任务
                        return;
                    }
                }
                // These statuses end the task's life in the manager: it leaves both collections
                // and its downloads and ticker stop; other statuses only update and report.
                if (newStatus == DownloadStatus.ERROR || newStatus == DownloadStatus.COMPLETED || newStatus == DownloadStatus.PAUSED || newStatus == DownloadStatus.MERGING){

                    allDownloadTasks.remove(url);
                    waitdownloadTasks.remove(DownloadTask.this);

                    stopTask();
                }

                status = newStatus;

                if (downloadEventChangeListener != null){
                    // The constructor's call lands here with NONE and progress 0, since urls is
                    // still null.
                    downloadEventChangeListener.change(new DownloadEvent(url,status,progress(),rate(),saveFilePath));
                }
            }
        }

        /**
         * Snapshot handed to the listener; values are copied at creation, so later status changes
         * do not show in an existing event.
         */
        class DownloadEvent{
            public DownloadEvent(String url,DownloadStatus status,float progress,String rate,String saveFilePath){
                this.url = url;
                this.status = status;
                this.progress = progress;
                this.saveFilePath = saveFilePath;
                this.rate = rate;
            }
            String url;     //下载地址
            DownloadStatus status;
            float progress; //下载进度
            String saveFilePath;//保存文件绝对路径
            String rate;
        }

        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        }

        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            TsStatus tsStatus = tsTaskStatus.get(task.getUrl());

            if (tsStatus != null){
                // Stores this segment's fraction from 0 to 1, e.g. 300 of 1200 bytes gives 0.25;
                // an unknown total gives 0.
                tsStatus.progress = totalBytes <= 0 ? 0 : 1.0f*soFarBytes/totalBytes;
            }
        }

        @Override
        protected void completed(BaseDownloadTask task) {
            // Counted even if no TsStatus exists, since completion is judged by this counter
            // alone.
            finishedCount.incrementAndGet();

            TsStatus tsStatus = tsTaskStatus.get(task.getUrl());

            if (tsStatus != null){
                tsStatus.complete = true;
            }
        }

        @Override
        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            // One failing segment fails the whole task, unless it is NONE or PAUSED.
            statusChange(DownloadStatus.ERROR);
            e.printStackTrace();
        }

        @Override
        protected void warn(BaseDownloadTask task) {
        }

        public boolean isStart(){
            return status == DownloadStatus.DOWNLOADING;
        }

        public void start(){

            // taskStop is never reset, so a stopped task only logs here.
            if (taskStop){
                Log.d("DownloadManager","this task already stop. please new a task.");
            }else {
                statusChange(DownloadStatus.DOWNLOADING);
            }
        }

        private void stop(){
            statusChange(DownloadStatus.PAUSED);
        }

        /**
         * Removing the ticker here stops further progress events, while pausing the FileDownloader
         * tasks is posted to the Daemon looper instead of run inline.
         */
        private synchronized void stopTask(){
            taskStop = true;

            mHandler.removeCallbacks(this);

            new Handler(Daemon.looper()).post(new Runnable() {
                @Override
                public void run() {
                    for (BaseDownloadTask task: tasks){
                        task.pause();
                    }
                }
            });

        }

        private synchronized void startTask(){
            String dataString = sharedPreferences.getString(url,"{}");
            JSONObject data = JSON.parseObject(dataString);
            // fastjson turns the stored urls array into a List; a missing key gives null and
            // forces a fresh playlist fetch.
            urls = data.getObject("urls",List.class);
            // A record without time gets the current time in memory only; it is not written back.
            if (!data.containsKey("time")){
                data.put("time",System.currentTimeMillis());
            }
            long time = data.getLong("time");

            // 如果urls > 0并且未超时 则不重新下载文件
            if (urls !=null && urls.size() > 0 &&System.currentTimeMillis() - time < 2 * 60 * 60 *1000){
                saveFilePath = data.getString("saveFile");
                startDownloadTs(urls);
            }else {// 下载M3U8
                // With no usable executor the task is paused at once, and statusChange then
                // returns without becoming DOWNLOADING.
                if (DefaultExecutorSupplier.getInstance() == null || DefaultExecutorSupplier.getInstance().isShutdown()){
                    statusChange(DownloadStatus.PAUSED);
                }else {
                    DefaultExecutorSupplier.getInstance().execute(downloadM3u8);
                }
            }

            // Starts the one-second ticker even while the playlist is still being fetched;
            // progress stays 0 until urls is set.
            mHandler.postDelayed(this,1000);
        }

        private void startDownloadTs(List<String> urls){
            if (urls != null && urls.size() > 0) {
                for (String url : urls){
                    // Each segment is saved as MD5(url).ts beside the playlist, the same name the
                    // rewritten playlist and the merge list refer to.
                    String md5 = MD5.getMD5(url);
                    String path = new File(saveFilePath).getParent();
                    TsStatus tsStatus = new TsStatus();
                    tsTaskStatus.put(url.trim(),tsStatus);
                    BaseDownloadTask task = FileDownloader.getImpl().create(url.trim())
                            .setPath(path+"/"+md5 + ".ts")
                            .setTag(url)
                            .setAutoRetryTimes(3);//超时重试3次
                    tasks.add(task);
                }

                // A task object that is already in use must be reused before it can start again.
                for (BaseDownloadTask t : tasks){
                    if (t.isUsing()){
                        t.reuse();
                    }
                }

                queueSet.setAutoRetryTimes(3);//并发重试 3 次
                // downloadTogether runs all segments in parallel, and this task receives each
                // one's callbacks.
                queueSet.downloadTogether(tasks);
                queueSet.start();
            }
        }

        private List<String> getM3u8Urls(String url){
            HttpURLConnection httpURLConnection = null; // 网络连接
            InputStream inputStream = null; // 网络数据输入流
            ByteArrayOutputStream outputStream = null;
            int tryCount = 0;
            // Up to three attempts; exceptions and bodies that are neither M3U8 nor ffconcat count
            // as failed attempts, but a non-2xx reply fails the task at once without retrying.
            while (tryCount < 3){
                try {
                    URL m3u8Url = new URL(url);
                    httpURLConnection = (HttpURLConnection)m3u8Url.openConnection();
                    httpURLConnection.setDoInput(true);
                    httpURLConnection.setConnectTimeout(60*1000);
                    httpURLConnection.setRequestProperty("type","download");
                    int responseCode = httpURLConnection.getResponseCode();
                    if (responseCode / 100 == 2){
                        inputStream = httpURLConnection.getInputStream();
                        byte[] bytes = new byte[1024];
                        outputStream = new ByteArrayOutputStream();
                        int length = 0;
                        while ((length = inputStream.read(bytes)) != -1){
                            outputStream.write(bytes,0,length);
                            outputStream.flush();
                        }
                        byte[] data = outputStream.toByteArray();
                        inputStream.close();
                        outputStream.close();
                        String fileString = new String(data, "utf-8");

                        String sdcard = PrefsHelper.getInstance().getString("sdcard", savePath);

                        // The sdcard preference can move the download to another root by swapping
                        // the savePath prefix of the task directory; with no preference the path
                        // is unchanged.
                        this.path = this.path.replace(savePath,sdcard);

                        // 如果是M3U8 则同时拷贝M3U8文件到本地
                        File file = new File(this.path);
                        boolean isM3u8 = false;
                        // The start of the body picks the format; anything else counts as a failed
                        // attempt.
                        if (fileString.startsWith("#EXTM3U")){
                            isM3u8 = true;
                            saveFilePath = this.path + "/movieheaven.m3u8";
                        }else if (fileString.startsWith("ffconcat")){
                            isM3u8 = false;
                            saveFilePath = this.path + "/movieheaven.concat";
                        }else {
                            tryCount++;
                            continue;
                        }
                        File m3u8 = new File(saveFilePath);

                        if (!file.exists()){
                            file.mkdirs();
                        }
                        if (!m3u8.exists()){
                            m3u8.createNewFile();
                        }
                        BufferedWriter writer = new BufferedWriter(new FileWriter(m3u8));

                        // 创建新的文件
                        String[] lines = fileString.split("\\n");
                        List<String> urls = new ArrayList<>();
                        for (int j = 0; j < lines.length; j++) {
                            if (isM3u8){
                                if (lines[j].startsWith("http://") || lines[j].startsWith("https://")){
                                    String url_ = lines[j];
                                    urls.add(url_);
                                    lines[j] = "file://" + this.path + "/"+ MD5.getMD5(url_) +".ts" + "\r\n";
                                    writer.write(lines[j]);
                                    writer.flush();
                                }else {
                                    lines[j] = lines[j] + "\r\n";
                                    writer.write(lines[j]);
                                    writer.flush();
                                }
                            }else {
                                if (lines[j].startsWith("file ")){
                                    String url_ = lines[j].replace("file ","");
                                    urls.add(url_);
                                    lines[j] = "file file://" + this.path + "/"+ MD5.getMD5(url_) +".ts" + "\r\n";
                                    writer.write(lines[j]);
                                    writer.flush();
                                }else {
                                    lines[j] = lines[j] + "\r\n";
                                    writer.write(lines[j]);
                                    writer.flush();
                                }
                            }
                        }
                        writer.close();
                        SharedPreferences md5Cache = MainApplication.appInstance().getSharedPreferences("playm3u8md5cache", Context.MODE_PRIVATE);
                        // The value cached under the remote URL in playm3u8md5cache goes into the
                        // record and, when present, is stored again under the local playlist path.
                        String md5 = md5Cache.getString(url,"");
                        JSONObject object = new JSONObject();
                        object.put("url",url);
                        object.put("md5",md5);
                        object.put("urls",urls);
                        object.put("saveFile",saveFilePath);
                        object.put("time",System.currentTimeMillis());
                        // This record drives the two-hour reuse in startTask and the file removal
                        // in delete.
                        sharedPreferences.edit().putString(url,object.toJSONString()).apply();
                        if (!TextUtils.isEmpty(md5)){
                            MainApplication.appInstance().getSharedPreferences("playm3u8md5cache",Context.MODE_PRIVATE)
                                    .edit()
                                    .putString(saveFilePath,md5)
                                    .apply();
                        }
                        // Downloads start here, before the caller assigns urls; until then
                        // progress() reports 0.
                        startDownloadTs(urls);
                        return urls;
                    }else {
                        // A non-2xx reply fails the task and stops retrying.
                        statusChange(DownloadStatus.ERROR);
                        break;
                    }
                } catch (Exception e){
                    e.printStackTrace();
                    tryCount++;
                } finally {
                    // The finally runs on every attempt, including continue and return, so each
                    // connection is closed.
                    if (httpURLConnection != null){
                        httpURLConnection.disconnect();
                    }
                    if (inputStream != null){
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (outputStream != null){
                        try {
                            outputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // Reached with ERROR unreported only after three failed attempts, since the non-2xx
            // path has already reported ERROR and breaks out with fewer.
            if (tryCount == 3){
                statusChange(DownloadStatus.ERROR);
            }
            return null;
        }

    }

    /**
     * Each status carries a code from 0 to 8 and a message; this class compares only the status
     * values themselves.
     */
    enum DownloadStatus{
        NONE(0,"first add"),
        DOWNLOADING(1,"downloading videos"),
        PAUSED(2,"paused"),
        COMPLETED(3,"completed"),
        ERROR(4,"failed to download"),
        DELETED(5,"delete manually"),
        PENDING(6,"pending, will start automatically(blocked by Parallel Strategy)"),
        MERGING(7,"merging"),
        MERGE_FAILED(8,"merge failed.");

        private int code;
        private String msg;

        DownloadStatus(int code,String msg){
            this.code = code;
            this.msg = msg;
        }

        public int getCode(){
            return code;
        }

        public String getMessage(){
            return msg;
        }
    }
}
