package com.fensabex.railways.pnr;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.InterstitialAd;

import tools.techno.livetrainstatus.R;

/**
 * Base of the app's screens: the shared interstitial ad, the native ad slots, the Up arrow, and the
 * layouts of the information screens (refund rules, meal charges, helpline, rail budget) and of
 * the two-tab screens (route, cancelled trains, alarm).
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Static, so every screen shares one interstitial. Each initAdmobInterstitial call replaces it
     * with one built for the calling activity.
     */
    public static InterstitialAd interstitialAd;

    public void initAdmobInterstitial() {
        interstitialAd = new InterstitialAd(this, getString(R.string.fb_inter));
    }

    /**
     * initAdmobInterstitial must be called first; until then the field is null.
     */
    public void loadAdmobInterstitial() {
        interstitialAd.loadAd();
    }

    public void showAdmobIntrestitial() {
        // Does nothing until an ad has finished loading, so an early call is a no-op rather than
        // an error.
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            interstitialAd.show();
        }
    }

    /**
     * Native ad slot, small. The ad service has no ad to fill it with, so the container stays as
     * the layout left it.
     */
    public void showAdmobAdvancesmall(LinearLayout native_ad_container) {
    }

    /**
     * Native ad slot, medium. The ad service has no ad to fill it with, so the container stays as
     * the layout left it.
     */
    public void showAdmobAdvanceMedium(LinearLayout native_ad_container) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up acts as Back, returning to whichever screen opened this one rather than to a fixed
        // parent.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** An information screen: a toolbar with the title and Up arrow over a fixed text. */
    protected void showInfoText(int title, int text) {
        // Replaces the whole content view. The layout must provide the toolbar and info_text ids.
        setContentView(R.layout.activity_info_text);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        // getSupportActionBar is non-null only after setSupportActionBar above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(title));
        ((TextView) findViewById(R.id.info_text)).setText(text);
    }

    /** A two-tab screen: a toolbar with the title and Up arrow over the tabs and their pages. */
    protected void showTabs(int title, final Fragment first, final int firstTitle, final Fragment second, final int secondTitle) {
        // The layout must provide the toolbar, viewpager and tabs ids.
        setContentView(R.layout.activity_tabs);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(title));
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        // Always hands back the same two instances. The pager asks for a fragment only when it has
        // none for that position yet.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return position == 0 ? first : second;
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getResources().getString(position == 0 ? firstTitle : secondTitle);
            }
        });
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(viewPager);
    }
}
