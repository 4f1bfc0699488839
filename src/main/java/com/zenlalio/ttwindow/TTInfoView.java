/*
 * Draws one tile of a list: either an image tile with a picture, or a text-only tile whose summary
 * is rendered onto a colored background. Both kinds show up to two title lines plus a favorite
 * icon and count. bindData works out every rectangle, string and baseline from the item's own
 * width and height and the view's padding, and onDraw only paints those stored values. Paints,
 * drawables and dimensions are static, so all instances share them; each draw sets the shared
 * paint colors first. setModeChanged switches between day and night, and touch events tilt and
 * shrink the view with a short animation.
 */
package com.zenlalio.ttwindow;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zenlalio.log.Logger;
import com.zenlalio.ttservice.ImageData;
import com.zenlalio.ttservice.TTDataItem;

public class TTInfoView extends View {
	private TTDataItem dataItem;
	// 0: item with image, 1: text-only item
	private int infoType = 0;
	/**
	 * Picture area inside the padding, above a strip of infoTitleHeight kept for the title; a
	 * loaded bitmap is stretched to fill it.
	 */
	private Rect imageRect;
	/**
	 * Source and destination rectangles for the default image, which is centered when it is
	 * smaller than the picture area and center-cropped when it is larger.
	 */
	private Rect bitmapSrcRect;
	private Rect bitmapDstRect;
	
	private boolean needUpdateImage = false;
	/**
	 * Padded area filled with the tile color on text-only tiles.
	 */
	private Rect backgroundRect;
	private String firstChar;
	private String firstLine;
	private String secondLine;
	private String thirdLine;
	/**
	 * The baselines and x offset below are in textBitmap coordinates, not view coordinates.
	 */
	private float firstCharBaselineY;
	/**
	 * Vertical offset that centers the text bitmap in the space above the title strip.
	 */
	private float textOffsetY = 0;
	private float firstLineY = 0;
	private float secondLineY;
	private float thirdLineY;
	private float firstLineX = 0;
	
	private String titleLine1;
	private String titleLine2;
	/**
	 * Title baselines and x position are in view coordinates.
	 */
	private float titleBaselineY, textX;
	private float titleLine2Y;
	private Rect favIconRect, typeIconRect;
	/**
	 * Summary lines pre-rendered off screen: lineWidth wide and as tall as the lines it holds.
	 */
	private Bitmap textBitmap;
	/**
	 * Holds only 6 or 7 after bindData, which pick the video or music icon; any other value is
	 * reset to 0.
	 */
	private float mediaType = 0;
	/**
	 * Reused by onDraw on every frame so no Rect is allocated while drawing.
	 */
	private Rect textBitmapRect = new Rect();
	private float favTextX, favTextY;
	private boolean isNightMode = false;
	private int itemPosition;
	private Resources resources;
	
	/**
	 * Static resources are loaded lazily by initResources and shared by every instance; the paints
	 * are mutable, so their color must be set before each use.
	 */
	private static int imageTitleColor, titleNightColor;
	private static int textTitleColor;
	private static int textFavoriteNumberColor, favoriteNumberNightColor;
	private static int imageFavoriteNumberColor;
	/**
	 * Shared counter that advances on each day-mode color pick, so tiles colored one after another
	 * cycle through the palette: picks 0 to 4 use entries 0, 1, 2, 3, 0.
	 */
	private static int colorIndex = 0;
	private static Paint noImageTextPaint, bigCharPaint, bitmapPaint, infoTextPaint, favoriteNumberPaint;
	private static int noImageTextColor, noImageNightTextColor;
	private static Drawable favoriteImageDrawable, favoriteTextDrawable, favoriteNightDrawable;
	private static int infoTitleHeight = 0, infoImageTitleHPadding = 0, infoTitleVSpace = 0, infoTextHPadding = 0;
	private static int cameraDistance = 0;
	private static int favoriteImageWidth, favoriteImageHeight, favoriteImageTextSpace;
	private static Drawable videoDrawable, musicDrawable;
	private static int videoIconWidth, videoIconHeight;
	private static final int[] colorPalette = { 0xffeb460b, 0xff6dc11e, 0xff18b0e6, 0xffff8400 };
	/**
	 * Created only for text-only items, so it stays null on tiles that were only ever bound with
	 * images.
	 */
	private Paint backgroundPaint;
	
	
	
	public TTInfoView(Context context) {
		this(context, null);
	}
	public TTInfoView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	/**
	 * resources must be stored before initResources, which reads from it.
	 */
	public TTInfoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		resources = context.getResources();
		initResources();
	}
	
	/**
	 * Each static is loaded only while it is still null or zero, so most of the cost falls on the
	 * first view built.
	 */
	private void initResources() {
		if(favoriteImageDrawable == null)
			favoriteImageDrawable = resources.getDrawable(com.zenlalio.standalone.ttwindow.R.drawable.favorite_image);
		if(favoriteTextDrawable == null)
			favoriteTextDrawable = resources.getDrawable(com.zenlalio.standalone.ttwindow.R.drawable.favorite_text);
		if(favoriteNightDrawable == null)
			favoriteNightDrawable = resources.getDrawable(com.zenlalio.standalone.ttwindow.R.drawable.favorite_night);
		// Favorite size comes from the day image drawable and is used as the bounds of all three
		// favorite drawables.
		if(favoriteImageWidth == 0)
			favoriteImageWidth = favoriteImageDrawable.getIntrinsicWidth();
		if(favoriteImageHeight == 0)
			favoriteImageHeight = favoriteImageDrawable.getIntrinsicHeight();
		if(favoriteImageTextSpace == 0)
			favoriteImageTextSpace = resources.getDimensionPixelSize(com.zenlalio.standalone.ttwindow.R.dimen.favorite_img_text_space);
		
		if(videoDrawable == null)
			videoDrawable = resources.getDrawable(com.zenlalio.standalone.ttwindow.R.drawable.video);
		
		if(musicDrawable == null)
			musicDrawable = resources.getDrawable(com.zenlalio.standalone.ttwindow.R.drawable.music);
		// The music icon is drawn into the same typeIconRect, so the video icon's size is used for
		// both.
		if(videoIconWidth == 0)
			videoIconWidth = videoDrawable.getIntrinsicWidth();
		if(videoIconHeight == 0)
			videoIconHeight = videoDrawable.getIntrinsicHeight();
		if(infoTitleHeight == 0)
			infoTitleHeight = resources.getDimensionPixelSize(com.zenlalio.standalone.ttwindow.R.dimen.info_title_height);
		if(infoImageTitleHPadding == 0)
			infoImageTitleHPadding = resources.getDimensionPixelSize(com.zenlalio.standalone.ttwindow.R.dimen.info_img_title_h_padding);
		if(infoTitleVSpace == 0)
			infoTitleVSpace = resources.getDimensionPixelSize(com.zenlalio.standalone.ttwindow.R.dimen.info_title_v_space);
		if(infoTextHPadding == 0)
			infoTextHPadding = resources.getDimensionPixelSize(com.zenlalio.standalone.ttwindow.R.dimen.info_text_h_padding);
		if(bitmapPaint == null) {
			bitmapPaint = new Paint();
			bitmapPaint.setAntiAlias(true);
			bitmapPaint.setFilterBitmap(true);
		}
		
		if(noImageTextPaint == null) {
			noImageTextPaint = new TextPaint();
			float textsize = resources.getDimension(com.zenlalio.standalone.ttwindow.R.dimen.noimage_text_size);
			noImageTextPaint.setTextSize(textsize);
			noImageTextPaint.setTextAlign(Paint.Align.LEFT);
			noImageTextPaint.setAntiAlias(true);
			
			noImageTextColor = resources.getColor(com.zenlalio.standalone.ttwindow.R.color.noimage_text_color);
			noImageNightTextColor = resources.getColor(com.zenlalio.standalone.ttwindow.R.color.noimage_night_text_color);
		}
		
		// Copies noImageTextPaint, so that paint must be created first; the enlarged first
		// character is 1.8 times the summary text size.
		if(bigCharPaint == null) { 
			bigCharPaint = new TextPaint(noImageTextPaint);
			float textsize = resources.getDimension(com.zenlalio.standalone.ttwindow.R.dimen.noimage_text_size) * 1.8f;
			bigCharPaint.setTextSize(textsize);
			bigCharPaint.setColor(resources.getColor(com.zenlalio.standalone.ttwindow.R.color.noimage_text_color));
			
			bigCharPaint.setTextAlign(Paint.Align.LEFT);
			bigCharPaint.setAntiAlias(true);
		}
		
		if(infoTextPaint == null) {
			infoTextPaint = new TextPaint();
			infoTextPaint.setTextAlign(Paint.Align.LEFT);
			infoTextPaint.setAntiAlias(true);
			infoTextPaint.setTextSize(resources.getDimension(com.zenlalio.standalone.ttwindow.R.dimen.info_text_size));
			imageTitleColor = resources.getColor(com.zenlalio.standalone.ttwindow.R.color.image_title_color);
			textTitleColor = resources.getColor(com.zenlalio.standalone.ttwindow.R.color.text_title_color);
			
			titleNightColor = resources.getColor(com.zenlalio.standalone.ttwindow.R.color.title_night_color);
		}
		
		if(favoriteNumberPaint == null) {
			favoriteNumberPaint = new TextPaint();
			favoriteNumberPaint.setTextAlign(Paint.Align.LEFT);
			favoriteNumberPaint.setAntiAlias(true);
			favoriteNumberPaint.setTextSize(resources.getDimension(com.zenlalio.standalone.ttwindow.R.dimen.favorite_number_text_size));
			imageFavoriteNumberColor = resources.getColor(com.zenlalio.standalone.ttwindow.R.color.image_favorite_number_color);
			textFavoriteNumberColor = resources.getColor(com.zenlalio.standalone.ttwindow.R.color.text_favorite_number_color);
			
			favoriteNumberNightColor = resources.getColor(com.zenlalio.standalone.ttwindow.R.color.favorite_number_night_color);
		}
		// Applied in bindData to set the perspective used by the tilt rotation in onTouchEvent.
		if(cameraDistance == 0)
			cameraDistance = resources.getDimensionPixelSize(com.zenlalio.standalone.ttwindow.R.dimen.camera_distance);
	}
	
	
	/**
	 * Mode 0 means night and any other value means day. The summary bitmap is rebuilt at its old
	 * size from the strings and baselines bindData stored, so it only acts after a text-only bind.
	 * In day mode the palette advances, so the tile may change color.
	 */
	public void setModeChanged(int mode) {
		if(mode == 0) {
			isNightMode = true;
		} else {
			isNightMode = false;
		}
		int bgres = isNightMode? com.zenlalio.standalone.ttwindow.R.drawable.info_bg_night : com.zenlalio.standalone.ttwindow.R.drawable.info_bg;
		setBackgroundResource(bgres);
		
		if(textBitmap != null) {
			int textW = textBitmap.getWidth();
			int textH = textBitmap.getHeight();
			// Width and height are read before recycle because the recycled bitmap can no longer
			// be used.
			textBitmap.recycle();
			Canvas tempCanvas = new Canvas();
			textBitmap = Bitmap.createBitmap(textW, textH, Bitmap.Config.ARGB_8888);
			tempCanvas.setBitmap(textBitmap);
			if(backgroundPaint != null) {
				int color = isNightMode? 0xff1f2023 : colorPalette[colorIndex++ % colorPalette.length]; 
				backgroundPaint.setColor(color);
				// Tile color is painted under the text in the new bitmap before the lines are
				// redrawn.
				tempCanvas.drawRect(backgroundRect, backgroundPaint);
			}
			int x1 = isNightMode? noImageNightTextColor : noImageTextColor;
			if(firstChar != null) {
				bigCharPaint.setColor(x1);
				tempCanvas.drawText(firstChar, 0, firstCharBaselineY, bigCharPaint);
			}
			noImageTextPaint.setColor(x1);
			if(firstLine != null)
				tempCanvas.drawText(firstLine, firstLineX, firstLineY, noImageTextPaint);
			if(secondLine != null)
				tempCanvas.drawText(secondLine, 0, secondLineY, noImageTextPaint);
			if(thirdLine != null)
				tempCanvas.drawText(thirdLine, 0, thirdLineY, noImageTextPaint);
			// Detaches the bitmap from the temporary canvas; invalidate then repaints with the new
			// colors.
			tempCanvas.setBitmap(null);
			invalidate();
		}
	}
	
	/**
	 * The whole body sits in one try block: any exception is logged and the view keeps whatever
	 * fields were set before it.
	 */
	public void bindData(TTDataItem data, int id, boolean isNight) {
		try {
			dataItem = data;
			itemPosition = id;
			isNightMode = isNight;
			int bgres = isNightMode? com.zenlalio.standalone.ttwindow.R.drawable.info_bg_night : com.zenlalio.standalone.ttwindow.R.drawable.info_bg;
			setBackgroundResource(bgres);
			
			setCameraDistance(cameraDistance);
			// No images means a text-only tile.
			infoType = (dataItem.imageCount == 0) ? 1 : 0;
			
			
			mediaType = 0;
			try {
				// An empty mediaType leaves 0, text such as "6" gives 6.0, and non-numeric text is
				// logged and also leaves 0.
				if(!data.mediaType.equals("")) {
					mediaType = (float) Integer.valueOf(data.mediaType);
				}
			} catch (NumberFormatException e1) {
				Logger.error("TTInfoView", e1);
			}
			
			int height = data.height;
			int width = data.width;
			int paddingleft = getPaddingLeft();
			int paddingright = getPaddingRight();
			int paddingtop = getPaddingTop();
			int paddingbottom = getPaddingBottom();
			
			if(mediaType == 6.0f || mediaType == 7.0f) {
				typeIconRect = new Rect();
				typeIconRect.right = width - paddingright;
				typeIconRect.left = typeIconRect.right - videoIconWidth;
				
				// Centers the icon vertically in the title strip: strip height 60 and icon height
				// 24 give 18 pixels below it.
				int bottomspace = (infoTitleHeight - videoIconHeight)/2;
				typeIconRect.bottom = height - paddingbottom  - bottomspace;
				typeIconRect.top = typeIconRect.bottom - videoIconHeight;
			} else {
				mediaType = 0;
			}
			
			if(infoType == 0) {
				imageRect = new Rect();
				imageRect.left = paddingleft;
				imageRect.right = width - paddingright;
				imageRect.top = paddingtop;
				imageRect.bottom = height - paddingbottom - infoTitleHeight;
				
				bitmapSrcRect = new Rect();
				bitmapDstRect = new Rect();
				int w = TTListView.defaultImage.getWidth();
				int h = TTListView.defaultImage.getHeight();
				
				bitmapSrcRect.left = 0;
				bitmapSrcRect.right = w;
				bitmapSrcRect.top = 0;
				bitmapSrcRect.bottom = h;
				
				bitmapDstRect.left = imageRect.left;
				bitmapDstRect.right = imageRect.right;
				bitmapDstRect.top = imageRect.top;
				bitmapDstRect.bottom = imageRect.bottom;
				// Narrower image: the destination is offset by half the spare width. For example,
				// w 200 in a 300-wide area gives left 50 and right 250.
				if(w < imageRect.width()) {
					bitmapDstRect.left = (imageRect.width() - w)/2;
					bitmapDstRect.right = bitmapDstRect.left + w;
				} else {
					// Wider image: the middle of the source is taken. For example, w 400 in a
					// 300-wide area uses source columns 50 to 350.
					bitmapSrcRect.left = (w - imageRect.width())/2;
					bitmapSrcRect.right = bitmapSrcRect.left + imageRect.width();
				}
				
				if(h < imageRect.height()) {
					bitmapDstRect.top = (imageRect.height() - h)/2;
					bitmapDstRect.bottom = bitmapDstRect.top + h;
				} else {
					bitmapSrcRect.top = (h - imageRect.height())/2;
					bitmapSrcRect.bottom = bitmapSrcRect.top + imageRect.height();
				}
			} else {
				backgroundPaint = new Paint();
				int color = isNightMode? 0xff1f2023 : colorPalette[colorIndex++ % colorPalette.length]; 
				backgroundPaint.setColor(color);
				
				backgroundRect = new Rect();
				backgroundRect.left = paddingleft;
				backgroundRect.top = paddingtop;
				backgroundRect.right = width - paddingright;
				backgroundRect.bottom = height - paddingbottom;
				// Clears results of a previous bindData so stale lines are neither drawn nor
				// redrawn by setModeChanged.
				firstChar = null;
				firstLine = null;
				secondLine = null;
				thirdLine = null;
				textBitmap = null;
				textOffsetY = 0;
				if(data.summary != null && !data.summary.isEmpty()) {
					// Text may use the padded width less the horizontal text padding, and the
					// height above the title strip.
					int lineWidth = width-paddingleft-paddingright - infoTextHPadding*2;
					int maxHeightforText = height-paddingtop-paddingbottom - infoTitleHeight;
					// Turns HTML in the summary into plain text before measuring.
					String snippet = Html.fromHtml(data.summary).toString();
					if(snippet != null && snippet.length() > 0) {
						final int length = snippet.length();
						int lineHeight;
						int startPos = 0;
						int fstCharCnt;
						float fstCharW = 0;

						firstChar = snippet.substring(0, 1);
						lineHeight = noImageTextPaint.getFontMetricsInt(null);
						float heightadd = 0.0f;
						// a leading CJK character is drawn enlarged
						if(firstChar != null && firstChar.matches("[\u4e00-\u9fa5]")) {
							startPos = 1;
							fstCharW = bigCharPaint.measureText(firstChar);
							firstLineX = fstCharW;
							// The enlarged character's box decides the layout: the first small
							// line is placed in the lowest line slot of that box, to its right,
							// and heightadd starts at the box height.
							float fstCharH = bigCharPaint.getFontMetricsInt(null);
							Paint.FontMetrics FstCFontM = bigCharPaint.getFontMetrics();
							Paint.FontMetrics FstLFontM = noImageTextPaint.getFontMetrics();
							// Baseline at the big character's ascent, nudged so its descent lines
							// up roughly with the small text.
							firstCharBaselineY = 0 - FstCFontM.ascent + (FstCFontM.descent - FstLFontM.descent)/1.8f;
							firstLineY = fstCharH - lineHeight - FstLFontM.ascent;
							heightadd = fstCharH;
						} else {
							firstChar = null;
							Paint.FontMetrics FstLFontM = noImageTextPaint.getFontMetrics();
							firstLineY = 0 - FstLFontM.ascent;
							firstLineX = 0;
						}

						// The first line loses the width taken by the enlarged character, which is
						// 0 when there is none.
						float spaceleft = lineWidth - fstCharW;
						// breakText returns how many characters from startPos fit in the given
						// width.
						fstCharCnt = noImageTextPaint.breakText(snippet, startPos, length, true, spaceleft, null);
						if(fstCharCnt > 0) {
							firstLine = snippet.substring(startPos, fstCharCnt+startPos);
							startPos += fstCharCnt;
							heightadd += lineHeight;
						}

						// A second and a third line are added only while text remains and the
						// height used is still under maxHeightforText.
						if(startPos < length && heightadd < maxHeightforText) {
							int sndCharCnt = noImageTextPaint.breakText(snippet, startPos, length, true, lineWidth, null);
							if(sndCharCnt > 0) {
								secondLine = snippet.substring(startPos, sndCharCnt+startPos);
								secondLineY = firstLineY + lineHeight;
								startPos += sndCharCnt;
								heightadd += lineHeight;
							}
						}
						if(startPos < length && heightadd < maxHeightforText) {
							int trdCharCnt = noImageTextPaint.breakText(snippet, startPos, length, true, lineWidth, null);
							if(trdCharCnt > 0) {
								int endpos = startPos + trdCharCnt;
								// When text still remains after the third line, its last three
								// characters give way to an ellipsis: 20 fitting characters become
								// 17 plus "...".
								if(endpos < length) {
									endpos -= 3;
									thirdLine = snippet.substring(startPos, endpos);
									thirdLine += "...";
								} else {
									thirdLine = snippet.substring(startPos, endpos);
								}
								thirdLineY = secondLineY + lineHeight;
								heightadd += lineHeight;
							}
						}
						// Centers the block: an allowed height of 200 and 140 pixels used give an
						// offset of 30.
						if(heightadd < maxHeightforText) {
							textOffsetY = (maxHeightforText - heightadd)/2;
						}
						int textW = lineWidth;
						int textH = (int) heightadd;
						Canvas tempCanvas = new Canvas();
						textBitmap = Bitmap.createBitmap(textW, textH, Bitmap.Config.ARGB_8888);
						tempCanvas.setBitmap(textBitmap);
						if(backgroundPaint != null) {
							tempCanvas.drawRect(backgroundRect, backgroundPaint);
						}
						int x1 = isNightMode? noImageNightTextColor : noImageTextColor;
						if(firstChar != null) {
							bigCharPaint.setColor(x1);
							tempCanvas.drawText(firstChar, 0, firstCharBaselineY, bigCharPaint);
						}
						noImageTextPaint.setColor(x1);
						if(firstLine != null)
							tempCanvas.drawText(firstLine, firstLineX, firstLineY, noImageTextPaint);
						if(secondLine != null)
							tempCanvas.drawText(secondLine, 0, secondLineY, noImageTextPaint);
						if(thirdLine != null)
							tempCanvas.drawText(thirdLine, 0, thirdLineY, noImageTextPaint);
						tempCanvas.setBitmap(null);
					}
				}
			}
			
			// Title fields are cleared so an item without a title draws none.
			titleLine1 = null;
			titleLine2 = null;
			favIconRect = null;
			if(data.title != null && !data.title.isEmpty()) {
				int titleW = width - paddingleft - paddingright;
				int leftStart;
				if(infoType == 0) {
					// Image tiles with a type icon give up the icon's width so the title does not
					// run under it.
					if(mediaType == 6.0f || mediaType == 7.0f)
						titleW -= videoIconWidth;
					titleW -= infoImageTitleHPadding*2;
					leftStart = paddingleft + infoImageTitleHPadding;
				} else {
					titleW -= infoTextHPadding*2;
					leftStart = paddingleft + infoTextHPadding;
				}
				
				int contentH = 0;
				int lineHeight = infoTextPaint.getFontMetricsInt(null);
				String titleText = data.title;
				int length = titleText.length();
				int fstLineEnd = infoTextPaint.breakText(data.title, 0, length, true, titleW, null);
				titleLine1 = titleText.substring(0, fstLineEnd);
				contentH += lineHeight;
				
				// At most two title lines; text beyond the second is dropped with no ellipsis.
				if(fstLineEnd < length) {
					int sndLineEnd = infoTextPaint.breakText(data.title, fstLineEnd, length, true, titleW, null);
					titleLine2 = titleText.substring(fstLineEnd, fstLineEnd+sndLineEnd);
					contentH += lineHeight;
				}
				int fvrtTextH = favoriteNumberPaint.getFontMetricsInt(null);
				// The favorite row is as tall as the larger of the icon and the count text.
				int fvrtAreaH = (favoriteImageHeight > fvrtTextH)?favoriteImageHeight : fvrtTextH;
				contentH += fvrtAreaH;
				
				// Centers title plus favorite row in the strip. A strip of 80, two 20-pixel lines
				// and a 24-pixel row give contentH 64 and topSpace 8.
				int topSpace = (infoTitleHeight - contentH)/2;
				
				int topStart = height - paddingbottom - infoTitleHeight + topSpace;
				Paint.FontMetrics titleFont = infoTextPaint.getFontMetrics();
				// ascent is negative, so subtracting it moves the baseline down to where the top
				// of the text lands at topStart.
				titleBaselineY = topStart - titleFont.ascent;
				titleLine2Y = titleBaselineY + lineHeight;
				
			    textX = leftStart;
				
				// The favorite row begins just below the last title line.
				int fvrtstart = topStart + lineHeight + (titleLine2==null? 0 : lineHeight);
				favIconRect = new Rect();
				favIconRect.left = leftStart;
				favIconRect.right = favIconRect.left + favoriteImageWidth;
				favIconRect.top = fvrtstart;
				favIconRect.bottom = favIconRect.top + favoriteImageHeight;
				float space = 0;
				// Whichever of icon and count text is shorter is centered against the taller.
				if(favoriteImageHeight > fvrtTextH) {
					space = (favoriteImageHeight - fvrtTextH)/2;
				} else {
					int adjst = (fvrtTextH - favoriteImageHeight)/2;
					favIconRect.top += adjst;
					favIconRect.bottom += adjst;
				}
				
				favTextX = favIconRect.right + favoriteImageTextSpace;
				favTextY = fvrtstart + space - favoriteNumberPaint.getFontMetrics().ascent;
			}
			
			if(infoType == 0) {
				ImageData imageData = null;
				try {
					// Image data is asked for by URL and position; on failure the default image
					// keeps showing until data is set on the item.
					imageData = TTListView.service.getImageData(data.imageUrl, id);
				} catch (Exception e1) {
					Logger.error("TTInfoView", e1);
				}
				if(imageData != null){
					data.imageData = imageData;
					data.imageData.loadBitmap();
					setNeedUpdateImage(false);
				}
			}
			
		} catch (Exception e) {
			Logger.error("TTInfoView", e);
		}
	}
	
	public Rect getImageRect() {
		return imageRect;
	}

	@Override
	public void onDraw(Canvas canvas) {
		if(dataItem == null)
			return;
		
		if(infoType == 0) {
			if(dataItem.imageData != null && dataItem.imageData.bitmap != null) {
				// A null source rect draws the whole loaded bitmap, scaled into imageRect.
				canvas.drawBitmap(dataItem.imageData.bitmap, null, imageRect, bitmapPaint);
			} else {
				canvas.drawBitmap(TTListView.defaultImage, bitmapSrcRect, bitmapDstRect, null);
			}
			int txtcolor = isNightMode? titleNightColor : imageTitleColor;
			infoTextPaint.setColor(txtcolor);
			
			if(titleLine1 != null)
				canvas.drawText(titleLine1, textX, titleBaselineY, infoTextPaint);
			if(titleLine2 != null)
				canvas.drawText(titleLine2, textX, titleLine2Y, infoTextPaint);
			
			Drawable favIcon =  isNightMode? favoriteNightDrawable : favoriteImageDrawable;
			if(favIconRect != null) {
				favIcon.setBounds(favIconRect);
				favIcon.draw(canvas);
			}
			
			int favcolor = isNightMode? favoriteNumberNightColor : imageFavoriteNumberColor;
			favoriteNumberPaint.setColor(favcolor);
			// The favorite count is drawn as given even when favIconRect was not set, so its
			// position then comes from an earlier title.
			canvas.drawText(dataItem.favoriteCount, favTextX, favTextY, favoriteNumberPaint);
			
			if(mediaType == 6.0f) {
				videoDrawable.setBounds(typeIconRect);
				videoDrawable.draw(canvas);
			} else if(mediaType == 7.0f){
				musicDrawable.setBounds(typeIconRect);
				musicDrawable.draw(canvas);
			}
		} else {
			if(backgroundPaint != null) {
				canvas.drawRect(backgroundRect, backgroundPaint);
			}
			if(textBitmap  != null) {
				// The summary bitmap starts after the left padding and text padding, at the
				// centering offset from the top.
				textBitmapRect.left = getPaddingLeft() + infoTextHPadding;
				textBitmapRect.right = textBitmapRect.left + textBitmap.getWidth();
				textBitmapRect.top = (int) textOffsetY;
				textBitmapRect.bottom = textBitmapRect.top + textBitmap.getHeight();
				canvas.drawBitmap(textBitmap, null, textBitmapRect, null);
			}
			
			int txtcolor = isNightMode? titleNightColor : textTitleColor;
			infoTextPaint.setColor(txtcolor);
			
			if(titleLine1 != null)
				canvas.drawText(titleLine1, textX, titleBaselineY, infoTextPaint);
			if(titleLine2 != null)
				canvas.drawText(titleLine2, textX, titleLine2Y, infoTextPaint);
			
			Drawable favIcon =  isNightMode? favoriteNightDrawable : favoriteTextDrawable;
			if(favIconRect != null) {
				favIcon.setBounds(favIconRect);
				favIcon.draw(canvas);
			}
			
			int favcolor = isNightMode? favoriteNumberNightColor : textFavoriteNumberColor;
			favoriteNumberPaint.setColor(favcolor);
			canvas.drawText(dataItem.favoriteCount, favTextX, favTextY, favoriteNumberPaint);
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if(dataItem != null)
			setMeasuredDimension(dataItem.width, dataItem.height);
	}
	
	public int getInfoType() {
		return infoType;
	}

	/**
	 * The flag is only stored here; bindData clears it after image data is loaded.
	 */
	public void setNeedUpdateImage(boolean need) {
		needUpdateImage = need;
	}

	public boolean isNeedUpdateImage() {
		return needUpdateImage;
	}


	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		
		// tilt and shrink the view towards the touch point while pressed
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			float x = ev.getX();
			float y = ev.getY();
			float centerX = getWidth() / 2;
			float centerY = getHeight() / 2;
			float XAngle;
			float YAngle;

			// The pivot is the point mirrored through the center from the touch, so the rotation
			// leans toward where the finger is.
			setPivotX(getWidth() - x);
			setPivotY(getHeight() - y);
			// The tilt is scaled by the half-width to half-height ratio, capped at 1, or by its
			// inverse when the tag's displayMode is "2". For a 200 by 400 tile, ext is 0.5, so a
			// touch on the right edge gives 8 * 0.5 * 0.5 = 2 degrees.
			float ext = centerX / centerY;
			if(getTag() != null && ((TTDataItem)getTag()).displayMode.equals("2"))
				ext = centerY / centerX;
			if (ext > 1)
				ext = 1;
			
			YAngle = ((x - centerX) / centerY * 8) * ext;
			XAngle = -((y - centerY) / centerY * 8) * ext;
			// The average normalized distance from the center, capped at 1, maps to a scale
			// between 0.96 at the center and 0.99 at the edges.
			float scale = (Math.abs(x - centerX) / centerX + Math.abs(y - centerY)/centerY)/2;
			if(scale > 1.0)
				scale = 1.0f;
			
			scale = 0.99f - 0.03f * (1.0f - scale);
			// Cancelling first keeps a running animation from fighting the new one.
			animate().cancel();
			animate().rotationX(XAngle).rotationY(YAngle).scaleX(scale).scaleY(scale).setDuration(120).start();
		} else if(ev.getAction() != MotionEvent.ACTION_MOVE) {
			animate().cancel();
			animate().rotationX(0).rotationY(0).scaleX(1).scaleY(1).setDuration(160).start();
		}
		
		// Passing the event on to View keeps its normal click and press handling.
		return super.onTouchEvent(ev);
	}

}
