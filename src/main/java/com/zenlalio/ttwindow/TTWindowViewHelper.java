/*
 * Turns a TTData batch into TTInfoView children of a TTListView. Each view carries its TTDataItem
 * as its tag, and every later lookup reads that tag: attaching and refreshing images, updating
 * favourite counts, measuring, layout and clicks. Sizes and positions come from each item's
 * precomputed layout fields, and measureItems and layoutItems only apply them. A click sends
 * analytics through TTListView.service and then opens a web page, a phone dialog, a download
 * dialog or the detail activity, depending on openMode and actionType. setData appends to
 * itemViews without removing earlier views, so clearItems must run first when a batch is replaced
 * rather than added to.
 */
package com.zenlalio.ttwindow;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.zenlalio.log.Logger;
import com.zenlalio.coolcloud.ScoreHelper;
import com.zenlalio.standalone.ttwindow.R;
import com.zenlalio.ttservice.AdManager;
import com.zenlalio.ttservice.ImageData;
import com.zenlalio.ttservice.TTData;
import com.zenlalio.ttservice.TTDataItem;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TTWindowViewHelper {

    /**
     * Views in the same order as data.items. Each view's tag is its item.
     */
    public ArrayList<TTInfoView> itemViews;
    public TTData data;
    public int width;
    public int height;

    private TTListView listView;
    private Context context;
    /**
     * Night-mode value passed to the item views. 0 means night; it starts at 1.
     */
    private int nightMode = 1;

    public TTWindowViewHelper(TTListView listView) {
        this.listView = listView;
        context = listView.getContext();
        itemViews = new ArrayList<TTInfoView>();
    }

    /**
     * Does nothing before setData has stored data. The items list is cleared in place, so the
     * TTData object itself is left empty. The data field still refers to it.
     */
    public void clearItems() {
        if (data != null) {
            for (TTInfoView v : itemViews) {
                listView.removeView(v);
                v.setTag(null);
            }
            itemViews.clear();
            ArrayList<TTDataItem> items = data.items;
            for (TTDataItem item : items) {
                if (item.imageData != null) {
                    // Each item's image is released while holding that ImageData's lock, so other
                    // code locking the same object cannot use the bitmap midway through.
                    synchronized (item.imageData) {
                        item.imageData.recycleBitmap();
                        item.imageData.data = null;
                        item.imageCache = null;
                    }
                }
            }

            items.clear();
        }
    }

    public void setNightMode(int mode) {
        // Views are updated only when the mode actually changes.
        if (nightMode != mode) {
            nightMode = mode;
            int count = itemViews.size();
            for (int i = 0; i < count; i++) {
                TTInfoView child = itemViews.get(i);

                child.setModeChanged(mode);
            }
        }
    }

    public void setData(TTData data, int nighmode) {
        this.data = data;
        ArrayList<TTDataItem> items = this.data.items;
        nightMode = nighmode;
        for (TTDataItem item : items) {
            TTInfoView v = new TTInfoView(context);

            // Views are told only whether night mode is on, meaning mode 0.
            v.bindData(item, data.id, nighmode == 0);
            // Only the click listener is set here. The item tag set next is what the listener
            // reads.
            v.setOnClickListener(clickListener);
            v.setTag(item);
            itemViews.add(v);
            listView.addView(v);
        }
    }

    /**
     * Gives a downloaded image to the first view whose item URL matches. It returns true only if
     * that item had no image yet. It returns false if the item already had one, if nothing
     * matches, or if imageData or its data is null. The view is only flagged here; refreshImages
     * redraws it.
     */
    public boolean attachImage(String url, ImageData imageData) {
        if (imageData != null && imageData.data != null) {
            int count = itemViews.size();
            for (int i = 0; i < count; i++) {
                TTInfoView child = itemViews.get(i);
                TTDataItem item = (TTDataItem) child.getTag();
                if (item.imageUrl.equals(url)) {
                    if (item.imageData == null) {
                        item.imageData = imageData;
                        child.setNeedUpdateImage(true);
                    } else {
                        return false;
                    }
                    return true;
                }
            }
        }
        return false;
    }

    public void refreshImages() {
        int count = itemViews.size();
        for (int i = 0; i < count; i++) {
            TTInfoView child = itemViews.get(i);
            if (child.isNeedUpdateImage()) {
                TTDataItem item = (TTDataItem) child.getTag();
                // A flagged view whose bitmap is not ready yet keeps its flag, so a later call
                // tries again.
                if (item.imageData != null && item.imageData.bitmap != null) {
                    child.invalidate();
                    child.setNeedUpdateImage(false);
                }
            }
        }
    }

    /**
     * Every item with this id is updated, not just the first one. For example, favCnt 12 is stored
     * as the string "12", and the view is redrawn.
     */
    public void updateFavCount(String itemId, int favCnt) {
        int count = itemViews.size();
        for (int i = 0; i < count; i++) {
            View child = itemViews.get(i);
            TTDataItem item = (TTDataItem) child.getTag();
            if (item.itemId.equals(itemId)) {
                item.favoriteCount = String.valueOf(favCnt);
                child.invalidate();
            }
        }

    }

    public void measureItems(int width, int height) {
        int count = itemViews.size();
        for (int i = 0; i < count; i++) {
            View child = itemViews.get(i);
            TTDataItem item = (TTDataItem) child.getTag();
            // Each view is measured exactly to its item's layoutWidth × layoutHeight. The width
            // and height arguments are only stored afterwards and do not affect measuring.
            child.measure(View.MeasureSpec.makeMeasureSpec(item.layoutWidth, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(item.layoutHeight, View.MeasureSpec.EXACTLY));
            // The pivot is placed at the view's centre, so scale or rotation on it works around
            // the middle.
            child.setPivotX(child.getMeasuredWidth() / 2);
            child.setPivotY(child.getMeasuredHeight() / 2);
        }

        this.width = width;
        this.height = height;
    }

    public void layoutItems(int l, int t, int r, int b) {
        int count = itemViews.size();
        for (int i = 0; i < count; i++) {
            View child = itemViews.get(i);
            TTDataItem item = (TTDataItem) child.getTag();

            // Only t is applied, as a vertical offset, and x comes straight from the item. For
            // example, layoutY 200 with t 50 puts the top at 250 and the bottom at 250 +
            // layoutHeight.
            child.layout(item.layoutX, item.layoutY + t, item.layoutX + item.layoutWidth,
                    item.layoutY + t + item.layoutHeight);

        }
    }

    private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(View v) {
            TTDataItem curDetailItem = (TTDataItem) v
                    .getTag();
            // A details dialog is shown only when dataDetail is non-empty. The listener returns
            // false, so the long press is not consumed.
            if (!curDetailItem.dataDetail.equals("")) {
                new AlertDialog.Builder(
                        ViewProvider.mActivityContext, AlertDialog.THEME_HOLO_LIGHT)
                        .setTitle("数据详情")
                        .setMessage(curDetailItem.dataDetail)
                        .setPositiveButton(
                                "确定",
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                            int arg1) {

                                        dialog.dismiss();
                                    }
                                }).create().show();
            }
            return false;
        }

    };

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            try {
                TTDataItem curDetailItem = (TTDataItem) v.getTag();

                // An ad tracking event is sent first, but only for items with tracking info.
                if (!curDetailItem.adTrackInfo.equals("")) {
                    AdManager.reportEvent(context, curDetailItem.adTrackInfo, "action_click");
                }

                // The click report lists the clicked item and every item in the current batch
                // under view_list. Category and source are URL-encoded as UTF-8. If a JSON or
                // encoding error occurs, it is logged and the fields added so far are still sent.
                JSONObject clickPost = new JSONObject();
                try {
                    clickPost.put("real_id", curDetailItem.realId);
                    clickPost.put("reco_id", curDetailItem.recoId);
                    clickPost.put("click_item_id", curDetailItem.itemId);
                    clickPost.put("click_item_type", curDetailItem.itemType);
                    clickPost.put("click_item_subtype", curDetailItem.subType);
                    clickPost.put("click_timestamp",
                            "" + System.currentTimeMillis());
                    clickPost.put("view_type", "waterfall");

                    clickPost.put("category",
                            URLEncoder.encode(curDetailItem.category, "UTF-8"));
                    clickPost
                            .put("src", URLEncoder.encode(curDetailItem.source, "UTF-8"));

                    JSONArray array = new JSONArray();
                    ArrayList<TTDataItem> items = data.items;

                    for (TTDataItem item : items) {
                        JSONObject cur = new JSONObject();
                        cur.put("itemid", item.itemId);
                        cur.put("type", item.itemType);
                        cur.put("subtype", item.subType);
                        cur.put("real_id", item.realId);
                        array.put(cur);
                    }
                    clickPost.put("view_list", array);
                    clickPost.put("view_time", "");
                } catch (JSONException e) {
                    Logger.error("TTWindowView", e);
                }
                String clickPostString = clickPost.toString();
                // An item with openMode 1 and a non-empty link opens the web page directly and
                // skips the actionType dispatch.
                if (curDetailItem.openMode == 1 && curDetailItem.linkUrl != null && !curDetailItem.linkUrl.isEmpty()) {
                    try {
                        Intent intent = new Intent(context,
                                WebDetailActivity.class);
                        intent.setData(Uri.parse(curDetailItem.linkUrl));
                        intent.putExtra("title", curDetailItem.title);
                        // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the view's context
                        // is not an Activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    } catch (Exception e) {
                        Logger.error("TTWindowView", e);
                    }
                } else {

                    switch (curDetailItem.actionType) {
                        case 1:
                            openWebLink(curDetailItem);
                            break;
                        case 2:
                            openWebLink(curDetailItem);
                            break;
                        case 4:
                            callPhone(curDetailItem);
                            break;
                        case 5:
                            openItemDialog(curDetailItem);
                            break;
                        // Any actionType other than 1, 2, 4 or 5 opens the detail activity with
                        // the current night mode, the item, its image data and the batch id.
                        default:
                            // open the detail activity
                            if (curDetailItem.detailType == 0)
                            {
                                // A detailType of 0 is replaced with 6 on the item itself before
                                // it is sent, so the change stays on the item afterwards.
                                curDetailItem.detailType = 6;
                            }

                            Intent intent = new Intent(context,
                                    TTDetailActivity.class);

                            intent.putExtra("nightmode", nightMode);
                            intent.putExtra("data", curDetailItem);
                            intent.putExtra("imgdata", curDetailItem.imageData);
                            intent.putExtra("ttdataid", data.id);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                            ScoreHelper.scoreBehaviour5(TTListView.service);
                            break;
                    }
                }
                // The click report is sent after whichever page or dialog was opened. A failure to
                // send it is logged only.
                try {
                    TTListView.service.reportClick(clickPostString);
                } catch (Exception e) {
                    Logger.error("TTWindowView", e);
                }
            } catch (Exception e) {
                Logger.error("TTWindowView", e);
            }

        }

    };

    private void openWebLink(TTDataItem item) {
        try {
            // The action is reported as a query-string fragment with Actiontype 3 before the page
            // opens. A failure to report does not stop the page from opening.
            String click = "&Itemtype="
                    + item.itemType
                    + "&Itemid="
                    + item.itemId
                    + "&Actiontype=3";
            TTListView.service.reportAction(click);
        } catch (Exception e) {
            Logger.error("TTWindowView", e);
        }
        Intent intent = new Intent(context, WebDetailActivity.class);
        intent.setData(Uri.parse(item.linkUrl));
        intent.putExtra("title", item.title);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            // The score and ad-info reports share the try with startActivity, so they are sent
            // only if the activity started. OperType 5 marks a web open.
            ScoreHelper.scoreBehaviour6(TTListView.service);
            JSONObject adinfo = new JSONObject();
            adinfo.put("itemtype", item.itemType);
            adinfo.put("itemid", item.itemId);
            adinfo.put("real_id", item.realId);
            adinfo.put("OperPage", "1");
            adinfo.put("OperType", "5");
            TTListView.service.reportAdInfo(adinfo.toString());
        } catch (Exception e) {
            Logger.error("TTWindowView", e);
        }
    }

    private void openItemDialog(final TTDataItem item) {
        // Only the constructor is called, and nothing here keeps the object it creates.
        new AppDownloadButton(context,
                item,
                null);

        ScoreHelper.scoreBehaviour14(TTListView.service);
    }

    private void callPhone(final TTDataItem item) {
        String text1 = context.getString(R.string.prompt);
        String text2 = context.getString(R.string.tel);
        String text3 = context.getString(R.string.yes);
        String text4 = context.getString(R.string.no);

        // The dialog is built on ViewProvider.mActivityContext rather than on this helper's
        // context.
        new AlertDialog.Builder(
                ViewProvider.mActivityContext, AlertDialog.THEME_HOLO_LIGHT).setTitle(text1)
                .setMessage(text2)
                .setPositiveButton(text3, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        try {
                            // Confirming reports Actiontype 4, then dials telNumber directly with
                            // ACTION_CALL.
                            String click = "&Itemtype="
                                    + item.itemType
                                    + "&Itemid="
                                    + item.itemId
                                    + "&Actiontype=4";
                            TTListView.service.reportAction(click);
                        } catch (Exception e) {
                            Logger.error("TTWindowView", e);
                        }
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri
                                .parse("tel:" + item.telNumber));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            context.startActivity(intent);
                            // As in openWebLink, the score and ad-info reports (OperType 4) are
                            // sent only if the call activity started. The dialog is dismissed
                            // either way.
                            ScoreHelper.scoreBehaviour8(TTListView.service);
                            JSONObject adinfo = new JSONObject();
                            adinfo.put("itemtype", item.itemType);
                            adinfo.put("itemid", item.itemId);
                            adinfo.put("real_id", item.realId);
                            adinfo.put("OperPage", "1");
                            adinfo.put("OperType", "4");
                            TTListView.service.reportAdInfo(adinfo.toString());
                        } catch (Exception e) {
                            Logger.error("TTWindowView", e);
                        }
                        arg0.dismiss();
                    }
                })
                .setNegativeButton(text4, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {

                        arg0.dismiss();

                    }
                })
                .create().show();
    }
}
