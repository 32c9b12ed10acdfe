/*
 * Gives the tests one simulated phone. setUp prepares the storage figures, inline background work,
 * the contacts provider and, optionally, the permissions. phoneState and dial send the broadcasts
 * a real call would, then run the main looper so receivers have acted before the caller checks
 * results. The record helpers create empty files in the two folders the app lists: external
 * storage and app-private files, both called EasyCallRecords.
 */
package ma.wanam.easycallrecorder;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.IOException;

/**
 * The phone's part in the tests: mounted storage 96% used, a contacts provider that knows one
 * number, and the five permissions granted as the user would.
 */
final class Device {

    /**
     * The only number the provider resolves to a contact.
     */
    static final String KNOWN_NUMBER = "0611223344";
    static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.PROCESS_OUTGOING_CALLS, Manifest.permission.READ_CONTACTS};

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Every test sets the same storage figures: 96% of the data partition used. */
    static void setUp(boolean grant) {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // 8000000 blocks with 320000 free leaves 4% free. With the shadow's 4096-byte blocks, that
        // reads as 29.3GB used of 30.52GB.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 8000000, 320000, 320000);
        // Background work runs at once; its result still waits for the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Registered under the real contacts authority so the app's lookups reach this provider.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        // With grant false, permissions stay as the shadow application already has them.
        if (grant)
            shadowOf(app()).grantPermissions(PERMISSIONS);
    }

    static File externalRecords() {
        return new File(Environment.getExternalStorageDirectory(), "EasyCallRecords");
    }

    static File appRecords() {
        return new File(app().getFilesDir(), "EasyCallRecords");
    }

    /**
     * Creates the parent folders first; an existing file is left as it is.
     */
    static File record(File dir, String name) throws IOException {
        dir.mkdirs();
        File f = new File(dir, name);
        f.createNewFile();
        return f;
    }

    /** What the phone broadcasts as a call's state changes. */
    static void phoneState(String state, String incomingNumber) {
        Intent intent = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state);
        if (incomingNumber != null)
            intent.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, incomingNumber);
        app().sendBroadcast(intent);
        // Runs the posted receiver work before returning, so callers can inspect the queued
        // intents at once.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void dial(String number) {
        app().sendBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, number));
        // The number is broadcast before OFFHOOK, the order the receiver needs to pair the number
        // with the call.
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
    }

    public static class Contacts extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Looking up the known number yields contact id 7 and a display name, and the photo
            // query for /data/7 then yields three bytes. Anything else gets an empty cursor, and
            // each row must match the requested projection's length.
            MatrixCursor cursor = new MatrixCursor(projection);
            if (uri.getPath().startsWith("/phone_lookup/") && KNOWN_NUMBER.equals(uri.getLastPathSegment()))
                cursor.addRow(new Object[]{7, "Alice"});
            else if (uri.getPath().equals("/data/7"))
                cursor.addRow(new Object[]{new byte[]{1, 2, 3}});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * Writes change nothing and return null or 0.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
