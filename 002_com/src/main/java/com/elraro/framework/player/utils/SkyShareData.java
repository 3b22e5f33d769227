/*
 * Stores and reads string settings in one private preferences file named SkyShareData, reached
 * through SkyContext's context on every call.
 */
package com.elraro.framework.player.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.obbetia.framework.skysdk.ipc.SkyContext;

/**
 * Player settings kept in the app's SharedPreferences.
 */
public class SkyShareData
{
    private static SharedPreferences preferences(){
        return SkyContext.getContext().getSharedPreferences("SkyShareData", Context.MODE_PRIVATE);
    }
    
    public static void setSharedValue(String key, String value){
        // commit writes to storage synchronously on the calling thread before it returns.
        preferences().edit().putString(key, value).commit();
    }
    
    /**
     * Returns "" for a key never set.
     */
    public static String getSharedValue(String key){
        return preferences().getString(key, "");
    }
}
