package com.elraro.tv.service;

import com.elraro.media.defines.SystemApiParamResConflict;
import com.obbetia.framework.skysdk.util.SkyObjectByteSerialzie;
import com.obbetia.tvos.ipcservice.StubModule;

/**
 * Stand-in: the TV service (com.elraro.tv SkyTvService) behind SendCmdToTvService, a module on the
 * IPC stand-in. On a resource conflict request it hands the screen to the app or player it was
 * told of (holder) and answers true; a body it cannot read is answered false.
 */
public class SkyTvService implements StubModule {
	public SystemApiParamResConflict holder = null;

	@Override
	public byte[] onCommand(String from, String to, String cmd, byte[] body) {
		if (!"TV_CMD_SYSTEM_RESOURCE_CONFLICT_SOLVE".equals(cmd)) {
			return null;
		}
		SystemApiParamResConflict request = SkyObjectByteSerialzie.toObject(body, SystemApiParamResConflict.class);
		if (request != null) {
			holder = request;
		}
		return SkyObjectByteSerialzie.toBytes(Boolean.valueOf(request != null));
	}
}
