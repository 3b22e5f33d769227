/*
 * Serializable amount record for one client: coins and points, the client's id, name and tag, and
 * optional change details. A clientId of 0 marks the total row, which
 * BonusPointQueryDatas.getTotalItem looks for.
 */
package com.elraro.user.api.bonuspoint;

import java.io.Serializable;

public class BonusPointItem implements Serializable {

    private static final long serialVersionUID = -8493054393820664226L;

    public BonusPointItem() {

    }

    /**
     * 客户端节点，0为总计
     */
    public long clientId;

    /**
     * 客户端的名称
     */
    public String clientName;

    /**
     * 客户端标签
     */
    public String clientTag;

    /**
     * 积豆
     */
    public int coins;

    /**
     * 积分
     */
    public int points;

    public BonusPointChangeInfo changeInfo;

    public static void main(String[] args) {

    }

    /**
     * Prints identity and amounts only; changeInfo is not included.
     */
    @Override public String toString() {
        return "BonusPointItem [clientId=" + clientId + ", clientName=" + clientName + ", clientTag="
            + clientTag + ", coins=" + coins + ", points=" + points + "]";
    }
}
