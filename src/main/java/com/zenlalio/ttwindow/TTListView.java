/*
 * Shows a scrolling feed of items fetched from a bound background service, with a loading
 * placeholder, a warning overlay and a "load more" footer. Attaching registers three broadcast
 * receivers and starts and binds the service; once connected, serviceHandler checks network or
 * service readiness and either shows the warning or starts the first poll. An update broadcast
 * goes through handleIntent to the worker-thread DecodeHandler, which polls or fetches images and
 * hands the results to dataHandler (addItem) or itemUpdateHandler (refreshImages) on the thread
 * that built the view. The paused flag defers that UI work, and trimItems drops old items that
 * have scrolled away. Remote failures call scheduleRestart, which rebinds the service unless the
 * view is detached.
 */
package com.zenlalio.ttwindow;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenlalio.log.Logger;
import com.zenlalio.standalone.ttwindow.R;
import com.zenlalio.ttservice.ImageData;
import com.zenlalio.ttservice.TTData;
import com.zenlalio.ttservice.TTDataItem;
import com.zenlalio.ttservice.TTService;
import com.zenlalio.ttservice.TTServiceInterface;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class TTListView extends ViewGroup {
    
    /**
     * Set by startLoad2 and cleared by addItem, by a failed update broadcast or by restartService;
     * while true, footer clicks and further startLoad2 calls are ignored.
     */
    public boolean loading = false; 
    private LayoutInflater inflater;
    private View loadMoreView;
    private TextView loadMoreText;
    /**
     * Becomes true once a TitleView has been installed on the toolbar container, so addItem does
     * this at most once per view.
     */
    private boolean topViewAdded = false;
    
    private WarnDialogView warnDialog;
    private AlertDialog wapDialog;
    
    private AdImageGroup loadingView;
    /**
     * True while warnDialog is a child; keeps showWarnDialog from adding it twice and tells
     * onMeasure and onLayout to size and place it.
     */
    private boolean warnShowing = false;
    /**
     * Reused by each measure pass that has to size the warning overlay to the visible window.
     */
    private Rect visibleFrame = new Rect();
    
    /**
     * Footer height from resources; onMeasure adds it to the summed item heights.
     */
    public int loadMoreHeight;
    public int contentHeight;
    /**
     * True until the first item arrives; onMeasure and onLayout use it to pick the placeholder
     * layout.
     */
    public boolean firstLoad;
    public boolean roaming;
    /**
     * Oldest item first: addItem appends at the end and trimItems removes from the front.
     */
    public LinkedList<TTWindowViewHelper> items;
    
    /**
     * Runs on decodeThread, so service polls and bitmap loading happen away from the UI thread.
     */
    private DecodeHandler decodeHandler;
    private HandlerThread decodeThread;
    
    /**
     * 1 selects the day default image; any other value selects the night image. Every new item is
     * given this mode.
     */
    private int mode = 1;
    /**
     * Set on detach; after that nothing is drawn and restartHandler does nothing.
     */
    private boolean detached;
    
    /**
     * Static and shared by every instance. applyMode replaces it and detaching recycles it.
     */
    public static Bitmap defaultImage;
    /**
     * Static; set on connect and cleared on disconnect and on detach.
     */
    public static TTServiceInterface service;
    
    private WapErrorReceiver wapErrorReceiver;
    private DataUpdateReceiver dataReceiver;
    private PraiseCountReceiver praiseReceiver;
    
    private ServiceConnection serviceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder binder) {
        	service = TTServiceInterface.TTServiceStub.asInterface(binder);
			// A single child means only the footer added in the constructor exists, so nothing has
			// loaded yet; removing pending messages first keeps repeated reconnects from queuing
			// duplicate setups.
			if(getChildCount() == 1){
	        	serviceHandler.removeMessages(0);
	        	serviceHandler.sendEmptyMessage(0);
			}
			try {
				int currentMode = service.getNightMode();
				// The grandparent is expected to be the toolbar container; its night mode is
				// brought in line with the service's. Any failure, a missing parent included, is
				// only logged.
				ViewGroup root = (ViewGroup) getParent().getParent();
				if(root != null && root instanceof TTViewWithToolbar){
					TTViewWithToolbar parent = (TTViewWithToolbar) root;
					if (parent.getCurrentMode() != currentMode) {
						parent.applyNightMode(currentMode);
					}
				}
			} catch (Exception e) {
               Logger.log("TTListView", e);
			}
        }
        public void onServiceDisconnected(ComponentName className) {
        	service = null;
        	// Losing the connection triggers a full rebind through restartHandler.
        	scheduleRestart();
        }
    };
    
    private Handler serviceHandler = new Handler(){
    	@Override
    	public void handleMessage(Message msg) {
    		// The placeholder is added only when the footer is the sole child, so a later
    		// reconnect does not add a second one.
    		if(getChildCount() == 1){
        		loadingView = new AdImageGroup(getContext());
        		addView(loadingView);
    			firstLoad = true;
    		}
    		// With no network, the service may still report itself ready; only when both checks
    		// fail does the warning appear. If the readiness call throws, usable stays false, so
    		// the warning shows and a restart is also scheduled.
    		boolean usable = TTService.isNetworkConnected(getContext());
    		if(!usable){
    			try {
    				usable = service.isReady();
				} catch (RemoteException e) {
		            Logger.log("TTListView", e);
		            scheduleRestart();
				}
    		}
    		if(!usable){
    			showWarnDialog();
    		}else{
    			// Enables ads and then feeds a synthetic successful update (UPDATETYPE 0, RESULT
    			// true) into handleIntent, so the first poll takes the same path as a real
    			// broadcast.
    			try {
    				service.setAdState(true, false);
					Intent intent = new Intent();
	        		intent.putExtra("UPDATETYPE", 0);
	        		intent.putExtra("RESULT", true);
	        		handleIntent(intent);
				} catch (RemoteException e) {
					Logger.log("TTListView", e);
		            scheduleRestart();
				} catch (Exception e) {
				    Logger.log("TTListView", e);
				}
    		}
    		super.handleMessage(msg);
    	}
    };
    
    /**
     * Message what is a data id; the first item with that id refreshes its images. While paused,
     * the message goes back to the end of the queue, and the removeMessages call keeps only one
     * pending per id.
     */
    private Handler itemUpdateHandler = new Handler(){
    	@Override
    	public void handleMessage(Message msg) {
    		if (!paused) {
        		int id = msg.what;
        		int count = items.size();
        		for (int i = 0; i < count; i++) {
        			TTWindowViewHelper v = items.get(i);
        			if(v.data.id == id){
        				v.refreshImages();
        				break;
        			}
        		}
        		super.handleMessage(msg);
			}else{
				removeMessages(msg.what);
				sendEmptyMessage(msg.what);
			}
    	};
    };

    /**
     * While paused, a copy is re-sent, because the Looper recycles the original once handling
     * returns; otherwise the polled TTData is added as a new item.
     */
    private Handler dataHandler = new Handler(){
    	@Override
    	public void handleMessage(Message msg) {
    		if(paused ){
    			sendMessage(Message.obtain(msg));
    		}else{
    			try {
        			TTData data = (TTData) msg.obj;
            		if (data != null) {
            			addItem(data);
            		}
				} catch (Exception e) {
					Logger.log("TTListView", e);
				}
    			super.handleMessage(msg);
    		}
    	}
    };
    
    /**
     * Requests are coalesced on what 0 by scheduleRestart; a request that arrives after detach is
     * dropped.
     */
    private Handler restartHandler = new Handler(){
    	@Override
    	public void handleMessage(Message msg) {
    		if(!detached) {
    			restartService();
    		}
    	}
    };
    
    /**
     * Ends a pause started by pauseUpdates(true) once its 80 ms delay runs out.
     */
    private Handler resumeHandler = new Handler(){
    	@Override
    	public void handleMessage(Message msg) {
    		paused = false;
    	}
    };
    
    boolean paused = false;
    
    private Handler trimHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            trimItems();
        }   
    };
    
    /**
     * Captured in the constructor; the receivers compare the current thread against it to decide
     * whether to post their work.
     */
    private Thread uiThread;
    
    public TTListView(Context context) {
        super(context);
       
        inflater = LayoutInflater.from(context);
        // Inflated with this view's layout params but not attached; adding it below makes it the
        // first child, which the getChildCount() == 1 checks depend on.
        loadMoreView = inflater.inflate(R.layout.load_more, this, false);
        loadMoreText = (TextView) loadMoreView.findViewById(R.id.load_more_text);
        // A click starts a manual load only in roaming mode, and only when no load is already
        // running.
        loadMoreView.setOnClickListener(new OnClickListener() {
        	@Override
        	public void onClick(View v) {
        		if(!loading){
        			if(roaming){
        				startLoad2(false);
        				loadMoreText.setText(R.string.load_more);
        			}
        		}
        	}
        });
        addView(loadMoreView);
        items = new LinkedList<TTWindowViewHelper>();
        loadMoreHeight = context.getResources().getDimensionPixelSize(R.dimen.load_more_height);
        uiThread = Thread.currentThread();
        firstLoad = true;
        updateRoamingState();
        warnShowing = false;
        // Another instance may already have decoded the shared default image.
        if(defaultImage == null){
        	defaultImage = BitmapFactory.decodeResource(getResources(), R.drawable.default_image);
        }
        // Each instance has its own worker thread; onDetachedFromWindow quits it.
        decodeThread = new HandlerThread("DecodeThread");
        decodeThread.start();
        decodeHandler = new DecodeHandler(decodeThread.getLooper());
    }    
   
    /**
     * Recycles the current shared default image before decoding the day or night variant, then
     * passes the mode to each displayed item.
     */
    void applyMode(int currentMode) {
    	mode = currentMode;
    	if(defaultImage != null) {
    		defaultImage.recycle();
    		defaultImage = null;
    	}
    	if(currentMode == 1){
    		defaultImage = BitmapFactory.decodeResource(getResources(), R.drawable.default_image);	
    	} else {
    		defaultImage = BitmapFactory.decodeResource(getResources(), R.drawable.default_image_night);
    	}
    	int count = items.size();
        for (int i = 0; i < count; i++) {
            TTWindowViewHelper v = items.get(i);
            v.setNightMode(currentMode);
        }
    }
    
    /**
     * Each receiver registered here and the service binding are undone in onDetachedFromWindow, so
     * attach and detach calls must come in pairs.
     */
    @Override
    protected void onAttachedToWindow() {
    	super.onAttachedToWindow();
    	
    	Context context = getContext();
    	dataReceiver = new DataUpdateReceiver();
        IntentFilter dataFilter = new IntentFilter("com.zenlalio.standalone.ttservice.TTDATAUPDATED");
        context.registerReceiver(dataReceiver, dataFilter);
        
        // Starting the service as well as binding it keeps it running independently of the binding
        // until onDetachedFromWindow stops it.
        context.startService(new Intent("com.zenlalio.standalone.ttservice.ITTService").setPackage(getContext().getPackageName()));
        context.bindService(new Intent("com.zenlalio.standalone.ttservice.ITTService").setPackage(getContext().getPackageName()), serviceConnection, Context.BIND_AUTO_CREATE);
        
        detached = false;
       
        wapErrorReceiver = new WapErrorReceiver();
        IntentFilter wapErrorFilter = new IntentFilter("com.zenlalio.standalone.ttservice.SHOWWAPERRDLG");
        context.registerReceiver(wapErrorReceiver, wapErrorFilter);
        
        praiseReceiver = new PraiseCountReceiver();
        IntentFilter praiseFilter = new IntentFilter("com.zenlalio.standalone.ttwindow.PraiseCountChanged");
        context.registerReceiver(praiseReceiver, praiseFilter);
        
    }
    
    /**
     * The overlay is inflated once and reused. Its OK button removes it, passes the checkbox state
     * to the service and starts an automatic load; while it is shown, the ad state is switched
     * off.
     */
    private void showWarnDialog(){
    	if(warnDialog == null){
    		warnDialog = (WarnDialogView) inflater.inflate(R.layout.warn_dialog, this, false);
    		warnDialog.setOnOkBtnClickListener(new WarnDialogView.OkClickListener() {
				@Override
				public void onOkClick(boolean isCheckBoxChecked) {
					TTListView.this.removeView(warnDialog);
					warnShowing = false;
					try {
						service.setAdState(true, isCheckBoxChecked);
						startLoad2(true);
					} catch (RemoteException e) {
			            Logger.log("TTListView", e);
			            scheduleRestart();
					}
				}
			});
    	}
    	
    	if(!warnShowing){
    		addView(warnDialog);
    		warnShowing = true;
    		try {
				service.setAdState(false, false);
			} catch (RemoteException e) {
				Logger.log("TTListView", e);
	            scheduleRestart();
			}
    	}
    }
    
    /**
     * Nothing is drawn after detach, and exceptions thrown while drawing children are logged
     * instead of propagated.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
    	if(!detached) {
    		try {
    			super.dispatchDraw(canvas);
			} catch (Exception e) {
			    Logger.log("TTListView", e);
			}
    	}
    }
    
    @Override
    protected void onDetachedFromWindow() {
    	// Items are cleared before the view is marked detached; the pending restart is removed so
    	// that no rebind can follow the teardown.
    	int count = items.size();
    	for (int i = 0; i < count; i++) {
    		TTWindowViewHelper v = items.get(i);
    		v.clearItems();
    	}
    	super.onDetachedFromWindow();
    	detached = true;
    	if (defaultImage != null && !defaultImage.isRecycled()) {
    		defaultImage.recycle();
    		defaultImage = null;
    	}
    	restartHandler.removeMessages(0);
    	
    	Context context = getContext();
    	context.unregisterReceiver(dataReceiver);
    	
    	context.unbindService(serviceConnection);
    	context.stopService(new Intent("com.zenlalio.standalone.ttservice.ITTService").setPackage(getContext().getPackageName()));
    	service = null;
    	
    	context.unregisterReceiver(wapErrorReceiver);
    	
    	if (wapDialog != null) {
    		wapDialog.dismiss();
			wapDialog = null;
		}
    	
    	context.unregisterReceiver(praiseReceiver);
    	
    	if(decodeThread != null) {
    		decodeThread.quit();
			decodeThread = null;
    	}
    }

    /**
     * Shows the dialog only when this app's process is not at background importance. The dialog is
     * built once with ViewProvider's activity context; "yes" opens wireless settings in a new
     * task.
     */
    private void showWapErrorDialog() {
    	Logger.log("TTListView", "doWapError()");
		Context context = getContext();
		ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		for(ActivityManager.RunningAppProcessInfo appProcess : appProcesses){
			if(appProcess.processName.equals(context.getPackageName())) {
				if(appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND){
					Logger.log("TTListView", "doWapError(), at foreground, so show dialog!");
					if (wapDialog == null) {
						AlertDialog.Builder builder = new AlertDialog.Builder(ViewProvider.mActivityContext,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
						builder.setTitle(R.string.prompt);
						builder.setMessage(R.string.usewap);
						builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									try {
										Intent mIntent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
										mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										context.startActivity(mIntent);
									} catch (Exception e) {
										Logger.log("TTListView", e);
									}
									dialog.dismiss();
								}
							});
						builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
						});
						wapDialog = builder.create();
					}
					wapDialog.show();
				}else {
					Logger.log("TTListView", "doWapError(), at background, return!");
				}
			}
		}
    }
    
    /**
     * Type 0 with RESULT true puts a poll at the front of the worker queue, ahead of pending image
     * loads; RESULT false, which is also the default when the extra is missing, shows the error
     * text and clears loading. Type 1 queues an image fetch with the data id as what, so trimItems
     * can cancel it by id.
     */
    private void handleIntent(Intent intent){
		int type = intent.getIntExtra("UPDATETYPE", 0); 
		switch (type) {
		case 0:
			boolean result = intent.getBooleanExtra("RESULT", false);
			if(result){
				Message msg = Message.obtain();
				msg.what = 0;
				decodeHandler.sendMessageAtFrontOfQueue(msg);
			}else{
				loading = false;
				loadMoreText.setText(R.string.load_error);
			}
			break;
		case 1:
			String url = intent.getStringExtra("IMAGEURL");
			int ttDataId = intent.getIntExtra("TTDATAID", -1);
			if(ttDataId != -1){
				Message msg = Message.obtain();
				msg.obj = url;
				msg.what = ttDataId;
				decodeHandler.sendMessage(msg);
			}
			break;
		default:
			break;
		}
    }
    
    /**
     * Runs on the worker thread and returns null when the service returns null, when any entry in
     * the item list is null, when an item with the same id is already shown, or on a remote
     * failure. Example: if ids 5 and 6 are shown and the service returns id 6, nothing is added.
     */
    private TTData pollData(){
    	TTData data = null;
    	try {
    		data = service.getTTData();
    		if(data != null){
            	ArrayList<TTDataItem> items = data.items;
            	for(TTDataItem item : items){
            		if(item == null){
            			data = null;
            			break;
            		}
            	}
            }
		} catch (RemoteException e) {
            Logger.log("TTListView", e);
            scheduleRestart();
		}
    	
    	if(data != null){
    		try {
    			int count = items.size();
    			for (int i = 0; i < count; i++) {
    				TTWindowViewHelper v = items.get(i);
    				if(v.data.id == data.id){
    					Logger.log("TTListView", "same item, return");
    					return null;
    				}
    			}
    		} catch (Exception e) {
    			Logger.log("TTListView", e);
    			return null;
    		}
            return data;
    	}else{
    		Logger.log("TTListView", "getTTData return null, return");
    		return null;
    	}
    }
    
    /**
     * Runs on the UI thread through dataHandler. It installs the title bar once, removes the
     * placeholder when the first item arrives, appends the item and schedules a trim when more
     * than three items are held.
     */
    private void addItem(TTData data){
    	if(!topViewAdded){
    		ViewGroup root = (ViewGroup) getParent().getParent();
        	if(root != null && root instanceof TTViewWithToolbar){
        		TTViewWithToolbar parent = (TTViewWithToolbar) root;
        		if(parent.getTopView() == null){
        			View top = new TitleView(getContext());
        			top.setId(R.id.titleview);
        			parent.setTopView(top);
        			parent.setAutoHideEnable(true);
        			topViewAdded = true;
        		}
        	}
    	}
    	//remove loading page
    	if(firstLoad){
    		if(loadingView != null){
    			removeView(loadingView);
    			loadingView = null;
    			// The parent is expected to be a ThemedScrollView; scrolling back to 0 puts the
    			// first real item in view.
    			ThemedScrollView parent = (ThemedScrollView) getParent();
    			parent.setScrollY(0);
    		}
    		firstLoad = false;
    	}
    	
    	TTWindowViewHelper v = new TTWindowViewHelper(this);
    	v.setData(data, mode);
    	items.addLast(v);
    	
    	// Trims are coalesced into a single pending message.
    	if(items.size() > 3){
    		trimHandler.removeMessages(0);
    		trimHandler.sendEmptyMessage(0);
		}
    	
    	loading = false;
    	// The footer invites a manual load only in roaming mode, because that is the only mode in
    	// which a click does anything.
    	if(roaming){
    		loadMoreText.setText(R.string.click_to_load_more);
    	}
    }
    
    
    
    /**
     * During the first load, the placeholder sits at the top with the footer below it; without a
     * placeholder, the footer goes just past this view's own height (b - t), out of sight. Later,
     * items stack by height: heights 300 and 200 give tops 0 and 300, with the footer at 500. The
     * warning overlay always sits at the origin.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    	if(firstLoad){
    		if(loadingView != null){
    			loadingView.layout(0, 0, loadingView.getMeasuredWidth(), loadingView
    					.getMeasuredHeight());
    			loadMoreView.layout(0, loadingView.getMeasuredHeight(), loadMoreView
    					.getMeasuredWidth(), loadingView.getMeasuredHeight()
    					+ loadMoreView.getMeasuredHeight());
    		}else{
    			loadMoreView.layout(0, b - t, loadMoreView.getMeasuredWidth(), b
    					- t + loadMoreView.getMeasuredHeight());
    		}
    		if(warnShowing && warnDialog != null){
    			warnDialog.layout(0, 0, warnDialog.getMeasuredWidth(), warnDialog.getMeasuredHeight());
    		}
    	}else{
    		int top = 0;
    		int size = items.size();
    	    for(int i = 0; i < size; i++){
    	    	TTWindowViewHelper v = items.get(i);
    	    	v.layoutItems(0, top, v.width, (top + v.height));
    	        top += v.height;
    	    }
    	    loadMoreView.layout(0, top, loadMoreView.getMeasuredWidth(), top
                    + loadMoreView.getMeasuredHeight());
    	    if(warnShowing && warnDialog != null){
    			warnDialog.layout(0, 0, warnDialog.getMeasuredWidth(), warnDialog.getMeasuredHeight());
    		}
    	}
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // During the first load, the height is the placeholder plus the footer; otherwise it is
        // forced to exactly the sum of item data heights plus loadMoreHeight, so 300 + 200 with a
        // footer of 100 gives 600.
        if(firstLoad){
        	loadMoreView.measure(widthMeasureSpec, heightMeasureSpec);
        	if(loadingView != null){
        		loadingView.measure(widthMeasureSpec, heightMeasureSpec);
        		setMeasuredDimension(loadMoreView.getMeasuredWidth(), loadingView
                    	.getMeasuredHeight() + loadMoreView.getMeasuredHeight());
        	}else{
        		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        	}
        	if(warnShowing && warnDialog != null){
        		getWindowVisibleDisplayFrame(visibleFrame);
        		int wndW = visibleFrame.width();
        		int wndH = visibleFrame.height();
        		// The overlay is sized exactly to the visible window frame rather than to this
        		// view.
        		warnDialog.measure(MeasureSpec.makeMeasureSpec(wndW, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(wndH, MeasureSpec.EXACTLY));
        	}
        }else{
        	contentHeight = 0;
            int size = items.size();
            for(int i = 0; i < size; i++){
            	TTWindowViewHelper v = items.get(i);
            	v.measureItems(MeasureSpec.getSize(widthMeasureSpec), v.data.height);
                contentHeight += v.data.height;
            }
            loadMoreView.measure(widthMeasureSpec, heightMeasureSpec);
            contentHeight += loadMoreHeight;
            if(warnShowing && warnDialog != null){
            	getWindowVisibleDisplayFrame(visibleFrame);
        		int wndW = visibleFrame.width();
        		int wndH = visibleFrame.height();
        		warnDialog.measure(MeasureSpec.makeMeasureSpec(wndW, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(wndH, MeasureSpec.EXACTLY));
        	}
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.EXACTLY));
        }
    }
    
    /**
     * Reads the roaming state through TTService's static helper; the constructor calls it once.
     */
    public void updateRoamingState(){
    	boolean isRoaming = TTService.isRoaming(getContext());
    	if (roaming != isRoaming){
			roaming = isRoaming;
		}
    }
    
    /**
     * Asks the service to load, with isAuto as the autoplay flag. loading is set only after the
     * call returns, so a remote failure leaves it false and schedules a restart.
     */
    public void startLoad2(boolean isAuto){
    	if(!loading){
			try {
				Logger.log("TTListView", "startLoad(" + isAuto + ")");
				service.setAutoPlay(isAuto);
				loading = true;
				loadMoreText.setText(R.string.load_more);
			} catch (RemoteException e) {
				Logger.log("TTListView", e);
				scheduleRestart();
			} catch (Exception e) {
			    Logger.log("TTListView", e);
			}
		}else{
			Logger.log("TTListView", "startLoad(), but mLoading is true, return");
		}
    }
    
    /**
     * Removing first leaves at most one pending restart, however many failures report in. The
     * handler belongs to the thread that built the view, so worker-thread callers also end up
     * restarting on that thread.
     */
    void scheduleRestart(){
    	restartHandler.removeMessages(0);
		restartHandler.sendEmptyMessage(0);
    }
    
    /**
     * Unbinds, stops, starts and rebinds the service; the finally block clears loading so that a
     * restart never leaves the footer locked.
     */
    private void restartService(){
    	Logger.logDebug("TTListView", "reStartService()");
    	try {
    		Context context = getContext();
        	context.unbindService(serviceConnection);
        	context.stopService(new Intent("com.zenlalio.standalone.ttservice.ITTService").setPackage(getContext().getPackageName()));
        	context.startService(new Intent("com.zenlalio.standalone.ttservice.ITTService").setPackage(getContext().getPackageName()));
        	context.bindService(new Intent("com.zenlalio.standalone.ttservice.ITTService").setPackage(getContext().getPackageName()), serviceConnection, Context.BIND_AUTO_CREATE);
		} catch (Exception e) {
		    Logger.log("TTListView", e);
		} finally{
			loading = false;
		}
    }
    
    /**
     * With needMsg, updates resume on their own after 80 ms, and a repeat call restarts that
     * timer; without it, they stay paused until resumeUpdates is called.
     */
    public void pauseUpdates(boolean needMsg) {
        paused = true;
        if(needMsg) {
        	resumeHandler.removeMessages(0);
            resumeHandler.sendEmptyMessageDelayed(0, 80);
        }
    }

    /**
     * Also cancels any pending automatic resume.
     */
    public void resumeUpdates() {
        paused = false;
        resumeHandler.removeMessages(0);
    }
    
    // Drops the oldest items once more than three are held and they have scrolled out of view.
    private void trimItems(){
    	// While paused, the trim retries every 50 ms.
    	if(!paused){
    		if(items.size() > 3){
    			TTWindowViewHelper child = items.getFirst();
    	    	int childHeight = child.height;
    	    	View parent = (View) getParent();
    	    	final int parentScrollY = parent.getScrollY();
    	    	// If the scroll offset has not yet passed the oldest item, the trim is retried in
    	    	// 50 ms instead of running.
    	    	final boolean b = parentScrollY <= childHeight; 
    	    	if(b){
    	    		trimHandler.removeMessages(0);
    	            trimHandler.sendEmptyMessageDelayed(0, 50);
    	            return;
    	    	}
    		}
    		
        	int removechildcnt = 0;
        	View parent = (View) getParent();
    		int remheight = 0;
        	int parentScrollY = parent.getScrollY();
        	// Removes from the front while more than three items remain and the offset is past the
        	// item. Example: five items, heights 400 and 300 first, scrollY 800: 800 > 400 removes
        	// the first (offset 400); 400 > 300 removes the second (offset 100); three remain, so
        	// the loop stops with remheight 700.
        	while (items.size() > 3) {
        		TTWindowViewHelper child = items.getFirst();
            	int childHeight = child.height;
            	if(parentScrollY <= childHeight){
            		break;
            	}
        		// Cancels pending image work for the removed id and reports the id to the service.
        		final int id = child.data.id;
        		decodeHandler.removeMessages(id);
				itemUpdateHandler.removeMessages(id);
				try {
					service.setParentId(id);
				} catch (Exception e) {
				    Logger.log("TTListView", e);
				    scheduleRestart();
				}
        		remheight += childHeight;
        		child.clearItems();
        		items.removeFirst();
        		removechildcnt++;
        		parentScrollY = parentScrollY - childHeight;
        	}
        	// Scrolls the parent up by the removed height so the visible content stays put,
        	// clamped at 0; in the example, 800 - 700 = 100 > 0, so it scrolls by -700.
        	if (remheight > 0) {
				if(parent.getScrollY()-remheight>0){
					parent.scrollBy(0, 0 - remheight);
				}else{
					parent.scrollTo(0, 0);
				}
				Logger.log("TTListView", "removeChildView(), remove "+ removechildcnt +" child");
			}
    	}else{
    		trimHandler.removeMessages(0);
            trimHandler.sendEmptyMessageDelayed(0, 50);
    	}
    }
    
    /**
     * Shows the dialog directly on the UI thread; from any other thread it posts through the
     * view's handler.
     */
    private class WapErrorReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(Thread.currentThread() == uiThread){
				showWapErrorDialog();
			}else{
				getHandler().post(new Runnable() {
					public void run() {
						showWapErrorDialog();
					}
				});
			}
		}
	};
	
    /**
     * Forwards to handleIntent, switching to the UI thread first if needed, because handleIntent
     * touches views.
     */
    private class DataUpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
        	if(Thread.currentThread() == uiThread){
        		handleIntent(intent);
        	}else{
        		final Intent fIntent = intent;
            	getHandler().post(new Runnable() {
    				public void run() {
    					handleIntent(fIntent);
    				}
    			});
        	}
        }
    }
    
    /**
     * what 0 means a poll; any other what is the data id of an image fetch. The bitmap loads while
     * imageData is locked, and a successful attachImage schedules one coalesced refresh per id on
     * the UI thread.
     */
    private class DecodeHandler extends Handler{
    	public DecodeHandler(Looper looper) {
			super(looper);
		}
    	
    	@Override
    	public void handleMessage(Message msg) {
    		if(msg.what == 0){
    			TTData data = pollData();
    			if(data != null){
    				Message addmsg = Message.obtain();
    				addmsg.obj = data;
    				dataHandler.sendMessage(addmsg);
    			}
    		}else{
    			try {
    				int ttDataId = msg.what;
        			String url = (String) msg.obj;
        			ImageData imageData = null;
        			try {
						imageData = service.getImageData(url, ttDataId);
					} catch (RemoteException e) {
						Logger.log("TTListView", e);
	        			scheduleRestart();
					}
            		if(imageData != null){
            			int count = items.size();
            			TTWindowViewHelper wnd = null;
                		for (int i = 0; i < count; i++) {
                			TTWindowViewHelper v = items.get(i);
                			if(v.data.id == ttDataId){
                				wnd = v;
                				break;
                			}
                		}
                		if(wnd != null){
                			synchronized (imageData) {
        						imageData.loadBitmap();
                			}
                			if(wnd.attachImage(url, imageData)){
        						itemUpdateHandler.removeMessages(ttDataId);
        						itemUpdateHandler.sendEmptyMessage(ttDataId);
        					}
                		}
            		}
    			} catch (Exception e) {
    				Logger.log("TTListView", e);
    			}
    		}
    		super.handleMessage(msg);
    	}
    }
    
    /**
     * Acts only when all three extras are present, and updates each item with a matching data id,
     * not just the first.
     */
    private class PraiseCountReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            final int ttDataId = intent.getIntExtra("TTDataId", -1);
            final String ttDataItemId = intent.getStringExtra("TTDataItemId");
            final int favCount = intent.getIntExtra("PraiseCount", -1);
            if(ttDataId != -1 && ttDataItemId != null && favCount != -1 ){
                int count = items.size();
                for (int i = 0; i < count; i++) {
                    TTWindowViewHelper v = items.get(i);
                    if (v.data.id == ttDataId) {
                        v.updateFavCount(ttDataItemId, favCount);
                    }
                }
            }
        }
    }
}
