package tools.techno.livetrainstatus.splashexit.activity.adsplashexit.activity;

/**
 * The other splash-side user of the app-list service, doing what SecondSplashActivity does.
 * Nothing in the app starts this screen.
 */
public class ThirdSplashActivity extends SecondSplashActivity {
}
