/*
 * Sets the update and stats modules to the "prod" environment. A failure in the stats call is
 * rethrown as an unchecked exception that carries only the original's text.
 */
package com.daldato.sdk;

import com.daldato.stats.core.StatsConfig;
import com.daldato.appupdate.UpdateConfig;

public class SdkInitializer {

	public static void init() {
		UpdateConfig.setEnvironment("prod");
		try {
			StatsConfig.setEnvironment("prod");
		} catch (Exception e) {
			throw new RuntimeException(e.toString());
		}
	}

}
