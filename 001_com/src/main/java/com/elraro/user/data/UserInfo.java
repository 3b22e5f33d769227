/*
 * Holds a user's account and profile fields and moves them through two encodings: Java
 * serialization (getBytes via ByteUtil, read back by the byte[] constructor, which accepts only
 * the UserInfo class) and a SkyData string (serialize and toString, read back by deSerialize and
 * the String constructor). join merges a second UserInfo into this one, keeping current values
 * where the other's are empty. toPrintString gives a labelled field-by-field dump.
 */
package com.elraro.user.data;

import com.obbetia.framework.skysdk.util.SkyData;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.Serializable;

public class UserInfo implements Serializable{


    private static final long serialVersionUID = 3146399210793726658L;

    public String userId;
    public int operatorCode;
    public String email;
    public String passWord;
    public int autoLogin;
    public String userIcon;
    public String birthday;
    public int sex;
    public String userRealName;
    public String userNickName;
    public String session;
    public String userCreateDate;
    public String address;
    public String telephoneNo;
    public String personalTab;
    public String signature;
    public String height;
    public String weight;

    /**
     * Carried through both encodings; join always overwrites it.
     */
    public boolean isCurrent;

    public UserInfo() {

    }

    /**
     * Parses the string through deSerialize, so every field comes from the SkyData keys.
     */
    public UserInfo(String userStr) {
        this.deSerialize(userStr);
    }

    @SuppressWarnings("unchecked")
    public UserInfo(byte[] body){

        // If reading fails the exception is only logged and every field keeps its default: null
        // strings, 0 ints, false.
        try {
            ByteArrayInputStream byteInputStream = new ByteArrayInputStream(body);

            ObjectInputStream objInputStream = new ObjectInputStream(byteInputStream) {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                    // Only the UserInfo name is allowed; the String and primitive fields are
                    // written without class descriptors of their own, so this single name is
                    // enough.
                    if (!UserInfo.class.getName().equals(desc.getName())) {
                        throw new InvalidClassException(desc.getName(), "unexpected class in UserInfo data");
                    }
                    return super.resolveClass(desc);
                }
            };

            UserInfo data = (UserInfo) objInputStream.readObject();

            // Field-by-field copy from the decoded instance; a field added to the class must also
            // be added here, or it is dropped on this path.
            this.autoLogin      = data.autoLogin;
            this.birthday       = data.birthday;
            this.email          = data.email;
            this.operatorCode   = data.operatorCode;
            this.passWord       = data.passWord;
            this.session        = data.session;
            this.sex          	= data.sex;
            this.userCreateDate = data.userCreateDate;
            this.userIcon 		= data.userIcon;
            this.userId       	= data.userId;
            this.userNickName 	= data.userNickName;
            this.userRealName 	= data.userRealName;
            this.address 		= data.address;
            this.telephoneNo 	= data.telephoneNo;
            this.personalTab 	= data.personalTab;

            this.signature 		= data.signature;
            this.height 		= data.height;
            this.weight         = data.weight;
            this.isCurrent      = data.isCurrent;

        } catch (Exception e) {
            ULog.e("TCUser-api", "Exception = " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Reads from the argument, not from this; toString passes this. The key strings must match
     * those read in copyFromSkyData, or a value is lost on the way back.
     */
    public String serialize(UserInfo user) {
        SkyData userData = new SkyData();
        userData.add("userId", user.userId);

        userData.add("operatorCode", user.operatorCode);

        userData.add("email", user.email);

        userData.add("passWord", user.passWord);

        userData.add("autoLogin", user.autoLogin);

        userData.add("userIcon", user.userIcon);

        userData.add("birthday", user.birthday);

        userData.add("sex", user.sex);

        userData.add("userRealName", user.userRealName);

        userData.add("userNickName", user.userNickName);

        userData.add("session", user.session);

        userData.add("userCreateDate", user.userCreateDate);

        userData.add("address", user.address);

        userData.add("telephoneNo", user.telephoneNo);

        userData.add("personalTab", user.personalTab);

        userData.add("signature", user.signature);

        userData.add("height", user.height);

        userData.add("weight", user.weight);

        userData.add("isCurrent", user.isCurrent);

        return userData.toString();
    }

    public UserInfo deSerialize(String userStr) {
        // SkyData parses the string; copyFromSkyData then overwrites every field, including ones
        // set earlier on this instance.
        SkyData data = new SkyData(userStr);

        copyFromSkyData(data);

        return this;
    }

    /**
     * Keys are read by name, so their order does not matter, but each getter's type must match
     * what serialize stored for that key.
     */
    private void copyFromSkyData(SkyData result){
        autoLogin      	=	result.getInt("autoLogin");
        birthday       	=	result.getString("birthday");
        email          	=	result.getString("email");
        operatorCode   	=	result.getInt("operatorCode");
        passWord       	=	result.getString("passWord");
        session        	=	result.getString("session");
        sex          	    =	result.getInt("sex");
        userCreateDate 	=	result.getString("userCreateDate");
        userIcon 		=	result.getString("userIcon");
        userId       	=	result.getString("userId");
        userNickName 	=	result.getString("userNickName");
        userRealName 	=	result.getString("userRealName");
        address 		    =	result.getString("address");
        telephoneNo 	=	result.getString("telephoneNo");
        personalTab 	=	result.getString("personalTab");

        signature 		=	result.getString("signature");
        height 			=	result.getString("height");
        weight 			=	result.getString("weight");
        isCurrent       =   result.getBoolean("isCurrent");

    }

    /**
     * Returns null rather than this when there is nothing to merge, so a chained call must check.
     * Example: this.email "a@x" with userDetail.email "" keeps "a@x"; with "b@y" it becomes "b@y".
     */
    public UserInfo join(UserInfo userDetail) {
        if (userDetail == null)
            return null;

        if ((userDetail.userId != null) && (!userDetail.userId.equals("")))
            this.userId = userDetail.userId;

        if ((userDetail.birthday != null) && (!userDetail.birthday.equals("")))
            this.birthday = userDetail.birthday;

        if ((userDetail.email != null) && (!userDetail.email.equals("")))
            this.email = userDetail.email;

        if ((userDetail.passWord != null) && (!userDetail.passWord.equals("")))
            this.passWord = userDetail.passWord;

        if ((userDetail.session != null) && (!userDetail.session.equals("")))
            this.session = userDetail.session;

        if ((userDetail.userIcon != null) && (!userDetail.userIcon.equals("")))
            this.userIcon = userDetail.userIcon;

        if ((userDetail.userRealName != null) && (!userDetail.userRealName.equals("")))
            this.userRealName = userDetail.userRealName;

        if ((userDetail.userNickName != null) && (!userDetail.userNickName.equals("")))
            this.userNickName = userDetail.userNickName;

        if ((userDetail.address != null) && (!userDetail.address.equals("")))
            this.address = userDetail.address;

        if ((userDetail.telephoneNo != null) && (!userDetail.telephoneNo.equals("")))
            this.telephoneNo = userDetail.telephoneNo;

        // Only a positive code replaces the current one; 0 or a negative value keeps it.
        if (userDetail.operatorCode > 0)
            this.operatorCode = userDetail.operatorCode;

        if ((userDetail.userCreateDate != null) && (!userDetail.userCreateDate.equals("")))
            this.userCreateDate = userDetail.userCreateDate;

        if ((userDetail.personalTab != null) && (!userDetail.personalTab.equals("")))
            this.personalTab = userDetail.personalTab;

        if ((userDetail.signature != null) && (!userDetail.signature.equals("")))
            this.signature = userDetail.signature;

        if ((userDetail.height != null) && (!userDetail.height.equals("")))
            this.height = userDetail.height;

        if ((userDetail.weight != null) && (!userDetail.weight.equals("")))
            this.weight = userDetail.weight;

        // Unlike the fields above, sex and isCurrent are always taken, even at their defaults 0
        // and false; autoLogin is not touched by join.
        this.sex = userDetail.sex;
        this.isCurrent = userDetail.isCurrent;
        return this;
    }

    @Override
    public String toString(){
        return this.serialize(this);
    }

    /**
     * Readable dump for logs under the label "UserDBInfo"; toString gives the SkyData form
     * instead.
     */
    public String toPrintString(){
        return "UserDBInfo [userId=" + userId +
                ", operatorCode=" + operatorCode +
                ", email=" + email +
                ", passWord=" + passWord +
                ", autoLogin=" + autoLogin +
                ", userIcon=" + userIcon +
                ", birthday=" + birthday +
                ", sex=" + sex +
                ", userRealName="
                + userRealName + ", userNickName="
                + userNickName + ", session=" + session
                + ", address=" + address + ", telephoneNo="
                + telephoneNo
                + ", userCreateDate=" + userCreateDate
                + ", personalTab=" + personalTab
                + ", signature=" + signature
                + ", height=" + height
                + ", weight=" + weight + ", isCurrent=" + isCurrent
                + "]";

    }

    public byte[] getBytes(){
        return ByteUtil.getBytes(this);
    }

    /**
     * Builds a UserInfo from a sample encoded string through the String constructor and prints it.
     */
    public static void main(String[] args) {
        String usrStr = "H4sIAAAAAAAAAC2NwQrCMBBEv0goFpS6LAg9CdKD+APbZm2DabbsJqh/b4gOc5h3mJmzJT2NXtPi6INN0a4ajN/YQOLA2yKRB0F4sZ+XhCAbKyXRXhxjB9lYL5NErOnGFAZa+UeDn56VyK0+QimaRAp3GhGW/xyv5AMCOadsVkJOcpXZx/Jftx12+3Z/bA8teOuzKseEDwrGYH6OlLKWuy/ygtGBygAAAA==";
        UserInfo info = new UserInfo(usrStr);
        System.out.println(info.toPrintString());
    }

}
