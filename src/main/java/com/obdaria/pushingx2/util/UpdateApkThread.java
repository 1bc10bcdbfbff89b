/*
 * Downloads an update package on a worker thread and shows its progress in a custom notification.
 * run sets up the notification and a 500 ms timer, then downloads synchronously through
 * DownLoadUtil. The timer and the download post messages to the handler, which updates the
 * notification. On success the handler stops the timer and launches the package installer. On
 * error it stops the timer, removes the notification and shows a toast.
 */
package com.obdaria.pushingx2.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.obdaria.pushingx2.R;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

public class UpdateApkThread extends Thread{
	private String downloadUrl;
	private DownLoadUtil downLoadUtil;
	private File saveFile;
	private Notification notification;
	private final int notificationID = 1;
	private  RemoteViews notificationViews;
	private  NotificationManager notificationManager;
	private  Context context;
	private Timer timer;
	private TimerTask task;
	private final int updateProgress = 1;
	private final int downloadSuccess = 2;
	private final int downloadError = 3;
	private String fileName;
	
	public UpdateApkThread(String downloadUrl,String filePath,String fileName,Context context){
		this.downloadUrl  = downloadUrl;
		saveFile = new File(filePath);
		this.context = context;
		this.fileName = fileName;
	}
	
	
	/**
	 * Created with the thread object, so messages run on the constructing thread's Looper, not on
	 * this worker thread; it is also passed to the download routine.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what){
			case updateProgress:
				int realSize = downLoadUtil.getRealSize();
				int totalReadSize = downLoadUtil.getTotalSize();
				// Skipped until bytes are counted, so the notification first appears on a tick
				// after data arrives.
				if(totalReadSize>0){
					// Percentage of getTotalSize over getRealSize; e.g. 512000 of 2048000 gives
					// 25.00 in the text and 25 on the bar.
					float progress = (totalReadSize*100f)/realSize;
					DecimalFormat decimalFormat = new DecimalFormat("0.00");
					String progressString = decimalFormat.format(progress);
					notificationViews.setTextViewText(R.id.progressTv, "已下载"+progressString+"%");
					notificationViews.setProgressBar(R.id.progressBar, 100, (int)progress,false);
					notification.contentView = notificationViews; 
					notificationManager.notify(notificationID, notification);
				}
				break;
			case downloadSuccess:
				notificationViews.setTextViewText(R.id.progressTv, "下载完成");
				notificationViews.setProgressBar(R.id.progressBar, 100, 100, false);
				notification.contentView = notificationViews; 
				notification.tickerText = "下载完成";
				notificationManager.notify(notificationID, notification);
				// The timer is stopped before installing so that no further progress ticks
				// overwrite the finished state.
				if(timer!=null && task!=null){
					timer.cancel();
					task.cancel();
					timer = null;
					task = null;
				}
				// Installs the downloaded file from the saveFile directory under fileName.
				installAPK(new File(saveFile+"/"+fileName));
				break;
			case downloadError:
				if(timer!=null && task!=null){
					timer.cancel();
					task.cancel();
					timer = null;
					task = null;
				}
				notificationManager.cancel(notificationID);
				Toast.makeText(context, "下载出错了", Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};
	

	public void installAPK(File file){  
        Intent intent = new Intent(Intent.ACTION_VIEW);  
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Needed because context need not be an Activity when starting the installer.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);  
    }
	
	
	public void run() {
		super.run();
		try {
			// The notification and timer must exist before the download begins, since each
			// progress tick uses both.
			initNofication();
			handlerTask();
			downLoadUtil = new DownLoadUtil();  
			int downLoadedSize = downLoadUtil.downloadUpdateFile(downloadUrl, saveFile, fileName, handler);  
			int realSize = downLoadUtil.getRealSize();
			// Success is posted only when the download routine's return equals getRealSize and is
			// non-zero; otherwise run posts nothing itself.
			if(downLoadedSize==realSize){
				if(downLoadedSize!=0){
					handler.sendEmptyMessage(downloadSuccess);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void initNofication(){
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notification = new Notification();
		notification.icon = R.drawable.ic_launcher;
		notification.tickerText = "下载中......";
		notificationViews = new RemoteViews(context.getPackageName(), R.layout.down_notification);
		notificationViews.setImageViewResource(R.id.download_icon, R.drawable.ic_launcher);
	}
	
	private void handlerTask(){
		timer = new Timer();
		task = new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(updateProgress);
			}
		};
		// Ticks every 500 ms, after an initial 500 ms delay, until a success or error message
		// cancels it.
		timer.schedule(task, 500, 500);
	}
}
