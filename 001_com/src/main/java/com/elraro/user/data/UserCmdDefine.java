/*
 * Groups the address-book and bonus-point command names. The name itself is what gets sent, so
 * renaming a constant changes the command the service receives.
 */
package com.elraro.user.data;

/**
 * Commands that the user APIs send to the user service (com.elraro.user UserService). Each is sent
 * as the cmd value of the service's URI by its toString(), which is the constant's name.
 */
public class UserCmdDefine {

	public enum UserAddressCmd {
		ADD_ADDRESS, DELETE_ADDRESS, UPDATE_ADDRESS, SET_DEFAULT_ADDRESS, GET_ADDRESSES
	}

	public enum BonusPointCmd {
		BONUS_SIGN_IN, BONUS_HAS_SIGNED, BONUS_SIGN_IN_DAYS, BONUS_POINT_ADD, BONUS_POINT_GET
	}
}
