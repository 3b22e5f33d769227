package com.elraro.media.action;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.obbetia.framework.skysdk.app.SkyAppInfo;
import com.obbetia.framework.skysdk.app.SkyAppService;
import com.obbetia.framework.skysdk.util.SkyJSONUtil;
import com.elraro.media.api.Log;

import java.util.Iterator;
import java.util.Map;

public class SkyAction {
	public String dowhat;
	public String packagename;
	public String versioncode;
	public String bywhat;
	public String byvalue;
	public Map<String,String> params;
	public EptAction exception;
	public static void execAction(Context context,SkyAction action){
		Log.i("SkyAction","action = "+SkyJSONUtil.getInstance().compile(action));
		if("startActivity".equals(action.dowhat)){
			if(checkPkgAndVer(context, action.packagename, action.versioncode)){
				Intent intent = new Intent();
				intent.setPackage(action.packagename);
				if(TextUtils.isEmpty(action.byvalue))
					intent = context.getPackageManager().getLaunchIntentForPackage(action.packagename);
				if("action".equals(action.bywhat)){
					intent.setAction(action.byvalue);
				}else if("class".equals(action.bywhat)){
					intent.setComponent(new ComponentName(action.packagename, action.byvalue));
				}else if("uri".equals(action.bywhat)){
					intent.setData(Uri.parse(action.byvalue));
				}else{
					return;
				}
				if(action.params!= null && action.params.size()>0){
					Iterator<String> it = action.params.keySet().iterator();
					while(it.hasNext()){
						String key = it.next();
						intent.putExtra(key,action.params.get(key));
					}
				}
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}else{
				// app missing or too old: run the fallback action, if one is given
				if(action.exception!= null){
					if("onclick_exception".equals(action.exception.name) && action.exception.value != null && !"".equals(action.exception.value) ){
						SkyAction excepAction = (SkyAction) SkyJSONUtil.getInstance().parse(action.exception.value, SkyAction.class);
						if(excepAction != null){
							execAction(context,excepAction);
						}
					}
				}
			}
			
		}else if("startService".equals(action.dowhat)){
			Intent intent = new Intent();
			intent.setPackage(action.packagename);
			if("action".equals(action.bywhat)){
				intent.setAction(action.byvalue);
			}else if("class".equals(action.bywhat)){
				intent.setComponent(new ComponentName(action.packagename, action.byvalue));
			}else if("uri".equals(action.bywhat)){
				intent.setData(Uri.parse(action.byvalue));
			}else{
				return;
			}
			if(action.params!= null && action.params.size()>0){
				Iterator<String> it = action.params.keySet().iterator();
				while(it.hasNext()){
					String key = it.next();
					intent.putExtra(key,action.params.get(key));
				}
			}
			context.startService(intent);
		}else if("sendBroadcast".equals(action.dowhat)){
			Intent intent = new Intent();
			intent.setPackage(action.packagename);
			if("action".equals(action.bywhat)){
				intent.setAction(action.byvalue);
			}
			if(action.params!= null && action.params.size()>0){
				Iterator<String> it = action.params.keySet().iterator();
				while(it.hasNext()){
					String key = it.next();
					intent.putExtra(key,action.params.get(key));
				}
			}
			context.sendBroadcast(intent);
		}
	}
	
	private static boolean checkPkgAndVer(Context context,String packname,String minverStr){
		SkyAppInfo ai = SkyAppService.getSkyAppService(context).getAppInfo(packname);
		int minver = 0;
		try {
			minver = Integer.parseInt(minverStr);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(ai!=null && ai.versionCode>=minver){
			return true;
		}
		return false;
	}
	public static class EptAction{
		public String name;
		public String value;
	}
}
