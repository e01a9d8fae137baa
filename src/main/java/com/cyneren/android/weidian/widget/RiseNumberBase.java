/*
 * Contract for a counting text view: setters return the view for chaining, with an end callback
 * and a start call.
 */
package com.cyneren.android.weidian.widget;

public interface RiseNumberBase{
	public RiseNumberTextView setDuration(long time);
	public RiseNumberTextView withNumber(int number);
	public RiseNumberTextView withNumber(float number);
	public void setOnEnd(RiseNumberTextView.EndListener callback);
	public void start();
}
