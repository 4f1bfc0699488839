/*
 * Builds and shows the detail page for one feed item as a vertical list of header views, content
 * images, justified text paragraphs, an optional ad title and an action button. bind() must run
 * before the first measure: it fills imageInfos through addContentViews, and the first onMeasure
 * scales those images and drops duplicate URLs before posting loadImagesRunnable. That runnable
 * fetches image data from favorites or the service, then imageHandler decodes bitmaps near the
 * scroll position and recycles those far from it. dispatchDraw draws only on-screen children and
 * reschedules imageHandler whenever the parent's scroll offset changes. release() recycles every
 * mapped bitmap and stops further drawing and loading.
 */
package com.zenlalio.ttwindow;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlalio.coolcloud.ScoreHelper;
import com.zenlalio.log.Logger;
import com.zenlalio.standalone.ttwindow.R;
import com.zenlalio.ttservice.FavoriteManager;
import com.zenlalio.ttservice.ImageData;
import com.zenlalio.ttservice.TTDataItem;
import com.zenlalio.ttservice.TTService;
import com.zenlalio.ttwindow.TTDetailActivity.ImageInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class DetailLayout extends LinearLayout {

	/**
	 * Set by bind(); read by content building, the button listeners and image loading, so none of
	 * these may run before bind().
	 */
	protected TTDataItem dataItem;
	/**
	 * True after release(); dispatchDraw, imageHandler and loadImageFromIntent then do nothing.
	 * onAttachedToWindow resets it.
	 */
	protected boolean released;
	/**
	 * Guards scaleImages to the first measure only, because scaling rewrites each image's width,
	 * height and URL suffix and would compound if repeated.
	 */
	protected boolean layoutSized;
	protected boolean marginApplied;
	/**
	 * 1 selects the day colours and placeholder bitmap; any other value selects the night ones.
	 */
	protected int displayMode;

	protected LayoutInflater layoutInflater;
	protected Resources resources;
	/**
	 * Keyed by url.hashCode() and filled in scaleImages; used to detect duplicate images and to
	 * find an image by URL in loadImageFromIntent. Two different URLs with equal hashes count as
	 * duplicates.
	 */
	protected SparseArray<ImageInfo> imageInfoMap;
	/**
	 * Images in layout order; each ImageView's tag holds its index here at creation time.
	 */
	protected ArrayList<ImageInfo> imageInfos;
	
	private View parentView;
	/**
	 * Parent scroll offset captured in dispatchDraw and read by imageHandler to place its load
	 * window.
	 */
	private int scrollY;
	/**
	 * Set by dispatchDraw on each scroll move; imageHandler clears it before a pass and ends the
	 * pass early once it reads true.
	 */
	private boolean scrollChanged;
	
	protected AppDownloadButton buttonController;
	protected TextView adTitleView;

	private Random random = new Random();
	/**
	 * bind() picks one entry at random for the day-mode title background.
	 */
	private static final int[] titleBackgrounds = {
		R.drawable.detail_title_red_bg,
		R.drawable.detail_title_green_bg,
		R.drawable.detail_title_blue_bg,
		R.drawable.detail_title_orange_bg
	};
	private int titleBackground = R.drawable.detail_title_red_bg;
	
	private int lastScrollY;
	/**
	 * Viewport height, first read in loadImagesRunnable. While it is 0, dispatchDraw only draws
	 * children that straddle the scrollY line.
	 */
	private int parentMeasuredHeight;

	public DetailLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		layoutInflater = LayoutInflater.from(context);
		resources = context.getResources();
		imageInfoMap = new SparseArray<ImageInfo>();
		imageInfos = new ArrayList<ImageInfo>();
	}

	public DetailLayout(Context context) {
		this(context, null);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Cached once attached; dispatchDraw and loadImagesRunnable read scroll and height from
		// it.
		parentView = (View)getParent();
		released = false;
	}

	/**
	 * Does nothing when the mode is unchanged. Recolours the background, title container, divider,
	 * direct AlignTextView children and the ad title; placeholders already set in image views are
	 * not swapped. Day mode reuses the title background chosen in bind().
	 */
	public void applyTheme(int currentMode) {
		if (displayMode != currentMode) {
			displayMode = currentMode;
			if (currentMode == 1) {
				setBackgroundColor(resources
						.getColor(R.color.detail_background_color));
				findViewById(R.id.detail_title_container)
						.setBackgroundResource(titleBackground);
				findViewById(R.id.image_divider).setBackgroundResource(R.drawable.detail_divider);

				int childcnt = getChildCount();
				for (int i = 0; i < childcnt; i++) {
					View v = getChildAt(i);
					if (v instanceof AlignTextView) {
						((AlignTextView) v).setTextColor(resources
								.getColor(R.color.detail_content_text_color));
						((AlignTextView) v).setLinkTextColor(resources
								.getColor(R.color.detail_linked_text_color));
					}
				}
				TextView adTitle = (TextView) findViewById(R.id.detail_adtitle);
				if (adTitle != null) {
					adTitle.setTextColor(resources
							.getColor(R.color.detail_ad_title_text_color));
				}
			} else {

				setBackgroundColor(resources
						.getColor(R.color.detail_night_background_color));
				findViewById(R.id.detail_title_container)
						.setBackgroundResource(R.drawable.detail_title_dark_bg);
				findViewById(R.id.image_divider).setBackgroundResource(R.drawable.detail_divider_night);

				int childcnt = getChildCount();
				for (int i = 0; i < childcnt; i++) {
					View v = getChildAt(i);
					if (v instanceof AlignTextView) {
						((AlignTextView) v)
								.setTextColor(resources
										.getColor(R.color.detail_content_night_text_color));
						((AlignTextView) v).setLinkTextColor(resources
								.getColor(R.color.detail_linked_night_text_color));
					}
				}
				TextView adTitle = (TextView) findViewById(R.id.detail_adtitle);
				if (adTitle != null) {
					adTitle.setTextColor(resources
							.getColor(R.color.detail_ad_title_night_text_color));
				}
			}
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		if (!released) {
			try {
			
				// Snapshot shared with imageHandler, which runs later through the message queue.
				scrollY = parentView.getScrollY(); 
				
				final long drawingTime = getDrawingTime();
				int count = getChildCount();
				boolean more = false;
				for (int i = 0; i < count; i++) {
					View child = getChildAt(i);
					// Culls children outside the viewport. Example: scrollY 1000, height 800,
					// child spanning 1200 to 1500: 1500 >= 1000 and 1200 <= 1800, so it is drawn.
					if (child.getBottom() >= scrollY
							&& child.getTop() <= scrollY + parentMeasuredHeight) {
						
						if (child instanceof AlignTextView) {
							child.invalidate();
						}
						more |= drawChild(canvas, child, drawingTime);
					}
				}
				// drawChild returns true while a child animation such as the image fade-in is
				// running, so another frame is requested.
				if (more) {
					invalidate();
				}
				// Debounce: each scroll change cancels the pending image pass and schedules a new
				// one 40 ms later, so the pass runs after scrolling pauses.
				if (lastScrollY != scrollY) {
					scrollChanged = true;
					imageHandler.removeMessages(0);
					imageHandler.sendEmptyMessageDelayed(0, 40);
					lastScrollY = scrollY;
				}
			} catch (Exception e) {
				Logger.error("DetailLayout", e);
			}
		}
	}
	
	/**
	 * Runs at most once until reattached. Only images stored in imageInfoMap are recycled, so
	 * before the first measure nothing is.
	 */
	public void release() {
		if (!released) {
			released = true;
			imageHandler.removeMessages(0);
			int count = imageInfoMap.size();
			for (int i = 0; i < count; ++i) {
				ImageInfo info = imageInfoMap.valueAt(i);
				if (info.imageData != null) {
					info.imageData.recycleBitmap();  // 释放位图内存
					info.imageData.data = null;
				}
			}
			imageInfoMap.clear();
			imageInfos.clear();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		if(buttonController != null) {
			buttonController.cancelPolling();
		}
		
		release();
		System.gc();

	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		// The service may have been null when the button was bound, so it is attached again each
		// time the view becomes visible.
		if (visibility == View.VISIBLE && buttonController != null && TTDetailActivity.ttService != null) {
			buttonController.attachService(TTDetailActivity.ttService);
		}
	}
	
	/**
	 * Returns null for a zero width or height, which also keeps scaleImages from dividing by zero.
	 * The view is inflated with the parent only for layout params; the caller adds it.
	 */
	protected ImageInfo createImageInfo(ViewGroup parent, String url, int width, int height) {
		if (width == 0 || height == 0) {
			return null;
		}
		Bitmap bitmap = displayMode == 1 ? TTDetailActivity.dayDefaultBitmap : TTDetailActivity.nightDefaultBitmap;
		ImageView v = (ImageView) layoutInflater.inflate(R.layout.detail_image, parent, false);
		v.setImageBitmap(bitmap);
		ImageInfo imageInfo = new ImageInfo();
		imageInfo.imageView = v;
		imageInfo.width = width;
		imageInfo.height = height;
		imageInfo.url = url;
		imageInfo.loaded = false;
		return imageInfo;
	}
	
	/**
	 * Turns the item's JSON content array into views: object entries describe images, all other
	 * entries are HTML paragraphs. It falls back to the item's main image or summary when the
	 * content yields nothing usable.
	 */
	protected void addContentViews() {
		int addviewcnt = 0;
		int textcolor;
		int linkcolor;
		int textcolorforday = resources.getColor(R.color.detail_content_text_color);
		int textcolorfornight = resources.getColor(R.color.detail_content_night_text_color);
		int linkcolorforday = resources.getColor(R.color.detail_linked_text_color);
		int linkcolorfornight = resources.getColor(R.color.detail_linked_night_text_color);
		if (displayMode == 1) {
			textcolor = textcolorforday;
		} else {
			textcolor = textcolorfornight;
		}
		if (displayMode == 1) {
			linkcolor = linkcolorforday;
		} else {
			linkcolor = linkcolorfornight;
		}
		boolean isFavorItem = dataItem.favorInfo != null;
		try {
			JSONArray list = (JSONArray) new JSONTokener(dataItem.content)
					.nextValue();
			int count = list.length();
			for (int i = 0; i < count; ++i) {
				Object item = list.get(i);
				if (item instanceof JSONObject) {
					JSONObject image = (JSONObject) item;
					String format = image.getString("format");
					String imgurl = image.getString("url");
					String url = imgurl;
					if (!isFavorItem) {
						url = format + "-" + url;
					}
					ImageInfo imageInfo = createImageInfo(this, url,
							image.getInt("width"), image.getInt("height"));
					if (imageInfo != null) {
						imageInfos.add(imageInfo);
						addView(imageInfo.imageView);
						++addviewcnt;
						// The index is read back by imageClickListener to tell the image viewer
						// which picture was tapped.
						imageInfo.imageView.setTag(imageInfos.size()-1);
						imageInfo.imageView
								.setOnClickListener(imageClickListener);
					}
				} else {
					// Skips empty paragraph markup. fromHtml strips tags and runs of newlines
					// collapse to one, so "a\n\n\nb" becomes "a\nb".
					if (!(item.toString().equals("<P></P>") || item.toString().equals("<P>") || item.toString().equals("</P>"))) {//忽略空段落
						String text = Html.fromHtml(item.toString()).toString().replaceAll("\\n{1,}", "\n").toString();
						if (!text.equals("")) {
							AlignTextView v = (AlignTextView) layoutInflater
									.inflate(R.layout.detail_text, this, false);
							v.setAlignText(text);
							v.setTextColor(textcolor);
							v.setLinkTextColor(linkcolor);
							addView(v);
							++addviewcnt;
						}
					}
				}
			}
		} catch (JSONException e) {
			Logger.error("DetailLayout", e);
		}

		// 增加一个判断，就只有图片情况与空白正文的情况下才用大图。
		boolean needaddimage = false;
		// Fallback case: no views were added, or the only one added is a blank text view, which is
		// removed first. A single added image keeps the content as is.
		if (addviewcnt == 0) {
			needaddimage = true;
		} else if (addviewcnt == 1) {
			int index = getChildCount() - 1;
			View v = getChildAt(index);
			if (v instanceof AlignTextView) {
				needaddimage = ((AlignTextView) v).isBlank();
				if (needaddimage) {
					removeView(v); // 当只有一段文字时，判断是否为空格，如果是，就使用大图替换文字部分。
				}
			}
		}
		if (needaddimage) {// 添加大图或是文字内容
			if (dataItem.imageUrl != null && !dataItem.imageUrl.isEmpty()) {
				ImageInfo imageInfo = null;
				if (isFavorItem) {
					int split = dataItem.imageUrl.indexOf('-');
					String url = dataItem.imageUrl;
					if (!(split != -1 && split < 5 && split < dataItem.imageUrl
							.length())) {
					} else {
						url = dataItem.imageUrl.substring(split + 1);
					}
					imageInfo = createImageInfo(this, url, dataItem.imageWidth,
							dataItem.imageHeight);
					
				} else {
					imageInfo = createImageInfo(this, dataItem.imageUrl,
							dataItem.imageWidth, dataItem.imageHeight);
				}
				if (imageInfo != null) {
					// Reuses data already attached to the item, so loadImagesRunnable skips
					// fetching this image.
					imageInfo.imageData = dataItem.imageData;
					imageInfos.add(imageInfo);
					addView(imageInfo.imageView);
					imageInfo.imageView.setTag(imageInfos.size()-1);
					imageInfo.imageView.setOnClickListener(imageClickListener);
				}
			} else {
				AlignTextView v = (AlignTextView) layoutInflater.inflate(
						R.layout.detail_text, this, false);
				// Summary text, or the title when the summary is null or empty.
				String text = dataItem.summary;
				if (text == null || text.isEmpty()) {
					text = dataItem.title;
				}
				v.setAlignText(text);
				v.setTextColor(textcolor);
				v.setLinkTextColor(linkcolor);
				addView(v);
			}
		}
	}
	
	/**
	 * second selects the button: 2 phone call, 3 and 4 app download, 5 view, play or read, 6 open
	 * link. Other values leave the inflated button unbound. Any setup failure is logged.
	 */
	protected void bindButton(int second, View button) {
		try {
			ImageView icon = (ImageView) button.findViewById(R.id.detail_button_icon);
			TextView text = (TextView) button.findViewById(R.id.detail_button_text);
			switch (second) {
			case 2:// 拨打电话
				icon.setImageResource(R.drawable.phone);
				text.setText(R.string.tel_to);
				button.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							// Action report as a query-string fragment; a failure here is logged
							// and does not stop the call.
							String click = "&Itemtype=" + dataItem.itemType
									+ "&Itemid=" + dataItem.itemId
									+ "&Actiontype=4" + "&real_id=" + dataItem.realId
									+ "&src=" + dataItem.source + "&subtype="
									+ dataItem.subType;
							TTDetailActivity.ttService.reportAction(click);
						} catch (Exception e) {
							Logger.error("DetailLayout", e);
						}

						// 跳转到电话拨打页面
						Intent intent = new Intent(Intent.ACTION_CALL,
								Uri.parse("tel:" + dataItem.telNumber));
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						// 开始拨打电话
						try {
							getContext().startActivity(intent);
							ScoreHelper.scoreBehaviour8(TTDetailActivity.ttService);
							JSONObject adinfo = new JSONObject();
							adinfo.put("itemtype", dataItem.itemType);
							adinfo.put("itemid", dataItem.itemId);
							adinfo.put("real_id", dataItem.realId);
							adinfo.put("OperPage", "2");
							adinfo.put("OperType", "4");
							TTDetailActivity.ttService.reportAdInfo(adinfo.toString());
						} catch (Exception e) {
							Logger.error("DetailLayout", e);
						}
					}
				});
				break;
			case 3:// 应用下载
			case 4:
				icon.setVisibility(GONE);
				buttonController =  new AppDownloadButton(getContext(), dataItem, text);
				
				// Without a service yet, the label shows the download text plus the app name, and
				// retryBindRunnable attaches the controller once the service appears.
				if(TTDetailActivity.ttService == null) {
					text.setText(getResources().getString(R.string.dl) + dataItem.appName);
					postDelayed(retryBindRunnable, 100L);
				} else {
					buttonController.attachService(TTDetailActivity.ttService);
				}
					
				button.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {

						buttonController.onButtonClick();
					
					}
				});

				break;
			case 5:// 查看详情或是播放状态
				// An empty or non-numeric content type leaves -1, which takes the default "view
				// detail" label.
				int cType = -1;
				try {
					if (!dataItem.contentType.isEmpty()) {
						cType = Integer.valueOf(dataItem.contentType).intValue();
					}
				} catch (NumberFormatException e) {
					Logger.error("DetailLayout", e);
				}
				switch (cType) {
				case 6:
				case 7:
					text.setText(R.string.play);
					break;
				case 8:
					text.setText(R.string.read);
					break;
				default:
					text.setText(R.string.view_detail);
					break;
				}
				icon.setVisibility(GONE);
				// Copied to a final local so the click listener can choose the score by type.
				final int itemType = cType;
				button.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							String click = "&Itemtype=" + dataItem.itemType
									+ "&Itemid=" + dataItem.itemId
									+ "&Actiontype=3" + "&real_id="
									+ dataItem.realId + "&src=" + dataItem.source
									+ "&subtype=" + dataItem.subType;
							TTDetailActivity.ttService.reportAction(click);
						} catch (Exception e) {
							Logger.error("DetailLayout", e);
						}

						Intent intent = new Intent(getContext(),
								WebDetailActivity.class);
						intent.setData(Uri.parse(dataItem.linkUrl));
						intent.putExtra("title", dataItem.title);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						try {
							getContext().startActivity(intent);
							// The score call matches the label chosen above; the default branch
							// also resets the label.
							switch (itemType) {
							case 6:
							case 7:
								ScoreHelper.scoreBehaviour7(TTDetailActivity.ttService);
								break;
							case 8:
								ScoreHelper.scoreBehaviour9(TTDetailActivity.ttService);
								break;
							default:
								text.setText(R.string.view_detail);
								ScoreHelper.scoreBehaviour10(TTDetailActivity.ttService);
								break;
							}
							JSONObject adinfo = new JSONObject();
							adinfo.put("itemtype", dataItem.itemType);
							adinfo.put("itemid", dataItem.itemId);
							adinfo.put("real_id", dataItem.realId);
							adinfo.put("OperPage", "2");
							adinfo.put("OperType", "5");
							TTDetailActivity.ttService.reportAdInfo(adinfo.toString());
						} catch (Exception e) {
							Logger.error("DetailLayout", e);
						}
					}
				});
				break;
			// Unlike case 5, no action report is sent; only the score and the ad info with
			// OperType 5.
			case 6:// 跳转+链接
				text.setText(R.string.open_url);
				icon.setVisibility(GONE);
				button.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getContext(),
								WebDetailActivity.class);
						intent.setData(Uri.parse(dataItem.linkUrl));
						intent.putExtra("title", dataItem.title);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						try {
							getContext().startActivity(intent);
							ScoreHelper.scoreBehaviour10(TTDetailActivity.ttService);
							JSONObject adinfo = new JSONObject();
							adinfo.put("itemtype", dataItem.itemType);
							adinfo.put("itemid", dataItem.itemId);
							adinfo.put("real_id", dataItem.realId);
							adinfo.put("OperPage", "2");
							adinfo.put("OperType", "5");
							TTDetailActivity.ttService.reportAdInfo(adinfo.toString());
						} catch (Exception e) {
							Logger.error("DetailLayout", e);
						}
					}
				});
				break;
			}
		} catch (Exception e2) {
			Logger.error("DetailLayout", e2);
		}
	}
	
	/**
	 * Fills the page in a fixed order: header, content views, optional ad title, then the button
	 * last. onMeasure relies on this order when it picks the ad title, or else the button, to push
	 * down.
	 */
	public void bind(TTDataItem dataItem, int displayMode) {

		this.dataItem = dataItem;
		this.displayMode = displayMode;

		// nextInt(4) yields 0 to 3, one per entry of titleBackgrounds.
		int index = random.nextInt(4);
		titleBackground = titleBackgrounds[index];

		View titlecontainer = findViewById(R.id.detail_title_container);
		View divider = findViewById(R.id.image_divider);
		if (displayMode == 1) {
			setBackgroundColor(resources.getColor(R.color.detail_background_color));
			titlecontainer.setBackgroundResource(titleBackground);
			divider.setBackgroundResource(R.drawable.detail_divider);
		} else {
			setBackgroundColor(resources.getColor(R.color.detail_night_background_color));
			titlecontainer.setBackgroundResource(R.drawable.detail_title_dark_bg);
			divider.setBackgroundResource(R.drawable.detail_divider_night);
		}

		// 设置标题、时间以及来源
		TextView title = (TextView) findViewById(R.id.detail_title);
		title.setText(this.dataItem.title);
		TextView time = (TextView) findViewById(R.id.detail_time);
		time.setText(this.dataItem.time);
		TextView srcview = (TextView) findViewById(R.id.detail_src);
		int second = dataItem.buttonType;
		// Items of type "coolpadad" show the app name in the source field; an empty value keeps
		// the layout's default text.
		if (!this.dataItem.itemType.equals("coolpadad")) {
			if (!this.dataItem.source.equals("")) {
				srcview.setText(dataItem.source);
			}
		} else {
			if (!this.dataItem.appName.equals("")) {
				srcview.setText(dataItem.appName);
			}
		}

		addContentViews();

		// 增加一个来信ads的标题
		if (!dataItem.adTitle.equals("")) {
			adTitleView = (TextView) layoutInflater.inflate(R.layout.detail_adtitle,
					this, false);
			adTitleView.setText(dataItem.adTitle);
			int textcolor;
			if (displayMode == 1) {
				textcolor = resources
						.getColor(R.color.detail_ad_title_text_color);
			} else {
				textcolor = resources
						.getColor(R.color.detail_ad_title_night_text_color);
			}
			adTitleView.setTextColor(textcolor);
			addView(adTitleView);
		}

		View button = layoutInflater.inflate(R.layout.detail_button, this,
				false);
		addView(button);

		bindButton(second, button);
	}

	/**
	 * Scales each image to screenWidth keeping its aspect in integer maths, e.g. 640x480 at 1080
	 * gives 480*1080/640 = 810. It registers each URL in imageInfoMap, drops duplicates and posts
	 * the data load.
	 */
	protected void scaleImages(int screenWidth) {
		int count = imageInfos.size();
		for (int i = 0; i < count; ++i) {
			ImageInfo info = imageInfos.get(i);
			final int oldWidth = info.width;
			final int oldHeight = info.height;
			info.height = info.height * screenWidth / info.width;
			info.width = screenWidth;
			// 下载图片设置大小后缀
			if (info.imageData == null) {
				String netType = TTService.getNetworkType(getContext());
				if (info.url.contains("images.example") && dataItem.favorInfo == null) {
					info.url += TTService.getImageSizeSuffix(netType,
							info.width, info.height, oldWidth, oldHeight);
				}
			}
			// Later duplicates leave both the list and the layout; decrementing i and count makes
			// the loop revisit the element that shifted into slot i.
			if (imageInfoMap.get(info.url.hashCode()) != null) {
				imageInfos.remove(info);
				removeView(info.imageView);
				--i;
				--count;
			} else {
				imageInfoMap.put(info.url.hashCode(), info);
				ViewGroup.LayoutParams flp = info.imageView.getLayoutParams();
				flp.width = info.width;
				flp.height = info.height;
			}
		}
		// Posted so loading starts after this measure pass, when the parent's measured height is
		// available.
		post(loadImagesRunnable);
	}
	
	private Runnable retryBindRunnable = new Runnable() {
		
		@Override
		public void run() {
			// Polls every 50 ms, with no limit, until the service exists, then attaches the
			// download controller once.
			if (TTDetailActivity.ttService != null) {
				if (buttonController != null) {
					buttonController.attachService(TTDetailActivity.ttService);
				}
			} else {
				postDelayed(this, 50L);
			}
		}
	};

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Width for images is the spec size minus horizontal padding, e.g. 1080 - 24 - 24 = 1032.
		if (!layoutSized) {
			layoutSized = true;
			// 去掉内边距后的测量宽度
			int measureWidth = MeasureSpec.getSize(widthMeasureSpec)
					- getPaddingLeft() - getPaddingRight();
			scaleImages(measureWidth);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int height = getMeasuredHeight();
		// 判断当前内容的高度是否小于父视图的高度，如果是，就进行修正，让广告能够显示在底部
		int parentHeight = ((View) getParent()).getHeight();
		// Content shorter than the parent gets a top margin equal to the gap, e.g. parent 1800,
		// content 1300 gives 500. This pushes the ad title, or the last child, to the bottom. It
		// is applied once, then the view is measured again so the margin counts.
		if (!marginApplied && height < parentHeight) {
			View v;
			if (adTitleView != null) {
				v = adTitleView;
			} else {
				v = getChildAt(getChildCount() - 1);
			}
			if (v != null) {
				((LinearLayout.LayoutParams) v.getLayoutParams()).setMargins(0,
						(parentHeight - height), 0, 0);
				marginApplied = true;
				measure(widthMeasureSpec, heightMeasureSpec);
			}
		}
	}

	/**
	 * Load window runs from two viewports above the scroll offset to three below, e.g. scrollY
	 * 1000 and height 800 give -600 to 3400. Images inside it get bitmaps; images outside are
	 * recycled back to the placeholder. Images without data are skipped until data arrives.
	 */
	protected Handler imageHandler = new Handler() {

		@SuppressWarnings("deprecation")
		@Override
		public void handleMessage(Message msg) {
			if (!released) {
				scrollChanged = false;
				final int loadTop = scrollY - parentMeasuredHeight*2;
				final int loadBottom = scrollY + parentMeasuredHeight*3;
				Bitmap defaultbmp;
				if(displayMode == 1) {
					defaultbmp = TTDetailActivity.dayDefaultBitmap;
				} else {
					defaultbmp = TTDetailActivity.nightDefaultBitmap;
				}
				for (ImageInfo info : imageInfos) {
					ImageView v = info.imageView;
					if (info.imageData != null) {
						if (v.getBottom() >= loadTop
								&& v.getTop() <= loadBottom){
							if (info.imageData.bitmap == null) {  // 在加载范围内且位图未加载时加载位图
									info.imageData.loadBitmap();
									v.setScaleType(ImageView.ScaleType.FIT_CENTER);
									v.setImageBitmap(info.imageData.bitmap);
									// Only images actually on screen fade in over 300 ms;
									// preloaded off-screen ones appear without animation.
									if( v.getBottom() >= scrollY
											&& v.getTop() <= scrollY + parentMeasuredHeight) {
										AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
										anim.setInterpolator(new DecelerateInterpolator());
										anim.setDuration(300);
										v.startAnimation(anim);
									}
							}
						} else {
							if (info.imageData.bitmap != null) {  // 释放滑出loadTop或loadBottom外部分的位图内存--回收图片内存
								info.imageData.recycleBitmap();
								v.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
								v.setImageBitmap(defaultbmp);
							}
						}  
					}

					// Ends the pass early; the delayed message already scheduled by dispatchDraw
					// runs a fresh pass for the new position.
					if (scrollChanged) {
						break;
					}
				}
			}
		}
	};

	protected Runnable loadImagesRunnable = new Runnable() {

		@Override
		public void run() {
			// First read of the viewport height; until now imageHandler and dispatchDraw work with
			// 0.
			parentMeasuredHeight = parentView.getMeasuredHeight();
			// Retries every 40 ms until the service exists.
			if (TTDetailActivity.ttService == null) {
				postDelayed(this, 40);
			} else {
				boolean isFavorItem = dataItem.favorInfo != null;
				for (ImageInfo info : imageInfos) {
					if (info.imageData == null) {
						try {
							// Favorites try the saved copy in the favorite's directory first, then
							// the service. Images still without data after this can be filled
							// later by loadImageFromIntent.
							if (isFavorItem) {
								String dirpath = dataItem.favorInfo.path;
								ImageData imageData = FavoriteManager
										.loadImageData(dirpath, info.url);
								if (imageData != null) {
									info.imageData = imageData;
								} else {
									imageData = TTDetailActivity.ttService.getImageData(
											info.url, 0);
									if (imageData != null) {
										info.imageData = imageData;
									}
								}
							} else {
								ImageData imageData = TTDetailActivity.ttService
										.getImageData(info.url, 0);
								if (imageData != null) {
									info.imageData = imageData;
								}
							}
						} catch (Exception e) {
							Logger.error("DetailLayout", e);
						}
					}
				}
				// Runs an image pass at once and relayouts so the new data shows.
				imageHandler.removeMessages(0);
				imageHandler.sendEmptyMessage(0);
				requestLayout();
			}
		}
	};

	private OnClickListener imageClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			try {
				Intent intent = new Intent(getContext(),ImageDetailActivity.class);// 跳转到图片查看的位置
				// The tag set in addContentViews; the index is passed only when it lies inside the
				// current list.
				int index = (Integer) v.getTag();
				if (imageInfos.size() > index)
					intent.putExtra("index", index);
				ArrayList<String> imageUrlArray = getAllPicturesUrl();
				intent.putStringArrayListExtra("UrlArray",imageUrlArray);
				if (dataItem.favorInfo != null) {
					intent.putExtra("favor", dataItem.favorInfo);
				}
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				getContext().startActivity(intent);
			} catch (Exception e) {
				Logger.error("DetailLayout", e);
			} 

		}
	};
	
	/**
	 * Fills in data for one image named by the intent's "IMAGEURL" extra, then triggers an image
	 * pass. It returns early for a URL not on this page or one that already has data. A missing
	 * service makes the fetch throw, which is logged.
	 */
	public void loadImageFromIntent(Intent intent) {
		if (!released) {
			String url = intent.getStringExtra("IMAGEURL");
			if (url != null && !url.isEmpty()) {
				ImageInfo info = imageInfoMap.get(url.hashCode());
				if (info == null || info.imageData != null) {
					return;
				}
			}
			ImageData imageData = null;
			try {
				imageData = TTDetailActivity.ttService.getImageData(url, 0);
			} catch (Exception e) {
				Logger.error("DetailLayout", e);
			}
			if (imageData != null) {
				ImageInfo info = imageInfoMap.get(url.hashCode());
				if (info != null && info.imageData == null) {
					info.imageData = imageData;
					imageHandler.removeMessages(0);
					imageHandler.sendEmptyMessage(0);
				}
			}
		}
	}

	 /**
     * 返回图片url的list
     */
    public ArrayList<String> getAllPicturesUrl() {
        // URLs come in list order and include any size suffix added by scaleImages.
        ArrayList<String> imageUrlArray = new ArrayList<String>();
        for (int i = 0; i < imageInfos.size(); i++) {
            imageUrlArray.add(imageInfos.get(i).url);
        }
        return imageUrlArray;
    }
    /**
     * 返回图片url的个数
     */
    public int getAllPicturesCount() {
        // Count after scaleImages has dropped duplicate URLs, if it has run.
        return imageInfos.size();
    }
	
	/**
	 * Only direct AlignTextView children are scaled; images, header and ad title are unaffected.
	 */
	public void setTextScale2(float textScale) {
		int count = getChildCount();
		for (int i = 0; i < count; ++i) {
			View v = getChildAt(i);
			if (v instanceof AlignTextView) {
				((AlignTextView)v).setTextScale(textScale);
			}
		}
	}
	
	public void setDefaultScale(float textScale){
		int count = getChildCount();
		for (int i = 0; i < count; ++i) {
			View v = getChildAt(i);
			if (v instanceof AlignTextView) {
				((AlignTextView)v).setDefalutScale(textScale);
			}
		}
	}
}
