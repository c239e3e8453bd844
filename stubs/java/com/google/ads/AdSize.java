// Stand-in for the ad sizes: only the banner size the app asks for.
package com.google.ads;

public class AdSize {
    public static final AdSize SMART_BANNER = new AdSize();
}
