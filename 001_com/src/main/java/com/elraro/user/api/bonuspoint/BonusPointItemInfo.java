/*
 * Serializable description of a bonus-point item: its display name, its tag, and the trigger type,
 * cycle and count tied to it. BonusPointAddResult carries it as itemInfo.
 */
package com.elraro.user.api.bonuspoint;

import java.io.Serializable;

/**
 *
 * 积分项目描述
 *
 */
public class BonusPointItemInfo implements Serializable {

    private static final long serialVersionUID = 4616503472098506825L;

    public BonusPointItemInfo(){

    }

    /**
     * 项目名称
     */
    public String itemName ;

    /**
     * 项目标签
     */
    public String itemTag;

    /**
     * 触发类型
     */
    public String triggerType ;

    /**
     * 循环
     */
    public String triggerCycle ;

    /**
     * 触发次数
     */
    public int triggerTime;

    /**
     * Prints all five fields in declaration order; unset strings show as "null" and an unset
     * triggerTime as 0.
     */
    @Override
    public String toString() {
        return new StringBuilder()
                .append("BonusPointItemInfo [itemName=").append(itemName)
                .append(", itemTag=").append(itemTag)
                .append(", triggerType=").append(triggerType)
                .append(", triggerCycle=").append(triggerCycle)
                .append(", triggerTime=").append(triggerTime)
                .append("]").toString();
    }

}
