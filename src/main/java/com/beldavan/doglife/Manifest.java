package com.beldavan.doglife;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
    public static final class permission {
        /**
         * Generated constant; the string must match the permission declared for this package.
         */
        public static final String C2D_MESSAGE="com.beldavan.doglife.permission.C2D_MESSAGE";
    }
}
