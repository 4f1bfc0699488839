package com.selrelia.android.usermgr.bean;

/**
 * 经验积分规则的实体类
 */
public class ScoreTacticBean {

    /**
     * 经验积分名
     */
    public String mScoreName;
    /**
     * 经验积分互转后称
     */
    public String mScoreTransName;
    /**
     * 经验积分上限
     */
    public String mLimitScore;
    /**
     * 是否完成
     */
    public String mIsFinish;
    /**
     * 是否最新
     */
    public String mIsNew;
    /**
     * 当前积分
     */
    public String mCurrentScore;
}
