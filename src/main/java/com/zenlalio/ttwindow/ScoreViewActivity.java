package com.zenlalio.ttwindow;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlalio.log.Logger;
import com.zenlalio.standalone.ttwindow.R;
import com.zenlalio.ttservice.TTServiceInterface;
import com.zenlalio.ttservice.ScoreRuleState;

import java.util.ArrayList;

public class ScoreViewActivity extends Activity {
    private ListView scoreList;
    private TextView titleBackButton;
    private ImageView nightMaskView;
    private FrameLayout rootView;
    private BaseAdapter adapter;
    private LayoutInflater inflater;
    private Resources resources;
    public static TTServiceInterface ttService;
    private ServiceConnection serviceConnection = null;
    private BroadcastReceiver scoreReceiver;
    private ScoreRuleState[] rules;
    private Runnable reloadRunnable;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		resources = getResources();
        rootView = (FrameLayout)inflater.inflate(R.layout.score_view, null);
        setContentView(rootView);
        titleBackButton = (TextView)findViewById(R.id.title_back_btn);
        titleBackButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        scoreList = (ListView)findViewById(R.id.score_list);
        adapter = new BaseAdapter() {
			
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View retView;
				if(convertView == null) {
					retView = inflater.inflate(R.layout.score_list_item, parent, false);
				} else {
					retView = convertView;
				}
				TextView name = (TextView)retView.findViewById(R.id.score_rule_name);
				name.setText(rules[position].scoreName);
				TextView score_add = (TextView)retView.findViewById(R.id.score_add_number);
				String addnumber = getString(R.string.score_add_text, rules[position].limitScore);
				score_add.setText(addnumber);
				
				TextView status = (TextView)retView.findViewById(R.id.score_rule_done_status);
				int state = rules[position].state;
				// states 3 and 4 are shown with the finished colors
				if (state != 3 && state != 4) {
					score_add.setTextColor(resources.getColor(R.color.score_add_number_text_color));
					status.setTextColor(resources.getColor(R.color.score_rule_unfinish_text_color));
				} else {
					score_add.setTextColor(resources.getColor(R.color.score_add_number_finished_text_color));
					status.setTextColor(resources.getColor(R.color.score_rule_finished_text_color));
				}
				// States outside the stateTexts range, including negatives, show an empty label
				// instead of throwing.
				if (state >= 0 && state < ScoreRuleState.stateTexts.length) {
					status.setText(ScoreRuleState.stateTexts[state]);
				} else {
					status.setText("");
				}
				return retView;
			}
			
			@Override
			public long getItemId(int position) {
				return 0;
			}
			
			@Override
			public Object getItem(int position) {
				return null;
			}
			
			@Override
			public int getCount() {
				// A null array reports no rows, so the list can be attached before the service
				// answers.
				return rules != null ? rules.length : 0;
			}
		};
		scoreList.setAdapter(adapter);
		scoreList.setSelector(R.drawable.list_item_selector);
		
        // polls the service until it returns a non-empty rule list
        reloadRunnable = new Runnable() {
			
			@Override
			public void run() {
	            // Polling stops silently while the service is unbound, and a RemoteException also
	            // ends it, since neither path reposts.
	            if (ttService != null) {
	            	try {
	            		ScoreRuleState[] rules = ttService.getScoreRuleStates();
	            		if (rules != null && rules.length != 0) {
	            			ScoreViewActivity.this.rules = rules;
	            			adapter.notifyDataSetChanged();
	            		} else {
	            			// Retries every 5000 ms; the runnable reposts itself, so only a
	            			// non-empty result, the broadcast receiver or onDestroy ends the
	            			// cycle.
	            			scoreList.postDelayed(reloadRunnable, 5000l);
	            		}
	            	} catch (RemoteException e) {
	            		Logger.logException("ScoreViewActivity", e);
	            	}
	            }
			}
		};
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName className, IBinder service) {            
                ttService = TTServiceInterface.TTServiceStub.asInterface(service);
                try {
                    rules = ttService.getScoreRuleStates();
                    // The adapter is refreshed even when the list is null or empty; getCount then
                    // reports 0 rows and the polling fills them in later.
                    if(rules == null || rules.length == 0) {
                    	scoreList.postDelayed(reloadRunnable, 5000l);
                    }
                    adapter.notifyDataSetChanged();
                    
                } catch (RemoteException e) {
                    Logger.logException("ScoreViewActivity", e);
                }
                // mode 1 is day mode, 0 is night mode
                int currentMode = 1;
                try {
                	// If this call fails, the default of 1 keeps day mode, so no mask is added.
                	currentMode = ttService.getNightMode();
                } catch (RemoteException e) {
                	Logger.logException("ScoreViewActivity", e);
                }
                // Only night mode is applied here, because a new activity starts without a mask
                // and day mode would have nothing to hide.
                if (currentMode == 0) {
                	setNightMode(currentMode);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName className) {
                // Clearing the static reference makes a pending poll a no-op until the rebind
                // below reconnects the same connection object.
                ttService = null;
			    startService(new Intent("com.zenlalio.standalone.ttservice.ITTService").setPackage(getPackageName()));
			    bindService(new Intent("com.zenlalio.standalone.ttservice.ITTService").setPackage(getPackageName()),
			    				serviceConnection, Context.BIND_AUTO_CREATE);                
            }
        };
        startService(new Intent("com.zenlalio.standalone.ttservice.ITTService").setPackage(getPackageName()));
        bindService(new Intent("com.zenlalio.standalone.ttservice.ITTService").setPackage(getPackageName()),
        				serviceConnection, Context.BIND_AUTO_CREATE);
        
        scoreReceiver = new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context context, Intent intent) {
				ArrayList<ScoreRuleState> rules =  intent.getParcelableArrayListExtra("ScoreRules");
				
				// An empty or missing extra keeps the current rows rather than clearing them.
				if (rules != null && rules.size() > 0) {
					ScoreViewActivity.this.rules = rules.toArray(new ScoreRuleState[0]);
					adapter.notifyDataSetChanged();
					// Fresh data has arrived, so any pending poll is cancelled to stop it
					// overwriting or retrying needlessly.
					scoreList.removeCallbacks(reloadRunnable);
				}
			}
		};
		IntentFilter filter = new IntentFilter("com.zenlalio.standalone.coolcloud.ScoreChanged");
		registerReceiver(scoreReceiver, filter);
	}
	
    void setNightMode(int currentMode) {
    	if (currentMode == 1) {
    		if (nightMaskView != null) nightMaskView.setVisibility(View.GONE);
    	} else {
        	// The mask is created once and added last to the root FrameLayout, so it is drawn
        	// above all content; later calls only toggle its visibility.
        	if (nightMaskView == null) {
        		nightMaskView = new ImageView(this);
        		nightMaskView.setBackgroundColor(resources.getColor(R.color.window_night_mask_color));
        		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        		rootView.addView(nightMaskView, lp);
        	}
        	nightMaskView.setVisibility(View.VISIBLE);
    	}
    }

	@Override
	protected void onDestroy() {
        super.onDestroy();
        // Removes a pending poll so it cannot run on a destroyed activity.
        scoreList.removeCallbacks(reloadRunnable);
        // The fields are nulled after unbinding and unregistering so a second call does not
        // release them twice.
        if (serviceConnection != null) {
            unbindService(serviceConnection);
            serviceConnection = null;
        }
        if (scoreReceiver != null) {
        	unregisterReceiver(scoreReceiver);
        	scoreReceiver = null;
        }
	}
}
