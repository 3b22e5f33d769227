/*
 * Holds one delivery address as a Serializable bean whose byte form goes through
 * SkyObjectByteSerialzie, both when SkyAddressApi sends it and when the byte-array constructor
 * rebuilds it. That constructor deserializes into a temporary instance and copies its fields
 * across. Along the way it normalizes several strings, so readers see "" instead of null and "-"
 * for an empty district name. Region fields are ints with non-zero defaults, and their display
 * names are held in separate Cn strings.
 */
package com.elraro.user.api.address;

import android.text.TextUtils;

import com.obbetia.framework.skysdk.util.SkyObjectByteSerialzie;

import java.io.Serializable;

public class SkyAddressData implements Serializable {

    /**
     * Fixed so that bytes written elsewhere still deserialize; changing it makes earlier
     * serialized data unreadable.
     */
    private static final long serialVersionUID = -3344640287461568415L;

    /**
     * Keeps the field defaults: country 1, province 2, city 3, district 4 and the "" and "-"
     * strings.
     */
    public SkyAddressData(){

    }

    public SkyAddressData(byte[] datas){
        // Null or empty input leaves every field at its default.
        if (datas != null && datas.length > 0) {
            SkyAddressData tmpData = SkyObjectByteSerialzie.toObject(datas,SkyAddressData.class);
            copyData(tmpData);
        }
    }

    /**
     * Copies every field; a null tmpData leaves this instance at its defaults.
     */
    private void copyData(SkyAddressData tmpData){
        if (tmpData ==null){
            return;
        }
        address = tmpData.address ;
        addressId = tmpData.addressId ;
        // addressName, email, signBuilding and tel are turned from null into "", so consumers need
        // no null checks on them. Other strings such as consignee and mobile pass through
        // unchanged, null included.
        addressName = tmpData.addressName == null ? "" : tmpData.addressName ;
        bestTime =tmpData.bestTime ;
        city = tmpData.city;
        cityCn = tmpData.cityCn ;
        consignee = tmpData.consignee;
        country = tmpData.country ;
        district = tmpData.district ;
        // TextUtils.isEmpty catches both null and "", so a missing district name becomes "-",
        // which matches the field default.
        districtCn = TextUtils.isEmpty(tmpData.districtCn) ? "-" : tmpData.districtCn;
        email = tmpData.email == null ? "" : tmpData.email;
        isDefault = tmpData.isDefault ;
        mobile = tmpData.mobile ;
        province = tmpData.province ;
        provinceCn = tmpData.provinceCn ;
        signBuilding = tmpData.signBuilding == null ? "" : tmpData.signBuilding ;
        tel = tmpData.tel == null ? "" : tmpData.tel ;
        tvType = tmpData.tvType ;
        zipcode = tmpData.zipcode ;
    }

    /**
     * 签收大楼/小区
     */
    public String signBuilding = "";

    /**
     * 收货人
     */
    public String consignee ;
    /**
     * 邮编
     */
    public int zipcode ;
    /**
     * 固话
     */
    public String tel = "" ;
    /**
     * 地址id
     */
    public long addressId ;
    /**
     * 地址名称
     */
    public String addressName = "" ;
    /**
     * 邮箱
     */
    public String email = "" ;

    /**
     * 国家
     */
    public int country = 1 ;

    /**
     * 省份
     */
    public int province = 2 ;

    /**
     * 城市
     */
    public int city = 3 ;

    /**
     * 地区
     */
    public int district = 4 ;

    /**
     * 地址
     */
    public String address ;

    /**
     * 是否是默认地址
     */
    public int isDefault ;

    /**
     * 省份中文
     */
    public String provinceCn ;

    /**
     * 城市中文
     */
    public String cityCn ;

    /**
     * 地区中文
     */
    public String districtCn = "-" ;

    /**
     * 电视机型
     */
    public String tvType ;
    /**
     * 移动电话
     */
    public String mobile ;
    /**
     * 上门安装时间
     */
    public String bestTime ;


    /**
     * Prints every field, and is what SkyAddressApi writes into its log lines for add and update.
     */
    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder();
        builder.append("SkyAddressData [signBuilding=");
        builder.append(signBuilding);
        builder.append(", consignee=");
        builder.append(consignee);
        builder.append(", zipcode=");
        builder.append(zipcode);
        builder.append(", tel=");
        builder.append(tel);
        builder.append(", addressId=");
        builder.append(addressId);
        builder.append(", addressName=");
        builder.append(addressName);
        builder.append(", email=");
        builder.append(email);
        builder.append(", country=");
        builder.append(country);
        builder.append(", province=");
        builder.append(province);
        builder.append(", city=");
        builder.append(city);
        builder.append(", district=");
        builder.append(district);
        builder.append(", address=");
        builder.append(address);
        builder.append(", isDefault=");
        builder.append(isDefault);
        builder.append(", provinceCn=");
        builder.append(provinceCn);
        builder.append(", cityCn=");
        builder.append(cityCn);
        builder.append(", districtCn=");
        builder.append(districtCn);
        builder.append(", tvType=");
        builder.append(tvType);
        builder.append(", mobile=");
        builder.append(mobile);
        builder.append(", bestTime=");
        builder.append(bestTime);
        builder.append("]");
        return builder.toString();
    }

    /**
     * The whole object is serialized; this is the payload that SkyAddressApi.add and update send.
     */
    public byte[] getBytes() {
        return SkyObjectByteSerialzie.toBytes(this);
    }

}
