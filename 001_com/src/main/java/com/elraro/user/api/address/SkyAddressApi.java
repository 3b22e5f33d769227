/*
 * Wraps address-book operations as commands sent over the inherited command channel. The write
 * operations (add, update, delete, set default) serialize their argument and call sendCmd without
 * reading any reply. getAddressList instead calls execCmd and deserializes the returned bytes into
 * a SkyAddressList. Command names come from UserCmdDefine.UserAddressCmd via toString().
 */
package com.elraro.user.api.address;

import com.obbetia.framework.skysdk.ipc.SkyApplication;
import com.obbetia.framework.skysdk.util.SkyObjectByteSerialzie;
import com.elraro.user.api.SkyUserApiBase;
import com.elraro.user.data.ULog;
import com.elraro.user.data.UserCmdDefine;

public class SkyAddressApi extends SkyUserApiBase {

	public final static String TAG = "TCUser-Address";

	public SkyAddressApi(SkyApplication.SkyCmdConnectorListener skyCmdConnectorListener) {
		super(skyCmdConnectorListener);
	}

	/**
	 * 添加收获地址
	 * 
	 * @param data
	 */
	public void add(SkyAddressData data) {
		ULog.i(TAG, "add(), data = " + data);
		// Null data is dropped after logging, so no command is sent.
		if (data == null) {
			return;
		}
		sendCmd(UserCmdDefine.UserAddressCmd.ADD_ADDRESS.toString(),
				data.getBytes());
	}

	/**
	 * 删除收获地址
	 * 
	 * @param addressId
	 */
	public void delete(long addressId) {
		ULog.i(TAG, "delete(), addressId = " + addressId);
		// Ids of zero or below count as invalid and nothing is sent; for example delete(0) only
		// logs.
		if (addressId <= 0) {
			return;
		}
		sendCmd(UserCmdDefine.UserAddressCmd.DELETE_ADDRESS.toString(),
				SkyObjectByteSerialzie.toBytes(addressId));
	}

	/**
	 * 更新收获地址
	 * 
	 * @param data
	 */
	public void update(SkyAddressData data) {
		ULog.i(TAG, "update(), data = " + data);
		if (data == null) {
			return;
		}
		sendCmd(UserCmdDefine.UserAddressCmd.UPDATE_ADDRESS.toString(),
				data.getBytes());
	}

	/**
	 * 设置默认地址
	 * 
	 * @param addressId
	 */
	public void setDefault(long addressId) {
		ULog.i(TAG, "setDefault(), addressId = " + addressId);
		if (addressId <= 0) {
			return;
		}
		sendCmd(UserCmdDefine.UserAddressCmd.SET_DEFAULT_ADDRESS.toString(),
				SkyObjectByteSerialzie.toBytes(addressId));
	}

	/**
	 * 获取所有的地址
	 * 
	 * @return
	 */
	public SkyAddressList getAddressList() {
		// No request body is sent, and the whole list comes back in a single reply.
		byte[] resBytes = execCmd(UserCmdDefine.UserAddressCmd.GET_ADDRESSES
				.toString(), null);
		// A null or empty reply yields null rather than an empty list, so callers must check for
		// null.
		if (resBytes != null && resBytes.length > 0) {
			return SkyObjectByteSerialzie.toObject(resBytes,
					SkyAddressList.class);
		}
		return null;
	}
}
