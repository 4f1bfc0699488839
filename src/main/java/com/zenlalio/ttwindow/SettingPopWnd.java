/*
 * A FrameLayout panel that shows account details (photo, name, score), a sign-in button and a
 * three-page pager holding score rules, favourites and settings. Its child views come from an XML
 * layout and are wired up in onFinishInflate. Outside code pushes state in through the
 * package-private setters (setLoginState, setScore, setScoreRules, setFavorList, setPhoto,
 * setSignInState). User actions go out as calls on TTListView.service. The pager pages are built
 * on first use and kept in fields, and both list adapters read their first data from the service
 * when they are constructed. dismiss detaches the panel from its parent and notifies the listener
 * set by setOnDismissListener.
 */
package com.zenlalio.ttwindow;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextPaint;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenlalio.coolcloud.ScoreHelper;
import com.zenlalio.log.Logger;
import com.zenlalio.standalone.ttwindow.R;
import com.zenlalio.ttservice.CoolCloudInfo;
import com.zenlalio.ttservice.FavorItem;
import com.zenlalio.ttservice.ImageData;
import com.zenlalio.ttservice.ScoreRuleState;

import java.util.ArrayList;

/**
 * Acts as a popup without being a PopupWindow: it is shown by adding it to a parent, and it is
 * hidden through dismiss, which removes it again.
 */
public class SettingPopWnd extends FrameLayout{
	
	/**
	 * Static, so every instance shares it, and each constructor overwrites it; the pager pages and
	 * both adapters inflate through it.
	 */
	private static LayoutInflater layoutInflater;
	private PopupWindow.OnDismissListener dismissListener;
	private Resources resources;
	private Context context;
	private View infoContainer;
	private ImageView photoView;
	private TextView nameView;
	private ViewGroup scoreContainer;
	private TextView scoreView;
	private ImageView refreshView;
	private Button signInButton;
	private Button personScoreButton;
	private Button favorListButton;
	private Button settingsButton;
	private ViewPager detailPager;
	private ViewPager.PagerAdapter pagerAdapter;
	private SettingsDetail settingsDetail;
	private EmptyTextListView scoreList;
	private EmptyTextListView favorList;
	private LinearLayout favorContainer;
	private LinearLayout favorSpaceOpt;
	private TextView favorSpaceInfoView;
	private Button cleanButton;
	private FavorAdapter favorAdapter;
	private ScoreRuleAdapter scoreAdapter;
	/**
	 * Starts at 1, the value applyNightMode treats as day mode, so a first applyNightMode(1)
	 * changes nothing and the layout's own backgrounds stay; any other value switches to night.
	 */
	private int nightMode = 1;
	/**
	 * The last state passed to setLoginState; only the value 1 (logged in) enables signing in,
	 * refreshing and the "loading" empty text on the score page.
	 */
	private int loginState= 0;
	private RotateAnimation refreshAnimation;
	private final int stateLoggedOut = 0;;
	private final int stateLoggedIn = 1;
	private final int stateLoggingIn = 2;
	private ImageView nightMask = null;
	/**
	 * Set only through setSignInState; the sign-in click reads it to pick which toast to show.
	 */
	private boolean signedIn = false;

	/**
	 * The two shorter constructors chain into this one, so context, resources and the shared
	 * inflater are set however the view is created.
	 */
	public SettingPopWnd(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		resources = context.getResources();
		layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public SettingPopWnd(Context context) {
		this(context, null);
	}
	
	public SettingPopWnd(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	/**
	 * The children exist only once the XML has been inflated, so initViews must run here; the
	 * findViewById lookups in it depend on that layout.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initViews();
	}
	
	@Override
	protected void onAttachedToWindow() {
		// Re-checks the service's mode each time the panel is attached, so a mode change made
		// while it was detached shows when it reappears.
		super.onAttachedToWindow();
		refreshNightMode();
	}
		
	private void initViews(){
		setBackgroundColor(Color.TRANSPARENT);
		
		infoContainer = (View)findViewById(R.id.coolcloud_info_continer);
		
		photoView = (ImageView)findViewById(R.id.coolcloud_photo);
		nameView = (TextView)findViewById(R.id.coolcloud_name);
		scoreContainer = (ViewGroup)findViewById(R.id.coolcloud_score_container);
		scoreView = (TextView)findViewById(R.id.coolcloud_score);
		refreshView = (ImageView)findViewById(R.id.coolcloud_refresh);
		signInButton = (Button)findViewById(R.id.coolcloud_sign_in);
		personScoreButton = (Button)findViewById(R.id.person_score_btn);
		favorListButton = (Button)findViewById(R.id.favor_list_btn);
		settingsButton = (Button)findViewById(R.id.settings_btn);
		detailPager = (ViewPager)findViewById(R.id.detail_container);
		
		// Centres the photo on one third of the screen width, for example a 1080-pixel screen and
		// a 120-pixel photo give 360 - 60 = 300 as the left margin; the cast requires the photo's
		// parent to be a RelativeLayout.
		int photosize = resources.getDimensionPixelSize(R.dimen.coolcloud_photo_size);
		int screenW = resources.getDisplayMetrics().widthPixels;
		int leftmagin = screenW/3 - photosize/2;
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)photoView.getLayoutParams();
		lp.leftMargin = leftmagin;
		photoView.setLayoutParams(lp);
		
		// NEW_TASK lets the activity start from a context that may not be an Activity;
		// setLoginState keeps the photo clickable only in the logged-out state.
		photoView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try{
					Intent intent = new Intent(context, LoginActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}catch(Exception e){
					Logger.error("SettingPopWnd", e);
				}			
			}
		});
		
		final int padding = resources.getDimensionPixelSize(R.dimen.info_padding_edge);
		signInButton.setPadding(padding, 0, padding, 0);
		// Signing in does not set signedIn here; the button label and flag change only when
		// setSignInState is called later.
		signInButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(loginState==1){
					if (!signedIn) {
						ScoreHelper.scoreBehaviour1(TTListView.service);
						Toast.makeText(context, R.string.signin_prompt, Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(context, R.string.today_is_signed, Toast.LENGTH_SHORT).show();
					}					
				}else{
					Toast.makeText(context, R.string.signin_when_not_login_text, Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		// One full turn around the icon's centre per second, repeated without end at constant
		// speed; it is attached and then cancelled right away, so it only spins once
		// refreshCoolCloud starts it, and setScore stops it.
		refreshAnimation = 
			new RotateAnimation(0, 360,
					Animation.RELATIVE_TO_SELF,0.5f,
					Animation.RELATIVE_TO_SELF,0.5f);
		refreshAnimation.setDuration(1000);
		refreshAnimation.setRepeatCount(Animation.INFINITE);
		refreshAnimation.setInterpolator(new LinearInterpolator());
		refreshView.setAnimation(refreshAnimation);
		refreshAnimation.cancel();
		
		// Tapping the score area asks the service for fresh account data when logged in; otherwise
		// it only shows a prompt.
		scoreContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(loginState==1){
					refreshCoolCloud();
				}else{
					Toast.makeText(context, R.string.signin_when_not_login_text, Toast.LENGTH_SHORT).show();
				}
				
			}
		});
		
		// The three tab buttons map to pager pages 0 (score rules), 1 (favourites) and 2
		// (settings), in that fixed order.
		personScoreButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				detailPager.setCurrentItem(0, true);
			}
		});
		
		favorListButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				detailPager.setCurrentItem(1, true);
			}
		});
		
		settingsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				detailPager.setCurrentItem(2, true);
			}
		});
		
		// Three fixed pages whose views are cached in fields. instantiateItem reuses a cached view
		// and adds it only when it has no parent, because adding a view that already has a parent
		// throws. destroyItem only detaches the view. isViewFromObject can compare by identity
		// because each page object is the view itself.
		pagerAdapter = new ViewPager.PagerAdapter() {
			
			@Override
			public int getCount() {
				return 3;
			}
			
			@Override
			public void startUpdate(View container) {}
			
			@Override
			public Object instantiateItem(View container, int position) {
				
				View retView = null;
				if(position==0){
					if(scoreList==null){
						scoreList = new EmptyTextListView(getContext());
						scoreList.setBackgroundColor(resources.getColor(R.color.account_list_bg_color));
						scoreList.setSelector(R.drawable.list_item_selector);
						scoreList.setDivider(resources.getDrawable(R.drawable.divider));
						scoreList.setDividerHeight(1);
						
						scoreAdapter = new ScoreRuleAdapter();
						scoreList.setAdapter(scoreAdapter);
						
						// The empty text reflects the login state at creation time; setLoginState
						// updates it later.
						if(loginState==1){
							scoreList.setEmptyText(resources.getString(R.string.empty_scorerules_loading), 
									resources.getColor(R.color.empty_favorite_text_color),
									resources.getDimensionPixelSize(R.dimen.empty_favorite_text_size));
						}else{
							scoreList.setEmptyText(resources.getString(R.string.empty_scorerules_unlogin), 
									resources.getColor(R.color.empty_favorite_text_color),
									resources.getDimensionPixelSize(R.dimen.empty_favorite_text_size));
						}
						
					}
					scoreList.setNightMode(nightMode);
					if(scoreList.getParent()==null) detailPager.addView(scoreList);
					retView = scoreList;
				}else if(position==1){
					if(favorContainer==null){
						favorContainer = new LinearLayout(getContext());
						favorContainer.setOrientation(LinearLayout.VERTICAL);
						
						favorList = new EmptyTextListView(getContext());
						favorList.setBackgroundColor(resources.getColor(R.color.account_list_bg_color));
						favorList.setSelector(R.drawable.list_item_selector);
						favorList.setDivider(resources.getDrawable(R.drawable.divider));
						favorList.setDividerHeight(1);
						favorList.setEmptyText(resources.getString(R.string.empty_favorate_prompt), 
								resources.getColor(R.color.empty_favorite_text_color),
								resources.getDimensionPixelSize(R.dimen.empty_favorite_text_size));
						// Creating the adapter here loads the favourites from the service at once.
						favorAdapter = new FavorAdapter();
						favorList.setAdapter(favorAdapter);
						favorList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
								Intent intent = new Intent(context, TTDetailActivity.class);
								intent.setAction("com.zenlalio.ttwindow.ShowFavorateItem");
								intent.putExtra("data", (FavorItem)favorAdapter.getItem(position));
								intent.putExtra("nightmode", nightMode);
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								context.startActivity(intent);								
							}
						});
						// Weight 1 with zero height lets the list take all the height left above
						// the space bar that is inflated below it.
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
						lp.weight=1;
						favorContainer.addView(favorList, lp);

						// With attachToRoot set to true, inflate returns the root, so
						// favorSpaceOpt is favorContainer itself; the next lookups search the
						// whole container, which now includes the inflated bar.
						favorSpaceOpt = (LinearLayout)layoutInflater.inflate(R.layout.favor_space_opt, favorContainer, true);
						
						favorSpaceInfoView = (TextView)favorSpaceOpt.findViewById(R.id.favor_space_info);
						
						cleanButton = (Button)favorSpaceOpt.findViewById(R.id.favor_space_clean_btn);
						cleanButton.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								int tag = (Integer)v.getTag();
								if(tag==0){
									v.setTag(1);
									favorAdapter.setCleanMode(true);
									((Button)v).setText(R.string.clean_favor_stop);
								}else{
									v.setTag(0);
									favorAdapter.setCleanMode(false);
									((Button)v).setText(R.string.clean_favor_start);
								}								
							}
						});
						cleanButton.setTag(0);
						
						String space = "";
						// If the service throws, the info text is still written, using the initial
						// value of space.
						try{
							space=TTListView.service.getFavorSpace();
						}catch(Exception e){
							Logger.error("SettingPopWnd", e);
						}
						// Needs favorAdapter to exist already, because the text includes its item
						// count.
						setFavorSpaceInfo(space);
					}
					if(favorContainer.getParent()==null) detailPager.addView(favorContainer);
					retView = favorContainer;
				}else if(position==2){
					if(settingsDetail==null){
						// attachToRoot is false so the page gets layout params from the pager but
						// is not added yet; the getParent check below does the adding.
						settingsDetail = (SettingsDetail)layoutInflater.inflate(R.layout.setting_page_layout, detailPager, false);
					}
					settingsDetail.setMode(nightMode);
					if(settingsDetail.getParent()==null) detailPager.addView(settingsDetail);
					retView = settingsDetail;
				}
				
				return retView;
			}
			
			@Override
			public void destroyItem(View container, int position, Object object) {
				// Only detaches the page; the field keeps the view so the next instantiateItem
				// reuses it with its state intact.
				if(position==0){
					if(scoreList!=null) detailPager.removeView(scoreList);
				}else if(position==1){
					if(favorContainer!=null) detailPager.removeView(favorContainer);
				}else if(position==2){
					if(settingsDetail!=null) detailPager.removeView(settingsDetail);
				}
				
			}
			
			@Override
			public void finishUpdate(View container) {}
			
			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view==object;
			}
		};
		detailPager.setAdapter(pagerAdapter);
		// Keeps exactly one tab button selected, matching the page shown.
		detailPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageScrolled(int position, float offset,
					int offsetPixels) {}
			
			@Override
			public void onPageSelected(int position) {
				if(position==0){
					personScoreButton.setSelected(true);
					favorListButton.setSelected(false);
					settingsButton.setSelected(false);
				}else if(position==1){
					personScoreButton.setSelected(false);
					favorListButton.setSelected(true);
					settingsButton.setSelected(false);
				}else if(position==2){
					personScoreButton.setSelected(false);
					favorListButton.setSelected(false);
					settingsButton.setSelected(true);
				}				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {}
		});
		// The panel opens on the settings page without a scroll animation.
		detailPager.setCurrentItem(2, false);

	}
	
	/**
	 * Builds two lines, the favourite count from the adapter and then the space text passed in,
	 * joined by a newline.
	 */
	private void setFavorSpaceInfo(String space){
		String spaceinfo = resources.getString(R.string.favor_count, favorAdapter.getCount());
		spaceinfo+="\n";
		spaceinfo+=resources.getString(R.string.favor_space, space);
		favorSpaceInfoView.setText(spaceinfo);		
	}
	
	// Keeps parents from intercepting the gesture and always consumes the event.
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Masking drops the pointer-index bits, so a multi-touch event still compares correctly
		// against ACTION_DOWN.
		int action = ev.getAction()&MotionEvent.ACTION_MASK;
		if(action==MotionEvent.ACTION_DOWN) requestDisallowInterceptTouchEvent(true);
		super.dispatchTouchEvent(ev);
		return true;
	}
	
	/**
	 * Does nothing while the service is null; otherwise it applies the service's mode only when it
	 * differs from the current one, and any failure is logged.
	 */
	public void refreshNightMode(){
		if(TTListView.service!=null){
			try{
				int currentMode = TTListView.service.getNightMode();
				if(currentMode!=nightMode){
					applyNightMode(currentMode);
				}
			}catch(Exception e){
				Logger.error("SettingPopWnd", e);
			}
		}
	}
	
	/**
	 * Has no effect until the settings page has been created.
	 */
	void setSettingsUpdated(boolean hasUpdate){
		if(settingsDetail!=null) settingsDetail.setUpdateIndicator(hasUpdate);
	}
	
	/**
	 * A null image shows the default photo; otherwise the bitmap is loaded on demand when it is
	 * not loaded yet.
	 */
	void setPhoto(ImageData imagedata){
		if(imagedata==null){
			photoView.setBackgroundResource(R.drawable.default_photo);
		}else{
			if(imagedata.bitmap==null) imagedata.loadBitmap();
			photoView.setBackgroundDrawable(new BitmapDrawable(resources, imagedata.bitmap));
		}
	}
	
	/**
	 * A negative total is ignored: no text is set and the refresh spin keeps running. For example,
	 * setScore(120, 5) shows the score_text string followed by "120(5)", then stops and resets the
	 * spin.
	 */
	void setScore(int totalscore, int todayscore){
		if(scoreView!=null){			
			if(totalscore>=0){
				String scoretext = resources.getString(R.string.score_text);
				scoretext+=totalscore;
				scoretext+="(";
				scoretext+=todayscore;
				scoretext+=")";
				scoreView.setText(scoretext);
				
				if(refreshAnimation!=null){
					refreshAnimation.cancel();
					refreshAnimation.reset();
				}
			}
		}
	}
	
	/**
	 * The null check lets this run before the views are found; the flag is still stored.
	 */
	void setSignInState(boolean isSignIn){
		signedIn = isSignIn;
		if(signInButton!=null){
			if(isSignIn){
				signInButton.setText(R.string.sign_in_finised_text);
			}else{
				signInButton.setText(R.string.sign_in_text);
			}		
		}
	}
	
	/**
	 * Has no effect until the score page has been created; until then the adapter's constructor
	 * reads the rules directly from the service.
	 */
	void setScoreRules(ArrayList<ScoreRuleState> rules){
		if(scoreAdapter!=null){
			scoreAdapter.setRules(rules);
		}
	}
	
	/**
	 * The spin starts even when the service call throws, and it runs until setScore receives a
	 * total of zero or more.
	 */
	private void refreshCoolCloud(){
		try{
			TTListView.service.refreshCoolCloudInfo(false);
		}catch(Exception e){
			Logger.error("SettingPopWnd", e);
		}		
		refreshAnimation.start();
	}
	
	/**
	 * A ListView that draws a centred message over itself whenever its adapter is missing or
	 * empty.
	 */
	private class EmptyTextListView extends ListView{
		
		public EmptyTextListView(Context context) {
			super(context);
		}
		
		private String emptyText;
		private Paint textPaint;
		
		void setNightMode(int mode){
		}
		
		/**
		 * The paint is created on the first call and then reused, so later calls only change the
		 * text, size and colour before redrawing.
		 */
		void setEmptyText(String msg, int color, int size){
			emptyText = msg;
			if(textPaint==null){
				textPaint = new TextPaint();
				textPaint.setAntiAlias(true);
				textPaint.setTextAlign(Paint.Align.CENTER);
			}
			textPaint.setTextSize(size);
			textPaint.setColor(color);
			invalidate();
		}

		/**
		 * Drawn after the list content; y is used as the text baseline, so the message sits
		 * slightly above the exact centre.
		 */
		@Override
		public void draw(Canvas canvas) {
			super.draw(canvas);
			Adapter adapter = getAdapter();
			if(adapter==null||adapter.getCount()==0){
				if(emptyText!=null&&emptyText.length()>0){
					int width = getWidth();
					int height = getHeight();
					float x = width/2;
					float y = height/2;
					canvas.drawText(emptyText, x, y, textPaint);
				}
			}
		}
		
	}

	/**
	 * Holds a snapshot array of rule states; getItem returns null, so rows are read only through
	 * getView.
	 */
	private class ScoreRuleAdapter extends BaseAdapter{
		
		private ScoreRuleState[] ruleStates;		

		public ScoreRuleAdapter() {
			
			try{
				ruleStates = TTListView.service.getScoreRuleStates();
				notifyDataSetChanged();
			}catch(Exception e){
				Logger.error("SettingPopWnd", e);
			}
			
		}
		
		/**
		 * A null or empty list becomes a null array, so getCount returns 0 and the owning list
		 * shows its empty text.
		 */
		public void setRules(ArrayList<ScoreRuleState> rules){
			if(rules!=null&&rules.size()>0){
				ruleStates = rules.toArray(new ScoreRuleState[0]);
			}else{
				ruleStates = null;
			}
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return ruleStates==null?0:ruleStates.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses convertView when one is given. States 3 and 4 get the finished colours, and the
		 * state also indexes stateTexts, so it must fall inside that array.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View retView = null;
			if(convertView==null){
				retView = layoutInflater.inflate(R.layout.score_list_item, parent, false);
			}else{
				retView = convertView;
			}
			TextView name = (TextView)retView.findViewById(R.id.score_rule_name);
			name.setText(ruleStates[position].scoreName);
			TextView score_add = (TextView)retView.findViewById(R.id.score_add_number);
			String addnumber = resources.getString(R.string.score_add_text, ruleStates[position].limitScore);
			score_add.setText(addnumber);
			
			TextView status = (TextView)retView.findViewById(R.id.score_rule_done_status);
			int state = ruleStates[position].state;
			if(state==3||state==4){
				score_add.setTextColor(resources.getColor(R.color.score_add_number_finished_text_color));
				status.setTextColor(resources.getColor(R.color.score_rule_finished_text_color));
			}else{
				score_add.setTextColor(resources.getColor(R.color.score_add_number_text_color));
				status.setTextColor(resources.getColor(R.color.score_rule_unfinish_text_color));
			}
			status.setText(ScoreRuleState.stateTexts[state]);
			
			return retView;
		}
		
	}
	
	/**
	 * Holds a snapshot array of favourites plus a clean-mode flag that shows or hides each row's
	 * delete icon.
	 */
	private class FavorAdapter extends BaseAdapter{
		
		private FavorItem[] favorItems;
		private boolean cleanMode = false;
		private View.OnClickListener deleteClickListener;

		public FavorAdapter() {
			
			try{
				favorItems = TTListView.service.getFavorItems();
				notifyDataSetChanged();
			}catch(Exception e){
				Logger.error("SettingPopWnd", e);
			}
			
			// A single listener is shared by every row; the row index comes from the tag set in
			// getView. The index is checked against the current array, and the array itself is not
			// changed here, because the updated list arrives later through setFavorList.
			deleteClickListener = new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					int delitem = (Integer)v.getTag();
					if(delitem<favorItems.length){
						try{
							TTListView.service.deleteFavorItem(favorItems[delitem]);
						}catch(Exception e){
							Logger.error("SettingPopWnd", e);
						}
					}					
				}
			}; 
		}
		
		/**
		 * A null or empty list becomes a null array, so the count drops to 0 and the empty text
		 * shows.
		 */
		public void setFavorItems(ArrayList<FavorItem> array){
			if(array==null||array.size()==0){
				favorItems = null;
			}else{
				favorItems = array.toArray(new FavorItem[0]);
			}
			notifyDataSetChanged();
		}
		
		/**
		 * Redraws every row so the delete icons appear or disappear together.
		 */
		public void setCleanMode(boolean mode){
			cleanMode = mode;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return favorItems==null?0:favorItems.length;
		}

		@Override
		public Object getItem(int position) {
			return favorItems[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View retView = null;
			if(convertView==null){
				retView = layoutInflater.inflate(R.layout.favor_list_item, parent, false);
			}else{
				retView = convertView;
			}
			
			TextView titleview = (TextView)retView.findViewById(R.id.favor_item_title);
			titleview.setText(favorItems[position].title);
			
			TextView timeview = (TextView)retView.findViewById(R.id.favor_item_time);
			TextView dateview = (TextView)retView.findViewById(R.id.favor_item_date);
			// The pattern always yields 19 characters: characters 0 to 9 are the date, 10 is a
			// space, and 11 to 18 are the time, which the two substrings split apart.
			String temp = DateFormat.format("yyyy-MM-dd kk:mm:ss", favorItems[position].time).toString();
			String timestr = temp.substring(11, 19);
			String datestr = temp.substring(0, 10);
			timeview.setText(timestr);
			dateview.setText(datestr);
			
			ImageView delbtn = (ImageView)retView.findViewById(R.id.item_delete_area);
			if(cleanMode){
				delbtn.setVisibility(View.VISIBLE);
			}else{
				delbtn.setVisibility(View.GONE);
			}
			delbtn.setOnClickListener(deleteClickListener);
			// The tag must be reset on each bind, because recycled rows move to new positions and
			// the delete listener reads it.
			delbtn.setTag(position);
			
			retView.setTag(position);
			
			return retView;
		}
		
	}
	
	/**
	 * Accepts states 0 to 4. Only state 0 resets the score and sign-in state and makes the photo
	 * clickable, and state 1 also makes a scoring call on the service. After the switch, the score
	 * page's empty text is updated, and rules are cleared for any state other than 1. Any failure
	 * is logged and not rethrown.
	 */
	void setLoginState(int state, CoolCloudInfo loginInfo){
		
		try{
			loginState = state;
			//state==0: logout; state==1:login; state==2:logining
			
			switch(state){
				case stateLoggedOut:
					photoView.setBackgroundResource(R.drawable.default_photo);					
					nameView.setText(R.string.unlogin_prompt_text);
					photoView.setClickable(true);
					// Shows a zero score and also stops the refresh spin.
					setScore(0,0);
					setSignInState(false);
					break;
					
				case stateLoggedIn:
					if(loginInfo!=null){
						ImageData imagedata = loginInfo.photo;
						setPhoto(imagedata);
						nameView.setText(loginInfo.userName);
					}					
					photoView.setClickable(false);
					ScoreHelper.scoreBehaviour11(TTListView.service);
					break;
					
				case stateLoggingIn:
					photoView.setBackgroundResource(R.drawable.default_photo);
					nameView.setText(R.string.logining_prompt_text);
					photoView.setClickable(false);					
					break;
					
				case 3:
					nameView.setText(R.string.login_out_prompt_text);
					photoView.setClickable(false);					
					break;
					
					
				case 4:
					photoView.setBackgroundResource(R.drawable.default_photo);
					nameView.setText(R.string.sync_login_prompt_text);
					photoView.setClickable(false);					
					break;				
			}
			
			if(scoreList!=null){
				if(loginState==1){
					scoreList.setEmptyText(resources.getString(R.string.empty_scorerules_loading), 
							resources.getColor(R.color.empty_favorite_text_color),
							resources.getDimensionPixelSize(R.dimen.empty_favorite_text_size));
				}else{
					scoreList.setEmptyText(resources.getString(R.string.empty_scorerules_unlogin), 
							resources.getColor(R.color.empty_favorite_text_color),
							resources.getDimensionPixelSize(R.dimen.empty_favorite_text_size));
					setScoreRules(null);
				}
				
			}
		}catch(Exception ex){
			Logger.error("SettingPopWnd", ex);
		}
	}
	
	/**
	 * When the list ends up empty, clean mode is forced off and the button's tag and label are
	 * reset so they match the adapter; cleanButton exists whenever favorAdapter does, since both
	 * are built in the same block.
	 */
	void setFavorList(ArrayList<FavorItem> array, String spaceinfo){
		if(favorAdapter!=null){
			favorAdapter.setFavorItems(array);
			setFavorSpaceInfo(spaceinfo);
			if(favorAdapter.getCount()==0){
				favorAdapter.setCleanMode(false);
				cleanButton.setTag(0);
				cleanButton.setText(R.string.clean_favor_start);
			}
		}
	}
	
	/**
	 * Only an attached panel is removed and reported, so repeated calls after the first do
	 * nothing.
	 */
	void dismiss(){
		ViewGroup parent = (ViewGroup)getParent();
		if(parent!=null){
			parent.removeView(this);			
			if(dismissListener!=null) dismissListener.onDismiss();
		}
	}
	
	/**
	 * True only when the panel is visible and has a parent.
	 */
	boolean isShowing(){
		if(getVisibility()==View.VISIBLE){
			ViewGroup parent = (ViewGroup)getParent();
			if(parent!=null) return true;
		}
		
		return false;
	}
	
	void setOnDismissListener(PopupWindow.OnDismissListener listener){
		dismissListener = listener;
	}

	/**
	 * Mode 1 is day and any other value is night. The mask is created once and added as the last
	 * child, so the FrameLayout draws it over everything else. Nothing happens unless the mode
	 * actually changes, and existing pages are updated at the end.
	 */
	void applyNightMode(int currentMode) {
		if(nightMode!=currentMode){
			nightMode = currentMode;
			if(currentMode==1){
				if(nightMask!=null) nightMask.setVisibility(View.GONE);
				infoContainer.setBackgroundResource(R.drawable.coolcloud_info_bg);
				signInButton.setBackgroundResource(R.drawable.sign_in_btn_bg);
				
				personScoreButton.setBackgroundResource(R.drawable.tab_btn_bg);
				favorListButton.setBackgroundResource(R.drawable.tab_btn_bg);
				settingsButton.setBackgroundResource(R.drawable.tab_btn_bg);
			}else{
				if(nightMask==null){
					nightMask = new ImageView(context);
					nightMask.setBackgroundColor(resources.getColor(R.color.window_night_mask_color));
					LayoutParams lp = 
							new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
					addView(nightMask, lp);
				}
				nightMask.setVisibility(View.VISIBLE);
				infoContainer.setBackgroundResource(R.drawable.coolcloud_info_bg_night);
				signInButton.setBackgroundResource(R.drawable.sign_in_btn_bg_night);
				
				personScoreButton.setBackgroundResource(R.drawable.tab_btn_bg_night);
				favorListButton.setBackgroundResource(R.drawable.tab_btn_bg_night);
				settingsButton.setBackgroundResource(R.drawable.tab_btn_bg_night);
			}
			
			if(scoreList!=null) scoreList.setNightMode(currentMode);
			if(favorList!=null) favorList.setNightMode(currentMode);
			if(settingsDetail!=null) settingsDetail.setMode(currentMode);
		}
		
	}

}
