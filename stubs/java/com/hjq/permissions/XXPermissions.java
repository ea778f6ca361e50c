// Plain stand-in for XXPermissions, used by this project's code and tests.
// Missing permissions are asked for through a headless fragment that reports the answer and removes itself.
package com.hjq.permissions;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class XXPermissions {
    static final String FRAGMENT_TAG = "XXPermissions";
    private static int sNextRequestCode = 1;

    private final Activity activity;
    private final List<String> permissions = new ArrayList<>();

    private XXPermissions(Activity activity) { this.activity = activity; }

    public static XXPermissions with(Activity activity) { return new XXPermissions(activity); }

    public XXPermissions permission(List<String> permissions) {
        if (permissions != null) {
            for (String p : permissions) if (!this.permissions.contains(p)) this.permissions.add(p);
        }
        return this;
    }

    public void request(OnPermission callback) {
        List<String> missing = new ArrayList<>();
        for (String p : permissions) {
            // Every permission goes through checkSelfPermission and the runtime dialog here, while
            // the real library sends special permissions such as overlay or install-packages to
            // their settings pages.
            if (activity.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) missing.add(p);
        }
        // An empty list reports all granted here, while the real library rejects an empty request
        // with an exception.
        if (missing.isEmpty()) {
            callback.hasPermission(new ArrayList<>(permissions), true);
            return;
        }
        PermissionFragment fragment = new PermissionFragment();
        fragment.all = new ArrayList<>(permissions);
        fragment.missing = missing;
        fragment.callback = callback;
        synchronized (XXPermissions.class) {
            fragment.requestCode = sNextRequestCode;
            sNextRequestCode = sNextRequestCode % 255 + 1;
        }
        activity.getFragmentManager().beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
    }

    public static void gotoPermissionSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + context.getPackageName()));
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static final class PermissionFragment extends Fragment {
        List<String> all;
        List<String> missing;
        OnPermission callback;
        int requestCode;
        private boolean requested;

        public PermissionFragment() {}

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (callback == null) { // recreated by the system without its request: nothing to report to
                removeSelf();
                return;
            }
            if (!requested) {
                requested = true;
                requestPermissions(missing.toArray(new String[0]), requestCode);
            }
        }

        @Override
        public void onRequestPermissionsResult(int code, String[] permissions, int[] grantResults) {
            Activity activity = getActivity();
            if (code != requestCode || callback == null || activity == null) return;
            Map<String, Integer> results = new HashMap<>();
            for (int i = 0; i < permissions.length && i < grantResults.length; i++) results.put(permissions[i], grantResults[i]);
            List<String> granted = new ArrayList<>();
            List<String> denied = new ArrayList<>();
            for (String p : all) {
                Integer r = results.get(p);
                int state = r != null ? r : activity.checkSelfPermission(p);
                (state == PackageManager.PERMISSION_GRANTED ? granted : denied).add(p);
            }
            OnPermission cb = callback;
            callback = null;
            if (!granted.isEmpty()) cb.hasPermission(granted, denied.isEmpty());
            if (!denied.isEmpty()) {
                boolean never = false;
                for (String p : denied) {
                    if (!activity.shouldShowRequestPermissionRationale(p)) { never = true; break; }
                }
                cb.noPermission(denied, never);
            }
            removeSelf();
        }

        private void removeSelf() {
            if (getFragmentManager() != null) getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
