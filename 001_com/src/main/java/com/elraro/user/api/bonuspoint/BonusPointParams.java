/*
 * Request payload for a bonus-point change, sent as bytes by SkyBonusPointApi.add and rebuilt from
 * bytes by the byte-array constructor. Callers set itemsTag or value, and may attach further
 * key-value extras through addItemData before calling getBytes.
 */
package com.elraro.user.api.bonuspoint;

import com.obbetia.framework.skysdk.util.SkyObjectByteSerialzie;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class BonusPointParams implements Serializable {

    private static final long serialVersionUID = 7577101421783520543L;

    public BonusPointParams() {

    }

    public BonusPointParams(byte[] datas) {
        // Null or empty bytes, or a parse that gives null, leave every field at its default: null
        // strings, a null map and a value of 0.
        if (datas != null && datas.length > 0) {
            BonusPointParams params = SkyObjectByteSerialzie.toObject(datas, BonusPointParams.class);
            if (params != null) {
                // The parsed map is assigned by reference, not copied into a new map.
                this.extraData = params.extraData;
                this.itemData = params.itemData;
                this.itemData1 = params.itemData1;
                this.itemsTag = params.itemsTag;
                this.memo = params.memo;
                this.value = params.value;
            }
        }
    }

    /**
     * 额外的数据
     */
    public Map<String, Object> extraData;

    /**
     * 积分相关数据
     */
    public String itemData;

    /**
     * 积分相关数据1
     */
    public String itemData1;

    /**
     * 积分积豆项目标签
     */
    public String itemsTag;

    /**
     * 备注
     */
    public String memo;

    public int value;

    public void addItemData(String key, Object data) {
        // The map is created on first use; putting an existing key replaces its earlier value, as
        // HashMap.put does.
        if (this.extraData == null) {
            extraData = new HashMap<String, Object>();
        }
        extraData.put(key, data);
    }

    public byte[] getBytes() {
        return SkyObjectByteSerialzie.toBytes(this);
    }


}
