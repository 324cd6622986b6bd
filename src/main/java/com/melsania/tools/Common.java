package com.melsania.tools;

/**
 * String keys only; any code that matches on these must use the same values.
 */
public class Common {
	public static final String LOCATION = "location";
	public static final String LOCATION_ACTION = "locationAction";
}
