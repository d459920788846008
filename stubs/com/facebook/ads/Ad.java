// Stand-in for the Facebook Audience Network's Ad: the ad object handed to listeners.
package com.facebook.ads;

public interface Ad {
}
