/*
 * Shows the detail page for an app item. `bind` must run first: it fills the title, download
 * count, size and icon, builds the content column and the screenshot gallery, and parses the
 * item's content JSON through `addContentViews`. The icon and each screenshot are recorded as
 * `ImageInfo` entries in the shared `imageInfos` list. Each draw re-arms a delayed handler
 * message, and `scaleImages` sizes every entry for the screen width and posts the image-loading
 * runnable. `applyTheme` swaps the day and night colours on the views that `bind` created.
 */
package com.zenlalio.ttwindow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.text.Html;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlalio.log.Logger;
import com.zenlalio.standalone.ttwindow.R;
import com.zenlalio.ttservice.TTDataItem;
import com.zenlalio.ttservice.TTService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class AppDetailLayout extends DetailLayout {

    /**
     * Vertical column that holds the gallery, divider, heading, description and parsed paragraphs;
     * it stays null until `bind` runs, which `applyContentTextColor` checks.
     */
    private LinearLayout contentLayout;
    /**
     * Set back to null when `bind` removes an empty gallery; `scaleImages` then gives every image
     * the full-width sizing instead of thumbnail sizing.
     */
    private HorizontalScrollView galleryScroll;
    private ImageGallery gallery;

    public AppDetailLayout(Context context) {
        this(context, null);
    }

    public AppDetailLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void addContentViews() {
        AlignTextView contentView;
        int textcolor;
        // Mode 1 is the day theme; any other value takes the night text colour.
        if (displayMode == 1) {
            textcolor = resources.getColor(R.color.detail_content_text_color);
        } else {
            textcolor = resources.getColor(R.color.detail_content_night_text_color);
        }
        try {
            // Each array element is either an image object with format, url, width and height, or
            // an HTML string. A malformed element throws JSONException, which ends the loop but
            // keeps the views already added.
            JSONArray list = (JSONArray) new JSONTokener(dataItem.contentJson).nextValue();
            int count = list.length();
            for (int i = 0; i < count; i++) {
                Object item = list.get(i);
                if (item instanceof JSONObject) {
                    JSONObject image = (JSONObject) item;
                    // The image key joins format and url with a dash. A null result from
                    // `createImageInfo` skips the image, and `gallery` must already exist, so
                    // `bind` creates it before calling here.
                    TTDetailActivity.ImageInfo imageInfo = createImageInfo(gallery, image.getString("format") + "-" + image.getString("url"),
                            image.getInt("width"), image.getInt("height"));
                    if (imageInfo != null) {
                        imageInfos.add(imageInfo);
                    }
                } else {
                    // An empty paragraph would otherwise produce a blank text block.
                    if (!item.toString().equals("<P></P>")) {
                        contentView = (AlignTextView) layoutInflater.inflate(R.layout.detail_text, this, false);
                        // HTML is reduced to plain text, and runs of newlines collapse to one, so
                        // "a\n\n\nb" becomes "a\nb".
                        contentView.setAlignText(Html.fromHtml(item.toString()).toString().replaceAll("\\n{1,}", "\n"));
                        contentView.setTextColor(textcolor);
                        contentLayout.addView(contentView);
                    }
                }
            }


        } catch (JSONException e) {
            Logger.error("AppDetailLayout", e);
        }
    }


    @Override
    public void applyTheme(int currentMode) {
        // Nothing changes unless the mode actually differs. Mode 1 is day and any other value is
        // night.
        if (displayMode != currentMode) {
            displayMode = currentMode;
            if (currentMode == 1) {
                setBackgroundColor(resources.getColor(R.color.detail_background_color));
                int childcnt = getChildCount();
                // Only the direct children of this layout are touched here; the children of the
                // content column are recoloured by `applyContentTextColor` below.
                for (int i = 0; i < childcnt; i++) {
                    View child = getChildAt(i);
                    if (child instanceof AlignTextView) {
                        ((AlignTextView) child).setTextColor(resources.getColor(R.color.detail_content_text_color));
                        ((AlignTextView) child).setLinkTextColor(resources.getColor(R.color.detail_linked_text_color));
                    } else if (child instanceof TextView) {
                        ((TextView) child).setTextColor(resources.getColor(R.color.detail_content_text_color));
                    }
                }
                applyContentTextColor(resources.getColor(R.color.detail_content_text_color),
                        resources.getColor(R.color.detail_linked_text_color));
                // The day theme uses a drawable for the bottom bar, while the night theme uses a
                // plain colour.
                findViewById(R.id.bottom_bar_container).setBackgroundResource(R.drawable.app_button_bg);
            } else {
                setBackgroundColor(resources.getColor(R.color.detail_night_background_color));
                int childcnt = getChildCount();
                for (int i = 0; i < childcnt; i++) {
                    View child = getChildAt(i);
                    if (child instanceof AlignTextView) {
                        ((AlignTextView) child).setTextColor(resources.getColor(R.color.detail_content_night_text_color));
                        ((AlignTextView) child).setLinkTextColor(resources.getColor(R.color.detail_linked_night_text_color));
                    } else if (child instanceof TextView) {
                        ((TextView) child).setTextColor(resources.getColor(R.color.detail_content_night_text_color));
                    }
                }
                applyContentTextColor(resources.getColor(R.color.detail_content_night_text_color),
                        resources.getColor(R.color.detail_linked_night_text_color));
                findViewById(R.id.bottom_bar_container).setBackgroundColor(resources.getColor(R.color.detail_btmbar_night_background_color));
            }
        }
    }


    /**
     * `AlignTextView` is tested first so it also receives the link colour; other text views get
     * only the text colour. Calls made before `bind` do nothing.
     */
    private void applyContentTextColor(int textColor, int linkColor) {
        if (contentLayout == null) {
            return;
        }
        int count = contentLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = contentLayout.getChildAt(i);
            if (child instanceof AlignTextView) {
                ((AlignTextView) child).setTextColor(textColor);
                ((AlignTextView) child).setLinkTextColor(linkColor);
            } else if (child instanceof TextView) {
                ((TextView) child).setTextColor(textColor);
            }
        }
    }

    @Override
    public void bind(TTDataItem dataItem, int mode) {
        this.dataItem = dataItem;
        displayMode = mode;

        Context context = getContext();
        if (mode == 1) {
            setBackgroundColor(resources.getColor(R.color.detail_background_color));
        } else {
            setBackgroundColor(resources.getColor(R.color.detail_night_background_color));
        }

        TextView title = (TextView) findViewById(R.id.detail_title);
        title.setText(this.dataItem.title);

        TextView downloadCount = (TextView) findViewById(R.id.detail_download);
        downloadCount.setText(resources.getString(R.string.dl_count) + this.dataItem.downloadCount);

        TextView downloadSize = (TextView) findViewById(R.id.detail_size);
        downloadSize.setText(resources.getString(R.string.dl_size) + this.dataItem.downloadSize);
        int buttonType = this.dataItem.buttonType;
        int size = resources.getDimensionPixelSize(R.dimen.detail_icon_size);

        ImageView iconView = (ImageView) findViewById(R.id.detail_icon);
        // The icon shows the placeholder until loading replaces it. Its fixed `ImageInfo` is added
        // before any content image, so index 0 of `imageInfos` is the icon, and the gallery step
        // below depends on that order.
        iconView.setImageBitmap(TTDetailActivity.placeholderBitmap);
        TTDetailActivity.ImageInfo imageInfo = new TTDetailActivity.ImageInfo();
        imageInfo.imageView = iconView;
        imageInfo.width = size;
        imageInfo.height = size;
        imageInfo.url = this.dataItem.imageUrl;
        imageInfo.fixed = true;
        imageInfos.add(imageInfo);


        contentLayout = (LinearLayout) findViewById(R.id.detail_content);
        // Both the gallery and its scroll wrapper are built before `addContentViews` runs, because
        // screenshot `ImageInfo`s are created against `gallery`.
        galleryScroll = new HorizontalScrollView(context);
        galleryScroll.setHorizontalScrollBarEnabled(false);
        gallery = new ImageGallery(context);
        gallery.setImageSpace(resources.getDimensionPixelSize(R.dimen.detail_gallery_space));
        galleryScroll.setBackgroundResource(R.drawable.app_pic_bg);
        int padding = resources.getDimensionPixelOffset(R.dimen.detail_edge_padding);
        galleryScroll.setPadding(padding, 0, padding, 0);
        galleryScroll.addView(gallery);

        contentLayout.addView(galleryScroll);

        ImageView devider = new ImageView(context);
        devider.setImageResource(R.drawable.divider);
        int deviderheight = resources.getDimensionPixelOffset(R.dimen.detail_devider_height);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,deviderheight);
        // The same edge padding is reused as the divider's top and bottom margin.
        lp.topMargin = padding;
        lp.bottomMargin = padding;
        contentLayout.addView(devider,lp);
        int textcolor;
        if (displayMode == 1) {
            textcolor = resources.getColor(R.color.detail_content_text_color);
        } else {
            textcolor = resources.getColor(R.color.detail_content_night_text_color);
        }
        TextView prop = new TextView(context);
        prop.setTextSize(TypedValue.COMPLEX_UNIT_PX,resources.getDimensionPixelOffset(R.dimen.detail_app_prom_size));
        prop.setTextColor(textcolor);
        prop.setTypeface(Typeface.DEFAULT_BOLD);
        prop.setText(R.string.app_profile);
        prop.setPadding(padding,0,padding,0);
        contentLayout.addView(prop);
        AlignTextView contentView = (AlignTextView) layoutInflater.inflate(R.layout.detail_text, this, false);
        contentView.setAlignText(this.dataItem.description);
        contentView.setTextColor(textcolor);
        contentLayout.addView(contentView);

        // Parsed images and paragraphs are appended after the description text.
        addContentViews();

        // If the list holds only the fixed icon, the empty gallery is removed and nulled.
        // Otherwise each entry after index 0 goes into the gallery.
        if (imageInfos.size() != 0) {
            if (imageInfos.size() == 1 && imageInfos.get(0).fixed) {
                contentLayout.removeView(galleryScroll);
                galleryScroll = null;
            } else {
                for (int i = 1; i < imageInfos.size(); i++) {
                    gallery.addView(imageInfos.get(i).imageView);
                }
            }
        } else {
            contentLayout.removeView(galleryScroll);
            galleryScroll = null;
        }

        View button = findViewById(R.id.detail_button);
        bindButton(buttonType, button);

    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Once released, nothing is drawn and no load message is scheduled.
        if (!released) {
            try {
                long drawingTime = getDrawingTime();
                int count = getChildCount();
                boolean more = false;
                for (int i = 0; i < count; i++) {
                    View child = getChildAt(i);
                    // `drawChild` returns true when a child needs another frame, for example
                    // during an animation, so the layout is invalidated again.
                    more |= drawChild(canvas, child, drawingTime);
                }
                if (more) {
                    invalidate();
                }
                // Any pending message 0 is cancelled and sent again, so the handler fires 40 ms
                // after the latest draw rather than once per frame.
                imageHandler.removeMessages(0);
                imageHandler.sendEmptyMessageDelayed(0, 40);
            } catch (Exception e) {
                Logger.error("AppDetailLayout", e);
            }
        }
    }

    @Override
    protected void scaleImages(int screenWidth) {
        ViewGroup.LayoutParams flp;
        for (TTDetailActivity.ImageInfo info : imageInfos) {
            // Gallery thumbnails take a third of the screen width and keep their aspect ratio. For
            // example, a 1080 screen and an 800x600 image give 360x270; `info.width` must be
            // non-zero here.
            if (galleryScroll != null && !info.fixed) {
                int imageWidth = screenWidth / 3;
                int imageHeight = info.height * imageWidth / info.width;

                int width = info.width;
                int height = info.height;
                info.height = imageHeight;
                info.width = imageWidth;

                String netType = TTService.getNetworkType(getContext());

                // The size suffix is appended only for URLs on this host, using the network type,
                // the new size and the original size.
                if (info.url.contains("coolmart.net.cn"))
                    info.url += TTService.getImageSizeSuffix(netType, info.width, info.height, width, height);

                // The gallery height is the thumbnail height plus the picture padding on both
                // sides. Each gallery image overwrites it, so the last one processed wins.
                ViewGroup.LayoutParams lp = galleryScroll.getLayoutParams();
                lp.width = screenWidth;
                lp.height = info.height + getResources().getDimensionPixelSize(R.dimen.detail_app_pic_padding) * 2;
            } else {
                // A fixed image, or any image when the gallery is gone, is shrunk to the screen
                // width and size parameters are added to its URL. For example, 1440x720 on a 1080
                // screen becomes 1080x540.
                if (info.width > screenWidth) {
                    info.height = info.height * screenWidth / info.width;
                    info.width = screenWidth;
                    info.url += "&width=" + info.width + "&height=" + info.height;
                } else if (!info.fixed) {
                    info.height = info.height * screenWidth / info.width;
                    info.width = screenWidth;
                }
            }
            // The map is keyed by the hash of the final URL, after any suffix is added, so lookups
            // must use that changed URL. Two URLs with the same hash replace each other.
            imageInfoMap.put(info.url.hashCode(), info);
            flp = info.imageView.getLayoutParams();
            flp.width = info.width;
            flp.height = info.height;
        }
        // Posted so that loading runs from the view's message queue after this pass finishes.
        post(loadImagesRunnable);
    }
}
