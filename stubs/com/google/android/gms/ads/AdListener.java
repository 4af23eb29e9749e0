// Stand-in for Google Mobile Ads (stubs/): no ad is ever loaded or shown, so nothing calls it.
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdClosed() {
	}
}
