package com.startapp.android.publish.adsCommon;

/**
 * Stand-in for the StartApp SDK's ad base class (the SDK is not served).
 */
public abstract class Ad {
}
