/*
 * Records page-usage statistics for Android activities and for named views inside them. The
 * startActivity wrappers write a root class, a parent class and JSON extras into the launching
 * Intent. onCreate in the launched activity copies those values into a SharedPreferences file
 * named after its own class and stores that class as the current activity. The open and close
 * calls queue runnables on one single-thread executor: an open stores a start time and submits a
 * start record through SkyServerLogger, and a close reads that time back and submits an end record
 * with the duration. onCreate must run before any open or close call, because it is where the
 * executor is created.
 */
package com.obbetia.framework.skysdk.ipc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.obbetia.framework.skysdk.logger.SkyLogger;
import com.obbetia.framework.skysdk.logger.SkyServerLogger;
import com.obbetia.framework.skysdk.util.SkyJSONUtil;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

//page rate 统计统一接口。  
//用户可以使用此接口来统计各个界面的使用率。  
public class SkyStartActivity {
	//当界面启动会保存，根节点class名称，parent class名称。用于底层解析当前界面的跟界面，和parent界面。
	public static final String PAGE_ROOT_CLASS_KEY 	= "page_root_cls_key" ;
	/**
	 * Intent extra keys. startActivity writes them through pageRateIntent and onCreate reads them
	 * back in the launched activity.
	 */
	public static final String PAGE_PAR_CLASS_KEY 		= "page_parent_cls_key" ;
	
	/**
	 * Keys for the JSON extras that travel with the root and parent class names in the Intent.
	 */
	public static final String PAGE_ROOT_EXTRA		= "page_root_extra" ;
	public static final String PAGE_PARENT_EXTRA	= "page_parent_extra" ;
	
	/**
	 * Keys inside the per-activity preference file, whose file name is the activity's class name.
	 * The two getters for root and parent also read that file for each class name they are given.
	 */
	private static final String PREFERENCE_KEY_ROOT_CLS = "preference_key_roor_cls" ;
	private static final String PREFERENCE_KEY_PARENT_CLS = "preference_key_parent_cls" ;
	
	private static final String PREFERENCE_KEY_ROOT_EXTRA = "preference_key_root_extra" ;
	private static final String PREFERENCE_KEY_PARENT_EXTRA = "preference_key_parent_extra" ;
	
	/**
	 * Start-time key. It is shared by the per-activity files and by the per-view files named
	 * "package:pageName".
	 */
	private static final String PREFERENCE_KEY_TIME_STARTED = "preference_key_time_started" ;
	
	//保存当前的activity.
	private static final String TABLE_KEY_CURRENT_ACTIVITY  = "table_key_current_activity" ;
	/**
	 * Kept in its own preference file, so it holds only the class of the activity whose onCreate
	 * ran last.
	 */
	private static final String PREFERENCE_KEY_CURRENT_ACTIVITY_NAME = "preference_key_activity_name" ;
	
	/**
	 * Tracks a named view rather than an activity. It keeps its start time in the file
	 * "package:pageName", and it borrows parent and root data from whichever activity last ran
	 * onCreate.
	 */
	private static class InnerPageRateRunnable implements Runnable {
		/**
		 * Held weakly, so a queued task does not keep the context alive. If the context has been
		 * collected by the time the task runs, run does nothing.
		 */
		private WeakReference<Context> mContextRef;
		private boolean mIsInnerPageOpen = false ;
		private String mInnerPageName = null ;
		private Map<String,String> curInnerDetailMap;
		public InnerPageRateRunnable( Context context, String pageName , boolean isOpen , Map<String,String> pageDetail ){
			mContextRef = new WeakReference<Context>(context);
			mInnerPageName = pageName ;
			mIsInnerPageOpen = isOpen ;
			// The map is copied when the task is built, so later changes the caller makes do not
			// alter the record that is already queued. A null map stays null and is later sent as
			// "".
			if( pageDetail != null ){
				curInnerDetailMap = new HashMap<String,String>();
				curInnerDetailMap.putAll(pageDetail);
			}
			
		}
		
		@Override
		public void run() {
			
			if( mContextRef != null && mContextRef.get() != null ){
				if( mIsInnerPageOpen ){
					// Open branch. It stores the start time first, because the matching close
					// reads it back from the same file.
					SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss"); 
					long curTime = System.currentTimeMillis();
					
					saveInnerPageStartedTime(mContextRef.get(),mInnerPageName,curTime);
					
					Date curDate = new Date(curTime);
					String dateStr = formatter.format(curDate); 
					
					String rootClsName = null;
					String parentClsName = null;
					String rootExtraParam = null;
					String parentExtraParam = null;
					
					
					String curMapStr = null ;
					// The same "package:pageName" string serves as the preference file name for
					// timestamps and as the reported page id. For example, page "live-tv" gives
					// "pkg:live-tv".
					String curClsName = mContextRef.get().getPackageName() + ":" + mInnerPageName ;
					if( curInnerDetailMap != null && curInnerDetailMap.size() > 0 ){
						// A null or empty map is reported as "" instead of as JSON.
						curMapStr = SkyJSONUtil.getInstance().compile(curInnerDetailMap);
					}else{
						curMapStr = "" ;
					}
					
					String currentActivityName = getCurrentActivityName( mContextRef.get() );
					// No activity has recorded itself through onCreate yet. The start record is
					// sent with every parent and root field empty.
					if( currentActivityName == null || currentActivityName.length() == 0 ){
						
						parentClsName = "" ;
						parentExtraParam = "" ;
						rootClsName = "";
						rootExtraParam = "";
						
						SkyServerLogger.submitPageRateStart( mContextRef.get() , curClsName , parentClsName ,  rootClsName
								, curMapStr , parentExtraParam , rootExtraParam , dateStr );
						return ;
					}
					// Parent and root data come from the current activity's own file. A missing or
					// empty value comes back as null from the getters and is sent as "".
					parentClsName = getParentClsName( mContextRef.get() , currentActivityName );
					if( parentClsName == null ){
						parentClsName = "" ;
					}
					parentExtraParam = getParentExtraParam( mContextRef.get() , currentActivityName );
					if( parentExtraParam == null ){
						parentExtraParam = "" ;
					}
					
					rootClsName = getRootClsName( mContextRef.get() , currentActivityName );
					if( rootClsName == null ){
						rootClsName = "" ;
					}
					rootExtraParam = getRootExtraParam( mContextRef.get() , currentActivityName );
					if( rootExtraParam == null ){
						rootExtraParam = "" ;
					}
					
					
					SkyServerLogger.submitPageRateStart( mContextRef.get() , curClsName , parentClsName ,  rootClsName
							, curMapStr , parentExtraParam , rootExtraParam , dateStr );
				}else{
					// Returns 0 when no open was ever recorded for this page name.
					long startTime = getInnerPageStartedTime(mContextRef.get(),mInnerPageName);
					long endTime = System.currentTimeMillis();
					
					String rootClsName = null;
					String parentClsName = null;
					String rootExtraParam = null;
					String parentExtraParam = null;
					
					String curMapStr = null ;
					String curClsName = mContextRef.get().getPackageName() + ":" + mInnerPageName ;
					if( curInnerDetailMap != null && curInnerDetailMap.size() > 0 ){
						curMapStr = SkyJSONUtil.getInstance().compile(curInnerDetailMap);
					}else{
						curMapStr = "" ;
					}
					
					String currentActivityName = getCurrentActivityName( mContextRef.get() );
					if( currentActivityName == null || currentActivityName.length() == 0 ){
						
						parentClsName = "" ;
						parentExtraParam = "" ;
						rootClsName = "";
						rootExtraParam = "";
						
						// If there was no recorded open, or the clock went backwards, the end
						// record carries "0" as both start and duration and only the end time is
						// real.
						if( startTime == 0 ||  endTime - startTime < 0 ){
							SkyLogger.e("PAGE_RATE", "error because not log in page open ! start time == 0");
							SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss"); 
							Date endDate = new Date(endTime);
							String dateStr = formatter.format(endDate); 
							
							SkyServerLogger.submitPageRateEnd(mContextRef.get(), curClsName, parentClsName, rootClsName, curMapStr, parentExtraParam, rootExtraParam, "0", "0", dateStr);
							return ;
						}
						
						
						SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss"); 
						Date endDate = new Date(endTime);
						String enddateStr = formatter.format(endDate); 
						
						Date startDate = new Date( startTime );
						String startdateStr = formatter.format(startDate);
						
						// The negative case has already returned, so this equals end minus start.
						// For example, a start of 10:00:00.000 and an end of 10:00:05.250 give
						// "5250".
						long duration = Math.abs( endTime - startTime );
						
						SkyServerLogger.submitPageRateEnd( mContextRef.get() , 
								curClsName , parentClsName ,  rootClsName
								, curMapStr , parentExtraParam , rootExtraParam , 
								startdateStr, Long.toString(duration) , enddateStr );
					
						return ;
					}
					parentClsName = getParentClsName( mContextRef.get() , currentActivityName );
					if( parentClsName == null ){
						parentClsName = "" ;
					}
					parentExtraParam = getParentExtraParam( mContextRef.get() , currentActivityName );
					if( parentExtraParam == null ){
						parentExtraParam = "" ;
					}
					
					rootClsName = getRootClsName( mContextRef.get() , currentActivityName );
					if( rootClsName == null ){
						rootClsName = "" ;
					}
					rootExtraParam = getRootExtraParam( mContextRef.get() , currentActivityName );
					if( rootExtraParam == null ){
						rootExtraParam = "" ;
					}
					
					// Same fallback as in the branch with no activity: start and duration are
					// reported as "0".
					if( startTime == 0 ||  endTime - startTime < 0 ){
						SkyLogger.e("PAGE_RATE", "error because not log in page open ! start time == 0");
						SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss"); 
						Date endDate = new Date(endTime);
						String dateStr = formatter.format(endDate); 
						
						SkyServerLogger.submitPageRateEnd(mContextRef.get(), curClsName, parentClsName, rootClsName, curMapStr, parentExtraParam, rootExtraParam, "0", "0", dateStr);
						return ;
					}
				
					SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss"); 
					Date endDate = new Date(endTime);
					String enddateStr = formatter.format(endDate); 
					
					Date startDate = new Date( startTime );
					String startdateStr = formatter.format(startDate);
					
					// For example, 60000 ms between open and close is sent as "60000", next to the
					// two formatted times.
					long duration = Math.abs( endTime - startTime );
					
					SkyServerLogger.submitPageRateEnd( mContextRef.get() , 
							curClsName , parentClsName ,  rootClsName
							, curMapStr , parentExtraParam , rootExtraParam , 
							startdateStr, Long.toString(duration) , enddateStr );
				}
			}
			
		}
		
	};
	/**
	 * Activity-level counterpart. The activity's class name is both the reported page id and the
	 * name of the preference file that holds its start time and its root and parent data.
	 */
	private static class PageRateRunnable implements Runnable {
		/**
		 * Weak reference, so a queued record does not keep a finished activity alive. If the
		 * activity has been collected, run does nothing.
		 */
		private WeakReference<Activity> mActivityRef;
		private boolean mIsPageOpen = false ;
		private Map<String,String> curDetailMap;
		public PageRateRunnable(Activity activity , boolean isPageOpen , Map<String,String> pageDetailMap ){
			mActivityRef = new WeakReference<Activity>(activity);
			mIsPageOpen = isPageOpen ;
			// The detail map is copied so that changes the caller makes after submitting do not
			// reach the queued task.
			if( pageDetailMap != null ){
				curDetailMap = new HashMap<String,String>();
				curDetailMap.putAll(pageDetailMap);
			}
			
		}
		
		@Override
		public void run() {
			
			if( mActivityRef != null && mActivityRef.get() != null ){
				if( mIsPageOpen ){
					SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss"); 
					long curTime = System.currentTimeMillis();
					
					// Each open overwrites the previous start time. If open is called twice before
					// a close, the duration is measured from the second open.
					saveStartedTime(mActivityRef.get(),curTime);
					
					Date curDate = new Date(curTime);
					String dateStr = formatter.format(curDate); 
					
					String rootClsName = null;
					String parentClsName = null;
					String rootExtraParam = null;
					String parentExtraParam = null;
					
					
					String curMapStr = null ;
					String curClsName = mActivityRef.get().getClass().getName();
					if( curDetailMap != null && curDetailMap.size() > 0 ){
						curMapStr = SkyJSONUtil.getInstance().compile(curDetailMap);
					}else{
						curMapStr = "" ;
					}
					
					// Reads the values this activity's onCreate stored. Unlike the view task, it
					// does not consult the current-activity record.
					parentClsName = getParentClsName( mActivityRef.get() , mActivityRef.get().getClass().getName());
					if( parentClsName == null ){
						parentClsName = "" ;
					}
					parentExtraParam = getParentExtraParam( mActivityRef.get() , mActivityRef.get().getClass().getName() );
					if( parentExtraParam == null ){
						parentExtraParam = "" ;
					}
					
					rootClsName = getRootClsName( mActivityRef.get() , mActivityRef.get().getClass().getName() );
					if( rootClsName == null ){
						rootClsName = "" ;
					}
					rootExtraParam = getRootExtraParam( mActivityRef.get() , mActivityRef.get().getClass().getName() );
					if( rootExtraParam == null ){
						rootExtraParam = "" ;
					}
					
					SkyServerLogger.submitPageRateStart( mActivityRef.get() , curClsName , parentClsName ,  rootClsName
							, curMapStr , parentExtraParam , rootExtraParam , dateStr );
				}else{
					// Reads the time stored by the last open of any instance of this activity
					// class, or 0 if none was stored.
					long startTime = getStartedTime(mActivityRef.get());
					long endTime = System.currentTimeMillis();
					
					String rootClsName = null;
					String parentClsName = null;
					String rootExtraParam = null;
					String parentExtraParam = null;
					
					String curMapStr = null ;
					String curClsName = mActivityRef.get().getClass().getName();
					if( curDetailMap != null && curDetailMap.size() > 0 ){
						curMapStr = SkyJSONUtil.getInstance().compile(curDetailMap);
					}else{
						curMapStr = "" ;
					}
					
					parentClsName = getParentClsName( mActivityRef.get() , mActivityRef.get().getClass().getName());
					if( parentClsName == null ){
						parentClsName = "" ;
					}
					parentExtraParam = getParentExtraParam( mActivityRef.get() , mActivityRef.get().getClass().getName() );
					if( parentExtraParam == null ){
						parentExtraParam = "" ;
					}
					
					rootClsName = getRootClsName( mActivityRef.get() , mActivityRef.get().getClass().getName() );
					if( rootClsName == null ){
						rootClsName = "" ;
					}
					rootExtraParam = getRootExtraParam( mActivityRef.get() , mActivityRef.get().getClass().getName() );
					if( rootExtraParam == null ){
						rootExtraParam = "" ;
					}
					
					// A close with no recorded open, or after the clock moved backwards, is still
					// submitted, with start and duration set to "0".
					if( startTime == 0 ||  endTime - startTime < 0 ){
						SkyLogger.e("PAGE_RATE", "error because not log in page open ! start time == 0");
						SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss"); 
						Date endDate = new Date(endTime);
						String dateStr = formatter.format(endDate); 
						
						SkyServerLogger.submitPageRateEnd(mActivityRef.get(), curClsName, parentClsName, rootClsName, curMapStr, parentExtraParam, rootExtraParam, "0", "0", dateStr);
						return ;
					}
				

					SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss"); 
					Date endDate = new Date(endTime);
					String enddateStr = formatter.format(endDate); 
					
					Date startDate = new Date( startTime );
					String startdateStr = formatter.format(startDate);
					
					// Only reached when end is at or after start, so the absolute value does not
					// change the result.
					long duration = Math.abs( endTime - startTime );
					
					SkyServerLogger.submitPageRateEnd( mActivityRef.get() , 
							curClsName , parentClsName ,  rootClsName
							, curMapStr , parentExtraParam , rootExtraParam , 
							startdateStr, Long.toString(duration) , enddateStr );
				}
			}
			
		}
		
	}
	
	//此函数替代startActivity。 系统自动实现界面的parent统计。  
	//@param context 调用之前的context。  
	//@param clsNameString 是当前调用者（即parent界面）的Class名称。你可以使用clsType.getClass().getName()来获得。  
	//@param intent 是你的启动参数  
	//@param startPurposeMap 启动之后的目标。 例如：点击详情。  
	public static void startActivity( Context context , String clsNameString , Intent intent ,Map<String,String> startPurposeMap , boolean isRootPage ){
		//根据查到的Cls.
		String rootExtraParam = null ;
		
		// Not a root page, so the caller's stored root is passed on and the caller becomes the
		// parent. For example, A launches B as root, giving B root=A and parent=A. B then launches
		// C, giving C root=A and parent=B.
		if ( !isRootPage ) {
			// Reads the preference file that the caller's onCreate wrote. If the caller never ran
			// onCreate, this is null and the caller is treated as the root.
			String rootClsName = getRootClsName(context, clsNameString);
			if (rootClsName != null) {
				// The root's extras are passed along unchanged, so every page launched under one
				// root carries that root's extras.
				rootExtraParam = getRootExtraParam(context, clsNameString);
				Log.d("SkyStartActivity", "rootExtraParam:" + rootExtraParam);
				Intent cn = pageRateIntent(intent, rootClsName,
						rootExtraParam, clsNameString, startPurposeMap);

				context.startActivity(cn);
			} else {

				String startMapJson = "";
				if (startPurposeMap != null && startPurposeMap.size() > 0) {
					startMapJson = SkyJSONUtil.getInstance().compile(
							startPurposeMap);
					// compile may return null. It is turned into "" here so that pageRateIntent
					// leaves out the root extra.
					if (startMapJson == null) {
						startMapJson = "";
					}
				}
				// The caller acts as both root and parent, and the purpose map becomes the root
				// extra.
				Intent cn = pageRateIntent(intent, clsNameString, startMapJson,
						clsNameString, startPurposeMap);
				context.startActivity(cn);
			}
		}else{
			// Root launch. The caller is named as both root and parent, and any stored root is
			// ignored.
			String startMapJson = "";
			if (startPurposeMap != null && startPurposeMap.size() > 0) {
				startMapJson = SkyJSONUtil.getInstance().compile(
						startPurposeMap);
				if (startMapJson == null) {
					startMapJson = "";
				}
			}
			Intent cn = pageRateIntent(intent, clsNameString, startMapJson,
					clsNameString, startPurposeMap);
			Log.d("",
					"startAppByComponentName55 cn:" + cn + "; "
							+ intent.getComponent());
			context.startActivity(cn);
		}
	}
	
	//此函数替代startActivity。 系统自动实现界面的parent统计。  
	//@param activity 调用之前的activity。   
	//@param intent 是你的启动参数  
	//@param startPurposeMap 启动之后的目标。 例如：点击详情。  
	public static void startActivity( Activity activity , Intent intent , Map<String,String> startPurposeMap , boolean isRootPage ){
		// Uses the activity's own class name as the parent, which matches the file that its
		// onCreate writes.
		startActivity( activity , activity.getClass().getName() , intent , startPurposeMap , isRootPage );
	}
	
	
	//在启动Intent中写入root及parent的统计信息。  
	private static Intent pageRateIntent( Intent startIntent , String rootClsString ,  String rootExtraMap , String parentClsString ,  Map<String,String> par ){
		
		// Modifies the given Intent in place and returns the same object.
		startIntent.putExtra( PAGE_PAR_CLASS_KEY , parentClsString);
		startIntent.putExtra( PAGE_ROOT_CLASS_KEY, rootClsString);
		
		// The parent extra is the purpose map as JSON. It is written even for a non-null empty
		// map.
		if( par != null ){
			String startMapJson = SkyJSONUtil.getInstance().compile(par);
			startIntent.putExtra(PAGE_PARENT_EXTRA, startMapJson);
		}
		
		
		// An empty root extra is left out, and onCreate then stores "" for it.
		if( rootExtraMap != null && rootExtraMap.length( ) > 0 ){
			startIntent.putExtra( PAGE_ROOT_EXTRA , rootExtraMap );
		}
		
		return startIntent ;
	}
	
	/**
	 * Created lazily by onCreate. Having a single thread means that tasks run in the order they
	 * were submitted, so a close runs after the open that came before it.
	 */
	private static ExecutorService pageRateLogExecutor; 
	//此函数用于在界面的基类上（如onCreate()）调用，SDK会自动分析界面parent。 （也就是被谁启动，并且统计其启动参数）  
	public static void onCreate( Activity activity ){
		if( pageRateLogExecutor == null ){
			pageRateLogExecutor = Executors.newSingleThreadExecutor();
		}
		
		Intent intent = activity.getIntent();
		
		String parentClsName = intent.getStringExtra( PAGE_PAR_CLASS_KEY );
		String rootClsName = intent.getStringExtra( PAGE_ROOT_CLASS_KEY );
		String parentClsExtra = intent.getStringExtra( PAGE_PARENT_EXTRA );
		String rootClsExtra = intent.getStringExtra( PAGE_ROOT_EXTRA );
		String curClsName = activity.getClass().getName();
		
		
		// The passed values are used only when both class names are present. Otherwise, for
		// example when the activity was started with a plain startActivity, the activity records
		// itself as its own root with an empty parent and empty extras.
		if( parentClsName != null && rootClsName != null ){
			saveRootClsAndParentClsName(activity, rootClsName, rootClsExtra, parentClsName, parentClsExtra);
		}else{
			saveRootClsAndParentClsName(activity, curClsName, "", "", "");
		}
	}
	
	
	//{start, save config}外部调用。 记录timestartd.
	//此函数用于代码中可被跟踪的界面入口。 此函数需要在界面的onResume中被调用。  
	public static void onPageOpen( Activity activity  ){
		// Requires an earlier onCreate call, because the executor is created there.
		pageRateLogExecutor.submit( new PageRateRunnable(activity, true, null) );
	}
	
	//{start, save config}外部调用。 记录timestartd.
	//此函数用于代码中可被跟踪的界面入口。 此函数需要在界面的onResume中被调用。  
	//@param detail 例如br cn live-tv.  
	public static void onPageOpen( Activity activity , Map<String,String> detail ){
		pageRateLogExecutor.submit( new PageRateRunnable(activity, true, detail) );
	}
	
	//{end, submit}外部调用。 完成timestartd。
	//此函数用于代码中可被跟踪的界面入口。 此函数需要在界面的onPause中被调用。  
	public static void onPageClose( Activity activity  ){
		pageRateLogExecutor.submit( new PageRateRunnable(activity, false, null) );
	}
	
	//{end, submit}外部调用。 完成timestartd 
	//此函数用于代码中可被跟踪的界面入口。 此函数需要在界面的onPause中被调用。  
	//@param detail 例如br=cn&live-tv.
	public static void onPageClose( Activity activity , Map<String,String> detail ){
		pageRateLogExecutor.submit( new PageRateRunnable(activity, false, detail) );
	}
	
	
	//此函数用于代码中可被跟踪的界面入口。 此函数需要在界面的onResume中被调用。而且在startActivity之前被调用。  
	//@param context 调用者一般调用为 getApplicationContext()  
	//@param detail 例如 live-tv ;svod-page
	public static void onViewPageOpen( Context context , String pageName , Map<String,String> detail ){
		// Requires an earlier onCreate call, because that is where the executor is created. The
		// parent and root data are read when the task runs, not when it is submitted.
		pageRateLogExecutor.submit( new InnerPageRateRunnable(context, pageName , true, detail ) );
	}
	
	//此函数用于代码中可被跟踪的界面入口。 此函数需要在界面的onPause中被调用。  
	//@param context 调用者一般调用为 getApplicationContext()  
	//@param detail 例如 live-tv ;svod-page
	public static void onViewPageClose( Context context , String pageName , Map<String,String> detail ){
		pageRateLogExecutor.submit( new InnerPageRateRunnable(context, pageName , false, detail ) );
	}
	
	private static void saveRootClsAndParentClsName(Activity ctx,  String rootClsName,
			String rootParamInfo, String parentName, String parentInfoMap) {
		// The file is named after the activity class, so all instances of one class share it and
		// the latest onCreate overwrites it.
		SharedPreferences sp = ctx.getSharedPreferences(ctx.getClass().getName(), ctx.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(PREFERENCE_KEY_ROOT_CLS, rootClsName);
		editor.putString(PREFERENCE_KEY_PARENT_CLS, parentName);
		
		// Null or empty extras are stored as "", which the getters turn back into null.
		if( rootParamInfo != null && rootParamInfo.length() > 0 ){
			editor.putString(PREFERENCE_KEY_ROOT_EXTRA, rootParamInfo);
		}else{
			editor.putString(PREFERENCE_KEY_ROOT_EXTRA, "");
		}
		if( parentInfoMap != null && parentInfoMap.length() > 0 ){
			editor.putString(PREFERENCE_KEY_PARENT_EXTRA, parentInfoMap);
		}else{
			editor.putString(PREFERENCE_KEY_PARENT_EXTRA, "");
		}
		
		
		// commit writes synchronously, so the data is in place before the runnables read it on the
		// executor thread.
		editor.commit();
		
		// Updated on every onCreate, so views are attributed to the activity created most
		// recently.
		saveCurrentActivityName( ctx );
	}
	
	private static void saveCurrentActivityName(Activity ctx) {
		SharedPreferences sp = ctx.getSharedPreferences(TABLE_KEY_CURRENT_ACTIVITY, ctx.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(PREFERENCE_KEY_CURRENT_ACTIVITY_NAME, ctx.getClass().getName());
		
		editor.commit();
	}
	
	private static String getCurrentActivityName(Context ctx) {
		SharedPreferences sp = ctx.getSharedPreferences(TABLE_KEY_CURRENT_ACTIVITY, ctx.MODE_PRIVATE);
		String curActivityName = sp.getString(PREFERENCE_KEY_CURRENT_ACTIVITY_NAME, "");
		// The default "" is mapped to null, so callers have a single value to test for no
		// activity.
		if (curActivityName.length() > 0) {
			return curActivityName;
		} else {
			return null;
		}
	}
	
	/**
	 * Each of the four getters reads the file named after the given class. A missing key or an
	 * empty value returns null.
	 */
	private static String getRootClsName( Context ctx, String className ){
		SharedPreferences sp = ctx.getSharedPreferences(className, ctx.MODE_PRIVATE);
		String rootClsName = sp.getString(PREFERENCE_KEY_ROOT_CLS, "");
		if( rootClsName.length() > 0 ){
			return rootClsName ;
		}
		return null;
	}
	
	private static String getRootExtraParam( Context ctx , String className ){
		SharedPreferences sp =ctx.getSharedPreferences(className, ctx.MODE_PRIVATE);
		String rootExtraParam = sp.getString(PREFERENCE_KEY_ROOT_EXTRA, "");
		
		if( rootExtraParam.length( ) > 0 ){
			return rootExtraParam ;
		}
		return null;
	}
	
	private static String getParentClsName(Context ctx, String activityName ){
		SharedPreferences sp = ctx.getSharedPreferences(activityName, ctx.MODE_PRIVATE);
		String parClsName = sp.getString(PREFERENCE_KEY_PARENT_CLS, "");
		if( parClsName.length( ) > 0 ){
			return parClsName ;
		}
		return null;
	}
	
	
	private static String getParentExtraParam(Context ctx, String activityName ){
		SharedPreferences sp = ctx.getSharedPreferences(activityName, ctx.MODE_PRIVATE);
		String parExtraParam = sp.getString(PREFERENCE_KEY_PARENT_EXTRA, "");
		if( parExtraParam.length( ) > 0 ){
			return parExtraParam ;
		}
		return null;
	}
	
	
	/**
	 * Shares the per-activity file with the root and parent data, under its own key.
	 */
	private static void saveStartedTime( Activity ctx , long currentTime ){
		SharedPreferences sp = ctx.getSharedPreferences(ctx.getClass().getName(), ctx.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putLong(PREFERENCE_KEY_TIME_STARTED, currentTime );
		editor.commit();
	}
	
	/**
	 * The file name "package:pageName" must match the one in getInnerPageStartedTime, or the close
	 * will read 0.
	 */
	private static void saveInnerPageStartedTime( Context ctx , String pagename , long currentTime ){
		SharedPreferences sp = ctx.getSharedPreferences(ctx.getPackageName()+":"+ pagename, ctx.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putLong(PREFERENCE_KEY_TIME_STARTED, currentTime );
		editor.commit();
	}
	
	/**
	 * A default of 0 tells the close branch that no open was recorded.
	 */
	private static long getInnerPageStartedTime( Context ctx , String pagename ){
		SharedPreferences sp =ctx.getSharedPreferences( ctx.getPackageName()+":"+ pagename, ctx.MODE_PRIVATE);
		return sp.getLong( PREFERENCE_KEY_TIME_STARTED, 0 );
	}
	
	private static long getStartedTime( Activity ctx){
		SharedPreferences sp =ctx.getSharedPreferences(ctx.getClass().getName(), ctx.MODE_PRIVATE);
		return sp.getLong( PREFERENCE_KEY_TIME_STARTED, 0 );
	}
	
}
