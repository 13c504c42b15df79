/*
 * Opens a whitelisted app with the camera allowed, once this app holds the CAMERA permission.
 * onCreate reads package_name and name from the intent extras, then either requests the permission
 * or calls startCameraService directly. onRequestPermissionsResult goes on only when the
 * permission is granted. startCameraService decides from appState[6] and a stored counter whether
 * an interstitial ad comes first, and every path ends in setCameraEnabledForApplication, either
 * directly or from an ad callback. That method removes a package that can no longer be launched,
 * or stops the current camera-blocking mode, launches the app and enqueues UseCameraNowService
 * work, and then finishes.
 */
package com.telvevan.simplecameradisable.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdListener;
import com.telvevan.simplecameradisable.services.CameraDisableService;
import com.telvevan.simplecameradisable.services.UseCameraNowService;
import com.telvevan.simplecameradisable.sharedpref.MySharedPreference;
import com.telvevan.simplecameradisable.utils.AdsUtils;
import com.telvevan.simplecameradisable.utils.AppUtils;
import com.telvevan.simplecameradisable.utils.DatabaseUtil;
import com.telvevan.simplecameradisable.utils.FileUtils;
import com.telvevan.simplecameradisable.utils.Logger;

public class WhitelistAppControllerActivity extends Activity {

    private String packageName;
    private String appName;

    /**
     * Matches the permission reply in onRequestPermissionsResult with the request made in
     * onCreate.
     */
    private static final int CAMERA_PERMISSION_REQUEST_CODE = 42;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getIntent().getExtras();
        // The launching intent must carry extras; without any, b is null and this line throws
        // before any check runs.
        packageName = b.getString("package_name");
        appName = b.getString("name");

        // Check if we have permission to camera
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // Show the popup to get the permission
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CAMERA}, CAMERA_PERMISSION_REQUEST_CODE);
        } else {
            // We have permission, enable the camera, and use it
            startCameraService();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Records the opened app and cancels alarms or stops CameraDisableService depending on the
     * mode. It then launches the app and hands the package to UseCameraNowService. Finishes in
     * every case, and does nothing once finishing, as when an ad ends after it left the app.
     */
    private void setCameraEnabledForApplication(String packageName, String appName) {
        if (isFinishing()) return;
        MySharedPreference.getInstance(this).setOpenWhitelistApp(packageName);
        // A null launch intent means the package cannot be started, so its shortcut and database
        // entry are removed instead.
        Intent launchIntent = getPackageManager().getLaunchIntentForPackage(packageName);
        if (launchIntent == null) {
            AppUtils.getInstance().deleteShortCut(WhitelistAppControllerActivity.this, packageName, appName);
            DatabaseUtil.getInstance(this).deleteWhiteListApp(packageName);
        } else {
            AppUtils.getInstance().removeNotification(this);
            // Mode 0, or state entry 1 equal to "3", cancels two alarms with ids parsed from
            // entries 9 and 10 of the time file, which is loaded first if entry 9 is empty.
            // Integer.parseInt throws if either entry is not numeric.
            if (MySharedPreference.getInstance(this).getLastSelectedOption() == 0 || FileUtils.appState[1].equals("3")) {
                if (FileUtils.daytimeState[9] == null) {
                    FileUtils.daytimeState = FileUtils.getInstance().getTimeFromTxtFile(this, "TimeFile.txt");
                }
                AppUtils.getInstance().cancelAlarm(this, Integer.parseInt(FileUtils.daytimeState[9]), 1, false);
                AppUtils.getInstance().cancelAlarm(this, Integer.parseInt(FileUtils.daytimeState[10]), 2, false);
            } else if (MySharedPreference.getInstance(this).getLastSelectedOption() == 2 || FileUtils.appState[1].equals("2")) {
                AppUtils.getInstance().removeNotification(this);
                Intent intent = new Intent(WhitelistAppControllerActivity.this, CameraDisableService.class);
                stopService(intent);
            }
            startActivity(launchIntent);
            Intent launchUseCamIntent = new Intent(this, UseCameraNowService.class);
            launchUseCamIntent.putExtra("whitelist_app_package", packageName);
            launchUseCamIntent.putExtra("ThisIsAnAlarm","NO");
            // The service gets the package so it can act on the app just opened, and
            // "ThisIsAnAlarm" set to "NO" marks this start as not coming from an alarm.
            UseCameraNowService.enqueueWork(this, launchUseCamIntent);
        }
        // Reached on every path, so the activity never stays open behind the launched app.
        finish();
    }

    private void startCameraService() {
        // Same launchability check as in setCameraEnabledForApplication, but here the activity
        // finishes without going further.
        Intent launchIntent = getPackageManager().getLaunchIntentForPackage(packageName);
        if (launchIntent == null) {
            AppUtils.getInstance().deleteShortCut(WhitelistAppControllerActivity.this, packageName, appName);
            DatabaseUtil.getInstance(this).deleteWhiteListApp(packageName);
            finish();
        } else {
            // The static state is loaded from StateFile.txt only when entry 0 is still null, for
            // example in a fresh process.
            if (FileUtils.appState[0] == null) {
                FileUtils.appState = FileUtils.getInstance().getStateFromTxtFile(this, "StateFile.txt");
            }
            Logger.e("PackageName:->" + packageName);
            Logger.e("AppName:->" + appName);

            Logger.e("openWhiteListApp", "VAlue:-->" + MySharedPreference.getInstance(this).getOpenWhiteListApp());
            // Entry 6 equal to "0" enables ads; any other value skips them, resets the counter and
            // state to 0, and opens the app directly.
            if (FileUtils.appState[6].equals("0")) {
                // When getOpenWhiteListApp returns 1, the count is reset to 0 and an ad is tried.
                // Otherwise the count is set to the returned value plus one and the app opens
                // without an ad, so a stored 0 leads to 1.
                if (MySharedPreference.getInstance(this).getOpenWhiteListApp() == 1) {
                    MySharedPreference.getInstance(this).setOpenWhiteListAppCount(0);
                    MySharedPreference.getInstance(this).setAdsState(1);
                    // Ads state goes 1 here, then 2 when the ad shows, then 3 when it ends. Every
                    // ending callback reloads ads and then opens the app, so the app opens however
                    // the ad ends, and once when a click leaves the app and the ad is then closed.
                    if (AdsUtils.getInstance(this).getInterstitialAd().isLoaded()) {
                        MySharedPreference.getInstance(this).setAdsState(2);
                        AdsUtils.getInstance(this).getInterstitialAd().show();
                        AdsUtils.getInstance(this).onSetListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();
                                MySharedPreference.getInstance(WhitelistAppControllerActivity.this).setAdsState(3);
                                AdsUtils.getInstance(WhitelistAppControllerActivity.this).resetAds();
                                AdsUtils.initAdsLoading(WhitelistAppControllerActivity.this);
                                setCameraEnabledForApplication(packageName, appName);
                            }

                            @Override
                            public void onAdFailedToLoad(int i) {
                                super.onAdFailedToLoad(i);
                                Logger.e("Ads", ":onAdFailedToLoad");
                                MySharedPreference.getInstance(WhitelistAppControllerActivity.this).setAdsState(3);
                                AdsUtils.getInstance(WhitelistAppControllerActivity.this).resetAds();
                                AdsUtils.initAdsLoading(WhitelistAppControllerActivity.this);
                                setCameraEnabledForApplication(packageName, appName);
                            }

                            @Override
                            public void onAdLeftApplication() {
                                super.onAdLeftApplication();
                                MySharedPreference.getInstance(WhitelistAppControllerActivity.this).setAdsState(3);
                                AdsUtils.getInstance(WhitelistAppControllerActivity.this).resetAds();
                                AdsUtils.initAdsLoading(WhitelistAppControllerActivity.this);
                                Logger.e("Ads", ":onAdLeftApplication");
                                setCameraEnabledForApplication(packageName, appName);
                            }
                        });
                    } else {
                        AdsUtils.getInstance(this).onSetListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();
                                Logger.e("Ads", ":onAdClosed");
                                MySharedPreference.getInstance(WhitelistAppControllerActivity.this).setAdsState(3);
                                AdsUtils.getInstance(WhitelistAppControllerActivity.this).resetAds();
                                AdsUtils.initAdsLoading(WhitelistAppControllerActivity.this);
                                setCameraEnabledForApplication(packageName, appName);
                            }

                            @Override
                            public void onAdFailedToLoad(int i) {
                                super.onAdFailedToLoad(i);
                                Logger.e("Ads", ":onAdFailedToLoad");
                                MySharedPreference.getInstance(WhitelistAppControllerActivity.this).setAdsState(3);
                                AdsUtils.getInstance(WhitelistAppControllerActivity.this).resetAds();
                                AdsUtils.initAdsLoading(WhitelistAppControllerActivity.this);
                                setCameraEnabledForApplication(packageName, appName);

                            }

                            @Override
                            public void onAdLeftApplication() {
                                super.onAdLeftApplication();
                                MySharedPreference.getInstance(WhitelistAppControllerActivity.this).setAdsState(3);
                                AdsUtils.getInstance(WhitelistAppControllerActivity.this).resetAds();
                                AdsUtils.initAdsLoading(WhitelistAppControllerActivity.this);
                                Logger.e("Ads", ":onAdLeftApplication");
                                setCameraEnabledForApplication(packageName, appName);

                            }

                            @Override
                            public void onAdLoaded() {
                                super.onAdLoaded();
                                Logger.e("Ads", ":onAdLoaded");
                                MySharedPreference.getInstance(WhitelistAppControllerActivity.this).setAdsState(2);
                                AdsUtils.getInstance(WhitelistAppControllerActivity.this).getInterstitialAd().show();
                            }

                            // Only logs; opening the ad changes neither the ads state nor the
                            // flow.
                            @Override
                            public void onAdOpened() {
                                super.onAdOpened();
                                Logger.e("Ads", ":onAdOpened");
                            }
                        });
                        AdsUtils.initAdsLoading(this);
                    }
                } else {
                    // The counter is set from getOpenWhiteListApp plus one, not from a separate
                    // count getter.
                    MySharedPreference.getInstance(this).setOpenWhiteListAppCount(MySharedPreference.getInstance(this).getOpenWhiteListApp() + 1);
                    MySharedPreference.getInstance(this).setAdsState(0);
                    setCameraEnabledForApplication(packageName, appName);
                }
            } else {
                MySharedPreference.getInstance(this).setOpenWhiteListAppCount(0);
                MySharedPreference.getInstance(this).setAdsState(0);
                setCameraEnabledForApplication(packageName, appName);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The user's answer to the CAMERA request continues into startCameraService only when the
        // first result is a grant.
        if (requestCode == CAMERA_PERMISSION_REQUEST_CODE) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                // permission was granted
                startCameraService();

            } else {
                // if the permission wasn't granted, we can just finish this activity
                finish();
            }
        } else {
            // A reply to any other request code also ends the activity.
            finish();
        }
    }


}
