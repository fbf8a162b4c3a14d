/*
 * Runs the main gallery screen: a toolbar, a navigation drawer, two floating buttons, and a
 * container that holds GalleryHomeFragment. onCreate sets up the views in a fixed order, because
 * the drawer toggle needs the toolbar and the fragment setup checks an item in the navigation
 * view. Drawer items and the buttons lead to the likes and seen screens, the genre questions, a
 * store page or an about dialog. An interstitial ad loads only after a consent update succeeds,
 * with a request shaped by that consent, and it can show when the user backs out.
 */
package com.telsavia.moovy.views.gallery.activities;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import com.telsavia.moovy.R;
import com.telsavia.moovy.views.gallery.fragments.GalleryHomeFragment;
import com.telsavia.moovy.views.questions.activities.QuestionsActivity;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.consent.DebugGeography;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

public class GalleryActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {
    Toolbar toolbar;
    NavigationView navigationView;
    FloatingActionButton likesButton;
    FloatingActionButton seenButton;
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Order matters here: initializeNavigationView passes the toolbar field to the drawer
        // toggle, so initializeToolbar must run first. initializeFragment uses navigationView, so
        // it must run after both.
        this.initViews();
        this.initializeToolbar();
        this.initializeNavigationView();
        this.initializeFragment();

        // Loading is asynchronous, so until the ad is loaded, back presses go straight to the
        // default behaviour.
        this.loadAd();
    }

    /**
     * Both floating buttons start screens on top of this one without finishing it, so pressing
     * back returns here.
     */
    private void initViews() {
        likesButton = findViewById(R.id.floatingActionButton5);
        seenButton = findViewById(R.id.floatingActionButton6);
        likesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToLikes();
            }
        });
        seenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToSeens();
            }
        });
    }

    private void initializeToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
    }

    private void initializeNavigationView() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // The toggle follows drawer open and close events, and syncState matches the toolbar's
        // drawer icon to the drawer's current state.
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
    }

    private void initializeFragment() {
        // replace puts in a fresh home fragment each time onCreate runs, and the home item is
        // checked to match it.
        getFragmentManager().beginTransaction()
                .replace(R.id.main_container, new GalleryHomeFragment())
                .commit();
        navigationView.setCheckedItem(R.id.nav_home);
    }

    /**
     * Builds a new interstitial and loads it with a default request, replacing whatever
     * mInterstitialAd held; unlike loadAd, it does not look at consent.
     */
    public void initAds(){
        mInterstitialAd = new InterstitialAd(this);

        mInterstitialAd.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID");
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    private void loadAd(){
        // Initializes the ads SDK, then creates the interstitial before the consent request, so
        // the field already exists when the callback loads it.
        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID");
        ConsentInformation consentInformation = ConsentInformation.getInstance(this);
        // The test device and the EEA debug geography make the consent library treat this device
        // as located inside the EEA.
        consentInformation.addTestDevice("YOUR_TEST_DEVICE_ID");
        consentInformation.setDebugGeography(DebugGeography.DEBUG_GEOGRAPHY_EEA);
        String[] publisherIds = {"YOUR_PUBLISHER_ID"};
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                // User's consent status successfully updated.
                ConsentInformation consentInformation = ConsentInformation.getInstance(GalleryActivity.this);

                AdRequest adRequest;
                // Only in the EEA, or where location is unknown, does anything short of personalized
                // consent add the npa=1 extra. Every other case sends the default request.
                if (consentInformation.isRequestLocationInEeaOrUnknown()) {
                    if (consentStatus != ConsentStatus.PERSONALIZED) {
                        Bundle extras = new Bundle();
                        extras.putString("npa", "1");

                        adRequest = new AdRequest.Builder()
                                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                                .build();
                    } else {
                        adRequest = new AdRequest.Builder().build();
                    }
                } else {
                    adRequest = new AdRequest.Builder().build();
                }
                // This is the only place loading starts, so a consent failure leaves the
                // interstitial created but never loaded.
                mInterstitialAd.loadAd(adRequest);
            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                // User's consent status failed to update.
                Log.d("reached", errorDescription);
            }
        });


    }

    private void goToLikes(){
        Intent intent = new Intent(this, LikesActivity.class);
        startActivity(intent);
    }

    private void goToSeens(){
        Intent intent = new Intent(this, SeenActivity.class);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
                super.onBackPressed();
            } else {
                super.onBackPressed();

            }
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Returning true marks the tapped item as selected. nav_home does nothing beyond that, and
        // every path closes the drawer afterwards.
        if (id == R.id.nav_home) {
        } else if (id == R.id.nav_likes) {
            goToLikes();
        } else if (id == R.id.nav_seen) {
            goToSeens();
        } else if (id == R.id.nav_rate_us) {
            rateUsClicked();
        } else if (id == R.id.nav_genres) {
            changeGenresClicked();
        } else if (id == R.id.nav_about){
            this.goToAbout();
        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    //region navigation
    private void goToAbout(){
        // Shows an attribution dialog with one button, which only dismisses it.
        AlertDialog.Builder menuDialog = new AlertDialog.Builder(this);
        menuDialog.setTitle("About");
        menuDialog.setMessage("This product uses the TMDb API but is not endorsed or certified by TMDb.");
        menuDialog.setNegativeButton("Ok", new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        menuDialog.setIcon(R.drawable.tmdb);

        AlertDialog alertDialog = menuDialog.create();
        alertDialog.show();

    }

    private void changeGenresClicked() {
        // Opens the questions screen in its "optional" mode and finishes this activity, so going
        // back from the questions screen cannot return to this instance.
        Intent intent = new Intent(this, QuestionsActivity.class);
        intent.putExtra("type" , "optional");
        this.startActivity(intent);
        this.finish();

    }

    private void rateUsClicked() {
        // The market scheme needs an app that handles it. If none is installed, startActivity
        // throws ActivityNotFoundException, which is caught and logged, so the tap simply does
        // nothing.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.telsavia.moovy"));
        try {
            this.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.d("reached", "no app opens the store link");
        }
    }

    //endregion


}
