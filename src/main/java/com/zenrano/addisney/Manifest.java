/*
 * Declares one custom permission name as a string constant in a nested permission class.
 */
package com.zenrano.addisney;

public final class Manifest {
    
	public static final class permission {
		public static final String LoadingVideoService = "addisney.LoadingVideoService";
	}
}
