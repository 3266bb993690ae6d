/*
 * Passes each received broadcast to the matching activity's setNetworkdetail. The target is the
 * Context given to the constructor, not the one passed to onReceive, so the receiver has to be
 * created with an activity.
 */
package tools.techno.livetrainstatus.splashexit.activity.adsplashexit.reciever;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import tools.techno.livetrainstatus.splashexit.activity.adsplashexit.activity.ExitActivity;
import tools.techno.livetrainstatus.splashexit.activity.adsplashexit.activity.SecondSplashActivity;
import tools.techno.livetrainstatus.splashexit.activity.adsplashexit.activity.ThirdSplashActivity;

public class NetworkChangeReceiver extends WakefulBroadcastReceiver {
    Context context;

    /**
     * With this constructor the stored context stays null, every instanceof test fails and
     * onReceive does nothing.
     */
    public NetworkChangeReceiver() {

    }

    public NetworkChangeReceiver(Context context) {
        this.context = context;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // Only the three listed activity types are checked; any other stored context makes the
        // broadcast a no-op.
        if (this.context instanceof SecondSplashActivity) {
            ((SecondSplashActivity) this.context).setNetworkdetail();
        } else if (this.context instanceof ExitActivity) {
            ((ExitActivity) this.context).setNetworkdetail();
        } else if (this.context instanceof ThirdSplashActivity) {
            ((ThirdSplashActivity) this.context).setNetworkdetail();
        }
    }
}
