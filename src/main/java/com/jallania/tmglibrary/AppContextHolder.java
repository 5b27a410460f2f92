/*
 * Keeps the application context in a static field, set in onCreate, for code that has no Context
 * of its own.
 */
package com.jallania.tmglibrary;

import android.app.Application;
import android.content.Context;

/**
 * Application class that keeps the application context for the library's static helpers.
 */
public class AppContextHolder extends Application {

	private static Context context;

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
	}

	/**
	 * Null until onCreate has run.
	 */
	public static Context getContext() {
		return context;
	}
}
