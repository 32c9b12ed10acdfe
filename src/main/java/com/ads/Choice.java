/*
 * Pairs a display label with an int value.
 */
package com.ads;

public class Choice {

    public final String label;

    public final int value;

    public Choice(String label, int value) {
        this.label = label;
        this.value = value;
    }

    @Override
    public String toString() {
        return label;
    }
}
