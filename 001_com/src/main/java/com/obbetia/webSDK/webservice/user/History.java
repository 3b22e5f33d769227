/*
 * Wraps HistoryDomain, a record of one played item. Its fields have getters and no setters in this
 * class, and isSame matches two records by path and time rather than by identity.
 */
package com.obbetia.webSDK.webservice.user;

import java.io.Serializable;

/**
 * Watch history of the web service's user domain.
 */
public class History {

	/**
	 * One watched item as the history service gives it. createTime is in milliseconds; point and
	 * totalLength are the played position and the full length as number strings.
	 */
	public static class HistoryDomain implements Serializable {
		private static final long serialVersionUID = -2839127364615237451L;

		private long historyId;
		private String type;
		private String provider;
		private String title;
		private String rsPath;
		private String point;
		private String totalLength;
		private long createTime;

		public long getHistoryId() {
			return historyId;
		}

		public String getType() {
			return type;
		}

		public String getProvider() {
			return provider;
		}

		public String getTitle() {
			return title;
		}

		public String getRsPath() {
			return rsPath;
		}

		public String getPoint() {
			return point;
		}

		public String getTotalLength() {
			return totalLength;
		}

		public long getCreateTime() {
			return createTime;
		}

		/**
		 * Like MemberInfo.isSame, only the resource path and the time are compared.
		 */
		public boolean isSame(HistoryDomain domain) {
			if (domain == null) {
				return false;
			}
			// The path comparison is null-safe: two records with null paths match when their times
			// match. For example, paths "a/b" and "a/b", both with createTime 1000 and historyIds
			// 7 and 9, count as the same; historyId, title and point are ignored.
			return (rsPath == null ? domain.rsPath == null : rsPath.equals(domain.rsPath))
					&& createTime == domain.createTime;
		}
	}
}
