/*
 * Only wraps CollectionDomain, which adds nothing to MemberInfo but a fixed serialVersionUID, so
 * serialized entries read back as the same class version.
 */
package com.obbetia.webSDK.webservice.user;

import com.elraro.user.data.MemberInfo;

/**
 * Collections of the web service's user domain.
 */
public class Collection {

	/**
	 * One collected item: a MemberInfo, the entry type that MemberInfoList pages hold.
	 */
	public static class CollectionDomain extends MemberInfo {
		private static final long serialVersionUID = 4207631959385027165L;
	}
}
