/*
 * Holds permission name strings as constants so other code can refer to them without repeating the
 * literals.
 */
package cn.evlelio.buttonshop;

public final class Manifest {
    public static final class permission {
        public static final String BAIDU_LOCATION_SERVICE = "android.permission.BAIDU_LOCATION_SERVICE";
        public static final String JPUSH_MESSAGE = "cn.evlelio.buttonshop.permission.JPUSH_MESSAGE";
    }
}
