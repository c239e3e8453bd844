// Stand-in for the ad request: carries nothing.
package com.google.ads;

public class AdRequest {
}
