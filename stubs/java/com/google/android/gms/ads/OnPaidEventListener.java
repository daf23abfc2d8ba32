// Stand-in for the Mobile Ads SDK paid-event listener in this project, not the real library.
package com.google.android.gms.ads;

public interface OnPaidEventListener {
    void onPaidEvent(AdValue value);
}
