/*
 * Serializable holder of the target's package, class, intent action and sky action, plus isPlayer
 * to tell a player from an ordinary app.
 */
package com.elraro.media.defines;

import java.io.Serializable;

/**
 * What the TV service is told about the app or player that is about to take the screen.
 */
public class SystemApiParamResConflict implements Serializable {
	private static final long serialVersionUID = 1L;

	public String pkgName;
	public String clsName;
	public String intentAction;
	public String skyAction;
	public boolean isPlayer;
}
