/*
 * Serializable result of a bonus-point request, made of a success flag, a code, a message and an
 * item tag. The main method is a self-check that serializes a filled instance and prints the byte
 * count, then reads it back and prints it as JSON.
 */
package com.elraro.user.api.bonuspoint;

import com.obbetia.framework.skysdk.util.SkyJSONUtil;
import com.obbetia.framework.skysdk.util.SkyObjectByteSerialzie;

import java.io.Serializable;

/**
 *
 * 积分相关http返回到结果
 *
 */
public class BonusPointHttpResult implements Serializable {

    private static final long serialVersionUID = -193553059140675381L;

    /**
     * With these defaults, a fresh instance reads as a failure with no code, message or tag until
     * its fields are set.
     */
    public boolean success = false ;
    public String code = null ;
    public String message = null ;
    public String itemTag = null;

    @Override
    public String toString() {
        return new StringBuilder().append("BonusPointHttpResult [success=").append(success)
                .append(", code=").append(code).append(", message=").append(message)
                .append(", itemTag=").append(itemTag).append("]").toString();
    }

    public static void main(String[] args) {
        BonusPointHttpResult httpResult = new BonusPointHttpResult();
        httpResult.success = true ;
        httpResult.code = "3232" ;
        httpResult.message = "xxx" ;
        httpResult.itemTag = "cdslcsjd" ;
        byte[] array = SkyObjectByteSerialzie.toBytes(httpResult);
        System.out.println(array.length);
        // The bytes are deserialized into a new object, so the printed JSON shows which field
        // values survived the round trip.
        BonusPointHttpResult result = SkyObjectByteSerialzie.toObject(array, BonusPointHttpResult.class);
        System.out.println(SkyJSONUtil.getInstance().compile(result));
    }
}
