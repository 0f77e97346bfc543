// Stand-in for Google Analytics (a tracking service, not rebuilt here): a tracker that sends nothing.
package com.google.android.gms.analytics;

public class Tracker {
  public void enableAdvertisingIdCollection(boolean enabled) {
  }

  public void enableAutoActivityTracking(boolean enabled) {
  }
}
