/*
 * Holds the JPush message permission name as a constant string.
 */
package com.branenor.hero;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.branenor.hero.permission.JPUSH_MESSAGE";
    }
}
