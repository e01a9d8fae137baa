/*
 * Holds a text item and a long upper value, read and written through plain getters and setters
 * with no checks on either.
 */
package com.cyneren.android.weidian.ui.myincome;

public class IntervalsInfo {
    public String getItem() {
        return item;
    }

    public void setItem(String item) {
        this.item = item;
    }

    public long getUpper() {
        return upper;
    }

    public void setUpper(long upper) {
        this.upper = upper;
    }

    private String item;
    private long upper;


}
