/*
 * Full-screen prompt that explains storage access, asks the system for it, and reports the outcome
 * to one static PermissionCallback before finishing. The caller sets the callback and starts the
 * activity with the permissionToRequest extra. Only WRITE_EXTERNAL_STORAGE is handled; any other
 * value, or a missing extra, is denied at once. A SharedPreferences flag per permission records
 * whether the grant button was tapped before. If it was, and the system no longer shows a
 * rationale, the app settings screen opens and the permission is rechecked on return; otherwise
 * the normal runtime request is made.
 */
package com.free.anyvideodownloader;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lightday.anydownloader.R;

public class PermissionRequester extends android.support.v7.app.AppCompatActivity {

    /**
     * Static so the caller can set it before launch; onDestroy clears it, so each request needs a
     * fresh setCallback.
     */
    private static PermissionCallback callback;
    private final int storageRequestCode = 19;
    /**
     * Matched in onActivityResult to detect the user returning from the app settings screen.
     */
    private final int settingsRequestCode = 40;
    private SharedPreferences prefs;
    private String permission = "";
    private boolean permissionDenied = false;

    public static void setCallback(PermissionCallback callback) {
        PermissionRequester.callback = callback;
    }

    /**
     * Both notify methods call the callback if one is set, then finish the activity.
     */
    private void notifyGranted() {
        if (callback != null) {
            callback.onGranted();
        }
        finish();
    }

    private void notifyDenied() {
        if (callback != null) {
            callback.onDenied();
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The settings screen returns no permission result, so the permission is checked directly.
        if (requestCode == settingsRequestCode) {
            if (android.support.v4.content.ContextCompat.checkSelfPermission(this, permission)
                    == PackageManager.PERMISSION_GRANTED) {
                notifyGranted();
            } else {
                notifyDenied();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Backing out counts as a denial.
        notifyDenied();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission_requester);

        prefs = getSharedPreferences("PERMISSIONS_PREFERENCES", Context.MODE_PRIVATE);

        final Button grantBtn = findViewById(R.id.grant_btn);
        final Button denyBtn = findViewById(R.id.deny_btn);
        final ImageView icon = findViewById(R.id.permissionIconView);
        final TextView name = findViewById(R.id.permissionName);
        final TextView description = findViewById(R.id.permissionDescription);

        if (getIntent() != null && getIntent().getExtras() != null &&
                getIntent().getExtras().getString("permissionToRequest") != null &&
                !TextUtils.isEmpty(getIntent().getExtras().getString("permissionToRequest"))) {
            permission = getIntent().getExtras().getString("permissionToRequest");
        }

        // True once the grant button was tapped for this permission on an earlier launch; it
        // selects both the disabled-permission text and the settings route.
        permissionDenied = prefs.getBoolean(permission, false);

        if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equalsIgnoreCase(permission)) {
            String nameStr = getString(R.string.storage_permission_name);
            String descriptionStr = permissionDenied ? getString(R.string.desc_storage_disabled) :
                    getString(R.string.desc_storage_not_determined);
            name.setText(nameStr);
            description.setText(descriptionStr);
            icon.setImageResource(R.drawable.ic_folder_black_36dp);
            denyBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    notifyDenied();
                }
            });
            grantBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // commit writes synchronously, so the flag is stored before the request dialog
                    // or settings screen opens.
                    prefs.edit().putBoolean(permission, true).commit();
                    // After an earlier request, a false rationale result means the system will not
                    // show the dialog again, so the user is sent to the app's settings page
                    // instead.
                    if (permissionDenied && !android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(PermissionRequester.this, permission)) {
                        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        startActivityForResult(intent, settingsRequestCode);
                    } else {
                        // Read access is requested alongside write, but onRequestPermissionsResult
                        // looks only at the first result.
                        android.support.v4.app.ActivityCompat.requestPermissions(PermissionRequester.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE}, storageRequestCode);
                    }
                }
            });
        } else {
            notifyDenied();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        callback = null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty result array, as happens when the request is interrupted, counts as denied.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            notifyGranted();
        } else {
            notifyDenied();
        }
    }
}
