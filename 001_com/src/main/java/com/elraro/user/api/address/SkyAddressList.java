/*
 * Carries a count and a list of SkyAddressData between processes, built either from serialized
 * bytes or from a JSON string. Both paths parse into a temporary instance and copy it only when
 * its count is positive. A parsed result with count 0 therefore leaves this object's fields
 * untouched.
 */
package com.elraro.user.api.address;

import android.text.TextUtils;

import com.obbetia.framework.skysdk.logger.SkyLogger;
import com.obbetia.framework.skysdk.util.SkyJSONUtil;
import com.obbetia.framework.skysdk.util.SkyObjectByteSerialzie;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SkyAddressList implements Serializable {

    private static final long serialVersionUID = -5525291482677400954L;

    /**
     * Starts empty: count 0 and a new, non-null list.
     */
    public SkyAddressList() {
        count = 0;
        list = new ArrayList<SkyAddressData>();
    }

    public SkyAddressList(byte[] byteArrays) {
        // With null or empty bytes, count stays 0 and list stays null, unlike the no-arg and JSON
        // constructors.
        if (byteArrays != null && byteArrays.length > 0) {
            SkyAddressList tmpList = SkyObjectByteSerialzie.toObject(byteArrays, SkyAddressList.class);
            copyData(tmpList);
        }
    }

    public SkyAddressList(String jsonData) {
        // Null or empty JSON returns early and leaves list null.
        if (TextUtils.isEmpty(jsonData)) {
            return;
        }
        //去掉末尾可能存在的\n的符号
        if (jsonData.endsWith("") && jsonData.endsWith("n")) {
            jsonData = jsonData.substring(0, jsonData.length() - 2);
        }
        // Parse errors are logged and swallowed, so construction falls through to the empty-list
        // guard below.
        try {
            SkyAddressList addrList = SkyJSONUtil.getInstance().parseObject(jsonData, SkyAddressList.class);
            copyData(addrList);
        } catch (Exception e) {
            SkyLogger.e("TCUser-api", " parse json, exception = " + e.getMessage());
        }
        // Ensures a non-null list after JSON parsing, even on a parse error or a count of 0.
        if (list == null) {
            list = new ArrayList<SkyAddressData>();
        }
    }

    private void copyData(SkyAddressList tmpList) {
        // count and list are taken together, and only when count is above 0. The list reference is
        // assigned, not copied.
        if (tmpList != null && tmpList.count > 0) {
            this.count = tmpList.count;
            this.list = tmpList.list;
        }
    }

    public int count;
    public List<SkyAddressData> list;

    public byte[] getBytes() {
        return SkyObjectByteSerialzie.toBytes(this);
    }

}
