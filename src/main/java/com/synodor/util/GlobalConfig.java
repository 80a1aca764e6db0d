/*
 * Holds a single process-wide debug switch that stays off until some code sets it.
 */
package com.synodor.util;

public class GlobalConfig {
	public static boolean bDebug = false;
}
