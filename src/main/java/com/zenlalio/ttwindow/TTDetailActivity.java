/*
 * Shows one item's detail page and acts on its bottom bar. onCreate rebuilds the TTDataItem either
 * from a saved favourite path or from the card's extras, starts and binds TTService into the
 * static ttService, and builds the zoomable layout with its bar. It then listens for DETAILUPDATED
 * broadcasts to load images. Share, favourite and all-pictures clicks use dataItem, and favourites
 * also use the service. onDestroy undoes the receiver and the binding.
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
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.ImageView;

import com.zenlalio.coolcloud.ScoreHelper;
import com.zenlalio.log.Logger;
import com.zenlalio.standalone.ttwindow.R;
import com.zenlalio.ttservice.FavoriteManager;
import com.zenlalio.ttservice.FavorItem;
import com.zenlalio.ttservice.ImageData;
import com.zenlalio.ttservice.TTDataItem;
import com.zenlalio.ttservice.TTServiceInterface;

/**
 * Detail screen of a card (extras data, imgdata, ttdataid, nightmode) or of a favourite
 * (action ShowFavorateItem, extra data = FavorItem): a ZoomScrollView around a DetailLayout
 * (AppDetailLayout for app items) with the share / praise / all pictures bar below.
 */
public class TTDetailActivity extends Activity implements DetailBottomBar.OnBottomBarClickListener {

    /**
     * Static, so other code can reach the service bound by the current detail screen. It is null
     * until onServiceConnected runs and again after onDestroy.
     */
    public static TTServiceInterface ttService;
    public static Bitmap placeholderBitmap;
    public static Bitmap dayDefaultBitmap;
    public static Bitmap nightDefaultBitmap;

    public static class ImageInfo {
        public ImageView imageView;
        public int width;
        public int height;
        public String url;
        public boolean fixed;
        public boolean loaded;
        public ImageData imageData;
    }

    private TTDataItem dataItem;
    private int ttDataId = -1;
    private int praiseCount;
    private DetailLayout detailLayout;
    private DetailBottomBar bottomBar;
    private BroadcastReceiver detailReceiver;

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            ttService = TTServiceInterface.TTServiceStub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            ttService = null;
            startService(serviceIntent());
            bindService(serviceIntent(), serviceConnection, Context.BIND_AUTO_CREATE);
        }
    };

    private Intent serviceIntent() {
        return new Intent("com.zenlalio.standalone.ttservice.ITTService").setPackage(getPackageName());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The default bitmaps are decoded once per process and then reused by later detail
        // screens. The placeholder starts out as the day image.
        if (dayDefaultBitmap == null) {
            dayDefaultBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.default_image);
            nightDefaultBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.default_image_night);
            placeholderBitmap = dayDefaultBitmap;
        }

        Intent intent = getIntent();
        int mode = intent.getIntExtra("nightmode", 1);
        // A favourite is reloaded from its saved file through favor.path, and ttDataId stays -1
        // because it has no parent card.
        if ("com.zenlalio.ttwindow.ShowFavorateItem".equals(intent.getAction())) {
            FavorItem favor = intent.getParcelableExtra("data");
            dataItem = FavoriteManager.loadDataItem(favor.path);
            if (dataItem != null) {
                dataItem.favorInfo = favor;
            }
        } else {
            dataItem = (TTDataItem) intent.getParcelableExtra("data");
            if (dataItem != null) {
                dataItem.imageData = intent.getParcelableExtra("imgdata");
            }
            ttDataId = intent.getIntExtra("ttdataid", -1);
        }
        // Returning before bindService and before the receiver is created leaves detailReceiver
        // null, which onDestroy checks before it unregisters and unbinds.
        if (dataItem == null) {
            finish();
            return;
        }

        // Starting the service as well as binding keeps it running after this screen unbinds.
        startService(serviceIntent());
        bindService(serviceIntent(), serviceConnection, Context.BIND_AUTO_CREATE);

        ZoomScrollView zoomView = new ZoomScrollView(this);
        // Button types 3 and 4 mark app items, which use the app detail layout.
        boolean appItem = dataItem.buttonType == 3 || dataItem.buttonType == 4;
        detailLayout = (DetailLayout) getLayoutInflater().inflate(
                appItem ? R.layout.app_detail_layout : R.layout.detail_layout, zoomView, false);
        zoomView.addView(detailLayout);
        detailLayout.bind(dataItem, mode);
        detailLayout.setDefaultScale(zoomView.getCurrentScaleVlaue());

        bottomBar = new DetailBottomBar(this);
        bottomBar.setBtnClickCallBack(this);
        try {
            // Any favoriteCount that is not an integer, such as a null, empty or non-numeric one,
            // shows as 0 praises.
            praiseCount = Integer.parseInt(dataItem.favoriteCount);
        } catch (NumberFormatException e) {
            praiseCount = 0;
        }
        bottomBar.setPraiseCount(praiseCount);
        bottomBar.setAllPicBtnVisibility(detailLayout.getAllPicturesCount() > 0);
        // Mode 1 is the default, so the bar is only themed for other modes.
        if (mode != 1) {
            bottomBar.applyTheme(mode);
        }
        setContentView(new TTViewWithToolbar(this, zoomView, null, bottomBar));

        detailReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Image updates from the service arrive as broadcast intents and are handed
                // straight to the layout.
                detailLayout.loadImageFromIntent(intent);
            }
        };
        registerReceiver(detailReceiver, new IntentFilter("com.zenlalio.standalone.ttservice.DETAILUPDATED"));
    }

    @Override
    public boolean onShareClick(View v) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, dataItem.title);
        intent.putExtra(Intent.EXTRA_TEXT, dataItem.title + " " + dataItem.linkUrl);
        try {
            startActivity(Intent.createChooser(intent, getString(R.string.share)));
            // The share score is only counted once the chooser has started without throwing.
            ScoreHelper.scoreBehaviour3(ttService);
        } catch (Exception e) {
            Logger.error("TTDetailActivity", e);
        }
        return true;
    }

    @Override
    public boolean onFavoriteClick(View v) {
        // Favouriting is accepted once per screen. Later taps return true and do nothing.
        if (bottomBar.isFavoriteDone()) {
            return true;
        }
        try {
            // The count goes up only when the service reports success. The bar is marked done and
            // the broadcast is sent either way.
            if (ttService.favoriteItem(dataItem)) {
                praiseCount++;
            }
        } catch (Exception e) {
            Logger.error("TTDetailActivity", e);
        }
        bottomBar.setFavoriteDone(true);
        bottomBar.setPraiseCount(praiseCount);
        // The broadcast carries the parent card id, item id and new count so that other screens
        // can update the praise shown for this item.
        Intent intent = new Intent("com.zenlalio.standalone.ttwindow.PraiseCountChanged");
        intent.putExtra("TTDataId", ttDataId);
        intent.putExtra("TTDataItemId", dataItem.itemId);
        intent.putExtra("PraiseCount", praiseCount);
        sendBroadcast(intent);
        ScoreHelper.scoreBehaviour13(ttService);
        return false;
    }

    @Override
    public boolean onAllPicClick(View v) {
        Intent intent = new Intent(this, ImageDetailActivity.class);
        intent.putExtra("index", 0);
        intent.putStringArrayListExtra("UrlArray", detailLayout.getAllPicturesUrl());
        // The favourite info is only passed for items opened from favourites.
        if (dataItem.favorInfo != null) {
            intent.putExtra("favor", dataItem.favorInfo);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // detailReceiver is set only after the service was bound, so it shows that both
        // unregistering and unbinding are needed.
        if (detailReceiver != null) {
            unregisterReceiver(detailReceiver);
            unbindService(serviceConnection);
            // Cleared because the field is static and would otherwise outlive this screen's
            // binding.
            ttService = null;
        }
    }
}
