/*
 * Plain holder for one parsed action. actType's constant names are the values actionType may hold,
 * and the other three strings are read according to that type.
 */
package com.elraro.media.api;

/**
 * An action parsed from the json that SkyMediaApiParam carries as its sky action.
 */
public class ClientAction {
	public static enum actType {
		apk,
		playerActivity,
		command,
		playerBroadcast,
		http,
	}

	public String actionType;// the name of one actType
	public String actionTarget;// package, or the broadcast action for playerBroadcast
	public String actionTargetParams;// activity class in actionTarget
	public String actionParams;// json object of the extras
}
