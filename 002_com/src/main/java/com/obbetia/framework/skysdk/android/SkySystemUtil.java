/*
 * Reads two device facts: total RAM from the kernel's meminfo file and the panel size system
 * property.
 */
package com.obbetia.framework.skysdk.android;

import android.os.SystemProperties;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class SkySystemUtil {
	/**
	 * @return the total memory in MB, from /proc/meminfo; 0 when it cannot be read
	 */
	public static long getTotalMemory() {
		try (BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"))) {
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.startsWith("MemTotal:")) {
					// A line "MemTotal:  2048000 kB" loses every non-digit, leaving 2048000 kB,
					// and integer division by 1024 gives 2000 MB.
					return Long.parseLong(line.replaceAll("\\D", "")) / 1024;
				}
			}
		} catch (IOException | NumberFormatException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * @return the panel size the system sets (persist.sys.panel_size), or "" when unset
	 */
	public static String getTvPanelSize() {
		return SystemProperties.get("persist.sys.panel_size", "");
	}
}
