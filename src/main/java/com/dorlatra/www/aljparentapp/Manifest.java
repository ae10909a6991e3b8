/*
 * Exposes one permission name as a constant under a nested class.
 */
package com.dorlatra.www.aljparentapp;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.dorlatra.www.aljparentapp.permission.C2D_MESSAGE";
    }
}
