package com.obbetia.framework.skysdk.logger;

import android.net.Uri;
import android.provider.BaseColumns;

public class ServerLogInfo 
{
	/**
	 * Serves as the authority part of every content URI below, so changing it changes them all.
	 */
	public static final String AUTOR = "com.elraro.logcatcher.ProviderAuth";
	public static final String DBNAME = "logs.db";
	public static final String ANCHORDBNAME = "anchorlogs.db";
    public static final String BACKUPDBNAME = "backup.db";

    /**
     * The database version constants increase from 5 to 54.
     */
    public static final int LOGDBVERSION = 5;
	public static final int LOGDBVERSION_5_1 = 51;
    public static final int LOGDBVERSION_5_3 = 53;
    public static final int LOGDBVERSION_5_4 = 54;
	
	public static final String APPTABLENAME     = "applogs";
	public static final String CRASHTABLENAME   = "crashlogs";
	public static final String ANCHORTABLENAME  = "anchorlogs";

    public static final String MSG_BACKUP_TABLE_NAME = "msgbackup";

    /**
     * The insert and content URIs for app logs parse the same path, /apploginfo. The same holds
     * for crash logs, anchor logs and message backup, so these pairs are equal URIs.
     */
    public static final Uri APPLOGINSERTURI     = Uri.parse("content://" + AUTOR + "/apploginfo");
	public static final Uri CRASHLOGINSERTURI   = Uri.parse("content://" + AUTOR + "/crashloginfo");

	public static final Uri APPLOGCONTENTURI    = Uri.parse("content://" + AUTOR + "/apploginfo");
	public static final Uri CRASHLOGCONTENTURI  = Uri.parse("content://" + AUTOR + "/crashloginfo");
	
	/**
	 * Both delete URIs use their own paths, separate from the insert and query paths.
	 */
	public static final Uri CRASHCHECKMD5URI    = Uri.parse("content://" + AUTOR + "/crashcheckmd5");
	
	public static final Uri DELETE_ALL_APPLOG_URI = Uri.parse("content://" + AUTOR + "/dropapploginfo");
	public static final Uri DELETE_ALL_CRASHLOG_URI = Uri.parse("content://" + AUTOR + "/dropcrashloginfo");

    public static final Uri MSG_BACKUP_INSERT_URI  = Uri.parse("content://" + AUTOR + "/msgbackup");
    public static final Uri MSG_BACKUP_CONTENT_URI = Uri.parse("content://" + AUTOR + "/msgbackup");
    public static final Uri ANCHORLOGINSERTURI     = Uri.parse("content://" + AUTOR + "/anchorloginfo");
    public static final Uri ANCHORLOGCHECKNOSUBMITURI = Uri.parse("content://" + AUTOR + "/anchorlogchecksub");
    public static final Uri ANCHORLOGCONTENTURI    = Uri.parse("content://" + AUTOR + "/anchorloginfo");

    /**
     * Codes 1 through 12 are all distinct. They pair with the URIs above; for example, 11 goes
     * with dropapploginfo.
     */
    public static final int APPLOGINSERTCODE    = 1;
	public static final int CRASHLOGINSERTCODE  = 2;
	public static final int APPLOGCONTENTCODE   = 3;
	public static final int CRASHLOGCONTENTCODE = 4;
	public static final int CRASHCHECKMD5CODE   = 5;
	
	public static final int ANCHORLOGINSERTCODE = 6;
	public static final int ANCHORLOGCONTENTCODE = 7;
	public static final int ANCHORLOGCHECKNOSUBMITURICODE = 8;

    public static final int MSG_BACKUP_INSERT_CODE = 9;
    public static final int MSG_BACKUP_CONTENT_CODE = 10;

    public static final int DELETE_ALL_APPLOG_CODE =11;
	public static final int DELETE_ALL_CRASHLOG_CODE =12;
	
	/**
	 * Follows the Android convention: a vnd.android.cursor.dir type for a set of rows, and a
	 * vnd.android.cursor.item type for a single row.
	 */
	public static final String CONTENT_TYPE      = "vnd.android.cursor.dir/vnd.provider.log";
	public static final String CONTENT_TYPE_ITEM = "vnd.android.cursor.item/vnd.provider.log";
    
    /**
     * Through BaseColumns this class also has _ID and _COUNT, which is why the sort order below
     * can refer to _id.
     */
    public static final class APPLogTableMetaData implements BaseColumns
    {
        public static final String TABLE             = APPTABLENAME;
        public static final String INSERT_TIME       = "insert_time";
        public static final String ISSUBMIT          = "issubmit";
        public static final String SUBMITREALTIME    = "realtime";
        public static final String PKGNAME           = "name";
        public static final String PRODUCTID         = "productid";
        public static final String LOGTYPE           = "logtype";
        public static final String LOGTYPENAME       = "logtypename";

        public static final String LOGLEVEL          = "loglevel";
        public static final String LOGMESSAGE        = "logmessage";

        /**
         * Sorting by _id descending returns the most recently inserted rows first.
         */
        public static final String DEFAULT_SORT_ORDER = "_id desc";
    }
    
    /**
     * Uses the same column names as the app log table, plus the two columns below.
     */
    public static final class CrashLogTableMetaData implements BaseColumns
    {
        public static final String TABLE             = CRASHTABLENAME;
        public static final String INSERT_TIME       = "insert_time";
        public static final String ISSUBMIT          = "issubmit";
        public static final String SUBMITREALTIME    = "realtime";
        public static final String PKGNAME           = "name";
        public static final String PRODUCTID         = "productid";
        public static final String LOGTYPE           = "logtype";
        public static final String LOGTYPENAME       = "logtypename";

        public static final String LOGLEVEL          = "loglevel";
        public static final String LOGMESSAGE        = "logmessage";

        /**
         * The crashcheckmd5 URI, code 5, works alongside this column.
         */
        public static final String LOGMSGMD5         = "logmsgmd5";
        public static final String LOGMSGCNT         = "logmsgcnt";
        
        public static final String DEFAULT_SORT_ORDER = "_id desc";
    }
    
    /**
     * Rows here record a key, a package name, a needsubmit flag, a start and end time and an extra
     * string. The anchorlogchecksub URI, code 8, is defined alongside this table.
     */
    public static final class AnchorLogTableMetaData implements BaseColumns
    {
        public static final String TABLE             = ANCHORTABLENAME;
        public static final String ANCHORKEY         = "anchorkey";
        public static final String PKGNAME           = "name";
        public static final String NEEDSUBMIT        = "needsubmit";
        public static final String STARTTIME         = "starttime";
        public static final String ENDTIME           = "endtime";
        public static final String EXTRASTRING       = "extrastring";
        
        public static final String DEFAULT_SORT_ORDER = "_id desc";
    }


    /**
     * The column constant names do not always match their values: HOSTURL maps to the column
     * hosturi.
     */
    public static final class MsgBackupTableMetaData implements BaseColumns
    {
        public static final String TABLE             = MSG_BACKUP_TABLE_NAME;
        public static final String HOSTURL           = "hosturi";
        public static final String INSERT_TIME       = "inserttime";
        public static final String BACKUP_TYPE       = "backuptype";
        public static final String PACKAGE           = "package";
        public static final String SUB_PACKAGE       = "subpackage";

        public static final String DEFAULT_SORT_ORDER = "_id desc";
        /**
         * Unlike every other constant in this class, this column name contains an underscore, and
         * it is declared after the sort order.
         */
        public static final String SUBMIT_COUNT = "submit_count";
    }



}
