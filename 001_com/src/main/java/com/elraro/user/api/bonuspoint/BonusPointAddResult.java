/*
 * Describes the outcome of a bonus-point change: the item that triggered it, the amounts gained
 * this time, and the resulting totals. The main method is a standalone round trip. It fills in
 * sample values, serializes them with SkyObjectByteSerialzie and prints the byte size, then
 * deserializes them and prints the result as JSON and via toString.
 */
package com.elraro.user.api.bonuspoint;

import com.obbetia.framework.skysdk.util.SkyJSONUtil;
import com.obbetia.framework.skysdk.util.SkyObjectByteSerialzie;

import java.io.Serializable;

public class BonusPointAddResult implements Serializable {

    public BonusPointAddResult(){

    }

    private static final long serialVersionUID = 8322861266298927341L;

    public BonusPointItemInfo itemInfo ;

    /**
     * 本次变化
     */
    public BonusPointItem thisChange ;

    /**
     * 总计
     */
    public BonusPointItem total ;


    public static void main(String[] args) {
        BonusPointAddResult addResult = new BonusPointAddResult() ;
        BonusPointItemInfo itemInfo = new BonusPointItemInfo();
        itemInfo.itemName = "应用圈";
        itemInfo.itemTag = "APPSTORE" ;
        BonusPointItem item = new BonusPointItem();
        item.clientName = "TV";
        item.coins = 33;
        item.points = 65 ;
        addResult.itemInfo=itemInfo;
        addResult.thisChange = item ;
        BonusPointItem totalItem = new BonusPointItem();
        totalItem.coins = 312 ;
        totalItem.points = 332;
        totalItem.clientName = "1";
        addResult.total = totalItem ;
        // The printed size is the length of the serialized payload for the sample nested objects.
        byte[] datas = SkyObjectByteSerialzie.toBytes(addResult);
        System.out.println("size = " + datas.length);
        // Reading the bytes back into a new instance shows whether the nested BonusPointItemInfo
        // and BonusPointItem survive serialization.
        BonusPointAddResult add2 =  SkyObjectByteSerialzie.toObject(datas,BonusPointAddResult.class);
        System.out.println(SkyJSONUtil.getInstance().compile(add2));
        System.out.println(SkyJSONUtil.getInstance().compile(add2.itemInfo));
        System.out.println(add2.thisChange);
        System.out.println(add2.total);
    }

}
