/*
 * Shows one http or https page in a WebView with a title, a progress bar and a stop/refresh
 * button, and hands downloads started by the page to the system DownloadManager. onCreate and
 * onNewIntent both go through handleIntent: the first valid URL builds the content view, later
 * ones reuse the same WebView, and a missing or non-web URL shows a toast and finishes. Downloads
 * go to Downloads/ttwindow under a name from guessFileName and are tracked by an inner receiver
 * that drops repeats by URL and toasts on completion. A bound service is restarted and rebound
 * after a disconnect, and onDestroy unbinds it and unregisters the receiver.
 */
package com.zenlalio.ttwindow;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.MimeTypeMap;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenlalio.log.Logger;
import com.zenlalio.standalone.ttwindow.R;
import com.zenlalio.ttservice.TTServiceInterface;

import java.io.File;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WebDetailActivity extends Activity {
	protected LayoutInflater inflater;
	protected Resources resources;
	protected DownloadManager downloadManager;
	
	private WebView webView;
	private View progressBar;
	private TextView titleView;
	private ImageView refreshButton;
	private DownloadReceiver downloadReceiver;
	private WebViewClient webViewClient;
	private WebChromeClient webChromeClient;
	private DownloadListener downloadListener;
	private String title;
	/**
	 * True from onPageFinished until the next onPageStarted; it decides whether the refresh button
	 * reloads or stops.
	 */
	private boolean pageFinished;
	/**
	 * Set again on every intent by handleIntent, and cleared when onBackPressed acts on it.
	 */
	private boolean fromPush = false;
	private TTServiceInterface ttService;
	/**
	 * On disconnect the reference is cleared, then the service is started and bound again with the
	 * same package-scoped intent used in onCreate.
	 */
	private ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			ttService = TTServiceInterface.TTServiceStub.asInterface(service);
		}
		
		@Override
		public void onServiceDisconnected(ComponentName className) {
			ttService = null;
			startService(new Intent("com.zenlalio.standalone.ttservice.ITTService").setPackage(getPackageName()));
			bindService(new Intent("com.zenlalio.standalone.ttservice.ITTService").setPackage(getPackageName()), serviceConnection, Context.BIND_AUTO_CREATE);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		inflater = LayoutInflater.from(this);
		resources = getResources();
		downloadManager = (DownloadManager)getSystemService(Context.DOWNLOAD_SERVICE);
		createDownloadDir();
		
		startService(new Intent("com.zenlalio.standalone.ttservice.ITTService").setPackage(getPackageName()));
		bindService(new Intent("com.zenlalio.standalone.ttservice.ITTService").setPackage(getPackageName()), serviceConnection, Context.BIND_AUTO_CREATE);
		
		Intent intent = getIntent();
		handleIntent(intent);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		handleIntent(intent);
	}
	
	private void handleIntent(Intent intent) {
		String action = intent.getAction();
		if (null != action && action.equals("com.zenlalio.ttwindow.push.action.webview")) {
			fromPush = true;
		} else {
			fromPush = false;
		}
		
		Uri url = intent.getData();
		if (null != url && isWebUrl(url)) {
			// A null webView means no content view exists yet, so the first valid intent builds
			// one; later intents only load the new URL into it.
			if (null == webView) {
				String urlstr = url.toString();
				if (!urlstr.isEmpty()) {
					title = intent.getStringExtra("title");
					View view = createContentView(urlstr);
					setContentView(view);
				} else {
					Logger.e("WebDetailActivity", "onNewIntent(), url is empty!");
					Toast.makeText(this, R.string.url_error_prompt, Toast.LENGTH_SHORT).show();
					finish();
				}
			} else {
				// Stops the current load first so the new URL replaces it, then updates the title
				// from the same intent.
				webView.stopLoading();
				webView.loadUrl(url.toString());
				title = intent.getStringExtra("title");
				if (null != titleView) {
					titleView.setText(title);
				}
			}
		} else {
			Logger.e("WebDetailActivity", "onNewIntent(), url is empty!");
			Toast.makeText(this, R.string.url_error_prompt, Toast.LENGTH_SHORT).show();
			finish();
		}
	}
	
	private static boolean isWebUrl(Uri url) {
		String scheme = url.getScheme();
		return scheme != null && (scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https"));
	}
	
	private View createContentView(String url) {
		webViewClient = new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				Logger.d("WebDetailActivity", "shouldOverrideUrlLoading(),url=" + url);
				return true;
			}
			
			@Override
			public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
				Logger.d("WebDetailActivity", "shouldOverrideKeyEvent(),event=" + event);
				return super.shouldOverrideKeyEvent(view, event);
			}
			
			@Override
			public void onLoadResource(WebView view, String url) {
				Logger.d("WebDetailActivity", "onLoadResource(),url=" + url);
				super.onLoadResource(view, url);
			}
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				Logger.d("WebDetailActivity", "onPageStarted(),url=" + url);
				super.onPageStarted(view, url, favicon);
				pageFinished = false;
				// Network images stay blocked while a page loads and are released in
				// onPageFinished.
				view.getSettings().setBlockNetworkImage(true);
				progressBar.setVisibility(View.VISIBLE);
				refreshButton.setImageResource(R.drawable.webview_stop);
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				Logger.d("WebDetailActivity", "onPageFinished(),url=" + url);
				super.onPageFinished(view, url);
				pageFinished = true;
				view.getSettings().setBlockNetworkImage(false);
				progressBar.setVisibility(View.INVISIBLE);
				refreshButton.setImageResource(R.drawable.webview_refresh);
			}
		};
		
		webChromeClient = new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				Logger.d("WebDetailActivity", "onProgressChanged(), progress=" + newProgress);
				ViewGroup.LayoutParams lp = progressBar.getLayoutParams();
				// The bar width tracks progress as a share of its parent: a 720 px parent at 45%
				// gives 720 * 45 / 100 = 324 px.
				lp.width = ((View)progressBar.getParent()).getWidth() * newProgress / 100;
				progressBar.requestLayout();
				super.onProgressChanged(view, newProgress);
			}
		};
		
		downloadListener = new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition,
			                            String mimetype, long contentLength) {
				// A URL already in the receiver's task list is not enqueued again; before the
				// first download no receiver exists, so nothing is skipped.
				if (downloadReceiver != null && downloadReceiver.isDownloading(url)) {
					Logger.d("WebDetailActivity", "onDownloadStart(), this file is downloading! url=" + url);
					return;
				}
				
				final DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
				request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
				request.setMimeType(mimetype);
				request.allowScanningByMediaScanner();
				
				String filename = guessFileName(url, contentDisposition, mimetype);
				request.setTitle(filename);
				// The path under the public Downloads folder matches createDownloadDir and the
				// path shown in the completion toast.
				request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "ttwindow/" + filename);
				
				long downloadId = downloadManager.enqueue(request);
				Logger.d("WebDetailActivity", "onDownloadStart(), url=" + url + ", userAgent=" + userAgent + ", contentDisposition=" + contentDisposition +
						", mimetype=" + mimetype + ", contentLength=" + contentLength + ", filename=" + filename);
				// The receiver is created and registered on the first download only; onDestroy
				// unregisters it.
				if (downloadReceiver == null) {
					downloadReceiver = new DownloadReceiver();
					IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
					registerReceiver(downloadReceiver, filter);
				}
				downloadReceiver.addTask(new DownloadTask(filename, downloadId, url));
			}
		};
		
		View contentView = inflater.inflate(R.layout.web_detail_layout, null, false);
		
		webView = (WebView) contentView.findViewById(R.id.web_content_view);
		WebSettings setting = webView.getSettings();
		Logger.d("WebDetailActivity", "UA=" + setting.getUserAgentString());
		setting.setJavaScriptEnabled(true); //设置支持JavaScript脚本
		setting.setAllowFileAccess(false);
		setting.setUserAgent(0); 
		setting.setBuiltInZoomControls(true); //可以进行缩放
		setting.setRenderPriority(WebSettings.RenderPriority.HIGH);
		
		webView.setWebViewClient(webViewClient);
		webView.setWebChromeClient(webChromeClient);
		webView.setDownloadListener(downloadListener);
		
		webView.loadUrl(url);
		
		progressBar = contentView.findViewById(R.id.load_progressbar);
		titleView = (TextView) contentView.findViewById(R.id.webview_title);
		titleView.setText(title);
		refreshButton = (ImageView) contentView.findViewById(R.id.stop_refrush_btn);
		refreshButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pageFinished) {
					webView.reload();
				} else {
					webView.stopLoading();
				}
			}
		});
		// Starts unfinished, so pressing the button before the first page completes stops the load
		// rather than reloading.
		pageFinished = false;
		return contentView;
	}
	
	/**
	 * Creates the ttwindow subfolder only when the public Downloads folder already exists; mkdir
	 * makes just that one level.
	 */
	private void createDownloadDir() {
		File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		if (file != null && file.exists()) {
			String path = file.getAbsolutePath() + "/ttwindow/";
			File file1 = new File(path);
			if (!file1.exists()) {
				file1.mkdir();
			}
		}
	}
	
	/**
	 * Group 2 captures an optional opening quote and the back-reference \2 requires the same
	 * closing one, so "attachment; filename=\"a b.pdf\"" yields group 3 = a b.pdf, and the match
	 * must reach the end of the header.
	 */
	private static final Pattern CONTENT_DISPOSITION_PATTERN = Pattern.compile(
			"(attachment;|inline;)\\s*filename\\s*=\\s*(\"?)([^\"]*)\\2\\s*$", Pattern.CASE_INSENSITIVE);
	
	/**
	 * Returns null when the header does not match.
	 */
	private static String getFileNameFromDisposition(String contentDisposition) {
		try {
			Matcher m = CONTENT_DISPOSITION_PATTERN.matcher(contentDisposition);
			if (m.find()) {
				return m.group(3);
			}
		} catch (IllegalStateException ex) {
			// This function is defined as returning null when it can't parse the header
		}
		return null;
	}
	
	private static final String guessFileName(String url, String contentDisposition, String mimeType) {
		String filename = null;
		String extension = null;
		int attempt = 0;
		
		try {
			// The header is ignored when the URL ends with that query suffix, so the name then
			// comes from the URL.
			if (attempt == 0 && contentDisposition != null && !url.endsWith("response-content-disposition=attachment;")) {
				filename = getFileNameFromDisposition(contentDisposition);
				if (filename != null) {
					// Keeps only the part after the last slash, dropping any directory in the
					// header value.
					int index = filename.lastIndexOf('/') + 1;
					if (index > 0) {
						filename = filename.substring(index);
					}
				}
			}
			
			if (filename == null) {
				String decodedUrl = Uri.decode(url);
				if (decodedUrl != null) {
					int queryIndex = decodedUrl.indexOf('?');
					//remove query param from uri string
					if (queryIndex > 0) {
						decodedUrl = decodedUrl.substring(0, queryIndex);
					}
					
					int fragmentIndex = decodedUrl.indexOf('#');
					//remove fragment from uri string
					if (fragmentIndex > 0) {
						decodedUrl = decodedUrl.substring(0, fragmentIndex);
					}
					
					// A URL path ending in "/" gives no segment, so the default name is used.
					if (!decodedUrl.endsWith("/")) {
						int index = decodedUrl.lastIndexOf('/') + 1;
						if (index > 0) {
							filename = decodedUrl.substring(index);
						}
					}
				}
			}
			
			if (filename == null) {
				filename = "downloadfile";
			}
			// The base name is cut at the first dot, while the MIME check below uses only the text
			// after the last dot.
			int index = filename.indexOf('.');
			if (index < 0) {
				if (mimeType != null) {
					extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
					if (extension != null) {
						extension = "." + extension;
					}
				}
				
				if (extension == null) {
					if (mimeType != null && mimeType.toLowerCase().startsWith("text/")) {
						if (mimeType.equalsIgnoreCase("text/html")) {
							extension = ".html";
						} else {
							extension = ".txt";
						}
					} else {
						extension = ".html";
					}
				}
			} else {
				if (mimeType != null) {
					int lastDotIndex = filename.lastIndexOf('.');
					String typeFromExt = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
							filename.substring(lastDotIndex + 1));
					// A known extension that disagrees with the server MIME type is replaced:
					// "data.txt" served as "application/pdf" maps to text/plain, which differs, so
					// the result is "data.pdf".
					if (typeFromExt != null && !typeFromExt.equalsIgnoreCase(mimeType)) {
						extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
						if (extension != null) {
							extension = "." + extension;
						}
					}
				}
				if (extension == null) {
					extension = filename.substring(index);
				}
				
				filename = filename.substring(0, index);
			}
		} catch (Exception e) {
			Logger.d("WebDetailActivity", e);
			filename = "downloadfile";
			extension = ".tmp";
		}
		
		return filename + extension;
	}
	
	/**
	 * Holds the pending downloads; every access locks the task list, and each completion broadcast
	 * removes the task whose id matches.
	 */
	private class DownloadReceiver extends BroadcastReceiver {
		private ArrayList<DownloadTask> tasks = new ArrayList<DownloadTask>();
			
		@Override
		public void onReceive(Context context, Intent intent) {
			long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
			// The extra defaults to -1 when absent, and such broadcasts are ignored.
			if (id != -1) {
				synchronized(tasks) {
					int size = tasks.size();
					for (int i=0; i<size; i++) {
						DownloadTask downloadfile = tasks.get(i);
						if (downloadfile.downloadId == id) {
							String file = getString(R.string.file_download_complete, downloadfile.fileName);
							String path = getString(R.string.file_path_notify);
							path += Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/ttwindow/" + downloadfile.fileName;
							Toast.makeText(context, file + "\n" + path, Toast.LENGTH_LONG).show();
							// The break right after removal stops the loop before the shifted
							// indices or stale size are used.
							tasks.remove(i);
							break;
						}
					}
				}
			}
		}
		
		public void addTask(DownloadTask downloadfile) {
			synchronized(tasks) {
				tasks.add(downloadfile);
			}
		}
		
		public boolean isDownloading(String url) {
			synchronized(tasks) {
				boolean downloading = false;
				int size = tasks.size();
				for (int i=0; i<size; i++) {
					DownloadTask downloadfile = tasks.get(i);
					// URLs must be equal string for string to count as the same download.
					if (downloadfile.url.equals(url)) {
						downloading = true;
						break;
					}
				}
				
				return downloading;
			}
		}
	}
	
	private class DownloadTask {
		String fileName;
		long downloadId;
		String url;
		public DownloadTask(String filename, long id, String url) {
			this.fileName = filename;
			this.downloadId = id;
			this.url = url;
		}
	}
	
	/**
	 * After a push launch, back also starts TTWindowTest with NEW_TASK and CLEAR_TOP before the
	 * normal back handling finishes this activity.
	 */
	@Override
	public void onBackPressed() {
		if (fromPush){
			fromPush = false;
			Intent intent = new Intent(this, TTWindowTest.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		super.onBackPressed();
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Logger.d("WebDetailActivity", "onDestroy");
		// webView stays null when handleIntent finished the activity before building the view.
		if (webView != null) {
			webView.stopLoading();
		}
		// onCreate always binds, so the unbind here needs no check.
		unbindService(serviceConnection);
		if (downloadReceiver != null) {
			unregisterReceiver(downloadReceiver);
			downloadReceiver = null;
		}
	}
}
