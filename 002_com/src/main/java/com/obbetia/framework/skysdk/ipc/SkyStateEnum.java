/*
 * Lists the five state-change command names that a connector can be asked to handle.
 */
package com.obbetia.framework.skysdk.ipc;

/**
 * Command names that ask a connector to change its state; SkyCmdProcessInstance routes them to
 * the matching request* method of the listener.
 */
public enum SkyStateEnum {
	pause, resume, release, restart_to_visible, restart_to_forground
}
