/*
 * Orders records newest first by the 14-digit timestamp embedded in their file names.
 */
package com.ads;

import java.util.Comparator;

class RecordTimeComparator implements Comparator<RecordingInfo> {

    final LoadRecordsTask task;


    RecordTimeComparator(LoadRecordsTask task) {
        this.task = task;
    }

    /**
     * Parses the first 14 characters after the first "_t_" in each name. A later timestamp sorts
     * earlier, so it returns -1 against an earlier one. A name without "_t_", or with fewer than
     * 14 characters after it, throws.
     */
    public int compareByTimestamp(RecordingInfo recInfoA, RecordingInfo recInfoB) {
        int timeDiff = 0;
        String[] splittedA = recInfoA.getFileName().split("_t_");
        String[] splittedB = recInfoB.getFileName().split("_t_");

        long timeA = Long.parseLong(splittedA[1].substring(0, 14));
        long timeB = Long.parseLong(splittedB[1].substring(0, 14));

        if (timeA > timeB) {
            timeDiff = -1;
        } else if (timeA == timeB) {
            timeDiff = 0;
        } else {
            timeDiff = 1;
        }
        return timeDiff;
    }

    @Override
    public int compare(RecordingInfo object1, RecordingInfo object2) {
        return this.compareByTimestamp(object1, object2);
    }
}
