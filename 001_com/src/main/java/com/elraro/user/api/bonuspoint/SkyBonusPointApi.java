/*
 * Client side of the bonus-point service, built on the inherited command channel. hasSigned,
 * signInDays and query call execCmd and deserialize the reply with SkyObjectByteSerialzie. signIn
 * and add serialize their input and call sendCmd without reading a reply. The sign-in position and
 * size go out as a MemberParams under fixed sign_in_params_* keys.
 */
package com.elraro.user.api.bonuspoint;

import com.obbetia.framework.skysdk.ipc.SkyApplication;
import com.obbetia.framework.skysdk.util.SkyObjectByteSerialzie;
import com.elraro.user.api.SkyUserApiBase;
import com.elraro.user.data.MemberParams;
import com.elraro.user.data.ULog;
import com.elraro.user.data.UserCmdDefine;

public class SkyBonusPointApi extends SkyUserApiBase {

	public final static String TAG = "TCUser-BP" ;


	public SkyBonusPointApi(SkyApplication.SkyCmdConnectorListener skyCmdConnectorListener) {
		super(skyCmdConnectorListener);
	}

	public boolean hasSigned(){
		byte[] resultBody = execCmd(UserCmdDefine.BonusPointCmd.BONUS_HAS_SIGNED.toString(), null);
		// The reply is read as a boolean, and a null result is reported as false, meaning not
		// signed.
		Boolean b = SkyObjectByteSerialzie.toObject(resultBody,boolean.class);
		return b == null ? false : b;
	}

	/**
	 * 连续签到天数
	 * @return
	 */
	@Deprecated
	public int signInDays(){
		byte[] resultBody = execCmd(UserCmdDefine.BonusPointCmd.BONUS_SIGN_IN_DAYS.toString(), null);
		// Same pattern as hasSigned: a null result counts as 0 days.
		Integer i = SkyObjectByteSerialzie.toObject(resultBody, int.class) ;
		return i == null ? 0 : i ;
	}

	/**
	 *
	 * 签到<br>
	 * 请调用 {@link #signIn(String, int, int, int, int)}
	 */
	@Deprecated
	public void signIn(String packageName){
		// Forwards the package name with position and size all set to 0.
		signIn(packageName,0,0,0,0);
	}

	/**
	 * 签到
	 * @param packageName
	 * @param posX X位置
	 * @param posY Y位置
	 * @param width 宽
	 * @param height 高
	 */
	public void signIn(String packageName,int posX,int posY,int width,int height){
		// Each argument goes under its own key; for example, posX 100 is stored as
		// "sign_in_params_x" = 100.
		MemberParams params = new MemberParams();
		params.add("sign_in_params_pkg", packageName);
		params.add("sign_in_params_x", posX);
		params.add("sign_in_params_y", posY);
		params.add("sign_in_params_w", width);
		params.add("sign_in_params_h", height);
		sendCmd(UserCmdDefine.BonusPointCmd.BONUS_SIGN_IN.toString(), params.getBytes());
	}


	/**
	 * 积分增减
	 *
	 * @param params
	 *            先设置你要修改的 itemsTag 或者 value
	 */
	public void add(BonusPointParams params) {
	    // A null params is logged as an error and dropped, so no command is sent.
	    if(params == null){
	        ULog.e(TAG,"add(), params = null, return...");
	        return;
        }
		ULog.i(TAG, "add(), data = " + params);
		sendCmd(UserCmdDefine.BonusPointCmd.BONUS_POINT_ADD.toString(),params.getBytes());
	}

	/**
	 * 积分查询
	 *
	 * @return
	 */
	public BonusPointQueryDatas query(boolean total) {
		ULog.i(TAG, "query(), total = " + total);
		// The total flag, serialized as a boolean, is the only request body.
		byte[] data = SkyObjectByteSerialzie.toBytes(total);
		byte[] resBytes = execCmd(UserCmdDefine.BonusPointCmd.BONUS_POINT_GET.toString(), data);
		// The reply bytes are deserialized and returned directly, with no length check first.
		return SkyObjectByteSerialzie.toObject(resBytes, BonusPointQueryDatas.class);
	}
}
