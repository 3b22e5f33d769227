/*
 * A base Android service that, on creation, sets itself as SkyContext's command connector listener
 * and registers itself with SkyApplication, then unregisters on destroy; getCmdClassName reports
 * the concrete subclass name.
 */
package com.obbetia.framework.skysdk.ipc;

import android.app.Service;

/**
 * 天赐OS 基础服务定义
 * 用于消息初始化
 * @ClassName: SkyService  
 */
public abstract class SkyService extends Service implements SkyApplication.SkyCmdConnectorListener {

	@Override
	public void onCreate() {
		SkyContext.setCmdConnectorListener(this);
		SkyApplication.getInstance().registerServiceName(this);
		super.onCreate();
	}
	@Override
	public void onDestroy() {
		SkyApplication.getInstance().unRegisterServiceName(this);
		super.onDestroy();
	}

	public abstract void onCmdConnectorInit();
	
	@Override
	public String getCmdClassName()
	{
		return this.getClass().getName();
	}
}
