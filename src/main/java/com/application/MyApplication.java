package com.application;

import android.app.Application;

import com.baidu.mapapi.SDKInitializer;

/**
 * Initialises the Baidu map SDK in onCreate, before any activity can create a map component.
 */
public class MyApplication extends Application {
	public MyApplication() {
	}
	@Override
	public void onCreate(){
		super.onCreate();
		SDKInitializer.initialize(this);
	}
}
