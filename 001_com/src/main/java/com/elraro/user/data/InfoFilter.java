/*
 * Decides whether a record's type and provider pass a filter. A filter value that is empty or
 * contains "all" in any case switches that check off. The check is reversed containment: the
 * filter string must contain the record's value, so filter "video,audio" accepts type "audio".
 */
package com.elraro.user.data;

import android.text.TextUtils;

import com.obbetia.framework.skysdk.logger.SkyLogger;

public class InfoFilter {
	public String type;
	public String provider;
	
	public boolean typeSign = true;
	public boolean providerSign = true;
	
	public enum InfoType { VIDEO, AUDIO, WEBSITE, APP, DTV };
	
	public InfoFilter(String type, String provider){
		this.type = type;
		this.provider = provider;
		
		if (TextUtils.isEmpty(type) || type.toLowerCase().contains("all")) {
			typeSign = false;
		}
		
		if (TextUtils.isEmpty(provider) || provider.toLowerCase().contains("all")) {
			providerSign = false;
		}
		
		SkyLogger.i("TCUser-api", "InfoFilter, init, typeSign = " + typeSign + ", providerSign = " + providerSign);
	}
	
	/**
	 * An empty record value fails any check that is switched on.
	 */
	public boolean match(String type, String provider){
		if (typeSign) {
			if (TextUtils.isEmpty(type) || !this.type.contains(type)) {
				return false;
			}
		}
		
		if (providerSign) {
			if (TextUtils.isEmpty(provider) || !this.provider.contains(provider)) {
				return false;
			}
		}
		
		return true;
	}
}
