/*
 * Serializable pair recording how many times a trigger was reached and the multiplier applied; a
 * BonusPointItem carries it as changeInfo.
 */
package com.elraro.user.api.bonuspoint;

import java.io.Serializable;

/**
 * 积分积豆变化信息
 *
 *
 */
public class BonusPointChangeInfo implements Serializable {

    private static final long serialVersionUID = -5078284476572659713L;

    public BonusPointChangeInfo(){

    }

    /**
     * 达到次数
     */
    public int runningTimes ;

    /**
     * 倍数
     */
    public float times ;

    /**
     * For example, runningTimes 3 and times 1.5 print as "BonusPointChangeInfo [runningTimes=3,
     * times=1.5]".
     */
    @Override
    public String toString() {
        return new StringBuilder()
                .append("BonusPointChangeInfo [runningTimes=").append(runningTimes)
                .append(", times=").append(times).append("]").toString();
    }

}
