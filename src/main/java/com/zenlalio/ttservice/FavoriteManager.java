/*
 * Keeps the user's saved favorites on external storage, with one directory per item named by its
 * save time in milliseconds, a content.data file inside and cached images stored as "<url
 * hash>.img". The public methods run on the caller's thread: they only check the in-memory list
 * under its lock and then post messages to a private worker thread. That thread does all the file
 * work: it loads the list (message 0, posted when the object is built), writes an item (1) and
 * deletes one (2). After each change it recomputes the directory size and broadcasts the list and
 * the size.
 */
package com.zenlalio.ttservice;

import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.zenlalio.log.Logger;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class FavoriteManager {

	/**
	 * Always keeps two decimals, so 512 bytes formats as "512.00B".
	 */
	private static final DecimalFormat sizeFormat = new DecimalFormat("#.00");

	private TTService service = null;

	private HandlerThread workerThread = null;
    
    private FavoriteHandler handler = null;
    
    private String favoritesDir = null;
    
    /**
     * Kept newest first by insertSorted and used as the lock for every read and change of the
     * list, since callers and the worker thread both touch it.
     */
    private ArrayList<FavorItem> favorites = new ArrayList<FavorItem>();
    
    /**
     * Written only on the worker thread and read by callers without the lock; it stays "0B" until
     * the first load finishes.
     */
    private String spaceUsage = "0B";
    
    private static FavoriteManager instance;
    
    private FavoriteManager(TTService context){  
        this.service = context;  
        initStorage();
    }  
  
    /**
     * Ignores the context once the instance exists; after release() the next call builds a fresh
     * manager, which reloads from disk.
     */
    public static FavoriteManager getInstance(TTService context){  
        if(instance == null){  
            instance = new FavoriteManager(context);  
        }  
        return instance;  
    } 
    
    /**
     * Quits the worker looper, so messages still queued are dropped; the instance must not be used
     * afterwards.
     */
    public void release(){	
    	workerThread.quit();
    	instance = null;
    }
	
    /**
     * Returns true once the save is queued, not when it is written; the later write can still fail
     * quietly in writeFavorite.
     */
    public boolean favorite2(TTDataItem item){
    	Logger.log("FavoriteManager", "favorite()");
    	if(item != null){
    		synchronized(favorites){
    		int size = favorites.size();
    		for(int i=0;i<size;i++){
    			if(favorites.get(i).id.equals(item.itemId)){
    				Logger.log("FavoriteManager", "the item always favorited!");
    				return false;
    			}
    		}
    		}
    		
	    	Message msg = handler.obtainMessage(0x01, item);
	    	handler.sendMessage(msg);
	    	return true;
    	}
    	else
    		return false;
    }
    
    public boolean isFavorite(String id){
    	if(id != null && !id.isEmpty()){ 		
    		synchronized(favorites){
    		int size = favorites.size();
    		for(int i=0;i<size;i++){
    			if(favorites.get(i).id.equals(id))
    				return true;
    		}
    		}
    	}
    	return false;
    }
    
    /**
     * Takes an item with a non-empty path because deleteFavorite removes that directory. Matching
     * is by id only, and the real removal happens later on the worker thread.
     */
    public boolean delete2(FavorItem item){
    	Logger.log("FavoriteManager", "delete()");
    	if(item != null && item.path != null && !item.path.isEmpty()){
    		boolean isfind = false;
    		synchronized(favorites){
    		int size = favorites.size();
    		for(int i=0;i<size;i++){
    			if(favorites.get(i).id.equals(item.id)){
    				isfind = true;
    				break;
    			}
    		}
    		}
    		if(isfind){
		    	Message msg = handler.obtainMessage(0x02, item);
		    	handler.sendMessage(msg);
		    	return true;
    		}
    		else{
    			Logger.log("FavoriteManager", "delete(), item not found!");
    			return  false;
    		}
    	}
    	else{
    		Logger.log("FavoriteManager", "delete(), item's param error!");
    		return false;
    	}
    }
    
    /**
     * Returns null rather than an empty array when there are no favorites; the array is a
     * snapshot, but the items in it are shared with the list.
     */
    public FavorItem[] getFavorites(){
    	Logger.log("FavoriteManager", "getFavorList()");
    	synchronized(favorites){
    		FavorItem[] items = null;
	    	int size = favorites.size();
	    	if(size > 0){
	    		items = new FavorItem[size];
	    		for(int i=0;i<size;i++)
	    			items[i]=favorites.get(i);
	    	}
	    	return items;
    	}
    }
    
    public String getSpaceUsage(){
    	return spaceUsage;
    }
    
	private void initStorage(){
		// If storage is not mounted, favoritesDir stays null and loadFavorites returns without
		// broadcasting. The worker thread is still started.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/coolpad/";
			File coolpadDir = new File(path);
			if(!coolpadDir.exists()) 
				coolpadDir.mkdir();
			
			path = path + "com.zenlalio.standalone.ttwindow/";
			File ttwindowDir = new File(path);
			if(!ttwindowDir.exists())
				ttwindowDir.mkdir();
			
			favoritesDir = path + "favorites/";
			File favDir = new File(favoritesDir);
			if(!favDir.exists())
				favDir.mkdir();
		}
        
       workerThread = new HandlerThread("FavoriteManagerThread");
       workerThread.start();
       handler = new FavoriteHandler(workerThread.getLooper());
       // Posting the load first means it is handled before any later save or delete, because the
       // looper handles messages in the order they are sent.
       handler.sendEmptyMessage(0);
	}
	
    private void sendFavoriteChanged(){
    	Intent intent = new Intent("com.zenlalio.standalone.ttservice.favorite.changed");
    	// Leaves out the list extra when it is empty, so receivers must treat a missing
    	// "Favorite_List" as no favorites.
    	if(favorites.size() > 0){
	    	synchronized(favorites){
	            ArrayList<FavorItem> array = new ArrayList<FavorItem>();
	            array.addAll(favorites);
	            intent.putParcelableArrayListExtra("Favorite_List", array);
	    	}
    	}
    	intent.putExtra("Favorite_Space_Usage", spaceUsage);
    	service.sendBroadcast(intent);
    }
    
	/**
	 * Runs on workerThread's looper, so loads, writes and deletes never overlap and are done in
	 * the order they were posted.
	 */
	private class FavoriteHandler extends Handler{
		public FavoriteHandler(Looper looper){
			super(looper);
		}
		
		@Override
		public void handleMessage(Message msg){
			switch(msg.what){
			case 0:
				loadFavorites();
				break;
			case 1:
				writeFavorite((TTDataItem)msg.obj);
				break;
			case 2:
				deleteFavorite((FavorItem)msg.obj);
				break;
			default:
					break;
			}
			super.handleMessage(msg);
		}
	}

	/**
	 * Adds up file lengths through all subdirectories; returns 0 for null or a missing file.
	 */
	private long computeSize(File file) { 
		if(file != null && file.exists()){ 
			long size = 0;  
			File[] flist = file.listFiles(); 
			for(int i=0; i<flist.length; i++) { 
				if(flist[i].isDirectory()) {   
					size = size + computeSize(flist[i]);   
				} 
				else{   
					size = size + flist[i].length();   
				}  
			} 
			return size;
		} 
		else{
			return 0;
		}
	} 
	
	/**
	 * Picks the largest unit the size reaches, e.g. 1536 is not below 1024 but is below 1048576,
	 * so it becomes 1536/1024 = "1.50KB".
	 */
	private String formatSize(long fileSize){
		String fileSizeString;  
		if (fileSize <= 0){  
			fileSizeString = "0B";  
		} 
		else if (fileSize < 1024){  
			fileSizeString =  sizeFormat.format((double) fileSize) + "B";  
		} 
		else if (fileSize < 1048576) {  
			fileSizeString = sizeFormat.format((double) fileSize / 1024) + "KB";  
		} 
		else if (fileSize < 1073741824) {  
			fileSizeString = sizeFormat.format((double) fileSize / 1048576) + "MB";  
		} 
		else {  
			fileSizeString = sizeFormat.format((double) fileSize / 1073741824) + "GB";  
		}  
		return fileSizeString;
	}
    
    /**
     * Deletes files first and then recurses, because a directory can only be removed once it is
     * empty; any exception is logged and the rest is skipped.
     */
    private void deleteRecursively(File dir){
    	if(dir != null && dir.isDirectory()){
    		try{
		        File[] files = dir.listFiles();
		        int len = files.length;
		        if(files != null && len > 0){
		            for(int i = 0; i < len; i++){
		                if(files[i].isFile()){
		                	files[i].delete();
		                }else{
		                	deleteRecursively(files[i]);
		                }
		            }
		        }
		        dir.delete();
    		} catch(Exception ex){
    			Logger.logException("FavoriteManager", ex);
    		}
    	}
    }
	
	private void loadFavorites(){
        if(favoritesDir == null)
        	return;
        File dir = new File(favoritesDir);
        File[] files = dir.listFiles();
        if(files == null){
        	Logger.log("FavoriteManager", "loadFavoriteDir(), not find anly dirs");
        }
        else {
            int length = files.length;
            for(int i = 0; i < length; i++){
            	String dirname = files[i].getName();
            	// Accepts only 13-digit names starting with 1, the form of the currentTimeMillis
            	// values writeFavorite uses for directory names. Any other entry is deleted below.
            	if(files[i].isDirectory() && dirname.length() == 13 && dirname.matches("1[0-9]{12}"))
        		{
        			String path = files[i].getAbsolutePath();
            		String contentname = path + "/content.data";
            		File content = new File(contentname);
                    if(content != null && content.isFile()) {
                    	try{
                    		DataInputStream dis = new DataInputStream(new FileInputStream(content));
                    		FavorItem item = new FavorItem();
                            // Reads only the first two UTF strings, so the record written by
                            // TTDataItem.writeTo must start with the id and then the title for
                            // loading to work.
                            item.id = dis.readUTF();
                            item.title = dis.readUTF();
                            dis.close();
                            item.path = path;
                    		// The directory name becomes the item's time, which sets its place in
                    		// the newest-first order.
                    		item.time = Long.valueOf(dirname);
                    		insertSorted(item);
                    	} catch(Exception ex){
                    		Logger.logException("FavoriteManager", ex);
                    	}
                    }
            	}
                else {
                	if(files[i].isFile()){
                		files[i].delete();
                	}
                    else{
                    	deleteRecursively(files[i]);
                    }
                }
            }
            	
            long space = computeSize(dir);
            spaceUsage = formatSize(space);
            Logger.log("FavoriteManager", "loadFavoriteDir(), mSpaceUsage=" + spaceUsage + ",array size=" + favorites.size());
            sendFavoriteChanged();
        }
	}
	
	/**
	 * The directory name is the current millisecond time. If mkdir returns false, nothing is
	 * written, inserted or broadcast.
	 */
	private void writeFavorite(TTDataItem item){
		FavorItem fdata = new FavorItem();
		fdata.id = item.itemId;
		fdata.title = item.title;
		fdata.time = System.currentTimeMillis();
		fdata.path = favoritesDir + "/" + fdata.time;
		File dir = new File(fdata.path);
		boolean b = dir.mkdir();
		if(b){
			String filename =  fdata.path + "/content.data";
			File file = new File(filename);
			if(!file.exists()){
				DataOutputStream dos = null;
				try{
					file.createNewFile();
					FileOutputStream fos = new FileOutputStream(file);
					dos = new DataOutputStream(fos);
					item.writeTo(dos);
					dos.flush();
					dos.close();
					
            		// Inserted only after content.data is fully written, so a failed write never
            		// shows up in the list.
            		insertSorted(fdata);
				} catch(Exception ex){
					Logger.logException("FavoriteManager", ex);
					// On failure the partial file and the directory are removed so loadFavorites
					// does not later find an empty record. This only happens if the stream was
					// opened.
					if(dos != null){
						try{
							dos.close();
							file.delete();
							dir.delete();
							return;
						}catch(IOException ex2){
							Logger.logException("FavoriteManager", ex);
							return;
						}
					}
					return;
				}
				
				//保存图片（Json部分）
				try{
					// Treats item.content as a JSON array and saves each object's "url" image from
					// the service cache. A bad or missing image is logged and skipped, so the
					// favorite itself still stands.
					JSONArray list = (JSONArray)new JSONTokener(item.content).nextValue();
					int count = list.length();
					for(int i=0; i<count; i++){
						Object info = list.get(i);
						if(info instanceof JSONObject){
							try{
								JSONObject imagejson = (JSONObject)info;
								if(!imagejson.isNull("url")){
									String url = imagejson.getString("url");
									ImageData image = service.binder.getCachedImage(url);
									if(image != null){
										// Uses the same "<url hashCode>.img" name that
										// loadImageData rebuilds from the url, so both sides must
										// hash the exact same string.
										String imgfilename = fdata.path + "/" + url.hashCode() + ".img";
										File imgfile = new File(imgfilename);
										if(!imgfile.exists()){
											FileOutputStream fos = new FileOutputStream(imgfile);
											fos.write(image.data);
											fos.flush();
											fos.close();
										}
									}
								}
							} catch(Exception ex){
								Logger.logException("FavoriteManager", ex);
							}
						}
					}

					if(item.imageCount > 0){
						try{	
							// Keeps the text after the first '-', e.g. "2-abc" gives "abc"; with
							// no '-' indexOf is -1, so the whole string is kept.
							String url = item.imageUrl.substring(item.imageUrl.indexOf('-') + 1);
							if(!url.isEmpty()){
								ImageData image = service.binder.getCachedImage(url);
								if(image != null){
									String imgfilename = fdata.path + "/" + url.hashCode() + ".img";
									File imgfile = new File(imgfilename);
									if(!imgfile.exists()){
										FileOutputStream fos = new FileOutputStream(imgfile);
										fos.write(image.data);
										fos.flush();
										fos.close();
									}
								}
							}
						}catch(Exception ex){
							Logger.logException("FavoriteManager", ex);
						}
					}
				}catch(Exception ex){
					Logger.logException("FavoriteManager", ex);
				}
				
				long space = computeSize(new File(favoritesDir));
				spaceUsage = formatSize(space);
				sendFavoriteChanged();
			}
		}
	}

	/**
	 * Puts the item before the first entry with an older time, e.g. times [300,100] plus 200 gives
	 * [300,200,100]; an equal time goes after the existing ones.
	 */
	private void insertSorted(FavorItem newitem){
		synchronized(favorites){
		int size = favorites.size();
		if(size == 0)
			favorites.add(newitem);
		else {
			for(int i=0; i<size; i++){
				FavorItem item = favorites.get(i);
				if(item.time < newitem.time){
					favorites.add(i, newitem);
					return;
				}
			}
			favorites.add(newitem);
		}
		}
	}

	public static ImageData loadImageData(String path, String imgUrl)
	{
		ImageData imagedata = null;
		if ((path != null) && (imgUrl != null)) {
			Logger.log("FavoriteManager", "getImageDataFromFavorate(),path=" + path
							+ ",url=" + imgUrl);
			String filename = path + "/" + imgUrl.hashCode() + ".img";
			File file = new File(filename);
			if ((file.exists()) && (file.isFile())) {
				long filelen = file.length();
				if (filelen > 0L) {
					try {
						FileInputStream fis = new FileInputStream(file);
						// The buffer is 128 bytes larger than the file. The returned ImageData
						// gets the count that this single read returned.
						int buffsize = (int) (128L + filelen);
						byte[] temp = new byte[buffsize];
						int length = fis.read(temp);
						fis.close();
						imagedata = new ImageData(temp, length);
					} catch (Exception ex) {
						Logger.logException("FavoriteManager", ex);
					}
				}
			}
		}
		return imagedata;
	}

	/**
	 * Returns null for an empty path, a missing content.data or any read error, so callers must
	 * check.
	 */
	public static TTDataItem loadDataItem(String path){
		TTDataItem item = null;
		if(path != null && !path.isEmpty()){
			Logger.log("FavoriteManager", "getDataItemFromFaovrate(),path=" + path);
	        String contentname = path +"/content.data";
	        File content = new File(contentname);
	        if(content != null && content.isFile()){
	        	try{
		    		DataInputStream dis = new DataInputStream(new FileInputStream(content));
		    		
		    		item = new TTDataItem();
		    		item.readFrom(dis);
		    		dis.close();
	        	}catch(Exception ex){
	        		Logger.logException("FavoriteManager", ex);
	        		item = null;
	        	}
	        }
		}
		return item;
	}

	private void deleteFavorite(FavorItem item){
    	Logger.log("FavoriteManager", "deleteFavorateDir()");
    	boolean isFind = false;
    	synchronized(favorites){
    	int size = favorites.size();
    	for(int i=0; i<size; i++){
    		// Matches by id, but deletes the directory at the caller's item.path, not the one
    		// stored in the list.
    		if(favorites.get(i).id.equals(item.id)){
    			isFind = true;
    			favorites.remove(i);
    			break;
    		}
    	}
    	}
    	if(isFind){	
    		File dir = new File(item.path);
    		deleteRecursively(dir);
    		long space = computeSize(new File(favoritesDir));
    		spaceUsage = formatSize(space);
    		sendFavoriteChanged();
    	}
    	else{
    		Logger.log("FavoriteManager", "deleteFavorateDir(), item not found!");
    	}
	}
}
