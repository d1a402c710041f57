/*
 * Holds two permission names as string constants, so code can refer to them by name.
 */
package com.velvivia;

public final class Manifest {

        public static final class permission {
                public static final String ACCESS_FINE_LOCATION="android.permission.ACCESS_FINE_LOCATION";

                public static final String C2D_MESSAGE="com.velvivia.permission.C2D_MESSAGE";

        }

}
