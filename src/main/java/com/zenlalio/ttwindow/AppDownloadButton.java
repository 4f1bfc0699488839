/*
 * Drives one app-promotion button through download, install and launch of the app behind a
 * TTDataItem. The constructor takes the package or component, launch style, label, temp APK path
 * and ad JSON from the item. When no TextView is given, it launches the app right away or asks
 * whether to download it. attachService picks the starting `state` from the installed app, the
 * service's queue and progress, and any cached archive. The handler then polls the service every
 * second to drive the progress view, and onButtonClick acts on `state`. Every service call is
 * keyed by downloadUrl.hashCode().
 */
package com.zenlalio.ttwindow;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenlalio.log.Logger;
import com.zenlalio.standalone.ttwindow.R;
import com.zenlalio.ttservice.TTDataItem;
import com.zenlalio.ttservice.TTServiceInterface;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves one data item. `state` and `progressView` are shared by the click handler,
 * the polling handler and attachService, so all three must agree on the state numbers.
 */
public class AppDownloadButton {

    Context context;
    public String appName;
    public String packageName;
    public String downloadUrl;
    public ProgressView progressView;
    public TextView button;
    /**button text*/
    private String label;
    public String apkPath;
    /**
     * Chooses how launchApp opens an installed app. 0 starts the main activity, or views openUrl
     * for two fixed packages. 2 views openUrl as a URI. 3 parses openUrl as an intent URI and
     * starts it. 4 parses it and broadcasts it. Any other value starts the main activity with a
     * "url" extra.
     */
    private int tuneType = 0;   //跳转样式
    public String openUrl;
    
    /**
     * type of button's appearance
     * 6, 7 表示在线视频
     * 8 表示电子书
     * 其他 提供默认的打开apk操作
     */
    private int labelType;
    private TTDataItem dataItem;
    private TTServiceInterface downloadService;
    
    
    /**
     * 0 means offer download, 1 downloading with the bar shown, 2 queued with no progress yet, 3 a
     * valid archive is cached (install), 4 the app is installed (launch).
     */
    private int state;
    
    /**
     * JSON handed to the service with each download request. It is left empty if building the JSON
     * throws.
     */
    private String adInfo;
    
    /**
     * Non-null only when the item's packageName held a '/' separator. launchApp then targets this
     * exact activity instead of the launcher entry.
     */
    public ComponentName component;
    
    /**
     * The real id plus a suffix from the item type. Real id "123" gives "123-1" for the one
     * matching type and "123-2" for every other type.
     */
    public String adKey;
        
    public AppDownloadButton(Context ctx, TTDataItem dataItem, TextView btn){
        this.context = ctx; 
        this.dataItem = dataItem;  
        adKey = dataItem.realId;
        String from = "-";
        if (dataItem.itemType.equals("coolpadnews")){
            from += "1";
        } else {
            from += "2";
        }
        adKey += from;
        packageName = dataItem.packageName;
        // Example: "com.a.b/com.a.b.Main" gives a component with package "com.a.b" and class
        // "com.a.b.Main", and packageName becomes "com.a.b".
        int spos = packageName.indexOf('/');
        if (spos != -1){
            // packageName may be given as package/activity
            component = new ComponentName(packageName.substring(0, spos), packageName.substring(spos+1, packageName.length()));
            packageName = component.getPackageName();
        }
        appName = dataItem.appName;
        downloadUrl = dataItem.downloadUrl;
        
        // A null, empty or non-numeric tuneType leaves or resets the launch style to 0, the
        // default main-activity launch.
        if ((dataItem.tuneType != null) && !dataItem.tuneType.equals("")){
        	try{
             	tuneType = Integer.valueOf(dataItem.tuneType);
             	Logger.debug("DownloadApk", "mTuneType=" + tuneType);
            }catch(NumberFormatException ex){
            	Logger.error("DownloadApk", ex);
              	tuneType = 0;
            }
        }
        
        // A blank or all-whitespace openUrl is stored as null, so the launch intents add no "url"
        // extra.
        if (dataItem.openUrl.trim().length() > 0){
            openUrl = dataItem.openUrl;
        }else{
        	openUrl = null;
        }
        
        this.button = btn;
             
        // 对在线视频与电子书的支持
        labelType = 0;
        // If displayType cannot be parsed, labelType stays 0 and the default "open" label is used.
        if ((dataItem.displayType != null) && !dataItem.displayType.equals("")){
            try{
                labelType = Integer.valueOf(dataItem.displayType);
            }catch(NumberFormatException ex){
                Logger.error("DownloadApk", ex);
            }
        }
        
        switch(labelType){
            case 6:
            case 7:
                label = context.getResources().getString(R.string.play);
                break;
                
            case 8:
                label = context.getResources().getString(R.string.read);
                break;
                
            default:
                label = context.getResources().getString(R.string.open_apk) + appName;
                break;
        }
        
        // The APK lives in the temp directory under the hash of its URL. A hash of -12345 gives
        // ".../temp/-12345.apk". When external storage is not mounted the path stays "", and
        // startDownload and onButtonClick then show the no-SD toast.
        apkPath = getTempDir();
        if (!apkPath.equals("")){
            apkPath += downloadUrl.hashCode() + ".apk";
        }
        try{
            JSONObject obj = new JSONObject();
            obj.put("itemtype", dataItem.itemType);
            obj.put("itemid", dataItem.itemId);
            obj.put("real_id", dataItem.realId);
            // "1" marks an instance built without a button and "2" one with a button. The same
            // test chooses the service below.
            obj.put("OperPage", this.button == null ? "1" : "2");
            adInfo = obj.toString();
        }catch(Exception ex){
            adInfo = "";
        }  

        // If the chosen static service is null, downloadService stays null until attachService
        // sets it. Calls that use it first are caught as exceptions and logged.
        if ((button == null) && (TTListView.service != null)){
            downloadService = TTListView.service;
        }else if((button != null) && (TTDetailActivity.ttService != null)){
            downloadService = TTDetailActivity.ttService;
        }
        // With no button, building the object is itself the click. An installed app is launched,
        // otherwise a yes/no dialog offers the download. This runs after downloadService is set
        // because launchApp reports through it.
        if ((button == null) && !launchApp(true)) {
            String content = context.getResources().getString(R.string.download_dlg_title, appName);
            String title = this.context.getString(R.string.prompt);
            String ok = this.context.getString(R.string.yes);
            String cancel = this.context.getString(R.string.no);

            AlertDialog dlg = new AlertDialog.Builder(ViewProvider.mActivityContext,3)
                    .setTitle(title)
                    .setMessage(content)
                    .setPositiveButton(ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // The download starts only on the positive choice; the negative choice
                            // just closes the dialog.
                            startDownload();
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                        }
                    }).create();
            dlg.show();
        }
    }

    /**
     * Builds the three nested folders one at a time, because mkdir makes only the last level.
     * Returns the temp path with a trailing slash, or "" when storage is not mounted. Each call
     * also purges old files from that folder.
     */
    public static String getTempDir(){
        String tmp = "";

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            String coolpadDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/coolpad/";
            File inFolder = new File(coolpadDir);
            if (!inFolder.exists()){
                inFolder.mkdir();
            }

            String appPath = coolpadDir + "com.zenlalio.standalone.ttwindow/";
            File appDir = new File(appPath);
            if (!appDir.exists()){
                appDir.mkdir();
            }

            tmp = appPath + "temp/";
            File tempDir = new File(tmp);
            if (!tempDir.exists()){
                tempDir.mkdir();
            }
        }

        if (!tmp.equals("")){
            try{
                File tmpFolder = new File(tmp);
                File[] files = tmpFolder.listFiles();
                long currTime = System.currentTimeMillis();
                for(int i=0;i<files.length;i++){
                    long date = files[i].lastModified();
                    // Twelve hours is 43,200,000 ms. A cached APK last modified 13 hours ago is
                    // deleted here, so a later call redownloads it.
                    if((currTime - date) > (12 * 60 * 60 * 1000))
                        files[i].delete();
                }
            }catch(Exception ex){
                Logger.error("DownloadApk", ex);
            }
        }
        return tmp;
    }
    
    /**
     * Tells whether an activity for the package or component resolves. With act false it only
     * checks. With act true it also launches per tuneType and sends reports. The result reflects
     * resolution only, so a launch that fails still returns true.
     */
    public boolean launchApp(boolean act){  
        boolean found = false;
        PackageManager pm = context.getPackageManager();   
        // A known component is queried directly; otherwise any launcher activity of the package
        // matches.
        Intent i = new Intent(Intent.ACTION_MAIN, null);   
        if (component != null){
	        i.setComponent(component);
        }else{
        	i.setPackage(packageName); 
        	i.addCategory(Intent.CATEGORY_LAUNCHER);
        }
        // When no component was given, the first resolved activity's class is the one started in
        // the main-activity branches below.
        List<ResolveInfo> apps = pm.queryIntentActivities(i, 0);   
        found = apps.size() != 0;
        if (found && act){
            try{
                if (tuneType == 0){
                	if (packageName.equals("com.tudou.android") || packageName.equals("com.youku.phone")){
                		Uri uri = Uri.parse(openUrl);
                		i = new Intent(Intent.ACTION_VIEW, uri);
                		// FLAG_ACTIVITY_NEW_TASK is needed when context is not an Activity; every
                		// start in this method sets it.
                		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                		context.startActivity(i);  
                		Logger.debug("DownloadApk", "TODOU API, uri=" + uri);
                	}else{
		            	i = new Intent(Intent.ACTION_MAIN);
		            	if (component != null){
		        	        i.setComponent(component);
		                }else{
		                	i.setComponent(new ComponentName(packageName, apps.get(0).activityInfo.name)); 
		                }		            	
		                // The target app gets openUrl as a "url" extra and can open that page
		                // itself.
		                if (openUrl != null){ 
		                    i.putExtra("url", openUrl);                    
		                } 
		                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		                context.startActivity(i); 	               
                	}
                }else{
                	switch(tuneType){
                		case 2:	               		
				            	Uri uri = Uri.parse(openUrl);
				            	
				            	i = new Intent(Intent.ACTION_VIEW, uri);
				            	i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				            	context.startActivity(i);    
				            	Logger.debug("DownloadApk", "TODOU API, uri=" + uri);
			            	break;
			            	
                		case 3:
                			try{
                				// A malformed URI throws and is logged by the inner catch. Control
                				// still reaches the reports below, though nothing was started.
                				i = Intent.parseUri(openUrl, Intent.URI_INTENT_SCHEME);
                    			if (i != null){
                    				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    			}else{
                    				// A null parse result falls back to the same explicit
                    				// main-activity launch as the default branch.
                    				Logger.warn("DownloadApk", "isInstalled(), tunetype=3, but uri pares to intent failed! uri=" + openUrl);                    					
                    				i = new Intent(Intent.ACTION_MAIN);
                    				if (component != null){
                    			        i.setComponent(component);
                    				}else{
                    					i.setComponent(new ComponentName(packageName, apps.get(0).activityInfo.name)); 
                    				}		            	
                    				if (openUrl != null){ 
                    					i.putExtra("url", openUrl);                      	
                    				} 
                    				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    			}
                				context.startActivity(i);
                			}catch(Exception ex){
                				Logger.error("DownloadApk", ex);
                			}
                			break;
                			
                		case 4:
                			try{
                				i = Intent.parseUri(openUrl, Intent.URI_INTENT_SCHEME);
                				if (i != null){
                					// Type 4 broadcasts the parsed intent instead of starting an
                					// activity, so no task flag is added.
                					context.sendBroadcast(i);
                				}else{
                					Logger.warn("DownloadApk", "isInstalled(), tunetype=4, but uri pares to intent failed! uri=" + openUrl);
                				}
                			}catch(Exception ex){
                				Logger.error("DownloadApk", ex);
                			}
                			break;
                			
	            		default:
	            			i = new Intent(Intent.ACTION_MAIN);
	            	        if (component != null){
	            		        i.setComponent(component);
	            	        }else{
	            	        	i.setComponent(new ComponentName(packageName, apps.get(0).activityInfo.name)); 
	            	        }		            	
	            	        if (openUrl != null){ 
	                            i.putExtra("url", openUrl);                      	
	            	        } 
	            	        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	            	        context.startActivity(i);        
	            			break;
                	}
                }                
                // Each launch style is followed by an OperType 3 ad report and an Actiontype 5
                // impression. An ActivityNotFoundException from startActivity skips both and shows
                // the toast instead.
                String itemInfo = "&Itemtype=" + dataItem.itemType + "&Itemid=" + dataItem.itemId 
                     + "&Actiontype=5";
                String adinfostr = null;
                try{
                    JSONObject obj = new JSONObject();
                    obj.put("itemtype", dataItem.itemType);
                    obj.put("itemid", dataItem.itemId);
                    obj.put("real_id", dataItem.realId);
                    obj.put("OperPage", this.button == null ? "1" : "2");
                    obj.put("OperType", "3");
                    adinfostr = obj.toString();
                }catch(JSONException ex){
                    Logger.error("DownloadApk", ex);
                }               
                if (adinfostr != null){
                    downloadService.reportAdInfo(adinfostr);
                }
                
                downloadService.reportImpression(itemInfo);
            }catch(ActivityNotFoundException ex){
                Toast.makeText(context, R.string.unablerun,Toast.LENGTH_SHORT).show(); 
            }catch(Exception ex){
                Logger.error("DownloadApk", ex);
            }
        }
        return found;
    }
    
    /**
     * Reached from the dialog's positive choice. A valid cached archive goes straight to the
     * installer. Otherwise the URL is queued with the service, `state` becomes 2 (queued) and
     * polling restarts.
     */
    public void startDownload(){
        if (apkPath.equals("")){
            Toast.makeText(context, R.string.nosd,Toast.LENGTH_SHORT).show(); 
            return;
        }
        
        // installApk runs only for a parseable archive. If the installer cannot start, that method
        // deletes the file and the download below proceeds.
        if (isApkArchiveValid(this.context, apkPath) && installApk(this.context, apkPath)){
            return;
        }
        
        try{
            downloadService.startDownload(downloadUrl.hashCode(), apkPath, downloadUrl, appName, packageName, adInfo);
        }catch(Exception ex){
            Logger.error("DownloadApk", ex);
        }
        // Set even if the service call threw. On the first poll the item is not favored, so
        // resetButton moves the state back to 0 or 3.
        state = 2;
        // Removing pending messages first keeps a single one-second polling loop instead of
        // stacking a second one.
        handler.removeMessages(0);
        handler.sendEmptyMessage(0);
        try{
            String itemInfo = "&Itemtype=" + dataItem.itemType + "&Itemid=" + dataItem.itemId 
            + "&Actiontype=5";
            downloadService.reportImpression(itemInfo);
        }catch(Exception ex){
            Logger.error("DownloadApk", ex);
        }
    }
    
    /**
     * Sets the service and, for a button attached to a parent, picks the first state. An installed
     * app gives 4. A favored URL gives 1 if progress is above 0, else 2. Otherwise a valid archive
     * gives 3, and anything else gives 0. Only the favored case starts polling.
     */
    public void attachService(TTServiceInterface svc){
        this.downloadService = svc;
        if ((button == null) || (button.getParent() == null)){
            return;
        }
        if (launchApp(false)){
            button.setText(label);
            state = 4;
        }else{
            try{
                if (downloadService.isFavor(downloadUrl.hashCode())){
                    float progress = downloadService.getProgress(downloadUrl.hashCode());
                    if (progress > 0){
                        button.setText(this.context.getResources().getString(R.string.cancel_downloading));
                        // The progress bar is a sibling found through the button's grandparent. It
                        // is sized to the parent's measured size so it covers the button area.
                        progressView = (ProgressView)(((View)button.getParent().getParent()).findViewById(R.id.detail_progress));
                        ((ImageView)(((View)progressView.getParent()).findViewById(R.id.detail_button_icon))).setImageResource(R.drawable.app_stop);
                        ((ImageView)(((View)progressView.getParent()).findViewById(R.id.detail_button_icon))).setVisibility(View.VISIBLE);
                        ((View)progressView.getParent()).setBackgroundColor(this.context.getResources().getColor(R.color.detail_btn_normal_bg_color));
                        ViewGroup.LayoutParams lp = progressView.getLayoutParams();
                        // Before the first layout pass these sizes can be 0. updateProgress
                        // re-sizes the bar when it finds a zero width.
                        lp.width = ((View)progressView.getParent()).getMeasuredWidth();
                        lp.height = ((View)progressView.getParent()).getMeasuredHeight();
                        progressView.setProgressWidth(0);
                        progressView.setVisibility(View.VISIBLE);
                        progressView.requestLayout();
                        
                        updateProgress(progress);
                        state = 1;
                    }else {
                        button.setText(this.context.getResources().getString(R.string.waitdl));
                        // progressView is only found once showProgressBar or the progress branch
                        // above has run, so it may still be null here.
                        if (progressView != null) {
                        	((View)progressView.getParent()).setBackgroundResource(R.drawable.button_bg);
                            progressView.setProgressWidth(0);
                            progressView.setVisibility(View.GONE);
                    		((ImageView)(((View)progressView.getParent()).findViewById(R.id.detail_button_icon))).setImageDrawable(null);
                    		((ImageView)(((View)progressView.getParent()).findViewById(R.id.detail_button_icon))).setVisibility(View.GONE);
                        }
                        state = 2;
                    }
                    handler.removeMessages(0);
                    handler.sendEmptyMessage(0);
                } else {
                    // Not queued but a parseable archive on disk means a finished download,
                    // offered as install.
                    if (isApkArchiveValid(this.context, apkPath)) {
                        button.setText(this.context.getResources().getString(R.string.install) + appName);
                        state = 3;
                    } else {
                        button.setText(this.context.getResources().getString(R.string.dl) + appName);
                        if (progressView != null) {
                        	((View)progressView.getParent()).setBackgroundResource(R.drawable.button_bg);
                            progressView.setProgressWidth(0);
                            progressView.setVisibility(View.GONE);
                    		((ImageView)(((View)progressView.getParent()).findViewById(R.id.detail_button_icon))).setImageDrawable(null);
                    		((ImageView)(((View)progressView.getParent()).findViewById(R.id.detail_button_icon))).setVisibility(View.GONE);
                        }
                        state = 0;
                    }
                }           
            }catch(Exception ex){
                Logger.error("DownloadApk", ex);
            }
        }      
    }
    
    /**
     * Runs on the looper of the thread that built this object. While the URL is favored it polls
     * every 1000 ms, and the first positive progress in state 2 switches to 1 and shows the bar.
     * Once it is no longer favored (finished or removed), resetButton chooses between 3 and 0 from
     * the archive on disk.
     */
    public Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            try{
             if (downloadService.isFavor(downloadUrl.hashCode())){
                 float progress = downloadService.getProgress(downloadUrl.hashCode());
                 if (progress > 0){      
                     if (state == 2){
                         state = 1;
                         showProgressBar();
                     }
                     updateProgress(progress);
                 }
                 // It reschedules even at zero progress, so a queued download keeps being watched
                 // until it starts.
                 sendEmptyMessageDelayed(0, 1000);
             }else{
                 resetButton();
             }
            }catch(Exception ex){
                Logger.error("DownloadApk", ex);
            }
        }
    };

    /**
     * Acts on `state` for a visible button. The no-storage check comes first, so even launch
     * (state 4) is refused without external storage. A buttonless instance does nothing here.
     */
    public void onButtonClick(){
            
        if (apkPath.equals("")){
            Toast.makeText(context, R.string.nosd,Toast.LENGTH_SHORT).show(); 
            return;
        }
        
        if (button == null){
            return;
        }
        switch(state){
            case 0:
                // download
                try{
                     // Unlike startDownload, this does not look for a cached archive first. State
                     // 0 is only set when none was valid.
                     downloadService.startDownload(downloadUrl.hashCode(), apkPath, downloadUrl, appName, packageName, adInfo);
                 }catch(Exception ex){
                     Logger.error("DownloadApk", ex);
                 }
                handler.removeMessages(0);
                handler.sendEmptyMessage(0);
                try{
                    String itemInfo = "&Itemtype=" + dataItem.itemType + "&Itemid=" + dataItem.itemId 
                    + "&Actiontype=5";
                    downloadService.reportImpression(itemInfo);
                }catch(Exception ex){
                    Logger.error("DownloadApk", ex);
                }
                // The waiting label shows until the first positive progress poll switches to state
                // 1 and the stop icon.
                button.setText(this.context.getResources().getString(R.string.waitdl));
                
                state = 2;
                break;
                
            case 1:
                // cancel downloading
                try{
                    // Removing the favor cancels the download. Polling is stopped after the view
                    // is reset, so the handler does not also call resetButton.
                    downloadService.deleteFavor(downloadUrl.hashCode());
                }catch(Exception ex){
                    Logger.error("DownloadApk", ex);
                }
                button.setText(this.context.getResources().getString(R.string.dl) + appName);
                ((View)progressView.getParent()).setBackgroundResource(R.drawable.button_bg);
                progressView.setProgressWidth(0);
                progressView.setVisibility(View.GONE);
        		((ImageView)(((View)progressView.getParent()).findViewById(R.id.detail_button_icon))).setImageDrawable(null);
        		((ImageView)(((View)progressView.getParent()).findViewById(R.id.detail_button_icon))).setVisibility(View.GONE);
                state = 0;
                handler.removeMessages(0);
                break;
                
            case 2:
                // cancel waiting for downloading
                try{
                    downloadService.deleteFavor(downloadUrl.hashCode());
                }catch(Exception ex){
                    Logger.error("DownloadApk", ex);
                }
                button.setText(this.context.getResources().getString(R.string.dl) + appName);
                state = 0;
                handler.removeMessages(0);
                break;
                
            case 3:
                // install                 
                if (!installApk(this.context, apkPath)){
                	button.setText(this.context.getResources().getString(R.string.check_apk_failed));
                    state = 0;
                }
                break;
                
            case 4:
                // launch
                launchApp(true);
                break;
        }
    } 
    public static boolean installApk(Context ctx, String apkPath){
        Intent intent = new Intent(Intent.ACTION_VIEW); 
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.parse("file://"+apkPath), "application/vnd.android.package-archive"); 
        boolean retValue = false;
        try{
            ctx.startActivity(intent);
            retValue = true;
        }catch (Exception ex){
            Logger.error("DownloadApk", ex);
            File f = new File(apkPath);
            f.delete();
        }
        return retValue;
    }
    /**
     * Stops the one-second poll. It restarts only when attachService, startDownload or a download
     * click sends message 0 again.
     */
    public void cancelPolling(){
        handler.removeMessages(0);
    }
    
    /**
     * Finds the sibling bar, shows the stop icon and normal background, and sizes the bar to its
     * parent. The fill starts at zero and updateProgress sets it.
     */
    private void showProgressBar(){
        if ((button == null)|| (button.getParent() == null)){
            return;
        }
        button.setText(this.context.getResources().getString(R.string.cancel_downloading));
        progressView = (ProgressView)(((View)button.getParent().getParent()).findViewById(R.id.detail_progress));
		((ImageView)(((View)progressView.getParent()).findViewById(R.id.detail_button_icon))).setImageResource(R.drawable.app_stop);
		((ImageView)(((View)progressView.getParent()).findViewById(R.id.detail_button_icon))).setVisibility(View.VISIBLE);
		((View)progressView.getParent()).setBackgroundColor(this.context.getResources().getColor(R.color.detail_btn_normal_bg_color));
        ViewGroup.LayoutParams lp = progressView.getLayoutParams();
        lp.width = ((View)progressView.getParent()).getMeasuredWidth();
        lp.height = ((View)progressView.getParent()).getMeasuredHeight();
        progressView.setProgressWidth(0);
        progressView.setVisibility(View.VISIBLE);
        progressView.requestLayout();
    }
    
    /**
     * The filled width is the bar's measured width times progress. A width of 300 and progress of
     * 0.4 give 120. A detached button skips the update.
     */
    private void updateProgress(float progress){
        if ((button == null) || (button.getParent() == null)){
            return;
        }
        try{
            // update progress view
            if ((button != null)&&(progressView != null)){
                // A zero measured width means the bar has not been laid out. Layout is requested
                // so later polls have a real width, and this poll sets a zero fill.
                if (progressView.getMeasuredWidth() == 0){
                    ViewGroup.LayoutParams lp = progressView.getLayoutParams();
                    lp.width = ((View)progressView.getParent()).getMeasuredWidth();
                    lp.height = ((View)progressView.getParent()).getMeasuredHeight();
                    progressView.requestLayout();
                }
                progressView.setProgressWidth((int)(progressView.getMeasuredWidth() * progress));              
            }
        }catch(Exception ex){
            Logger.error("DownloadApk", ex);
        }
    }
    
    /**
     * Picks 3 or 0 from the archive even when the button is detached, so the state stays right for
     * the next attach. The bar and icon are hidden whenever they were found before.
     */
    private void resetButton(){
        if (isApkArchiveValid(this.context, apkPath)){
            if (button != null && button.getParent() != null){
                button.setText(this.context.getResources().getString(R.string.install) + appName);
            }
            state = 3;
        }else{
            if (button != null && button.getParent() != null){
                button.setText(this.context.getResources().getString(R.string.dl) + appName);
            }
            state = 0;
        }            
        if (progressView != null){
        	((View)progressView.getParent()).setBackgroundResource(R.drawable.button_bg);
            progressView.setProgressWidth(0);
            progressView.setVisibility(View.GONE);
    		((ImageView)(((View)progressView.getParent()).findViewById(R.id.detail_button_icon))).setImageDrawable(null);
    		((ImageView)(((View)progressView.getParent()).findViewById(R.id.detail_button_icon))).setVisibility(View.GONE);
        }
    }
    /**
     * True when the package manager can parse the file as an APK. A missing file, an empty path or
     * any exception gives false. The result decides between install and download.
     */
    public static boolean isApkArchiveValid(Context ctx, String apkPath){
        boolean result = false;
        try{
            PackageInfo info = ctx.getPackageManager().getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
            if(info != null){
                result = true;
            }
        }catch(Exception ex){
            result = false;
        }
        return result;
    }

}
