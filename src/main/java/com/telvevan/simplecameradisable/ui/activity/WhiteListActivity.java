/*
 * Lists installed apps that request camera access, each carrying the whitelist selection stored
 * through DatabaseUtil. onCreate binds the views, starts a worker thread that reconciles the
 * stored whitelist with the installed packages, and attaches an adapter over mList. The worker
 * posts its sorted result to mHandler, which appends it to mList on the main thread and refreshes
 * the adapter. When AppUtils reports that usage access is missing, onCreate opens the usage access
 * settings, and a later onResume closes the screen if access is still missing. The banner ad loads
 * only when FileUtils.appState[6] is "0".
 */
package com.telvevan.simplecameradisable.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.telvevan.simplecameradisable.R;
import com.telvevan.simplecameradisable.adapter.WhiteListAppListAdapter;
import com.telvevan.simplecameradisable.interfaces.IASCommon;
import com.telvevan.simplecameradisable.model.WhiteListAppBean;
import com.telvevan.simplecameradisable.utils.AppUtils;
import com.telvevan.simplecameradisable.utils.DatabaseUtil;
import com.telvevan.simplecameradisable.utils.FileUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class WhiteListActivity extends BaseActivity implements IASCommon {

    /**
     * These three views and the back button click are wired by ButterKnife.bind in onCreate,
     * through WhiteListActivity_ViewBinding.
     */
    @BindView(R.id.rv_app_list)
    RecyclerView rvAppList;
    @BindView(R.id.tv_header_title)
    TextView tvHeaderTitle;
    @BindView(R.id.adView)
    AdView mAdView;

    /**
     * Shared with the adapter by reference and changed only by mHandler on the main thread, so the
     * adapter sees every appended app after notifyDataSetChanged.
     */
    private List<WhiteListAppBean> mList = new ArrayList<>();
    private WhiteListAppListAdapter whiteListAppListAdapter;
    /**
     * False on the first onResume, which follows onCreate, so the permission check is skipped once
     * and then applies on every later resume.
     */
    private boolean isCheckPermission;

    @OnClick(R.id.iv_back)
    public void onBackPress() {
        finish();
    }


    /**
     * Created while the activity is constructed on the main thread, so messages run there. The
     * worker thread sends it the apps it found, which join the adapter's list here.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mList.addAll((List<WhiteListAppBean>) msg.obj);
            whiteListAppListAdapter.notifyDataSetChanged();
        }
    };


    /**
     * Returns true when at least one activity resolves the intent under MATCH_DEFAULT_ONLY, which
     * lets callers skip startActivity when nothing can handle it and would otherwise throw
     * ActivityNotFoundException.
     */
    public static boolean canPerformIntent(Context context, Intent intent) {
        PackageManager mgr = context.getPackageManager();
        List<ResolveInfo> list =
                mgr.queryIntentActivities(intent,
                        PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_white_list);
        ButterKnife.bind(this);
        tvHeaderTitle.setText(R.string.txt_whitelist);
        // The worker finds the apps in the background. The adapter gets mList, which the handler
        // fills on the main thread, so the rows appear only when the handler message arrives.
        getInstalledApplication();
        // The adapter is created after the worker starts, but mHandler runs its message on the
        // main thread only after onCreate returns, so whiteListAppListAdapter is set by the time
        // handleMessage uses it.
        whiteListAppListAdapter = new WhiteListAppListAdapter(this, mList, this);
        LinearLayoutManager linearLayoutManagerVertical = new LinearLayoutManager(this);
        linearLayoutManagerVertical.setOrientation(RecyclerView.VERTICAL);
        rvAppList.setLayoutManager(linearLayoutManagerVertical);
        rvAppList.setAdapter(whiteListAppListAdapter);

        if (AppUtils.getInstance().needsUsageStatsPermission(this)) {
            Intent intent = new Intent(android.provider.Settings.ACTION_USAGE_ACCESS_SETTINGS);
            if (canPerformIntent(this, intent)) {
                startActivity(intent);
                // Started second, so the hint screen opens above the settings screen that was just
                // launched.
                startActivity(new Intent(this, HintUsageAccessActivity.class));
            }
        }

        try {
            // If the state entry is null, equals throws, the catch logs it, and the ad view is
            // neither loaded nor hidden.
            if (FileUtils.appState[6].equals("0")) {
                AdRequest adRequest = new AdRequest.Builder().build();
                mAdView.loadAd(adRequest);
            } else {
                mAdView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only a later resume, such as the return from the usage access settings, closes the
        // screen when access is still missing.
        if (isCheckPermission) {
            if (AppUtils.getInstance().needsUsageStatsPermission(this)) {
                finish();
            }
        }
        isCheckPermission = true;
    }

    private void getInstalledApplication() {
        new Thread() {
            @Override
            public void run() {
                final List<WhiteListAppBean> apps = new ArrayList<>();
                // May be null, in which case no stored selections are reused and the update and
                // delete passes below are skipped.
                List<WhiteListAppBean> whiteList = DatabaseUtil.getInstance(WhiteListActivity.this).getWhiteAppList();

                // Built in the same order as whiteList, so indexOf on a package later gives the
                // index of its stored entry.
                List<String> packageName = new ArrayList<>();
                if (whiteList != null) {
                    for (int i = 0; i < whiteList.size(); i++) {
                        packageName.add(whiteList.get(i).getPackageName());
                    }
                }

                if (whiteList != null && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N_MR1) {
                    List<String> shortCutsList = AppUtils.getShortcutsPackages(WhiteListActivity.this);
                    for (WhiteListAppBean data : whiteList) {
                        if (shortCutsList != null && !shortCutsList.contains(data.getPackageName())) {
                            data.setIsSel(0);
                            DatabaseUtil.getInstance(WhiteListActivity.this).updateWhiteListApp(data);
                        }
                    }
                }


                final PackageManager pm = getPackageManager();
                List<ApplicationInfo> packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);
                List<String> installedApp = new ArrayList<>();
                for (ApplicationInfo packageInfo : packages) {
                    WhiteListAppBean mDataModel;
                    // Skips this app itself, so it never appears in the list.
                    if (packageInfo.packageName.equals(getPackageName())) {
                        continue;
                    }
                    try {
                        // GET_PERMISSIONS fills requestedPermissions, which is null for an app
                        // that requests none, hence the null check.
                        PackageInfo packageInf = pm.getPackageInfo(packageInfo.packageName, PackageManager.GET_PERMISSIONS);
                        final String[] requestedPermissions = packageInf.requestedPermissions;
                        if (requestedPermissions != null) {
                            for (int i = 0; i < requestedPermissions.length; i++) {
                                if (requestedPermissions[i]
                                        .equals(Manifest.permission.CAMERA) || requestedPermissions[i].equals("android.hardware.camera2")) {
                                    mDataModel = new WhiteListAppBean();
                                    mDataModel.setName(packageInfo.loadLabel(pm).toString());
                                    mDataModel.setPackageName(packageInfo.packageName);

                                    // A package already stored keeps its saved isSel, while a new
                                    // package is added to the database as it is, without a stored
                                    // selection.
                                    if (packageName.contains(packageInfo.packageName)) {
                                        mDataModel.setIsSel(whiteList.get(packageName.indexOf(packageInfo.packageName)).getIsSel());
                                    } else {
                                        DatabaseUtil.getInstance(WhiteListActivity.this).addWhiteListApp(mDataModel);
                                    }
                                    installedApp.add(packageInfo.packageName);

                                    apps.add(mDataModel);
                                    // Stops at the first match, so an app that lists both strings
                                    // still gets only one entry.
                                    break;
                                }
                            }
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        // A package that can no longer be found, for example one removed since the
                        // list was read, is only logged and left out.
                        e.printStackTrace();
                    }
                }

                // String.compareTo is case-sensitive, so a label "B" sorts before "a".
                Collections.sort(apps, new Comparator<WhiteListAppBean>() {
                    @Override
                    public int compare(WhiteListAppBean o1, WhiteListAppBean o2) {
                        return (o1.getName().compareTo(o2.getName()));
                    }
                });

                // A stored entry with no match in apps (temp reaching apps.size()) is deleted,
                // and its shortcut is removed.
                if (whiteList != null) {
                    // Each stored entry is looked up by package in apps; a package found only in
                    // the database is removed from it with its shortcut. For example, a stored app
                    // that was uninstalled leaves temp equal to apps.size() and is deleted.
                    for (WhiteListAppBean data : whiteList) {
                        int temp;
                        for (temp = 0; temp < apps.size(); temp++) {
                            if (apps.get(temp).getPackageName().equals(data.getPackageName())) {
                                break;
                            }
                        }
                        if (temp == apps.size()) {
                            DatabaseUtil.getInstance(WhiteListActivity.this).deleteWhiteListApp(data.getPackageName());
                            AppUtils.getInstance().deleteShortCut(WhiteListActivity.this, data.getPackageName(), data.getName());
                        }
                    }
                }
                // Hands the finished list to the main thread; mList is never touched from this
                // worker.
                mHandler.obtainMessage(0, apps).sendToTarget();
            }
        }.start();
    }


    @Override
    public void onResponse(Object key, Object data) {

    }
}
