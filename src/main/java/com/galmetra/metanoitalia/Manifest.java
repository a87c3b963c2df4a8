/*
 * Holds the app's custom map-receive permission name as a constant.
 */
package com.galmetra.metanoitalia;

public final class Manifest {
    public static final class permission {
        public static final String MAPS_RECEIVE = "com.galmetra.metanoitalia.permission.MAPS_RECEIVE";
    }


}
