/*
 * Fills a RecordingInfo with the contact name and photo for its phone number. loadContactPhoto
 * first looks the number up in the contacts to get a photo id and name, then reads that photo's
 * bytes and decodes them into a bitmap. The photo-loaded flag is set at the end whether or not a
 * photo was found, so callers can tell the lookup has already run.
 */
package com.ads;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.PhoneLookup;

public final class ContactPhotoLoader {

    private static final String[] PHONE_LOOKUP_PROJECTION = new String[]{PhoneLookup.PHOTO_ID, PhoneLookup.DISPLAY_NAME};
    private static final String[] PHOTO_PROJECTION = new String[]{Photo.PHOTO};

    private final RecordingInfo recordingInfo;
    private final ContentResolver resolver;

    public ContactPhotoLoader(Context context, RecordingInfo recordingInfo) {
        this.recordingInfo = recordingInfo;
        this.resolver = context.getContentResolver();
    }


    /**
     * Looks the number up through the phone-lookup filter URI and takes the first match in
     * display-name order, storing that contact's name on the record as a side effect. Returns null
     * when no contact matches.
     */
    private Integer queryPhotoId() {
        Uri phoneLookupUri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri
                .encode(recordingInfo.getPhoneNumber()));

        Cursor cursor = resolver.
                query(
                        phoneLookupUri,
                        PHONE_LOOKUP_PROJECTION,
                        null,
                        null,
                        Contacts.DISPLAY_NAME + " ASC");
        try {
            if (cursor.moveToFirst()) {
                Integer photoId = cursor.getInt(cursor
                        .getColumnIndex(PhoneLookup.PHOTO_ID));
                String contactName = cursor.getString(cursor
                        .getColumnIndex(PhoneLookup.DISPLAY_NAME));
                recordingInfo.setContactName(contactName);
                return photoId;
            }
        } finally {
            cursor.close();
        }

        return null;
    }

    /**
     * Reads the photo blob from the data row with this id and decodes it. Returns null when the
     * row is missing or holds no bytes.
     */
    Bitmap loadPhotoBitmap(int idPhoto) {
        Uri photoUri = ContentUris.withAppendedId(Data.CONTENT_URI, idPhoto);

        Cursor cursor = resolver.query(
                photoUri,
                PHOTO_PROJECTION,
                null,
                null,
                null);

        try {
            if (cursor.moveToFirst()) {
                // Column 0 is the only column in the projection, the photo bytes.
                byte[] data = cursor.getBlob(0);
                if (data != null) {
                    return BitmapFactory.decodeByteArray(data, 0, data.length);
                }
            }
        } finally {
            cursor.close();
        }

        return null;
    }


    public void loadContactPhoto() {
        Integer idPhoto = queryPhotoId();
        if (idPhoto != null) {
            Bitmap photo = loadPhotoBitmap(idPhoto);
            if (photo != null) {
                recordingInfo.setPhoto(photo);
            }
        }
        recordingInfo.setPhotoLoaded(true);
    }
}
