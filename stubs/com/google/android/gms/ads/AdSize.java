// Stand-in for Google Mobile Ads (stubs/): no ad is ever loaded or shown.
package com.google.android.gms.ads;

public final class AdSize {
	public static final AdSize SMART_BANNER = new AdSize();
}
