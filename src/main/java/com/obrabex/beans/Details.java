/*
 * Holds one process-wide string in a static field with static accessors.
 */
package com.obrabex.beans;

public class Details {
	
	public static String rem;

	public static String getRem() {
		return rem;
	}

	public static void setRem(String rem) {
		Details.rem = rem;
	}

}
