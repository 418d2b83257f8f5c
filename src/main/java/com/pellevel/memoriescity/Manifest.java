/*
 * Holds the custom permission name that push broadcasts to MainActivity require.
 */
package com.pellevel.memoriescity;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.pellevel.memoriescity.permission.JPUSH_MESSAGE";
    }
}
