/*
 * Supplies the identity values that CommonHeader asks for on each request. Subclasses must provide
 * the SID and an account-info map, whose keys are read by name when the headers are built. The
 * UDID, open id and third-user info have default implementations that read system properties and
 * can be overridden. The UDID falls back to a JSON file when its property is empty.
 */
package com.elraro.webservice.framework;

import android.os.SystemProperties;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public abstract class SystemConnector {
    

    /**
     * The file fallback is read only when the active-id property is empty. The result may be "",
     * which makes CommonHeader drop cUDID.
     */
    public String getUdid() {
        String udid = SystemProperties.get("persist.sys.active_id");
        if(udid == null || udid.isEmpty()){
            udid = getIdFromObbeTiaDist();
        }
        return udid;
    }

    public String getOpenId() {
        return SystemProperties.get("persist.sys.open_id");
    }
    public abstract String getSID();
    public String getThirdUserInfo(){
        return SystemProperties.get("persist.sys.thirdUserInfo");
    }
    /**
     * May return null, which CommonHeader treats as having no account fields.
     */
    public abstract Map<String, Object> getAccountInfo();
    
    /**
     * Reads /obbetia/device_id.ini as UTF-8 JSON and takes KEY_FOR_DEVICE_ID. A missing
     * directory, file, parse result or key, or an I/O error, gives "".
     */
    private String getIdFromObbeTiaDist() {
		String KEY_FOR_DEVICE_ID = "KEY_FOR_DEVICE_ID";
		String SKYWORT_DIR = "/obbetia";
		String FILE_NAME="device_id.ini";
		String deviceId = "";
		File dir = new File(SKYWORT_DIR);
		if(dir.exists()){
			String filePath = SKYWORT_DIR+"/"+FILE_NAME;
			File file = new File(filePath);
			if(file.exists()){
				FileInputStream fis = null;
				try {
					fis = new FileInputStream(file);
				    // The buffer is sized from available() and filled by a single read before
				    // being decoded as UTF-8.
				    byte[] buffer = new byte[fis.available()];
				    fis.read(buffer);
				    String jsonString = new String(buffer, "UTF-8");
				    HashMap<String, String> objMap = 
				            WebJSONUtil.getInstance().parse(jsonString, HashMap.class);
				    if(objMap != null){
					    deviceId = objMap.get(KEY_FOR_DEVICE_ID);
					    if(deviceId == null){
					        deviceId = "";
					    }
				    }
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}finally{
					if(fis != null){
						try {
							fis.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		return deviceId;
    }
    
}
