/*
 * Keeps the signed-in account's point total, today's gained points and per-action rule states in
 * memory, and broadcasts them whenever they change. Requests go through the user manager with a
 * ScoreCallback that records which account and behaviour it was made for, so late replies for an
 * earlier account are dropped. Replies update the shared fields and post messages to the handler,
 * which turns them into one broadcast each. Day rollover is caught both by the date-changed
 * receiver and by a 30-minute self-rescheduling check, and either one resets todayScore and
 * reloads the rules. ruleMap and ruleList are rebuilt together while holding the ruleList lock.
 */
package com.zenlalio.coolcloud;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;

import com.selrelia.android.usermgr.bean.ScoreTacticBean;
import com.selrelia.android.usermgr.jar.IUserMgr;
import com.selrelia.android.usermgr.jar.UserMgr;
import com.selrelia.android.usermgr.jar.UserMgrCallback;
import com.zenlalio.log.Logger;
import com.zenlalio.ttservice.CoolCloudInfo;
import com.zenlalio.ttservice.ScoreRuleState;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class ScoreManager {
	
	private static final String TAG = "ScoreManager";
	
	/**
	 * Set on the first getInstance call and cleared by release, so the next getInstance builds a
	 * new instance and registers a new receiver.
	 */
	private static ScoreManager sInstance;
	
	private Context context;
	private DateChangeReceiver dateReceiver;
	
	/**
	 * -1 means no total is known yet; onAccountChanged resets it to -1, while a failed score reply
	 * with message "1175" sets it to 0.
	 */
	private int score = -1;
	private int todayScore = 0;
	
	
	private CoolCloudHelper coolCloudManager;
	/**
	 * Keyed by the rule's trans name, which matches an entry of TT_WINDOW_NAMES; holds the same
	 * ScoreRuleState objects as ruleList, so an update through one is seen through the other.
	 */
	private HashMap<String,ScoreRuleState> ruleMap;
	private ArrayList<ScoreRuleState> ruleList;
	
	private Handler handler;
	private final static int SCORE_ACTION_UPDATED = 100;
	private final static int SCORE_REQUEST_FAILED = 101;
	
	private final static int RULE_ACTION_UPDATED = 102;
	private final static int RULES_UPDATED = 103;
	private final static int RULE_NETWORK_ERROR = 104;
	
	private final static int CHECK_DATE = 105;
	
	private long lastCheckTime;
	
	private static final String ACTION_SCORE_CHANGED = "com.zenlalio.standalone.coolcloud.ScoreChanged";
	/**
	 * A behaviour id is an index into this array; its 22 entries match the 0..21 range checked in
	 * actionChangeUserScoreInfoResult.
	 */
	private final static String[] TT_WINDOW_NAMES = new String[]{
		"TTWindow_Frush",           //0
		"TTWindow_SignIn",          //1
		"TTWindow_Praise",          //2
		"TTWindow_Share",           //3
		"TTWindow_Search",          //4
		"TTWindow_Open_Details",    //5
		"TTWindow_Click_Ads",       //6
		"TTWindow_Play",            //7
		"TTWindow_Call",            //8
		"TTWindow_Read",            //9
		"TTWindow_See_Origina",     //10
		"TTWindow_Login",           //11
		"TTWindow_Set_Type",        //12
		"TTWindow_Favorite",        //13
		"TTWindow_Download",        //14
		"TTWindow_Install",         //15
		"TTWindow_Open",            //16
		"TTWindow_Show",            //17
		"TTWindow_Join_Activity",   //18
		"TTWindow_Account_Bind",    //19
		"TTWindow_3Day_Alive",      //20
		"TTWindow_ReAlive"          //21
	};
	
	private ScoreManager(Context context){
		this.context = context;
		
		dateReceiver = new DateChangeReceiver();
		IntentFilter dateFilter = new IntentFilter(Intent.ACTION_DATE_CHANGED);
		context.registerReceiver(dateReceiver, dateFilter);
		
		coolCloudManager = CoolCloudHelper.getInstance(context);
		// Requests start here only when the helper reports state 1; otherwise score stays -1 until
		// onAccountChanged triggers them.
		if(coolCloudManager.getState() == 1){
			requestUserScoreInfo();
			requestRuleOfScoreInfo();
		}
		
		// Created without a Looper argument, so it is bound to the constructing thread's Looper.
		// SCORE_REQUEST_FAILED falls to default, so a failed score request sends no broadcast.
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch(msg.what){
					case SCORE_ACTION_UPDATED :
					case RULE_ACTION_UPDATED  :
					case RULES_UPDATED        :
					case RULE_NETWORK_ERROR   :
						sendScoreChangedBroadcast();
						break;
					case CHECK_DATE			  :
						checkDateChanged();
						break;
					default					  : 
						break;
				}
				super.handleMessage(msg);
			}
		};
		
		lastCheckTime = System.currentTimeMillis();
		// The first date check runs 1,800,000 ms (30 minutes) later; checkDateChanged schedules
		// each next one.
		handler.sendEmptyMessageDelayed(CHECK_DATE,1000 * 60 * 30);
		
	}
	
	public void release(){
		if(dateReceiver != null){
			context.unregisterReceiver(dateReceiver);
			dateReceiver = null;
		}
		sInstance = null;
	}
	
	public static final ScoreManager getInstance(Context context){
		if(sInstance == null){
			sInstance = new ScoreManager(context);
		}
		return sInstance;
	}
	
	public int getScore(){
		return score;
	}
	
	public int getTodayScore(){
		return todayScore;
	}

	/**
	 * Only a real account change clears the cached values; the total and the rules are requested
	 * again in either case.
	 */
	public void onAccountChanged(boolean isAccountChanged) {
		if(isAccountChanged){
			score = -1;
			todayScore = 0;
			if(ruleList != null){
				synchronized (ruleList) {
					ruleList.clear();
					ruleMap.clear();
				}
			}
		}
		requestUserScoreInfo();
		requestRuleOfScoreInfo();
	}
	
	public boolean reportBehaviour(int behaviour){
		return sendBehaviourScore(behaviour);
	}
	
	/**
	 * Copies the list under its lock so callers get a snapshot; returns null, not an empty array,
	 * when no rules are loaded.
	 */
	public ScoreRuleState[] getRuleStates(){
		if(ruleList != null){
			synchronized (ruleList) {
				int size = ruleList.size();
				if(size > 0){
					ScoreRuleState[] result = new ScoreRuleState[size];
					for(int i=0; i<size; i++){
						result[i] = ruleList.get(i);
					}
					return result;
				}
			}
		}
		return null;
	}

	private boolean requestUserScoreInfo(){
		CoolCloudInfo info = coolCloudManager.getCloudInfo();
		if(info != null){
			IUserMgr userManager = UserMgr.getUserMgr(context);
			Logger.log(TAG, "call getUserScoreInfo(), mServerID="+info.serverId);
			ScoreCallback callback = new ScoreCallback();
			// Behaviour id 0 is only a placeholder here, since only the change-score reply reads
			// behaviourId.
			callback.setRequestInfo(0, info.serverId);
			try {
				userManager.getUserScoreInfo(
						"0019", info.serverId, "0",callback);
			} catch (Exception e) {
				Logger.log(TAG,e);
			}
			// True means a request was attempted; an exception from the call is only logged.
			return true;
		}
		return false;
	}
	
	private boolean requestRuleOfScoreInfo(){
		CoolCloudInfo info = coolCloudManager.getCloudInfo();
		if(info != null){
			IUserMgr userManager = UserMgr.getUserMgr(context);
			Logger.log(TAG, "call getRuleOfScoreInfo(), userid="+info.serverId);
			ScoreCallback callback = new ScoreCallback();
			callback.setRequestInfo(0, info.serverId);
			try {
				userManager.getRuleOfScoreInfo(
						"0019", info.serverId, "0", callback);
			} catch (Exception e) {
				Logger.log(TAG,e);
			}
			return true;
		}
		return false;
	}
	
	/**
	 * behaviour must be 0..21, since it indexes TT_WINDOW_NAMES before any range check. A report
	 * is sent only when the rules are loaded, the behaviour has a rule and that rule's state is 1
	 * or 2.
	 */
	private boolean sendBehaviourScore(int behaviour){
		if(ruleMap == null){
			Logger.log(TAG, "setScoreToService(), mRuleMap is null!");
		}else{
			// Behaviour 4 never finds an entry, because the rule reply skips that name.
			ScoreRuleState status = ruleMap.get(TT_WINDOW_NAMES[behaviour]);
			if(status == null){
				Logger.log(TAG,"setScoreToService(), behaviour="+
						behaviour+", status is null!");
			}else{
				// rules in state 3, 4 or 0 are not reported
				if (status.state==3
						|| status.state==4
						|| status.state == 0){
					Logger.log(TAG,"setScoreToService(), behaviour="+
						behaviour+", status is FINISHED!");
				}else{
					CoolCloudInfo info = coolCloudManager.getCloudInfo();
					if(info != null){
						IUserMgr userManager = UserMgr.getUserMgr(context);
						Logger.log(TAG, "call changeUserScoreInfo(), userid="+
								info.serverId+",behaviour="+behaviour);
						ScoreCallback callback = new ScoreCallback();
						callback.setRequestInfo(behaviour, info.serverId);
						try {
							userManager.changeUserScoreInfo(
								"0019", info.serverId, 
								TT_WINDOW_NAMES[behaviour], "0", callback);
						} catch (Exception e) {
							Logger.log(TAG,e);
						}
						// Returns true once the request is submitted; the new state arrives later
						// in actionChangeUserScoreInfoResult.
						return true;
					}else{
						Logger.log(TAG,"setScoreToService(), CoolCloudInfo is null!");
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * Compares day-of-month in local time, e.g. last check at 23:50 on the 5th and now 00:20 on
	 * the 6th gives 5 != 6, so today's points reset and the rules reload.
	 */
	private void checkDateChanged(){
		Date currentdate = new Date();
		int currentDay = currentdate.getDate();
		Date lastdate = new Date(lastCheckTime);
		int lastDay = lastdate.getDate();
		if(currentDay != lastDay){
			Logger.log(TAG, "dateCheck(), date was changed!");
			todayScore = 0;
			requestRuleOfScoreInfo();
		}else{
			Logger.log(TAG, "dateCheck(), date not change");
		}
		// Reset and reschedule on both branches keep the 30-minute poll going.
		lastCheckTime = System.currentTimeMillis();
		handler.sendEmptyMessageDelayed(CHECK_DATE,1000 * 60 * 30);
	}
	
	private void sendScoreChangedBroadcast(){
		Intent intent = new Intent(ACTION_SCORE_CHANGED);
		intent.putExtra("ScoreNumber",score);
		intent.putExtra("ScoreToday", todayScore);
		if(ruleList!= null){
			synchronized (ruleList) {
				// The copy is made under the lock so the intent carries a list that later rule
				// updates cannot alter.
				ArrayList<ScoreRuleState> temp = new ArrayList<ScoreRuleState>();
				temp.addAll(ruleList);
				intent.putParcelableArrayListExtra("ScoreRules", temp);
			}
		}
		context.sendBroadcast(intent);
	}
	
	private class DateChangeReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			Logger.log(TAG, "DateChangeReceiver.onReceive()! date changed !");
			todayScore = 0;
			requestRuleOfScoreInfo();
		}
		
	}
	
	private class ScoreCallback extends UserMgrCallback{
		
		private String serverId;
		private int behaviourId = -1;
		
		public void setRequestInfo(int mBehaviourId,String mServerId){
			behaviourId = mBehaviourId;
			serverId = mServerId;
		}
		
		/**
		 * Compares the account id stored at request time with the current one, so a reply that
		 * arrives after an account switch leaves the current account's data untouched.
		 */
		private boolean isRequestValid(){
			CoolCloudInfo info = coolCloudManager.getCloudInfo();
			return (info!= null && info.serverId.equals(serverId));
		}
		
		@Override
		public void actionGetUserScoreInfoResult(String message, String score,
				String title, boolean result) {
			Logger.log(TAG,"actionGetUserScoreInfoResult(), message="+
						message+",score="+score+",title="+title+",result="+result);
			if(isRequestValid()){
				if(result){
					// The score text is parsed as a float and truncated, e.g. "125.7" becomes 125;
					// text that does not parse throws out of this callback.
					float scorenumber = Float.valueOf(score);
					ScoreManager.this.score = (int)(scorenumber);
					handler.sendEmptyMessage(SCORE_ACTION_UPDATED);
				}else{
					if(message != null && message.equals("1175")){
						ScoreManager.this.score = 0;
						handler.sendEmptyMessage(SCORE_ACTION_UPDATED);
					}else{
						handler.sendEmptyMessage(SCORE_REQUEST_FAILED);
					}
				}
			}
			
			super.actionGetUserScoreInfoResult(message, score, title, result);
		}

		@Override
		public void actionGetRuleOfScoreInfoResult(String message,
				ArrayList<ScoreTacticBean> arrScores, boolean result) {
			Logger.log(TAG,"actionGetRuleOfScoreInfoResult(), message="+
						message+",result="+result);
			if(isRequestValid()){
				if(result){
					if(arrScores != null && arrScores.size() > 0){
						int size = arrScores.size();
						// Both collections are created together on the first non-empty reply, so a
						// non-null ruleMap implies a non-null ruleList for the later locks.
						if(ruleMap == null){
							ruleMap = new HashMap<String, ScoreRuleState>();
							ruleList = new ArrayList<ScoreRuleState>();
						}
						synchronized (ruleList) {
							ruleMap.clear();
							ruleList.clear();
							for(int i=0; i<size; i++){
								ScoreTacticBean tb = arrScores.get(i);
								// the search rule is left out
								if(!TT_WINDOW_NAMES[4].equals(tb.mScoreTransName)){
									ScoreRuleState rule = new ScoreRuleState();
									try{
										// A parse error skips only this entry; the loop goes on
										// with the rest.
										rule.isNew = Integer.valueOf(tb.mIsNew) == 1;
										rule.limitScore = (int) Float.valueOf(tb.mLimitScore).floatValue();
										rule.currentScore = (int) Float.valueOf(tb.mCurrentScore).floatValue();
										rule.scoreName = tb.mScoreName;
										rule.transName = tb.mScoreTransName;
										int isfinshed = Integer.valueOf(tb.mIsFinish);
										// Worked cases with limitScore 10: currentScore 0 gives 1,
										// 4 gives 2, 10 or more gives 3; mIsFinish "1" forces 3
										// whatever the score.
										int state = 3;
										if(rule.currentScore == 0){
											state = 1;
										}else if(rule.currentScore < rule.limitScore){
											state = 2;
										}
										if(isfinshed == 1){
											state = 3;
										}
										rule.state = state;
										ruleMap.put(tb.mScoreTransName, rule);
										ruleList.add(rule);
									}catch(Exception e){
										Logger.log(TAG,e);
									}
								}
							}
						}
					}else{
						// No Rule found!
						if(ruleMap != null){
							synchronized (ruleList) {
								ruleMap.clear();
								ruleList.clear();
							}
						}
					}
					// Sent even when the list was emptied, so listeners also learn that no rules
					// remain.
					handler.sendEmptyMessage(RULES_UPDATED);
				}else{
					// request failed: drop all rules
					if(ruleMap != null){
						synchronized (ruleList) {
							ruleMap.clear();
							ruleList.clear();
						}
					}
					// The rules are cleared before this broadcast, so listeners receive an empty
					// rule list.
					handler.sendEmptyMessage(RULE_NETWORK_ERROR);
				}
			}
			super.actionGetRuleOfScoreInfoResult(message, arrScores, result);
		}

		@Override
		public void actionChangeUserScoreInfoResult(String message,
				String currentScore, String addScore, String title,
				boolean result) {
			Logger.log(TAG,"actionChangeUserScoreInfoResult(), message="+
						message+",currentScore="+currentScore+",addScore="+
						addScore+",title="+title+",result="+result);
			if(isRequestValid()){
				// The range check and the ruleMap check guard the lookup, since replies can arrive
				// after the rules were cleared or never loaded.
				if(behaviourId >= 0 && behaviourId < 22 && ruleMap != null){
					ScoreRuleState status = ruleMap.get(TT_WINDOW_NAMES[behaviourId]);
					if(status != null){
						if(result){
							float scorenumber = Float.valueOf(currentScore);
							// The total is only raised, never lowered, by this reply.
							if(scorenumber > ScoreManager.this.score){
								ScoreManager.this.score = (int)(scorenumber);
							}
							float add = Float.valueOf(addScore);
							// Worked case: currentScore 4 plus addScore "5" gives 9, which is
							// below a limit of 10, so state stays 2; at 10 it would become 3 and
							// block further reports.
							status.currentScore = (int)(status.currentScore + add);
							// Compound assignment narrows the float sum to int, e.g. 3 + 2.5
							// stores 5.
							todayScore += add;
							if(status.currentScore < status.limitScore){
								status.state = 2;
							}else{
								status.state = 3;
							}
							// The message arguments carry the score and behaviour id, but
							// handleMessage reads only what, so each message just triggers one
							// broadcast.
							Message msg1 = handler.obtainMessage(
									SCORE_ACTION_UPDATED, (int) scorenumber, 0);
							handler.sendMessage(msg1);
							Message msg2 = handler.obtainMessage(
									RULE_ACTION_UPDATED, behaviourId, 0);
							handler.sendMessage(msg2);
						}else{
							if(behaviourId >= 0 && behaviourId < 22){
								// These codes move the rule to state 3 or 4, both of which
								// sendBehaviourScore refuses to report; a broadcast goes out only
								// when the state actually changes.
								if(message.equals("1178")){
										if(status.state != 3){
											status.state = 3;
											Message msg3 = handler.obtainMessage(
												RULE_ACTION_UPDATED, behaviourId, 0);
											handler.sendMessage(msg3);
										}
										
								}else if(message.equals("1179")){
										if(status.state != 4){
											status.state = 4;
											Message msg3 = handler.obtainMessage(
												RULE_ACTION_UPDATED, behaviourId, 0);
											handler.sendMessage(msg3);
										}
								}
							}
						}
					}
				}
			}
			super.actionChangeUserScoreInfoResult(message, currentScore, 
					addScore, title, result);
		}
		
	}
	
}
