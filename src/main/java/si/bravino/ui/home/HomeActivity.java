/*
 * Runs the main screen's startup chain before it shows the session grid. A missing Bluetooth
 * adapter exits the app. A disabled adapter is turned on through a system request whose result
 * comes back in onActivityResult. Coarse location permission is checked next, and its result comes
 * back in onRequestPermissionsResult. Only after both pass does startServicesAndShowList start the
 * timer and BLE services and fill the two-column list from SessionCatalog. Sticky status and
 * battery events update the status text, and a SessionStartEvent opens the session screen for a
 * catalog session. Both services are stopped when the activity is destroyed.
 */
package si.bravino.ui.home;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import org.greenrobot.eventbus.Subscribe;

import app.therapy.SessionCatalog;
import app.therapy.event.BatteryLevelEvent;
import app.therapy.event.SessionStartEvent;
import app.therapy.event.StatusCodeEvent;
import app.therapy.model.SessionData;
import app.therapy.model.TherapySession;
import app.ui.adapter.SessionAdapter;
import app.ui.status.StatusFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

import si.bravino.R;
import si.bravino.service.BleService;
import si.bravino.service.TimerService;
import si.bravino.ui.info.InfoActivity;
import si.bravino.ui.session.SessionActivity;

public class HomeActivity extends StatusFragment {
    public RecyclerView mRecyclerView;

    public TextView mDeviceConnectionStatusView;

    public ImageView mImgInfo;

    /**
     * Created in onCreate but given items and a click listener only when startServicesAndShowList
     * runs, so the grid stays empty until then.
     */
    public SessionAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Timber.ALL_TREES.d("onCreate");

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        ButterKnife.bind(this);

        adapter = new SessionAdapter(getBaseContext());
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setLayoutManager(new GridLayoutManager(getBaseContext(), 2));

        // No adapter means no Bluetooth at all, so the app exits without asking for anything.
        if (BluetoothAdapter.getDefaultAdapter() == null) {
            Timber.ALL_TREES.e("Bluetooth is required to proceed");
            Toast.makeText(this, R.string.bluetooth_required, Toast.LENGTH_LONG).show();
            exitApp();
        } else if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            // Bluetooth is available on device, but is turned off. Turn it on.
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            // Request code 1 is also used for the permission request; the two results come back
            // through different callbacks, so they do not clash.
            startActivityForResult(enableBtIntent, 1);
        } else {
            // Bluetooth is turned on, so check for location permission.
            requestLocationPermission();
        }
    }

    @Override
    public void onDestroy() {
        Timber.ALL_TREES.d("onDestroy");
        super.onDestroy();

        // Stop services when leaving the app.
        stopService(new Intent(getApplicationContext(), TimerService.class));
        stopService(new Intent(getApplicationContext(), BleService.class));
    }

    /**
     * 1. Bluetooth is turned on.
     * 2. Location permission is granted.
     * 3. Start background services.
     * 4. Show available sessions.
     */
    public final void startServicesAndShowList() {
        // Start timer service.
        Intent gattServiceIntent = new Intent(getApplicationContext(), TimerService.class);
        startService(gattServiceIntent);

        // Start BLE service.
        Intent intentDeviceManager = new Intent(getApplicationContext(), BleService.class);
        startService(intentDeviceManager);

        // Positions index into adapter.items. The catalog entry whose id equals
        // override_info_therapy opens the info screen instead of a session.
        adapter.clickListener = position -> {
            final String msg = "Session item clicked! " + position;
            Timber.ALL_TREES.d(msg);

            final TherapySession therapySession = adapter.items.get(position);

            if (therapySession.id == getResources().getInteger(R.integer.override_info_therapy)) { // override for info button
                infoClicked();
            } else {
                Intent intent = new Intent(getBaseContext(), SessionActivity.class);
                // The session travels as an extra, so TherapySession has to be serializable or
                // parcelable for putExtra to accept it.
                intent.putExtra("session", therapySession);
                startActivity(intent);
            }
        };

        // The adapter shares the catalog list itself, not a copy.
        adapter.items = SessionCatalog.sessions;
        // Notify observers that the data set changed.
        adapter.notifyDataSetChanged();

        // A positive override id means a grid item stands in for the info screen, so the separate
        // info icon is hidden.
        if (getResources().getInteger(R.integer.override_info_therapy) > 0) {
            mImgInfo.setVisibility(View.GONE);
        }
    }

    public void infoClicked() {
        Intent intent = new Intent(getBaseContext(), InfoActivity.class);
        intent.putExtra("titleRes", R.string.bravino_info_title);
        intent.putExtra("contentRes", R.string.bravino_info_content);
        startActivity(intent);
    }

    public final void requestLocationPermission() {
        // Before Android M, permissions are granted at install, so older devices go straight to
        // starting the services.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            // Check if permission was granted
            final List<String> permissionsList = new ArrayList<>();
            if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            }

            // Requests only the missing permissions; if all are granted, it falls through and
            // starts at once.
            if (permissionsList.size() > 0) {
                requestPermissions(permissionsList.toArray(new String[permissionsList.size()]),
                        1);
                return;
            }
        }

        // All required permissions are granted.
        startServicesAndShowList();
    }

    public final void exitApp() {
        // finishAndRemoveTask also removes the task from recents; older releases fall back to
        // finishing every activity with the same affinity.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            finishAndRemoveTask();
        } else {
            finishAffinity();
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        switch (requestCode) {
            case 1: {
                // If the request comes back with empty arrays, as when it is cancelled, the
                // denied default stands and the app exits.
                final Map<String, Integer> perms = new HashMap<>();
                // Initial
                perms.put(Manifest.permission.ACCESS_COARSE_LOCATION, PackageManager.PERMISSION_DENIED);
                // Fill with results
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);

                if (perms.get(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    // All Permissions Granted
                    startServicesAndShowList();
                } else {
                    // Permission Denied
                    Timber.ALL_TREES.e("Permissions are required ACCESS_COARSE_LOCATION");
                    Toast.makeText(getApplicationContext(), R.string.permissions_required, Toast.LENGTH_LONG).show();
                    exitApp();
                }
            }
            break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the Bluetooth-enable request uses code 1 here; any other result is ignored.
        if (requestCode == 1) {
            // RESULT_OK means Bluetooth was turned on; any other result, including backing out,
            // exits.
            if (resultCode == Activity.RESULT_OK) {
                requestLocationPermission();
            } else {
                Timber.ALL_TREES.e("Bluetooth is required to proceed");
                Toast.makeText(getBaseContext(), R.string.bluetooth_required, Toast.LENGTH_LONG).show();
                exitApp();
            }
        }
    }

    /**
     * Sticky, so the last status posted before this screen registered is shown right away.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onDeviceStatusEvent(StatusCodeEvent event) {
        updateStatus(mDeviceConnectionStatusView, event);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onBatteryLevelEvent(BatteryLevelEvent event) {
        updateBattery(mDeviceConnectionStatusView, event.level);
    }

    /**
     * Not sticky, so only start events posted while the screen is subscribed open a session.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStartSessionEvent(SessionStartEvent event) {
        Timber.ALL_TREES.d("On start session event received");

        final SessionData session = event.session;

        // Looks up the session definition by id; an id missing from the catalog only logs a
        // warning.
        final TherapySession therapySession = SessionCatalog.findSession(session.id);
        if (therapySession != null) {
            // Carries both the definition and the incoming session data, unlike a grid click,
            // which sends only the definition.
            final Intent intent = new Intent(this, SessionActivity.class);
            intent.putExtra("session", therapySession);
            intent.putExtra("sessionData", session);
            startActivity(intent);
        }else {
            Timber.w("Session with id: " + session.id + " does not exists!");
        }
    }
}
