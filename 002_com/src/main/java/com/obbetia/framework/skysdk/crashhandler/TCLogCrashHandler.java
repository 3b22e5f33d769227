/*
 * Installs itself as the process-wide default uncaught exception handler and remembers the
 * previous one. On a crash it uploads a masked stack trace through SkyServerLogger and notifies an
 * optional, weakly held listener. It then either forwards to the previous handler or kills the
 * process through CrashHandlerUtils.goFlashback. active must be called with a non-null context
 * before crashes are captured, and deactive restores the previous handler. The isActived flag
 * turns repeated active or deactive calls into no-ops.
 */
package com.obbetia.framework.skysdk.crashhandler;

import android.content.Context;

import com.obbetia.framework.skysdk.logger.SkyLogger;
import com.obbetia.framework.skysdk.logger.SkyServerLogger;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class TCLogCrashHandler implements Thread.UncaughtExceptionHandler {

    private Context             mContext         = null;                                 //上下文对象
    private Thread.UncaughtExceptionHandler defaultHandler = null;                                 //系统默认的UncaughtException处理类
    
    private final String TAG = "TCLogCrash";
    private boolean isActived = false;
    /**
     * Held weakly, so a listener that nothing else references may be collected and is then skipped
     * on a crash.
     */
    private WeakReference<UserCrashListener> userListener = null;

    /**
     * 构造方法
     */
    public TCLogCrashHandler() {
        SkyLogger.i(TAG, "new LogCrashHandler");
    }
    
    
    public static interface UserCrashListener {
    	void onCrash();
    }
    
    /**
     * A previous handler that implements this marker is always forwarded to, whatever the
     * exception UI setting.
     */
    public static interface UserHandlerListener {
    }
    
    
    public void setCrashListener(UserCrashListener listener) {
    	userListener = new WeakReference<UserCrashListener>(listener);
    }
    
    
    /**
     * 激活
     * @param context
     */
    public void active(Context context) {
    	
    	// The flag is set even when context is null, so the handler is not installed and later
    	// active calls do nothing until deactive runs.
    	if (isActived) return;
    	
    	isActived = true;
    	
        if (context != null) {
            this.mContext = context;
            // Captured before the replacement so that uncaughtException can delegate to it.
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }
    
    
    /**
     * 取消激活
     */
    public void deactive() {
    	
    	if (!isActived) return;
    	
    	isActived = false;
    	
    	// The previous handler, even a null one, is written back only when active installed this one.
    	if (mContext != null) {
    		Thread.setDefaultUncaughtExceptionHandler(defaultHandler);
    	}
    	mContext = null;
    }
    
    
    /**
     * 获取联系的context的名字
     * 
     * @return 名字
     */
    public String getName() {
        return (mContext == null ? "NULL" : mContext.getClass().getName());
    }
    

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
    	
    	SkyLogger.i(TAG, "occur uncaughtException");
    	if (!isActived){
    		SkyLogger.i(TAG, "isActived is false.");
    		return;
    	}
        handleException(thread, ex);
        if (defaultHandler != null) {
        	// The exception is forwarded to the previous handler when it is a UserHandlerListener
        	// or CrashHandlerUtils allows exception UI. Otherwise, or when no previous handler
        	// exists, the process is killed after the stored trace is logged.
        	if (defaultHandler instanceof UserHandlerListener || CrashHandlerUtils.showExceptionUI()) {
        		defaultHandler.uncaughtException(thread, ex);
        	} else {
        		CrashHandlerUtils.goFlashback(mContext);
        	}
        } else {
        	CrashHandlerUtils.goFlashback(mContext);
        }
    }

    /**
     * 自定义错误处理,收集错误信息 发送错误报告等操作均在此完成.
     * @param ex
     * @return true:如果处理了该异常信息;否则返回false.
     */
    private boolean handleException(Thread thread, Throwable ex) {
    	
        if (thread == null || ex == null) {
        	SkyLogger.i(TAG, "handleException but. thread == null || ex == null, retutn false");
            return false;
        }
        submitCrashLog(ex);//直接上传

        if (userListener != null && userListener.get() != null) {
        	userListener.get().onCrash();
        }
        
        return true;
    }

    private void submitCrashLog(Throwable ex) {

        if (mContext == null) {
        	SkyLogger.i(TAG, "an error accurs: TCLogCrashHandler not activate!");
        	return;
        }
        
        try {
            StringBuffer sb = new StringBuffer();
            Writer writer = new StringWriter();
            PrintWriter pw = new PrintWriter(writer);
            ex.printStackTrace(pw);
            sb.append(writer.toString());
            String resultString = sb.toString();
            // The masked copy is uploaded: "@" followed by non-space text and a closing character
            // such as a space, ')', ']', '}' or '>' becomes "@Address@". The raw trace is stored
            // for goFlashback to log.
            String crashmsg = resultString.replaceAll("@[^\\s]+[\\s||\\)||\\]||\\}\\>]", "@Address@");
            CrashHandlerUtils.setExceptionString(resultString);
            Map<String, String> logmessage = new HashMap<String, String>();
            logmessage.put("crashmsg", crashmsg);

            SkyServerLogger.submitCrashLog(mContext, null, SkyServerLogger.LOGTYPE.Error, "crash", 0, logmessage, false);

        } catch (Exception e1) {
        	SkyLogger.i(TAG, "an error accurs when save SkyLogger : " + e1.toString());
            e1.printStackTrace();
            return;
        }
    }
}
