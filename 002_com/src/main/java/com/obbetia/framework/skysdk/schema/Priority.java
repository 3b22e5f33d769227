/*
 * Declaration order is the ordinal, so when SkyCmdPool compares, MAX outranks MIN.
 */
package com.obbetia.framework.skysdk.schema;

/**
 * Priority of a command; a command of a higher priority leaves the command pool first.
 */
public enum Priority {
	MIN, LOW, MID, MAX
}
