/*
 * Fetches images by URL over HTTP on three background handler threads and keeps them in a bounded
 * in-memory cache backed by the service's disk cache. A request checks memory, then disk, and only
 * then posts a message to the least loaded thread; the message's what field carries the parent id,
 * with 0 meaning unparented. The worker downloads, optionally re-encodes, caches, broadcasts an
 * update intent and re-enqueues failed requests. Failed fetches wait in a pending list until the
 * next success or an explicit retryPending call. Disk access here always locks the service's
 * dataCache.
 */
package com.zenlalio.ttservice;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.os.SystemClock;
import android.util.SparseArray;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.ByteArrayBuffer;

import com.zenlalio.log.Logger;

public class ImageDownloader {
	/**
	 * Cache capacity in entries; when it is reached, the oldest third (20) is evicted at once.
	 */
	private final static int MAXENTRY = 60;

	/**
	 * Connect and socket read timeout in milliseconds for each fetch.
	 */
	private final static int HTTPTIMEOUT = 20000;

	private final static int NUMTHREAD = 3;

	/**
	 * While false, handlers re-post each request every 500 ms instead of downloading.
	 */
	private boolean enabled;

	private TTService service;

	/**
	 * In-memory images keyed by url.hashCode(). The cache monitor also guards cacheKeys.
	 */
	private SparseArray<ImageData> cache;

	/**
	 * Cache keys in insertion order, oldest first, used for eviction.
	 */
	private LinkedList<Integer> cacheKeys;

	private DownloadHandler[] handlers;

	/**
	 * Queued work per thread, guarded by its own monitor. enqueue picks the smallest count and
	 * increments it.
	 */
	private int loadCounts[];

	/**
	 * URLs whose fetch failed, at most one entry per URL, waiting to be re-enqueued.
	 */
	private ArrayList<PendingRequest> pending;

	private HandlerThread threads[];

	/**
	 * Starts every worker thread at once; they run until quitThreads.
	 */
	public ImageDownloader(TTService service) {
		enabled = false;
		this.service = service;
		threads = new HandlerThread[NUMTHREAD];
		handlers = new DownloadHandler[NUMTHREAD];
		loadCounts = new int[NUMTHREAD];
		for(int i = 0; i < NUMTHREAD; i++) {
			threads[i] = new HandlerThread("ImageDownLoadThread" + i, Process.THREAD_PRIORITY_BACKGROUND);
			threads[i].start();
			handlers[i] = new DownloadHandler(threads[i].getLooper(), i);  
			loadCounts[i] = 0;
		}
		cache = new SparseArray<ImageData>();
		cacheKeys = new LinkedList<Integer>();
		pending = new ArrayList<PendingRequest>();
	}
	
	public void quitThreads() {
		for(int i = 0; i < NUMTHREAD; i++) {
			threads[i].quit();
		}
	}
	
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * Returns a cached image at once, or null. On null, a download is queued at the back of the
	 * least loaded thread and its completion is announced by broadcast. A disk hit is copied into
	 * memory through cacheImage, which also writes it back to disk.
	 */
	public ImageData requestImage(String url, int parentId) {
		ImageData image;
		int hash = url.hashCode();
		synchronized(cache) {
			image = cache.get(hash);
		}
		if(image == null) {
			synchronized(service.dataCache) {
				image = service.dataCache.loadImage(hash);
			}
			if(image == null) {
				enqueue(url, parentId, false);
			} else {
				cacheImage(hash, image);
			}
		}
		return image;
	}
	
	/**
	 * Same lookup as requestImage, but a miss is queued as unparented at the front of the queue,
	 * so it runs before other waiting work on that thread.
	 */
	public ImageData requestImageFirst(String url) {
		ImageData image;
		int hash = url.hashCode();
		synchronized(cache) {
			image = cache.get(hash);
		}
		if(image == null) {
			synchronized(service.dataCache) {
				image = service.dataCache.loadImage(hash);
			}
			if(image == null) {
				enqueue(url, 0, true);
			} else {
				cacheImage(hash, image);
			}
		}
		return image;
	}

	public ImageData findCachedImage(String url) {
		int hash = url.hashCode();
		synchronized(cache) {
			ImageData image = cache.get(hash);
			if(image == null) {
				int num = cache.size();
				for(int i = 0; i < num; i++) {
					image = cache.valueAt(i);
					if(image.url != null && image.url.equals(url)) {
						return image;
					}
				}
				image = null;
			}
			return image;
		}
	}

	/**
	 * Drops unparented messages still queued on every thread and unparented pending retries; a
	 * download already running still finishes.
	 */
	public void cancelUnparented() {
		for(int i = 0; i < NUMTHREAD; i++) {
			handlers[i].removeMessages(0);
		}
		synchronized(pending) {
			int num = pending.size();
			for(int i=0; i<num; i++) {
				PendingRequest pr = pending.get(i);
				if(pr.parentId == 0) {
					// Removal shifts later items left, so the index and bound step back to revisit
					// the same slot.
					pending.remove(pr);
					i--;
					num--;
				}
			}
		}
	}
	
	/**
	 * Same as cancelUnparented for one parent id; an id of 0 behaves like cancelUnparented.
	 */
	public void cancelByParent(int parentId) {
		for(int i = 0; i < NUMTHREAD; i++) {
			handlers[i].removeMessages(parentId);
		}
		synchronized(pending) {
			int num = pending.size();
			for(int i=0; i<num; i++) {
				PendingRequest pr = pending.get(i);
				if(pr.parentId == parentId) {
					pending.remove(pr);
					i--;
					num--;
				}
			}
		}
	}

	/**
	 * Chooses the first thread with the smallest count, so ties go to the lower index. Example:
	 * counts {2,1,1} choose thread 1, which becomes {2,2,1}.
	 */
	private void enqueue(String url, int parentId, boolean cutFront) {
		Message msg = Message.obtain();
		Bundle bundle = new Bundle();
		bundle.putString("IMAGEURL", url);
		msg.setData(bundle);
		msg.what = parentId;
		synchronized(loadCounts) {
			int index = 0;
			int num = Integer.MAX_VALUE;
			for(int i = 0; i < NUMTHREAD; i++) {
				if(loadCounts[i] < num) {
					index = i;
					num = loadCounts[i];
				}
			}
			if(cutFront) {
				handlers[index].sendMessageAtFrontOfQueue(msg);
			} else {
				handlers[index].sendMessage(msg);
			}
			loadCounts[index]++;
		}
	}

	private void cacheImage(int hash, ImageData image) {
		synchronized(cache) {
			// At 60 keys the 20 oldest are removed, leaving 40 before the new one is added.
			if(cacheKeys.size() == MAXENTRY) {
				for(int i = 0; i < MAXENTRY / 3; i++) {
					int key = cacheKeys.removeFirst();
					cache.delete(key);
				}
			}
			cache.put(hash, image);
			cacheKeys.addLast(hash);
		}
		// Every cached image is also written to disk, including one just read from disk.
		synchronized(service.dataCache) {
			service.dataCache.saveImage(hash, image);
		}
	}

	/**
	 * Runs on the worker thread numbered index. A memory hit only rebroadcasts and releases the
	 * slot; otherwise the image is fetched, a failed fetch is parked in pending, and a success is
	 * cached and broadcast, then retryPending runs.
	 */
	private void downloadImage(int index, String url, int parentId) {
		synchronized(cache) {
			ImageData image = cache.get(url.hashCode());
			if(image != null) {
				Intent intent;
				// A non-zero parent id selects the TTDATAUPDATED action and 0 selects
				// DETAILUPDATED; both carry the same extras.
				if(parentId != 0) {
					intent = new Intent("com.zenlalio.standalone.ttservice.TTDATAUPDATED");
				} else {
					intent = new Intent("com.zenlalio.standalone.ttservice.DETAILUPDATED");
				}
				intent.putExtra("UPDATETYPE",1);
				intent.putExtra("IMAGEURL", url);
				intent.putExtra("TTDATAID",parentId);
				service.sendBroadcast(intent);
				retryPending();
				synchronized(loadCounts) {
					loadCounts[index]--;
				}
				return;
			}
		}

		// A short format prefix followed by '-' may precede the real url
		String type = "png";
		String path = url;
		int loc = url.indexOf('-');
		if(loc != -1 && loc <= 4) {
			type = url.substring(0, loc);
			path = url.substring(loc+1, url.length());
		}
		
		long time = SystemClock.uptimeMillis();
		// openStream returns null only for a non-200 status; an exception instead gives an
		// HttpFetch with a null stream.
		HttpFetch fetch = openStream(path);
		if(fetch == null) {
			// Parks the URL for a later retry unless the same URL is already pending.
			synchronized(pending) {
				boolean isAppend = true;
				int asize = pending.size();
				for(int j = 0; j < asize; j++) {
					PendingRequest pr = pending.get(j);
					if(pr.url.equals(url)) {
						isAppend = false;
						break;
					}
				}			
				if(isAppend) {
					pending.add(new PendingRequest(url, parentId));
				}
			}
			return;
		}

		// A null stream makes the first read throw, which lands in the catch below and parks the
		// request.
		InputStream is = fetch.stream;
		// Measures only the time to get a response, not the body transfer.
		time = SystemClock.uptimeMillis() - time;

		// Starts at 2 MB and grows as needed; bytes are appended in 4 KB reads until the end of
		// the stream.
		ByteArrayBuffer bab = new ByteArrayBuffer(2097152);
		byte data[] = new byte[4096];
		ImageData image;
		try{
			while(true){
				int num = is.read(data);
				if(num == -1){
					break;
				}
				bab.append(data, 0, num);
			}

		} catch(Exception e){
			synchronized(pending) {
				boolean isAppend = true;
				int asize = pending.size();
				for(int j = 0; j < asize; j++) {
					PendingRequest pr = pending.get(j);
					if(pr.url.equals(url)) {
						isAppend = false;
						break;
					}
				}			
				if(isAppend) {
					pending.add(new PendingRequest(url, parentId));
				}
			}
			return;
		} finally{
			// Closes the stream and shuts down this request's client whether reading succeeded or
			// not.
			fetch.release();
		}

		Logger.log("ImageDownloadThread", "load image: " + path + ", size: " + bab.length() + ", use time: " + time);

		// GIF data is decoded and re-encoded as JPEG at quality 50; a decode failure drops the
		// image without caching, broadcasting or retrying.
		if(type.equals("gif")){
			try{
				Bitmap bmp = BitmapFactory.decodeByteArray(bab.buffer(), 0, bab.length());
				if(bmp == null) {
					throw new IOException("cannot decode image: " + path);
				}
				bab.clear();
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				bmp.compress(Bitmap.CompressFormat.JPEG, 50, baos);
				image = new ImageData(baos.toByteArray(), baos.size());
				baos.close();
			} catch(IOException e) {
				Logger.log("ImageDownloadThread", e);
				return;
			}
		} else{
			image = new ImageData(bab.buffer(), bab.length());
			bab.clear();
		}
		// The stored url is the path without its prefix, while the cache key is the hash of the
		// full request url.
		image.url = path;
		int hash = url.hashCode();
		cacheImage(hash, image);

		Intent intent;
		if(parentId != 0) {
			intent = new Intent("com.zenlalio.standalone.ttservice.TTDATAUPDATED");
		} else {
			intent = new Intent("com.zenlalio.standalone.ttservice.DETAILUPDATED");
		}
		intent.putExtra("UPDATETYPE",1);
		intent.putExtra("IMAGEURL", url);
		intent.putExtra("TTDATAID",parentId);
		service.sendBroadcast(intent);
		retryPending();
		synchronized(loadCounts) {
			loadCounts[index]--;
		}
	}

	/**
	 * Re-enqueues each parked request at the back of the queue and empties the list. It takes the
	 * loadCounts lock while holding the pending lock.
	 */
	public void retryPending() {
		synchronized(pending) {
			Iterator<PendingRequest> it = pending.iterator();
			while(it.hasNext()) {
				PendingRequest pr = (PendingRequest)it.next();
				enqueue(pr.url, pr.parentId, false);
			}
			pending.clear();
		}
	}
	
	/**
	 * Builds a new client per call with both timeouts set; on any status other than 200 it aborts,
	 * shuts the client down and returns null.
	 */
	private HttpFetch openStream(String url) {
		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, HTTPTIMEOUT);
		HttpConnectionParams.setSoTimeout(httpParameters, HTTPTIMEOUT);
		DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);

		InputStream is;
		try{
			HttpGet httpGet = new HttpGet(url);
			HttpResponse httpResponse = httpClient.execute(httpGet);     
			StatusLine statusLine = httpResponse.getStatusLine();
			if(statusLine.getStatusCode() != 200){
				httpGet.abort();
				httpClient.getConnectionManager().shutdown(); 
		 		return null;
		 	}
			
			HttpEntity httpEntity = httpResponse.getEntity();
			is = httpEntity.getContent();
		} catch(Exception e){
			// Keeps the client so the caller's release can shut it down.
			return new HttpFetch(httpClient, null);
		}
		
		return new HttpFetch(httpClient, is);
	}

	private class PendingRequest {
		String url;
		int parentId;
		public PendingRequest(String url, int parentId) {
			this.url = url;
			this.parentId = parentId;
		}
	}
	
	/**
	 * Pairs a response stream with the client that owns it so both close together; release can run
	 * twice because it clears both fields.
	 */
	private class HttpFetch {
		DefaultHttpClient client;
		InputStream stream;
		
		public HttpFetch(DefaultHttpClient client, InputStream stream) {
			this.client = client;
			this.stream = stream;
		}

		public void release() {
			try {
				if(stream != null) {
					stream.close();
					stream = null;
				}
			} catch(IOException e) {
				Logger.log("ImageDownloadThread", e);
			}
			if(client != null) {
				client.getConnectionManager().shutdown();
				client = null;
			}
		}
	}

	/**
	 * Handles one queued URL at a time on its thread's looper; index names the loadCounts slot for
	 * that thread.
	 */
	private class DownloadHandler extends Handler {
		private int index;

		public DownloadHandler(Looper looper, int index) {
			super(looper);
			this.index = index;
		}

		@Override
		public void handleMessage(Message msg) {
			// While disabled, requests are re-posted after a delay
			if(!enabled) {
				// The message being handled is recycled after this method returns, so a copy is
				// posted.
				msg = Message.obtain(msg);
				sendMessageDelayed(msg, 500);
				return;
			}

			if(msg.what == 0){
				Bundle bundle = msg.getData();
				String url = bundle.getString("IMAGEURL");
				downloadImage(index, url, 0);
			} else if(hasMessages(0)){
				msg = Message.obtain(msg);
				sendMessage(msg);
			} else{
				Bundle bundle = msg.getData();
				String url = bundle.getString("IMAGEURL");
				downloadImage(index, url, msg.what);
			}
		}
	}
}
