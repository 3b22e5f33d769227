/*
 * Keeps a count of upgradeable apps and pushes it to listeners. initAppReceiver registers a
 * broadcast receiver for UPDATEAPPS_BROADCAST_ACTION, and each broadcast's int "count" extra goes
 * to every listener in a static list. The list is guarded by synchronizing on the list itself.
 * getUpgradeableAppCount takes the count a different way, by querying a content provider directly.
 * initAppReceiver must run before unregisterReceiver, and listeners should be added after init,
 * because init clears the list.
 */
package com.obbetia.framework.skysdk.localapp;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class XAppReceiver {
	private static final String tag = "XAppReceiver";
	public static final String UPDATEAPPS_BROADCAST_ACTION = "UPDATEBEANS_CHANGED_BROADCAST_ACTION";
	private static List<UpgradeableAppListener> upgradeableAppList = new ArrayList<UpgradeableAppListener>();
	
	public static void initAppReceiver(Context mContext){
		IntentFilter filter = new IntentFilter();
		filter.addAction(UPDATEAPPS_BROADCAST_ACTION);
		mContext.registerReceiver(receiver, filter);
		// Clearing happens after registration, so any listener added before this call is dropped
		// and will never be notified.
		upgradeableAppList.clear();
	}
	
	public static void unregisterReceiver(Context mContext){
		// Android throws IllegalArgumentException if the receiver is not currently registered with
		// this context.
		mContext.unregisterReceiver(receiver);
	}
	
	public interface UpgradeableAppListener{
		void onUpgradeableAppCount(int count);
	}
	
	public static void addUpgradeableAppListener(UpgradeableAppListener mListener){
		synchronized (upgradeableAppList) {
			// The contains check keeps each listener in the list once, so adding it twice does not
			// produce two callbacks per broadcast.
			if(!upgradeableAppList.contains(mListener))
				upgradeableAppList.add(mListener);
		}
	}
	
	public static void removeUpgradeableAppListener(UpgradeableAppListener mListener){
		synchronized (upgradeableAppList) {
			if(upgradeableAppList.contains(mListener))
				upgradeableAppList.remove(mListener);
		}
	}
	
	private static void updateUpgradeableAppCounts(int count){
		synchronized (upgradeableAppList) {
			Log.d(tag, "updateUpgradeableAppCounts count:"+count+ " upgradeableAppList.size():"+upgradeableAppList.size());
			// Callbacks run on the receiver's thread while the list lock is held, so add and
			// remove calls from other threads wait until every listener has been notified.
			if(upgradeableAppList.size() > 0){
				for(UpgradeableAppListener mListener:upgradeableAppList){
					mListener.onUpgradeableAppCount(count);
				}
			}
		}
	}
	
	public static int getUpgradeableAppCount(Context context){
		String auth = "content://com.elraro.appstore.provider.x/app/ccapp/upgrader?cc_uri_type=appstore";
		Uri uri = Uri.parse(auth);
		Cursor c = null;
		int ret = 0;
		ContentResolver cr = context.getContentResolver();
		try {
			 // Every row the provider returns counts as one upgradeable app; a null cursor leaves
			 // the result at 0.
			 c = cr.query(uri, null, null, null, null);
			 if(c != null)
				 ret = c.getCount();
		} catch (Exception e) {
			e.printStackTrace();
			// Any query failure yields 0, and the finally block still closes a cursor that was
			// opened.
			return ret;
		}finally{
			if(c != null)
				c.close();
		}
		return ret;
	}
	
	private static BroadcastReceiver receiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Log.d(tag, "receiver action:"+action);
			if(action.equals(UPDATEAPPS_BROADCAST_ACTION)){
				// A broadcast without the "count" extra delivers 0 to listeners.
				int count = intent.getIntExtra("count", 0);
				updateUpgradeableAppCounts(count);
			}
		}
	};
	
}
