/*
 * Builds a title bar with a type-filter button, the app name and a settings button, and embeds the
 * type-filter and settings panels as child views placed just under the bar. While the view is
 * attached it listens for broadcasts about categories, the account state, score, version and
 * favorites, and it pushes what they carry into the settings panel or the filter panel if those
 * exist. The category choices are kept by index in a boolean array that mirrors the typeNames
 * array. They are restored from SharedPreferences when the view is built, and when changed they
 * are saved back and sent to the service through TTListView.service. The parent must be a
 * TTViewWithToolbar, whose auto-hide is switched off while a panel is open and back on when it
 * closes.
 */
package com.zenlalio.ttwindow;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenlalio.coolcloud.ScoreHelper;
import com.zenlalio.log.Logger;
import com.zenlalio.standalone.ttwindow.R;
import com.zenlalio.ttservice.CoolCloudInfo;
import com.zenlalio.ttservice.FavorItem;
import com.zenlalio.ttservice.ImageData;
import com.zenlalio.ttservice.ScoreRuleState;
import com.zenlalio.ttservice.VersionInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Child layout: a horizontal bar that always sits at child index 0 in the order it was added, with
 * panels inserted below it at index 0 when shown.
 */
public class TitleView extends FrameLayout{
    private static final String TAG = "TTTitleView";

    protected Context context;
    protected Resources resources;
    protected LinearLayout titleBar;
    protected ImageView typeButton;
    protected TextView appNameView;
    protected ImageView settingButton;
    private LayoutInflater inflater;
    /**
     * Created lazily on the first tap of the type button, then reused for each later showing.
     */
    protected TypeFilterPopWnd typeFilterPopWnd;
    /**
     * Created lazily on the first tap of the settings button, then reused; its login, score,
     * photo, favorites and update views are fed by the receivers below.
     */
    protected SettingPopWnd settingPopWnd;
    private TypeReceiver typeUpdateReceiver;
    private CoolCloudReceiver coolCloudReceiver;
    /**
     * Registered only by downloadPhoto when the photo is not ready yet, and at most once;
     * onDetachedFromWindow unregisters it and clears it.
     */
    private BroadcastReceiver photoReceiver;
    private BroadcastReceiver scoreReceiver;
    private FavorReceiver favorReceiver;
    private VersionReceiver versionReceiver;
    /**
     * Built on the first showVersionUpdateDialog call and refilled on each later call.
     */
    private Dialog versionDialog;
    
    private int nightMode = 1; // 1 is day mode, anything else night mode.
    /**
     * Starts at 0 and is replaced by the service value in showSettingWnd or by a CoolCloudReceiver
     * broadcast; only state 1 leads to reading account info, scores and calling notifyLogin.
     */
    private int coolCloudState = 0;
    /**
     * Held across panel openings so the service is asked for it only while it is null;
     * CoolCloudReceiver replaces it on state 1 and clears it on any other state.
     */
    private CoolCloudInfo coolCloudInfo;
    
    /**
     * Category labels whose array positions give the index meaning of typeSelected and of the
     * boolean arrays exchanged with TypeFilterPopWnd.
     */
    private static final String[] typeNames = {
        "娱乐","体育","财经","科技","两性",
        "美图","生活","时尚","头条","资讯",
        "游戏","影音","军事","教育","汽车",
    };
    /**
     * Selection flags indexed like typeNames; filled by initTypes2, rewritten by onTypeChanged,
     * and swapped out by TypeReceiver.
     */
    private boolean[] typeSelected = {
        false,false,false,false,false,
        false,false,false,false,false,
        false,false,false,false,false,
        false,
    };
    /**
     * Height of the panel's top arrow, subtracted from the bar height so each panel starts that
     * far above the bar's bottom edge.
     */
    private int arrowHeight;
    private int titleBarHeight;
    /**
     * Set in onAttachedToWindow from getParent(), so it is null until the view is attached;
     * handlers check for null before toggling auto-hide.
     */
    private TTViewWithToolbar hostContainer;

    public TitleView(Context context) {
        this(context, null, 0);
    }
    
    /**
     * Children are added left to right in call order: type button, name label (which takes the
     * leftover width), settings button. The saved categories are then loaded into typeSelected
     * before any panel can read them.
     */
    public TitleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
        this.context = context;
        this.resources = context.getResources();
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        this.arrowHeight = this.resources.getDimensionPixelSize(R.dimen.popwnd_top_arraw_height);
        
        this.titleBar = new LinearLayout(context);
        this.titleBar.setOrientation(LinearLayout.HORIZONTAL);
        this.titleBar.setGravity(Gravity.CENTER_VERTICAL);
        
        this.titleBarHeight = context.getResources().getDimensionPixelSize(R.dimen.ttwindow_titlebar_height);
        this.titleBar.setMinimumHeight(this.titleBarHeight);
        this.titleBar.setBackgroundColor(this.resources.getColor(R.color.data_title_background_color));
        
        initTypeButton();
        
        initAppNameView();
        
        initSettingButton();
        
        // Must run before the filter panel is first shown, because showTypeFilter passes
        // typeSelected to setTypes as the initial state.
        initTypes2();
        
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        
        addView(this.titleBar, lp);
    }

    /**
     * Registers five receivers, each paired with an unregister in onDetachedFromWindow; the cast
     * of getParent() fails unless the parent is a TTViewWithToolbar.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        
        this.hostContainer = (TTViewWithToolbar) getParent();
        
        this.typeUpdateReceiver = new TypeReceiver();
        IntentFilter filter = new IntentFilter("com.zenlalio.standalone.ttservice.TTTYPEUPDATED");
        this.context.registerReceiver(this.typeUpdateReceiver, filter);
        
        this.coolCloudReceiver = new CoolCloudReceiver();
        IntentFilter filter2 = new IntentFilter("com.zenlalio.standalone.coolcloud.StateChanged");
        this.context.registerReceiver(this.coolCloudReceiver, filter2);
        
        this.scoreReceiver = new ScoreReceiver();
        IntentFilter filter3 = new IntentFilter("com.zenlalio.standalone.coolcloud.ScoreChanged");
        this.context.registerReceiver(this.scoreReceiver, filter3);
        
        this.versionReceiver = new VersionReceiver();
        IntentFilter filter4 = new IntentFilter("com.zenlalio.standalone.ttservice.VERSIONUPDATE");
        // Registered with a permission argument, so the system delivers this broadcast only from
        // senders that hold that permission.
        this.context.registerReceiver(this.versionReceiver, filter4, "com.zenlalio.standalone.ttwindow.permission.TTSERVICE", null);
        
        this.favorReceiver = new FavorReceiver();
        IntentFilter filter5 = new IntentFilter("com.zenlalio.standalone.ttservice.favorite.changed");
        this.context.registerReceiver(this.favorReceiver, filter5);
    }

    /**
     * Unregisters every receiver that onAttachedToWindow registered. The photo receiver is
     * unregistered only if downloadPhoto created it, and it is cleared so a later attach can
     * register a fresh one. The version dialog is dismissed and dropped so it does not outlive the
     * view.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        
        this.context.unregisterReceiver(this.typeUpdateReceiver);
        this.context.unregisterReceiver(this.coolCloudReceiver);
        this.context.unregisterReceiver(this.scoreReceiver);
        this.context.unregisterReceiver(this.versionReceiver);
        this.context.unregisterReceiver(this.favorReceiver);
        
        if (this.photoReceiver != null) {
            this.context.unregisterReceiver(this.photoReceiver);
            this.photoReceiver = null;
        }
        
        if (this.versionDialog != null) {
            this.versionDialog.dismiss();
            this.versionDialog = null;
        }
    }
    
    /**
     * Short-circuits: if the filter panel is showing the settings panel is not checked; a panel
     * that was never created counts as not showing.
     */
    public boolean isAnyPopupShowing() {
        boolean isShowing = false;
        if (this.typeFilterPopWnd != null) {
            isShowing = this.typeFilterPopWnd.isShowing();
        }
        if (isShowing) {
            return true;
        }
        if (this.settingPopWnd != null) {
            isShowing = this.settingPopWnd.isShowing();
        }
        
        return isShowing;
    }
    
    /**
     * Safe to call before either panel exists; each one is dismissed only if it has been created.
     */
    void dismissPopups() {
        if (this.typeFilterPopWnd != null) {
            this.typeFilterPopWnd.dismiss();
        }
        
        if (this.settingPopWnd != null) {
            this.settingPopWnd.dismiss();
        }
    }
    
    int getNightMode() {
        return this.nightMode;
    }
    
    /**
     * Any value other than 1 selects the night colors for the bar and both buttons; the same mode
     * is pushed to each panel that exists, and a panel created later gets it when it is shown.
     */
    void setNightMode(int currentMode) {
        this.nightMode = currentMode;
        if (currentMode == 1) {
            this.titleBar.setBackgroundColor(this.resources.getColor(R.color.data_title_background_color));
            this.typeButton.setBackgroundResource(R.drawable.datalist_titlebar_btn_bg);
            this.settingButton.setBackgroundResource(R.drawable.datalist_titlebar_btn_bg);
        } else {
            this.titleBar.setBackgroundColor(this.resources.getColor(R.color.data_title_night_background_color));
            this.typeButton.setBackgroundResource(R.drawable.datalist_titlebar_btn_night_bg);
            this.settingButton.setBackgroundResource(R.drawable.datalist_titlebar_btn_night_bg);
        }
        
        if (this.typeFilterPopWnd != null) {
            this.typeFilterPopWnd.applyNightMode(this.nightMode);
        }
        
        if (this.settingPopWnd != null) {
            this.settingPopWnd.applyNightMode(this.nightMode);
        }
    }
    
    private void initTypeButton() {
        this.typeButton = new ImageView(this.context);
        this.typeButton.setImageResource(R.drawable.type_filter);
        this.typeButton.setScaleType(ImageView.ScaleType.CENTER);
        this.typeButton.setBackgroundResource(R.drawable.datalist_titlebar_btn_bg);
        int typebtnwidth = this.resources.getDimensionPixelSize(R.dimen.type_filter_btn_width);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                typebtnwidth, LinearLayout.LayoutParams.MATCH_PARENT);
        this.titleBar.addView(this.typeButton,lp);
        
        this.typeButton.setClickable(true);
        // The tap toggles like this: if the settings panel is open it is only closed (the filter
        // does not open) and auto-hide is reset; if the filter is open it is closed; otherwise
        // auto-hide is switched off and the filter opens, and its dismiss listener switches
        // auto-hide back on.
        this.typeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TitleView.this.settingPopWnd != null && TitleView.this.settingPopWnd.isShowing()) {
                    if (TitleView.this.hostContainer != null) {
                        TitleView.this.hostContainer.resetAutoHide();
                    }
                    TitleView.this.settingPopWnd.dismiss();
                } else if (TitleView.this.typeFilterPopWnd != null && TitleView.this.typeFilterPopWnd.isShowing()) {
                    TitleView.this.typeFilterPopWnd.dismiss();
                } else {
                    if (TitleView.this.hostContainer != null) {
                        TitleView.this.hostContainer.setAutoHideEnable(false);
                    }
                    TitleView.this.showTypeFilter();
                }
            }
        });
    }
    
    private void initAppNameView() {
        this.appNameView = new TextView(this.context);
        this.appNameView.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
        this.appNameView.setTextColor(this.resources.getColor(R.color.app_name_text_color));
        this.appNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                this.resources.getDimensionPixelSize(R.dimen.app_name_text_size));
        this.appNameView.setText(R.string.app_name);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        lp.weight = 1.0f;
        lp.leftMargin = this.resources.getDimensionPixelSize(R.dimen.app_name_margin);
        lp.rightMargin = this.resources.getDimensionPixelSize(R.dimen.app_name_margin);
        lp.gravity = Gravity.CENTER_VERTICAL;
        // Always returns true, so every touch on the name label is consumed and does not reach
        // views behind it; a finger lift also closes any open panel.
        this.appNameView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    dismissPopups();
                }                
                return true;
            }
        });
        this.titleBar.addView(this.appNameView,lp);
    }
    
    private void initSettingButton() {
        this.settingButton = new ImageView(this.context);
        this.settingButton.setBackgroundResource(R.drawable.datalist_titlebar_btn_bg);
        this.settingButton.setImageResource(R.drawable.setting);
        this.settingButton.setScaleType(ImageView.ScaleType.CENTER);
        int settingbtnwidth = this.resources.getDimensionPixelSize(R.dimen.setting_btn_width);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                settingbtnwidth, LinearLayout.LayoutParams.MATCH_PARENT);
        this.titleBar.addView(this.settingButton,lp);
        
        this.settingButton.setClickable(true);
        // Mirrors the type button: a tap first closes an open filter panel without opening
        // settings, closes settings if they are open, and otherwise disables auto-hide and opens
        // settings.
        this.settingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TitleView.this.typeFilterPopWnd != null && TitleView.this.typeFilterPopWnd.isShowing()) {
                    if (TitleView.this.hostContainer != null) {
                        TitleView.this.hostContainer.resetAutoHide();
                    }
                    TitleView.this.typeFilterPopWnd.dismiss();
                } else if (TitleView.this.settingPopWnd != null && TitleView.this.settingPopWnd.isShowing()) {
                    TitleView.this.settingPopWnd.dismiss();
                }
                else {
                    if (TitleView.this.hostContainer != null) {
                        TitleView.this.hostContainer.setAutoHideEnable(false);
                    }
                    TitleView.this.showSettingWnd();
                }
            }
            
        });
    }
    
    /**
     * On the first call it inflates the panel, fetches the account info and state from the
     * service, and queues the login and score display. Each call then sizes the panel to fill the
     * host below the bar and inserts it under the bar. Example: host height 800, bar height 48,
     * arrow 8 gives a top margin of 40 and a panel height of 760.
     */
    private void showSettingWnd() {
        if (this.settingPopWnd == null) {
            this.settingPopWnd = (SettingPopWnd) this.inflater.inflate(
                    R.layout.individual_center_layout,null);
            this.settingPopWnd.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (TitleView.this.hostContainer != null) {
                        TitleView.this.hostContainer.setAutoHideEnable(true);
                    }
                }
            });
            
            try {
                // The account info is fetched only while none is held; a fetch also starts the
                // photo lookup, which may register the photo receiver.
                if (this.coolCloudInfo == null) {
                    this.coolCloudInfo = TTListView.service.getCoolCloudInfo();
                    downloadPhoto();
                }
                
                this.coolCloudState = TTListView.service.getCoolCloudState();
            } catch (Exception e) {
                Logger.error(TAG, e);
            }
            
            // Posting defers this until the panel's queue runs, after it has been added below;
            // scores are fetched only in state 1, and on a service failure both show as 0.
            this.settingPopWnd.post(new Runnable() {
                @Override
                public void run() {
                    TitleView.this.settingPopWnd.setLoginState(TitleView.this.coolCloudState, TitleView.this.coolCloudInfo);
                    if (TitleView.this.coolCloudState == 1) {
                        int totalscore = 0;
                        int todayscore = 0;
                        
                        try {
                            totalscore = TTListView.service.getTotalScore();
                            todayscore = TTListView.service.getTodayScore();
                        } catch (Exception e) {
                            Logger.error(TAG, e);
                        }
                        TitleView.this.settingPopWnd.setScore(totalscore, todayscore);
                    }
                }
            });
        }
        
        // hostContainer is dereferenced here without a check, so this method relies on the view
        // already being attached, as it is when a click reaches it.
        int parentheight = this.hostContainer.getHeight();
        int topmargin = this.getHeight() - this.arrowHeight;
        int settingwndheight = parentheight-topmargin;
        
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                settingwndheight);
        lp.topMargin = topmargin;
        if (this.nightMode != 1) {
            this.settingPopWnd.applyNightMode(this.nightMode);
        }
        // Index 0 puts the panel beneath the title bar in drawing order, so the bar stays on top
        // over the overlapping arrow strip.
        addView(this.settingPopWnd, 0, lp);
    }
    
    /**
     * Does nothing unless account info exists with a non-empty photoUrl and the service is
     * available. If the service already has the image, it is stored and shown at once. Otherwise a
     * one-time receiver waits for a DETAILUPDATED broadcast whose IMAGEURL matches, then fetches
     * the image and shows it if the panel exists.
     */
    private void downloadPhoto() {
        if (this.coolCloudInfo != null 
                && this.coolCloudInfo.photoUrl != null
                && !this.coolCloudInfo.photoUrl.isEmpty()
                && TTListView.service != null) {
            try {
                Logger.debug(TAG, "mDelayDownloadPhoto.run(), start download!");
                
                // If the photo is not available yet, wait for the download broadcast.
                ImageData photo = TTListView.service.getImageByUrl(this.coolCloudInfo.photoUrl);
                if (photo != null) {
                    this.coolCloudInfo.photo = photo;
                    
                    if (this.settingPopWnd != null) {
                        this.settingPopWnd.setPhoto(this.coolCloudInfo.photo);
                    }
                }
                else if (this.photoReceiver == null) {
                    this.photoReceiver = new BroadcastReceiver() {
                        @Override
                        public void onReceive(Context context, Intent intent) {
                            if (TitleView.this.coolCloudInfo != null) {
                                String url = intent.getStringExtra("IMAGEURL");
                                // Compared with the photoUrl held when the broadcast arrives, so
                                // after an account change only the new account's photo is applied.
                                if (url != null && url.equals(TitleView.this.coolCloudInfo.photoUrl)) {
                                    Logger.debug(TAG, "PhotoImageDownloadReceiver.onReceive(), download finished!");
                                    
                                    try {
                                        TitleView.this.coolCloudInfo.photo = TTListView.service.getImageByUrl(url);
                                        if (TitleView.this.settingPopWnd != null) {
                                            TitleView.this.settingPopWnd.setPhoto(TitleView.this.coolCloudInfo.photo);
                                        }
                                    } catch (Exception e) {
                                        Logger.error(TAG, e);
                                    }
                                }
                            }
                        }
                    };
                    
                    IntentFilter filter2 = new IntentFilter("com.zenlalio.standalone.ttservice.DETAILUPDATED");
                    this.context.registerReceiver(photoReceiver, filter2);
                }
            } catch (Exception e) {
                Logger.error(TAG, e);
            }
        }
    }
    
    /**
     * The panel and its listeners are built once; each showing reloads typeSelected into it, adds
     * it under the bar with the same sizing as the settings panel, and asks the service for the
     * current types, whose reply arrives through TypeReceiver.
     */
    private void showTypeFilter() {
        if (this.typeFilterPopWnd == null) {
            this.typeFilterPopWnd = (TypeFilterPopWnd) this.inflater.inflate(
                    R.layout.type_filter_layout,null);
            this.typeFilterPopWnd.setOnTypeChangeListener(new TypeFilterPopWnd.TypeChangeListener() {
                @Override
                public void onTypeChanged(boolean[] types) {
                    String url = "";
                    try {
                        HashSet<String> array = new HashSet<String>();
                        for(int i=0;i<types.length;i++){
                            if(types[i]){
                                array.add(typeNames[i]);
                                
                                url += typeNames[i];
                                url += ",";
                            }
                            // typeSelected is copied from types index by index, so it holds the
                            // panel's latest choice even when nothing is checked.
                            TitleView.this.typeSelected[i] = types[i];
                        }
                        saveTypes(TitleView.this.context, array);
                        TTListView.service.updateTypes(url);
                        ScoreHelper.scoreBehaviour12(TTListView.service);
                        Logger.debug(TAG, "onTypeChanged(), new type is:"+array.toString());
                    } catch (Exception e) {
                        Logger.error(TAG, e);
                    }
                }
            });
            this.typeFilterPopWnd.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (TitleView.this.hostContainer != null) {
                        TitleView.this.hostContainer.setAutoHideEnable(true);
                    }
                }
            });
            // Night mode is applied only when the panel is created here; later mode changes reach
            // it through setNightMode.
            if (this.nightMode != 1) {
                this.typeFilterPopWnd.applyNightMode(this.nightMode);
            }
        }
        this.typeFilterPopWnd.setTypes(this.typeSelected);

        int parentheight = this.hostContainer.getHeight();
        int topmargin = this.getHeight() - this.arrowHeight;
        int settingwndheight = parentheight-topmargin;
        
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                settingwndheight);
        lp.topMargin = topmargin;
        
        addView(this.typeFilterPopWnd, 0, lp);
        
        try {
            TTListView.service.requestTypes();
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }
    
    /**
     * A saved set marks each matching label as selected and ignores unknown or null entries. If
     * nothing was ever saved, every flag is set to true. A saved but empty set leaves all flags
     * false, which differs from having no saved set.
     */
    private void initTypes2(){
        Set<String> array = loadTypes(this.context);
        if(array != null){
            Iterator<String> iterator = array.iterator();
            while (iterator.hasNext()) {
                String type = iterator.next();
                if (type != null) {
                    for(int j=0;j<typeNames.length;j++){
                        if(type.equals(typeNames[j])){
                            this.typeSelected[j] = true;
                            break;
                        }
                    }
                }
            }

            Logger.debug(TAG, "initTypes(), Type in local is:"+array.toString());

        } else {
            for(int j=0;j<typeNames.length;j++){
                this.typeSelected[j] = true;
            }
            
            Logger.debug(TAG, "initTypes(), Type in local is: null");
        }
    }
    
    /**
     * Returns null when the "Types" key has never been written, which initTypes2 treats as
     * select-all.
     */
    private Set<String> loadTypes(Context context)
    {
        SharedPreferences settings = context.getSharedPreferences("Types", Context.MODE_PRIVATE);
        return settings.getStringSet("Types", null);
    }
    
    /**
     * commit writes synchronously, so the new set is stored before updateTypes is called in
     * onTypeChanged.
     */
    private void saveTypes(Context context, Set<String> save)
    {
        SharedPreferences settings = context.getSharedPreferences("Types",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putStringSet("Types",save);
        editor.commit();
    }
    
    /**
     * Acts only on a true RESULT with a non-empty TYPES array. It builds a fresh flag array in
     * which only labels matching typeNames are set, and it replaces typeSelected only while the
     * filter panel is showing and the flags differ. In any other case the local selection is kept.
     */
    private class TypeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean ok = intent.getBooleanExtra("RESULT", false);
            if(ok){
                String[] typefromserver = intent.getStringArrayExtra("TYPES");
                if(typefromserver != null && typefromserver.length > 0){
                    boolean[] tempType = new boolean[typeNames.length];
                    for(int j=0;j<typeNames.length;j++){
                        tempType[j] = false;
                    }
                    
                    for (String type : typefromserver) {
                        if (type != null) {
                            for(int j=0;j<typeNames.length;j++){
                                if(type.equals(typeNames[j])){
                                    tempType[j] = true;
                                    break;
                                }
                            }
                        }
                    }
                    
                    if (TitleView.this.typeFilterPopWnd != null
                            && TitleView.this.typeFilterPopWnd.isShowing()
                            && !Arrays.equals(TitleView.this.typeSelected, tempType)) {
                        TitleView.this.typeSelected = tempType;
                        TitleView.this.typeFilterPopWnd.setTypes(TitleView.this.typeSelected);
                    }
                }
            } else {
                Logger.debug(TAG, "onReceive(), result=false");
            }
        }
    }
    
    /**
     * Ignores a missing state (read as -1) and a state equal to the one held. On state 1 it takes
     * the account info from the intent, looks up the photo, and tells the service about the login.
     * Any other state drops the account info. In both cases it then refreshes the settings panel
     * if it exists.
     */
    private class CoolCloudReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            int currentState = intent.getIntExtra("CoolCloudState", -1);
            if (currentState >= 0 && TitleView.this.coolCloudState != currentState) {
                TitleView.this.coolCloudState = currentState;
                if (TitleView.this.coolCloudState == 1) {
                    CoolCloudInfo oldinfo = TitleView.this.coolCloudInfo;
                    TitleView.this.coolCloudInfo = (CoolCloudInfo) intent.getParcelableExtra("CoolCloudInfo");

                    downloadPhoto();

                    // Counts as changed only when both the old and new info exist and their
                    // userIds differ (TextUtils.equals handles null ids), so a first login with no
                    // earlier info reports false.
                    boolean accountchanged = false;
                    if (oldinfo != null && TitleView.this.coolCloudInfo != null
                            && !android.text.TextUtils.equals(oldinfo.userId, TitleView.this.coolCloudInfo.userId)) {
                        accountchanged = true;
                    }

                    try {
                        TTListView.service.notifyLogin(accountchanged);
                    } catch (Exception e) {
                        Logger.error(TAG, e);
                    }
                } else {
                    TitleView.this.coolCloudInfo = null;
                }

                if (TitleView.this.settingPopWnd != null) {
                    TitleView.this.settingPopWnd.setLoginState(TitleView.this.coolCloudState, TitleView.this.coolCloudInfo);
                }
            }
        }
    }
    
    /**
     * Only updates an existing settings panel; missing score extras show as 0. The rule list is
     * used only when it has at least two entries; the entry at index 1 drives the sign-in flag,
     * where state 3 or 4 counts as signed in.
     */
    private class ScoreReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (TitleView.this.settingPopWnd != null) {
                    int totalscore = intent.getIntExtra("ScoreNumber", 0);
                    int todayscore = intent.getIntExtra("ScoreToday", 0);
                    TitleView.this.settingPopWnd.setScore(totalscore, todayscore);
                    
                    ArrayList<ScoreRuleState> rules = intent.getParcelableArrayListExtra("ScoreRules");
                    if (rules != null && rules.size()>1) {
                        ScoreRuleState signin = rules.get(1);
                        if (signin != null) {
                            if (signin.state == 3
                                    || signin.state == 4) {
                                TitleView.this.settingPopWnd.setSignInState(true);
                            } else {
                                TitleView.this.settingPopWnd.setSignInState(false);
                            }
                        }
                        TitleView.this.settingPopWnd.setScoreRules(rules);
                    }
                }
            } catch (Exception e) {
                Logger.error(TAG, e);
            }
        }
    }
    
    /**
     * Always flags the settings panel about a new version when the panel exists, but opens the
     * dialog only when the service says auto-update is on; the dialog is shown even when
     * hasNewVersion is false.
     */
    private class VersionReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            VersionInfo verInfo = (VersionInfo) intent.getParcelableExtra("versioninfo");
            if(verInfo!=null){
                
                if (TitleView.this.settingPopWnd != null) {
                    TitleView.this.settingPopWnd.setSettingsUpdated(verInfo.hasNewVersion);
                }
                
                try {
                    boolean autoupdate = TTListView.service.isAutoUpdate();
                    if(autoupdate){
                        showVersionUpdateDialog(verInfo);
                    }
                } catch (Exception e) {
                    Logger.error(TAG, e);
                }
            }
        }
        
    }
    
    /**
     * The favorite list and the space usage text are forwarded as received and only when the
     * settings panel exists; extras missing from the intent reach setFavorList as null.
     */
    private class FavorReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TitleView.this.settingPopWnd != null) {
                try {
                    ArrayList<FavorItem> favors = intent.getParcelableArrayListExtra("Favorite_List");
                    String spaceinfo = intent.getStringExtra("Favorite_Space_Usage");
                    TitleView.this.settingPopWnd.setFavorList(favors,spaceinfo);
                } catch (Exception e) {
                    Logger.error(TAG, e);
                }
            }
        }
    }
    
    /**
     * The dialog is built once and reused; on a repeat call it is dismissed first and then
     * refilled, so only one instance is ever on screen. It shows the installed versionName, then
     * either the new version details with an update button, or a latest-version prompt with the
     * details and update button hidden and the first button relabeled to close.
     */
    void showVersionUpdateDialog(final VersionInfo verInfo) {
        Logger.debug(TAG, "showVersionUpdateDialog");
        
        if (this.versionDialog == null) {
            this.versionDialog = new Dialog(this.context, R.style.update_dialog_style);
            this.versionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.versionDialog.setContentView(R.layout.version_update_dlg);
            // Touches outside do not close the dialog; only the first button or the key listener
            // below do.
            this.versionDialog.setCanceledOnTouchOutside(false);
            this.versionDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode,
                        KeyEvent event) {
                    boolean retval = false;
                    // Only the key release of Back is consumed and closes the dialog; the press
                    // and all other keys return false and keep default handling.
                    if (keyCode == KeyEvent.KEYCODE_BACK
                            && event.getAction() == KeyEvent.ACTION_UP) {
                        retval = true;
                        versionDialog.dismiss();
                    }
                    return retval;
                }
            });
            
            Button delayBtn = (Button) this.versionDialog.findViewById(R.id.first_btn);
            delayBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TitleView.this.versionDialog.dismiss();
                }
            });
        } else {
            this.versionDialog.dismiss();
        }
        
        PackageManager pkg = this.context.getPackageManager();
        
        PackageInfo pkginfo = null;
        try {
            pkginfo = pkg.getPackageInfo(this.context.getPackageName(), 0 );
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error(TAG, e);
        }
        TextView curVerView = (TextView) this.versionDialog.findViewById(R.id.current_ver);
        curVerView.setText(pkginfo.versionName);
        
        View container = this.versionDialog.findViewById(R.id.new_ver_info_container);
        Button delayBtn = (Button) this.versionDialog.findViewById(R.id.first_btn);
        Button updateBtn = (Button) this.versionDialog.findViewById(R.id.second_btn);
        
        if (verInfo.hasNewVersion) {
            
            TextView newVerprompt = (TextView) this.versionDialog.findViewById(R.id.new_ver_prompt);
            newVerprompt.setText(R.string.new_ver_number);
            
            TextView newVerView = (TextView) this.versionDialog.findViewById(R.id.new_ver);
            newVerView.setText(verInfo.version);
            
            TextView newVerDateView = (TextView) this.versionDialog.findViewById(R.id.new_ver_data);
            newVerDateView.setText(verInfo.releaseDate);
            
            if (verInfo.describes != null && verInfo.describes.size() > 0) {
                // Each description line is followed by a newline, so two entries "a" and "b" show
                // as "a\nb\n".
                StringBuilder builder = new StringBuilder();
                final int size = verInfo.describes.size();
                for (int i = 0; i < size; i++) {
                    builder.append(verInfo.describes.get(i));
                    builder.append("\n");
                }
                TextView describView = (TextView) this.versionDialog.findViewById(R.id.ver_describe);
                describView.setText(builder.toString());
            }
            
            container.setVisibility(View.VISIBLE);
            
            updateBtn.setVisibility(View.VISIBLE);
            updateBtn.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    TitleView.this.versionDialog.dismiss();

                    // The file name takes the first 8 characters of the version string; if the
                    // version is shorter, substring throws, the error is logged, and the name
                    // becomes "CP_TTWindow_.apk". Nothing is downloaded when the temp dir is null
                    // or empty.
                    String path = AppDownloadButton.getTempDir();
                    if(path != null && !path.isEmpty()){
                        String verstr = "";
                        try {
                            verstr = verInfo.version.substring(0, 8);
                        } catch (Exception e) {
                            Logger.error(TAG, e);
                        }
                        path += "CP_TTWindow_" + verstr + ".apk";
                        File file = new File(path);
                        // An existing file at the target path is deleted first, so the download
                        // writes to an empty path.
                        if (file.isFile() && file.exists()) {
                            file.delete();
                        }

                        try {
                            // The download id is the URL's hashCode, so the same URL always maps
                            // to the same id.
                            TTListView.service.startDownload(verInfo.downloadUrl.hashCode(), path, verInfo.downloadUrl,
                                "瀑布流版本更新", TitleView.this.context.getPackageName(), null);
                        } catch (Exception e) {
                            Logger.error(TAG, e);
                        }
                    }
                }
            });
            
            delayBtn.setText(R.string.delay_btn_text);
        } else {
            TextView newVerprompt = (TextView) this.versionDialog.findViewById(R.id.new_ver_prompt);
            newVerprompt.setText(R.string.current_is_newest);
            
            TextView newVerView = (TextView) this.versionDialog.findViewById(R.id.new_ver);
            newVerView.setText(null);
            
            container.setVisibility(View.GONE);
            
            updateBtn.setVisibility(View.GONE);
            
            delayBtn.setText(R.string.close_btn_text);
        }
        
        this.versionDialog.show();
    }
}
