/*
 * Shows a swipeable full-screen gallery of images whose URLs, start index and optional favorite
 * come from the launching intent, with share and save buttons for the current page. The activity
 * starts and binds a service; only when the connection arrives does it fill imageInfos, enable the
 * buttons and refresh the pager. Image data comes from the favorite's stored path when there is
 * one, otherwise from the service. A broadcast receiver swaps in data for images that arrive
 * later. The pager, buttons and receiver share imageInfos, keyed by the URL's hashCode, and the
 * static placeholder bitmap; onDestroy unbinds, unregisters and frees the bitmaps.
 */
package com.zenlalio.ttwindow;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenlalio.coolcloud.ScoreHelper;
import com.zenlalio.util.ImageFileUtils;
import com.zenlalio.log.Logger;
import com.zenlalio.standalone.ttwindow.R;
import com.zenlalio.ttservice.FavoriteManager;
import com.zenlalio.ttservice.FavorItem;
import com.zenlalio.ttservice.ImageData;
import com.zenlalio.ttservice.TTServiceInterface;

import java.util.ArrayList;

public class ImageDetailActivity extends Activity {
	/**
	 * Keyed by url.hashCode(), so every lookup must hash the same URL string; empty until
	 * onServiceConnected runs.
	 */
	private SparseArray<TTDetailActivity.ImageInfo> imageInfos;
	private ArrayList<String> imageUrls;
	private ViewPager galleryPager;
	private ViewPager.PagerAdapter pagerAdapter;
	/**
	 * Zero-based index into imageUrls; starts from the "index" extra, is updated by onPageSelected
	 * and is read by share and save.
	 */
	private int currentPosition = 0;
	/**
	 * Non-null only when the intent carried a "favor" extra; then images are first loaded from its
	 * path.
	 */
	private FavorItem favorItem = null;
	private TextView shareButton;
	private TextView saveButton;
	private TextView indexLabel;
	/**
	 * Placeholder for pages without a decoded image; static, so one instance serves every activity
	 * until onDestroy frees it. The pager compares bitmaps with it by identity to choose the scale
	 * type.
	 */
	public static Bitmap defaultBitmap = null;
	/**
	 * Compared with the service's night mode on connect; applyTheme runs only when they differ.
	 */
	private int currentMode = 1; //1 indicate day mode, 0 indicate night mode
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Decoded only when no earlier instance left a placeholder in place.
		if (defaultBitmap == null) {
			defaultBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.default_image);
		}
		imageInfos = new SparseArray<TTDetailActivity.ImageInfo>();
		Intent intent = getIntent();
		currentPosition = intent.getIntExtra("index", 0);
		imageUrls = intent.getStringArrayListExtra("UrlArray");
		favorItem = intent.getParcelableExtra("favor");
		setContentView(R.layout.image_detail);
		indexLabel = (TextView)findViewById(R.id.image_index);
		galleryPager = (ViewPager)findViewById(R.id.image_gallery);
		pagerAdapter = new ViewPager.PagerAdapter() {

			public void startUpdate(View arg0) {
			}

			public void finishUpdate(View arg0) {
			}

			// Reuses the ImageView stored in the ImageInfo, or creates one, and binds the best
			// bitmap available. It returns null when the position has no ImageInfo or an exception
			// was caught.
			public Object instantiateItem(View container, int position) {
				try {
					String url = imageUrls.get(position);
					TTDetailActivity.ImageInfo imginfo = imageInfos.get(url.hashCode());
					if (imginfo != null) {
						// The view lives in the ImageInfo so destroyItem and the receiver can
						// reach the same instance.
						if (imginfo.imageView == null) {
							imginfo.imageView = new ImageView(ImageDetailActivity.this);
						}
						Bitmap bmp = null;
						if (imginfo.imageData == null) {
							bmp = defaultBitmap;
						} else {
							// destroyItem recycles bitmaps, so a page coming back into range is
							// decoded again from its data.
							if (imginfo.imageData.bitmap == null) {
								imginfo.imageData.loadBitmap();
							}
							if (imginfo.imageData.bitmap == null) {
								bmp = defaultBitmap;
							} else {
								bmp = imginfo.imageData.bitmap;
							}
						}
						// Identity test: the placeholder is centred without being scaled up, while
						// a real image is fitted to the view.
						if (bmp == defaultBitmap) {
							imginfo.imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
						} else {
							imginfo.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
						}
						imginfo.imageView.setImageBitmap(bmp);
						// Skipped when the view is already in the pager, so the same view is never
						// added twice.
						if (imginfo.imageView.getParent() == null) {
							galleryPager.addView(imginfo.imageView);
						}
						return imginfo.imageView;
					}
				} catch (Exception e) {
					Logger.error("ImageDetailActivity", e);
				}
				return null;
			}

			// Detaches the view and frees the decoded bitmap but keeps the ImageInfo and its data,
			// so the page can be rebuilt. Pages with no image data are left as they are.
			public void destroyItem(View container, int position, Object object) {
				try {
					String url = imageUrls.get(position);
					TTDetailActivity.ImageInfo imginfo = imageInfos.get(url.hashCode());
					if ((imginfo != null) && (imginfo.imageData != null)) {
						if (imginfo.imageView != null) {
							imginfo.imageView.setImageBitmap(null);
							galleryPager.removeView(imginfo.imageView);
						}
						imginfo.imageData.recycleBitmap();
					}
				} catch (Exception e) {
					Logger.error("ImageDetailActivity", e);
				}
			}

			// Counts imageInfos, not imageUrls, so the pager shows nothing until the service
			// connects; duplicate URLs share one key and count once.
			public int getCount() {
				return imageInfos.size();
			}

			public boolean isViewFromObject(View arg0, Object arg1) {
				return (arg0 == arg1);
			}

		};
		galleryPager.setAdapter(pagerAdapter);
		galleryPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			// The label is one-based, so selecting position 2 of 5 shows "3/5".
			public void onPageSelected(int currentIndex) {
				currentPosition = currentIndex;
				updateIndexLabel(currentPosition + 1, imageInfos.size());
			}

			public void onPageScrolled(int currentIndex, float arg1, int arg2) {
			}

			public void onPageScrollStateChanged(int arg0) {
			}
			
		});
		shareButton = (TextView) findViewById(R.id.image_share);
		// Stays disabled until onServiceConnected has filled imageInfos.
		shareButton.setEnabled(false);
		shareButton.setOnClickListener(new View.OnClickListener() {
			
			// Sharing needs a file, so the raw bytes are written to the save path first. A null
			// path shows the nosd toast. After a successful share intent the service is reported
			// to through ScoreHelper.
			public void onClick(View v) {
				String url = imageUrls.get(currentPosition);
				TTDetailActivity.ImageInfo imginfo = imageInfos.get(url.hashCode());
				if ((imginfo != null) && (imginfo.imageData != null)) {
					String fullpath = ImageFileUtils.getSavePath(ImageDetailActivity.this, imginfo.url);
					if (fullpath == null) {
						Toast.makeText(ImageDetailActivity.this, R.string.nosd, Toast.LENGTH_SHORT).show();
						return;
					}
					boolean suceess = ImageFileUtils.saveImage(imginfo.imageData.data, fullpath);
					if (suceess) {
						ImageFileUtils.shareImage(ImageDetailActivity.this, getString(R.string.share), null, null, fullpath);
						ScoreHelper.scoreBehaviour3(ttService);
					} else {
						Toast.makeText(ImageDetailActivity.this, R.string.saveimageerror, Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(ImageDetailActivity.this, R.string.image_not_download_finshed, Toast.LENGTH_SHORT).show();
				}
			}
		});
		saveButton = (TextView) findViewById(R.id.image_save);
		saveButton.setEnabled(false);
		saveButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// Same lookup and write as sharing; on success the path is shown, and a media
				// scanner broadcast for the file URI lets other apps index the new image.
				String url = imageUrls.get(currentPosition);
				TTDetailActivity.ImageInfo imginfo = imageInfos.get(url.hashCode());
				if ((imginfo != null) && (imginfo.imageData != null)) {
					String fullpath = ImageFileUtils.getSavePath(ImageDetailActivity.this, imginfo.url);
					if (fullpath == null) {
						Toast.makeText(ImageDetailActivity.this, R.string.nosd, Toast.LENGTH_SHORT).show();
						return;
					}
					boolean suceess = ImageFileUtils.saveImage(imginfo.imageData.data, fullpath);
					if (suceess) {
						Toast.makeText(ImageDetailActivity.this, getString(R.string.saveto)+fullpath, Toast.LENGTH_SHORT).show();
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"+fullpath)));
					} else {
						Toast.makeText(ImageDetailActivity.this, R.string.saveimageerror, Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(ImageDetailActivity.this, R.string.image_not_download_finshed, Toast.LENGTH_SHORT).show();
				}
			}
		});
		// startService keeps the service running apart from this binding; bindService delivers the
		// interface to serviceConnection.
		startService(new Intent("com.zenlalio.standalone.ttservice.ITTService").setPackage(getPackageName()));
		bindService(new Intent("com.zenlalio.standalone.ttservice.ITTService").setPackage(getPackageName()), this.serviceConnection, Context.BIND_AUTO_CREATE);
		// Each DETAILUPDATED broadcast carries an IMAGEURL extra naming an image whose data became
		// available.
		detailReceiver = new DetailUpdateReceiver();
		IntentFilter filter = new IntentFilter("com.zenlalio.standalone.ttservice.DETAILUPDATED");
		registerReceiver(detailReceiver, filter);
	}
	
	private TTServiceInterface ttService;
	private DetailUpdateReceiver detailReceiver;
	private ServiceConnection serviceConnection = new ServiceConnection() {
		
		public void onServiceConnected(ComponentName className, IBinder service) {
			ttService = TTServiceInterface.TTServiceStub.asInterface(service);
			// Holds the mode returned by getNightMode(); the default of 1 keeps day mode if the
			// remote call fails.
			int cacheSize = 1;
			try {
				cacheSize = ttService.getNightMode();
			} catch (RemoteException e) {
				Logger.error("ImageDetailActivity", e);
			}
			if (cacheSize != currentMode) {
				applyTheme(cacheSize);
				currentMode = cacheSize;
			}
			try {
				if ((imageUrls != null) && (imageUrls.size() > 0)) {
					// Every URL gets an ImageInfo even without data, so its page shows the
					// placeholder until the receiver supplies data. The service is asked only when
					// the favorite yields nothing.
					boolean isFavor = favorItem == null ? false : true;
					for (int i = 0; i < imageUrls.size(); i++) {
						String url = imageUrls.get(i);
						TTDetailActivity.ImageInfo imginfo = new TTDetailActivity.ImageInfo();
						imginfo.url = url;
						ImageData imgdata = null;
						if (isFavor) {
							imgdata = FavoriteManager.loadImageData(favorItem.path, url);
						}
						if (imgdata == null) {
							imgdata = ttService.getImageByUrl(url);
						}
						if (imgdata != null) {
							imginfo.imageData = imgdata;
						}
						imageInfos.put(url.hashCode(), imginfo);
					}
					shareButton.setEnabled(true);
					saveButton.setEnabled(true);
					// The count changes from zero here, so the pager is notified before it jumps,
					// without animation, to the start index.
					pagerAdapter.notifyDataSetChanged();
					galleryPager.setCurrentItem(currentPosition, false);
					updateIndexLabel(currentPosition + 1, imageInfos.size());
				}
			} catch (RemoteException e) {
				Logger.error("ImageDetailActivity", e);
			}
		}

		public void onServiceDisconnected(ComponentName className) {
			// Cleared so the receiver ignores broadcasts while the service is down; the service is
			// then started and bound again.
			ttService = null;
			startService(new Intent("com.zenlalio.standalone.ttservice.ITTService").setPackage(getPackageName()));
			bindService(new Intent("com.zenlalio.standalone.ttservice.ITTService").setPackage(getPackageName()), serviceConnection, Context.BIND_AUTO_CREATE);
		}
		
	};
	private class DetailUpdateReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// getImageByUrl needs the service, so updates arriving before the connection or after
			// a disconnect are dropped.
			if (ttService == null) return;
			String url = intent.getStringExtra("IMAGEURL");
			try {
				if ((imageUrls != null) && (imageUrls.size() > 0)) {
					// Only URLs shown in this gallery are handled; any other URL is logged and
					// ignored.
					if (imageUrls.contains(url)) {
						ImageData imgdata = ttService.getImageByUrl(url);
						if (imgdata != null) {
							int key = url.hashCode();
							TTDetailActivity.ImageInfo imginfo = imageInfos.get(key);
							if (imginfo != null) {
								imginfo.imageData = imgdata;
								ImageView imgview = imginfo.imageView;
								// Only a view that is currently attached is redrawn; a detached
								// page picks up the new data the next time instantiateItem runs.
								if ((imgview != null) && (imgview.getParent() != null)) {
									if (imginfo.imageData.bitmap == null) {
										imginfo.imageData.loadBitmap();
									}
									imgview.setScaleType(ImageView.ScaleType.FIT_CENTER);
									imgview.setImageBitmap(imginfo.imageData.bitmap);
								}
							}
							// Reported whenever the service returned data, even when no ImageInfo
							// matched the key.
							ScoreHelper.scoreBehaviour14(ttService);
						}
					} else {
						Logger.error("ImageDetailActivity", "DetailUpdateReceiver.onReceive(), url is not in array!");
					}
				}
			} catch (RemoteException e) {
				Logger.error("ImageDetailActivity", e);
			}
		}
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Mode 0 selects the night drawables and colors, and any other value selects day. Both
	 * branches swap the placeholder bitmap, then notify the pager.
	 */
	private void applyTheme(int mode) {
		if (mode == 0) { //night mode
			saveButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.picture_night, 0, 0);
			saveButton.setTextColor(getResources().getColor(R.color.image_save_night_text_color));
			shareButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.share_night, 0, 0);
			shareButton.setTextColor(getResources().getColor(R.color.image_share_night_text_color));
			indexLabel.setTextColor(getResources().getColor(R.color.image_index_night_text_color));
			// The previous placeholder is recycled before the themed one is decoded in its place.
			defaultBitmap.recycle();
			defaultBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.default_image_night);
		} else {
			saveButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.picture, 0, 0);
			saveButton.setTextColor(getResources().getColor(R.color.image_save_text_color));
			shareButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.share, 0, 0);
			shareButton.setTextColor(getResources().getColor(R.color.image_share_text_color));
			indexLabel.setTextColor(getResources().getColor(R.color.image_index_text_color));
			defaultBitmap.recycle();
			defaultBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.default_image);
		}
		pagerAdapter.notifyDataSetChanged();
	}

	/**
	 * Builds the label as index/count, for example "2/7".
	 */
	private void updateIndexLabel(int index, int count) {
		StringBuilder builder = new StringBuilder();
		builder.append(index).append('/').append(count);
		indexLabel.setText(builder);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Paired with the bindService and registerReceiver calls in onCreate.
		unbindService(serviceConnection);
		unregisterReceiver(detailReceiver);
		int size = imageInfos.size();
		// Frees each decoded bitmap still held, then empties both collections.
		for (int i=0; i<size; i++) {
			TTDetailActivity.ImageInfo imgInfo = imageInfos.valueAt(i);
			if (imgInfo != null && imgInfo.imageData != null) {
				imgInfo.imageData.recycleBitmap();
			}
		}
		imageInfos.clear();
		imageUrls.clear();
		// Set to null only after being recycled here, so the next onCreate decodes a fresh
		// placeholder.
		if (defaultBitmap != null) {
			if (!defaultBitmap.isRecycled()) {
				defaultBitmap.recycle();
				defaultBitmap = null;
			}
		}
	}
}
