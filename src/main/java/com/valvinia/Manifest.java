/*
 * Holds one custom permission name string as a compile-time constant.
 */
package com.valvinia;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.valvinia.permission.JPUSH_MESSAGE";
    }
}
