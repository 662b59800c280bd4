/*
 * Runs SDK environment setup when the application process starts, before any activity is created.
 */
package com.daldato.toolbox.benchmark;

import android.app.Application;

public class MyAppliation extends Application{

	@Override
	public void onCreate() {
		super.onCreate();
		
		com.daldato.sdk.SdkInitializer.init();
	}
}
