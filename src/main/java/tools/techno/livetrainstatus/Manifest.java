/*
 * Exposes one permission name string as a compile-time constant.
 */
package tools.techno.livetrainstatus;

public final class Manifest
{
    public static final class permission
    {
        public static final String MAPS_RECEIVE = "com.appspundit.android.maps.path.permission.MAPS_RECEIVE";
    }
}
