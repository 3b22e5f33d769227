/*
 * Reply to a bonus-point query, which SkyBonusPointApi.query deserializes. It holds the member's
 * grade, the per-client amount rows, and figures for expiry and for coins available today.
 */
package com.elraro.user.api.bonuspoint;

import java.io.Serializable;
import java.util.List;

public class BonusPointQueryDatas implements Serializable {

    private static final long serialVersionUID = -5084382767687283276L;

    public BonusPointQueryDatas() {

    }

    public BonusPointLevelEntity levelEntity;
    public List<BonusPointItem> grades;

    /**
     * 今日过期积分
     */
    public String outOfDay = "";

    /**
     * 过期日期
     */
    public String outOfDate;

    /**
     * 过期积豆
     */
    public int outOfDateCoins = 0;

    /**
     * 今日可以得到的积豆
     */
    public int todayCoins = 0;

    /**
     * Scans grades in order and returns the first non-null row whose clientId is 0, which is the
     * total row. It returns null for a null or empty list, or when no such row exists.
     */
    public BonusPointItem getTotalItem() {
        if (grades != null && !grades.isEmpty()) {
            for (BonusPointItem tmpItem : grades) {
                if (tmpItem != null && tmpItem.clientId == 0) {
                    return tmpItem;
                }
            }
        }
        return null;
    }
}
