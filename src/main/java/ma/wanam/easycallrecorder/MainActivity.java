/*
 * Main screen listing the recordings and showing storage use. onCreate requests whichever of five
 * runtime permissions are missing. setupContent runs only once all of them are granted, either at
 * once or from onRequestPermissionsResult, and any denial closes the activity. setupContent
 * registers a receiver for the START_PROGRESS and STOP_PROGRESS actions, fills the storage bar and
 * starts LoadRecordsTask. The list view, adapter, progress dialog, context and receiver are static
 * and exposed through static getters and setters, so other classes can reach them without a
 * reference to this activity.
 */
package ma.wanam.easycallrecorder;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewConfiguration;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ads.AdManager;
import com.ads.CancelDialogListener;
import com.ads.ClearRecordsListener;
import com.ads.FollowMeListener;
import com.ads.LoadRecordsTask;
import com.ads.ProgressBroadcastReceiver;
import com.ads.RateAppListener;
import com.ads.RecordsAdapter;
import com.ads.StorageUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends Activity {

    public ProgressBar sdcardProgress;
    public TextView sdcardSpace;
    /**
     * Assigned at the start of onCreate and used by setupContent to send its first broadcast; it
     * holds the activity itself.
     */
    public static Context appContext;
    private static Resources resources;
    private static ListView recordList;
    private static RecordsAdapter adapter;
    private static ProgressDialog progressDialog;
    /**
     * One receiver object shared across instances; it is registered in setupContent and
     * unregistered in onDestroy.
     */
    private static BroadcastReceiver progressReceiver = new ProgressBroadcastReceiver();

    public static ProgressDialog getProgressDialog() {
        return progressDialog;
    }

    public static ListView getRecordList() {
        return recordList;
    }

    public static RecordsAdapter getAdapter() {
        return adapter;
    }

    /**
     * Sets up the activity's content.
     */

    private void setupContent() {
        setContentView(R.layout.activity_main);
        disableMenuKey();
        resources = getResources();
        IntentFilter filter = new IntentFilter();
        filter.addAction("easycallrecorder.intent.action.START_PROGRESS");
        filter.addAction("easycallrecorder.intent.action.STOP_PROGRESS");
        // Registration comes before the START_PROGRESS broadcast below, so this receiver is
        // already listening when it is sent.
        registerReceiver(progressReceiver, filter);

        // Initialize views
        recordList = findViewById(R.id.mylist);
        recordList.setFastScrollEnabled(true);

        // Populate sdcard progress bar with correct data
        sdcardSpace = findViewById(R.id.sdcardSpace);
        sdcardProgress = findViewById(R.id.sdcardProgress);

        long available = StorageUtils.getAvailableBytes();
        long total = StorageUtils.getTotalBytes();

        // Used space is total minus available; for the bar, the (int) cast drops any fractional
        // part of getUsedPercent.
        sdcardSpace.setText(StorageUtils.formatSize(total - available) + " / " + StorageUtils.formatSize(total));
        sdcardProgress.setProgress((int) StorageUtils.getUsedPercent());

        // Relies on appContext having been set in onCreate before setupContent runs.
        MainActivity.appContext.sendBroadcast(new Intent("easycallrecorder.intent.action.START_PROGRESS"));

        // Start loading items into the ListView
        new LoadRecordsTask(this).execute();
    }

    public static void setProgressDialog(ProgressDialog progress) {
        progressDialog = progress;
    }

    public static void setAdapter(RecordsAdapter newAdapter) {
        adapter = newAdapter;
    }

    /**
     * Reloads the record list as setupContent first loads it.
     */
    public static void refreshRecords(MainActivity activity) {
        activity.sendBroadcast(new Intent("easycallrecorder.intent.action.START_PROGRESS"));
        // Repeats the last two steps of setupContent; it neither registers the receiver again nor
        // refreshes the storage bar.
        new LoadRecordsTask(activity).execute();
    }

    public static void resumeActivity(MainActivity newActivity) {
        // Calls the lifecycle method directly rather than through the system.
        newActivity.onResume();
    }

    private void disableMenuKey() {
        try {
            ViewConfiguration config = ViewConfiguration.get(this);
            // Sets ViewConfiguration's private static sHasPermanentMenuKey to false, so
            // hasPermanentMenuKey() reports no hardware menu key; any reflection failure is
            // swallowed and the setting stays as it was.
            Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            if (menuKeyField != null) {
                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(config, false);
            }
        } catch (Throwable ex) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = MainActivity.this;

        List<String> permissionsNeeded = new ArrayList<>();

        // Check phone state!
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            permissionsNeeded.add(Manifest.permission.READ_PHONE_STATE);
        }

        // Check audio recording
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            permissionsNeeded.add(Manifest.permission.RECORD_AUDIO);
        }

        // Check SD card write
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        // Check read outgoing call state
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.PROCESS_OUTGOING_CALLS) != PackageManager.PERMISSION_GRANTED) {
            permissionsNeeded.add(Manifest.permission.PROCESS_OUTGOING_CALLS);
        }

        // Check read contacts
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            permissionsNeeded.add(Manifest.permission.READ_CONTACTS);
        }

        // Request code 1982 must match the case in onRequestPermissionsResult; when nothing is
        // missing, the content is set up right away.
        if (permissionsNeeded.size() > 0) {

            // Request permissions to the user
            ActivityCompat.requestPermissions(this,
                    permissionsNeeded.toArray(new String[permissionsNeeded.size()]),
                    1982);


        } else
            setupContent();
        // Runs whether or not permissions are still pending.
        AdManager.load(MainActivity.this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_main, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        try {
            // If setupContent never ran, for example after a permission denial, the receiver was
            // never registered and unregisterReceiver throws; the catch lets onDestroy still reach
            // super.onDestroy().
            unregisterReceiver(progressReceiver);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.menu_settings:
                Intent intent = new Intent(getBaseContext(), SettingsActivity.class);
                startActivity(intent);
                break;
            case R.id.menu_delete_all:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.dialog_delete_all_title)
                        .setMessage(R.string.dialog_delete_all_content)
                        .setPositiveButton(android.R.string.yes, new ClearRecordsListener(this, this))
                        .setNegativeButton(android.R.string.no, new CancelDialogListener(this))
                        .show();
                break;
            case R.id.menu_about:
                new AlertDialog.Builder(this)
                        .setTitle(R.string.app_name)
                        .setMessage(R.string.about_content)
                        .setPositiveButton(android.R.string.ok, new CancelDialogListener(this))
                        .setNegativeButton(R.string.follow_me, new FollowMeListener(this))
                        .setNeutralButton(R.string.rate_app, new RateAppListener(this))
                        .show();
                break;
        }
        // Handled items still return the superclass result instead of true.
        return super.onOptionsItemSelected(item);
    }

    // Callback with the request from calling requestPermissions(...)
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            // An empty result array (request cancelled) sets nothing up.
            case 1982: {

                // If permission is cancelled the result array is empty.
                if (grantResults.length > 0) {

                    // The first entry that is not granted shows a toast and finishes the activity;
                    // setupContent runs only if every requested permission was granted.
                    for (int i = 0; i < grantResults.length; i++) {
                        int permissionResult = grantResults[i];

                        if (permissionResult != PackageManager.PERMISSION_GRANTED) {
                            Toast.makeText(MainActivity.this, R.string.sorry_required_permissions_are_not_granted_, Toast.LENGTH_LONG).show();
                            finish();
                            return;
                        }
                    }
                    setupContent();
                }
            }
        }
    }

}
