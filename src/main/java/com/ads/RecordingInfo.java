/*
 * Holds what is known about one recording: its file name, the phone number and call type parsed
 * from it, and a contact name and photo that ContactPhotoLoader fills in later. Natural ordering
 * is oldest first by the timestamp in the file name.
 */
package com.ads;

import android.graphics.Bitmap;

public class RecordingInfo implements Comparable {
    private String fileName;
    private Bitmap photo = null;
    private String phoneNumber;
    /**
     * Set once the contact lookup has run, whether or not a photo was found.
     */
    private boolean photoLoaded = false;
    /**
     * -1 means the file name carried no call type.
     */
    private int callType = -1;
    private String contactName;

    public RecordingInfo(String fileName) {
        this.fileName = fileName;
    }

    public int getCallType() {
        return callType;
    }

    /**
     * Compares the 14 digits after the first "_t_" in both names. It returns -1 when this record
     * is older, 0 when both were stamped in the same second, and 1 when this one is newer.
     */
    public int compareByTime(RecordingInfo recInfo) {
        int timeDiff = 0;
        long timeA = Long.parseLong(this.getFileName().split("_t_")[1].substring(0, 14));
        long timeB = Long.parseLong(recInfo.getFileName().split("_t_")[1].substring(0, 14));

        if (timeB > timeA) {
            timeDiff = -1;
        } else if (timeB == timeA) {
            timeDiff = 0;
        } else {
            timeDiff = 1;
        }

        return timeDiff;
    }

    public Bitmap getPhoto() {
        return photo;
    }

    public String getFileName() {
        return fileName;
    }

    public void setCallType(int callType) {
        this.callType = callType;
    }

    public void setPhoto(Bitmap photo) {
        this.photo = photo;
    }

    public void setPhoneNumber(String number) {
        phoneNumber = number;
    }

    public void setPhotoLoaded(boolean loaded) {
        photoLoaded = loaded;
    }

    public boolean isPhotoLoaded() {
        return photoLoaded;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setContactName(String name) {
        contactName = name;
    }

    public String getContactName() {
        return contactName;
    }

    @Override
    public int compareTo(Object another) {
        // An argument that is not a RecordingInfo throws ClassCastException.
        return this.compareByTime((RecordingInfo) another);
    }
}
