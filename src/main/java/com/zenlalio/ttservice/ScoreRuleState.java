package com.zenlalio.ttservice;

import android.os.Parcel;
import android.os.Parcelable;

/** One CoolCloud score rule and how far the user is with it today. */
public class ScoreRuleState implements Parcelable {

	/** text for each state: 0 unknown, 1 not started, 2 in progress, 3 finished, 4 limit reached */
	public static final String[] stateTexts = { "", "未完成", "进行中", "已完成", "已达上限" };

	public boolean isNew;

	public int limitScore;

	public int currentScore;

	public String scoreName;

	public String transName;

	public int state;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(isNew ? 1 : 0);
		dest.writeInt(limitScore);
		dest.writeInt(currentScore);
		dest.writeString(scoreName);
		dest.writeString(transName);
		dest.writeInt(state);
	}

	public static final Parcelable.Creator<ScoreRuleState> CREATOR = new Parcelable.Creator<ScoreRuleState>() {
		public ScoreRuleState createFromParcel(Parcel in) {
			ScoreRuleState rule = new ScoreRuleState();
			rule.isNew = in.readInt() == 1;
			rule.limitScore = in.readInt();
			rule.currentScore = in.readInt();
			rule.scoreName = in.readString();
			rule.transName = in.readString();
			rule.state = in.readInt();
			return rule;
		}

		public ScoreRuleState[] newArray(int size) {
			return new ScoreRuleState[size];
		}
	};
}
