/*
 * Hosts the main screen: tab fragments are shown one at a time in frame_content, switched by
 * callbacks from MainTabFragment, and restored by tag after recreation. The activity also forwards
 * VIEW intents to PDFActivity, asks for READ_PHONE_STATE through MainActivityPermissionsDispatcher
 * before setting up the stored device ID, and refreshes the tab's user on each resume. A second
 * back press within one second ends the process.
 */
package com.tortelix.live.recorder.ui;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.WindowManager;

import butterknife.ButterKnife;

import com.tortelix.live.recorder.R;
import com.tortelix.live.recorder.mo.TypeMo;
import com.tortelix.live.recorder.mo.UserMo;
import com.tortelix.live.recorder.pdf.PDFActivity;
import com.tortelix.live.recorder.ui.base.BaseActivity;
import com.tortelix.live.recorder.ui.base.SystemBarTintManager;
import com.tortelix.live.recorder.ui.fragment.BaseFragment;
import com.tortelix.live.recorder.ui.fragment.HistoryFragment;
import com.tortelix.live.recorder.ui.fragment.MainTabFragment;
import com.tortelix.live.recorder.ui.fragment.MyLoveFragment;
import com.tortelix.live.recorder.ui.fragment.MyRoomFragment;
import com.tortelix.live.recorder.ui.fragment.PopularCoursesFragment;
import com.tortelix.live.recorder.util.DeviceUtil;
import com.tortelix.live.recorder.util.PrefAppStore;
import com.tortelix.live.recorder.widget.XxbToast;
import com.eguan.monitor.EguanMonitorAgent;

import java.util.ArrayList;
import java.util.List;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * 首页主页
 */
@RuntimePermissions
public class MainActivity extends BaseActivity implements MainTabFragment.OnTabChangeSelectListener {
    /**
     * Found by id in ac_main during onCreate and used as the listener source and user display, so
     * it must be in the layout before onItemCheck or refreshUser runs.
     */
    MainTabFragment fragmentTab;
    /**
     * Time of the last back press that showed the exit toast; starting at 0 makes the first press
     * always show the toast.
     */
    private long exitTime = 0;
    /**
     * Every tab fragment that is added or restored, at most once each, since new ones are only
     * created while their field is null; hiding and the user reset walk this list.
     */
    private List<BaseFragment> mFragments;
    MyRoomFragment myRoomFragment;//我的房间
    MyLoveFragment myLoveFragment;//收藏
    HistoryFragment historyFragment;//历史记录活动
    PopularCoursesFragment popularCoursesFragment;//热门课程
    UserMo mUserMo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The translucent bar flags are set before the content view is inflated.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_main);
        ButterKnife.bind(this);
        SystemBarTintManager tintManager = new SystemBarTintManager();
        tintManager.showStatusBar(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setTintColor(getResources().getColor(R.color.c1));
        fragmentTab = (MainTabFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_tab);
        fragmentTab.setOnTabChangeSelectListener(this);
        mFragments = new ArrayList<>();
        // Recreated from saved state, the fragment manager brings the tab fragments back by itself;
        // they are found by tag and tracked again, so that no second copy is added over them.
        myRoomFragment = restoredFragment(MyRoomFragment.class);
        myLoveFragment = restoredFragment(MyLoveFragment.class);
        historyFragment = restoredFragment(HistoryFragment.class);
        popularCoursesFragment = restoredFragment(PopularCoursesFragment.class);
        // Selecting the recorder tab here also hides any restored tabs, so the room tab is the
        // visible one after every creation.
        onItemCheck(MainTabFragment.CheckType.OPEN_RECORDER);
        // The launch intent may already carry a document to open; intents arriving later come
        // through onNewIntent.
        initIntent(getIntent());
        MainActivityPermissionsDispatcher.initDeviceUUIDWithCheck(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        initIntent(intent);
    }


    private void initIntent(Intent intent) {
        String action = intent.getAction();
        // Only VIEW actions are forwarded, with their data URI rebuilt from its string form; other
        // actions leave this screen as it is.
        if (!TextUtils.isEmpty(action) && Intent.ACTION_VIEW.equals(action)) {
            Intent newIntent = new Intent(this, PDFActivity.class);
            newIntent.setData(Uri.parse(intent.getDataString()));
            startActivity(newIntent);
        }
    }


    /**
     * The tag is the class name, matching the tag onItemCheck uses when adding, so a fresh start
     * finds nothing and returns null, which tells onItemCheck to create the fragment.
     */
    private <T extends BaseFragment> T restoredFragment(Class<T> type) {
        T fragment = type.cast(getSupportFragmentManager().findFragmentByTag(type.getName()));
        if (fragment != null) {
            mFragments.add(fragment);
        }
        return fragment;
    }

    /**
     * Only records hide operations in the given transaction; the caller commits it. Null entries
     * and the fragment about to be shown are skipped.
     */
    public void hideOtherFragment(Fragment fragment, FragmentTransaction ft) {
        for (BaseFragment item : mFragments) {
            if (item != null && item != fragment) {
                ft.hide(item);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passing the result to the dispatcher is what lets initDeviceUUID run after the user
        // grants the permission.
        MainActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Filter picked before the popular courses fragment exists; it is given to that fragment only
     * when the fragment is first created.
     */
    private TypeMo defaultFilterType;

    /**
     * Runs only once READ_PHONE_STATE is held, and writes a new ID only when the stored one fails
     * DeviceUtil.checkDevId, so a valid stored ID is kept.
     */
    @NeedsPermission(Manifest.permission.READ_PHONE_STATE)
    public void initDeviceUUID() {
        String uuid = PrefAppStore.getDeviceUUID(getApplicationContext());
        if (!DeviceUtil.checkDevId(uuid))
            generateDeviceId();
    }

    @OnShowRationale(Manifest.permission.READ_PHONE_STATE)
    void showRationaleForContact(PermissionRequest request) {
        showRationaleDialog(R.string.permission_contacts_location, request);
    }

    /**
     * Reads an ID from DeviceUtil, stores it in PrefAppStore and returns the same value.
     */
    public String generateDeviceId() {
        String uuid = DeviceUtil.getDeviceID(getApplicationContext());
        PrefAppStore.setDeviceUUID(getApplicationContext(), uuid);
        return uuid;
    }

    /**
     * The dialog cannot be dismissed by tapping outside it, so the request always ends in either
     * proceed, which asks the system again, or cancel.
     */
    private void showRationaleDialog(@StringRes int messageResId, final PermissionRequest request) {
        new AlertDialog.Builder(this)
                .setPositiveButton("允许", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(@NonNull DialogInterface dialog, int which) {
                        request.proceed();
                    }
                })
                .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(@NonNull DialogInterface dialog, int which) {
                        request.cancel();
                    }
                })
                .setCancelable(false)
                .setMessage(messageResId)
                .show();
    }

    /**
     * Each tab fragment is created once, added to frame_content under its class name and tracked
     * in mFragments. Later switches only hide and show, so fragment state is kept. Exactly one
     * commit is made per call.
     */
    @Override
    public void onItemCheck(MainTabFragment.CheckType type) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        switch (type) {
            case OPEN_RECORDER:
                if (myRoomFragment == null) {
                    myRoomFragment = new MyRoomFragment();
                    ft.add(R.id.frame_content, myRoomFragment, myRoomFragment.getClass().getName());
                    mFragments.add(myRoomFragment);
                }
                hideOtherFragment(myRoomFragment, ft);
                ft.show(myRoomFragment);
                break;
            case COLLECTION:
                if (myLoveFragment == null) {
                    myLoveFragment = new MyLoveFragment();
                    ft.add(R.id.frame_content, myLoveFragment, myLoveFragment.getClass().getName());
                    mFragments.add(myLoveFragment);
                }
                hideOtherFragment(myLoveFragment, ft);
                ft.show(myLoveFragment);
                break;
            case HISTORY:
                if (historyFragment == null) {
                    historyFragment = new HistoryFragment();
                    ft.add(R.id.frame_content, historyFragment, historyFragment.getClass().getName());
                    mFragments.add(historyFragment);
                }
                hideOtherFragment(historyFragment, ft);
                ft.show(historyFragment);
                break;
            case POPULAR_COURSES:
                if (popularCoursesFragment == null) {
                    popularCoursesFragment = new PopularCoursesFragment();
                    // Later filter changes reach an existing fragment through onItemChildCheck
                    // instead of this bundle.
                    if (defaultFilterType != null) {
                        PopularCoursesFragment.setCoursesFragmentBundle(popularCoursesFragment, defaultFilterType);
                    }
                    ft.add(R.id.frame_content, popularCoursesFragment, popularCoursesFragment.getClass().getName());
                    mFragments.add(popularCoursesFragment);
                }
                hideOtherFragment(popularCoursesFragment, ft);
                ft.show(popularCoursesFragment);
                break;
        }
        ft.commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshUser();
    }

    private void refreshUser() {
        // Reloaded on every resume so the tab bar shows login changes made in other screens.
        mUserMo = PrefAppStore.getUserInfo(this);
        fragmentTab.setUserMo(mUserMo);
    }

    @Override
    public void onItemChildCheck(TypeMo type) {
        // With the fragment present and a non-null type, the filter goes straight to it; otherwise
        // the type, even a null one, replaces the stored default. Example: choosing type X before
        // the popular tab was ever opened stores X, and opening that tab creates the fragment with
        // X in its bundle.
        if (popularCoursesFragment != null && type != null)
            popularCoursesFragment.setFilterType(type);
        else
            defaultFilterType = type;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onResetUserState() {
        // Every tracked fragment gets the reset, whether or not it is visible.
        for (BaseFragment fragment : mFragments) {
            if (fragment != null)
                fragment.onResetUserState();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Two back presses within 1000 ms exit. Example: a press at 5000 ms shows the toast and
        // stores 5000; a press at 5600 gives 600, which is not over 1000, so the app exits; a
        // press at 6200 instead gives 1200 and only shows the toast again.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if ((System.currentTimeMillis() - exitTime) > 1000) {
                XxbToast.showShortToast(getString(R.string.back_app));
                exitTime = System.currentTimeMillis();
            } else {
                // The monitor agent is told first, then the activity finishes and the process is
                // killed.
                EguanMonitorAgent.getInstance().onKillProcess(this);
                finish();
                android.os.Process.killProcess(android.os.Process.myPid());
            }
            // The back key is consumed in both branches, so the default finish never runs here.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
