// Stand-in for Google Mobile Ads (an ad service, not rebuilt here): loadAd makes it loaded at once,
// and show() acts as a viewer who closes the ad straight away.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
  private String adUnitId;
  private boolean loaded;
  private AdListener adListener;

  public InterstitialAd(Context context) {
  }

  public void setAdUnitId(String adUnitId) {
    this.adUnitId = adUnitId;
  }

  public String getAdUnitId() {
    return adUnitId;
  }

  public void setAdListener(AdListener adListener) {
    this.adListener = adListener;
  }

  public void loadAd(AdRequest adRequest) {
    loaded = true;
  }

  public boolean isLoaded() {
    return loaded;
  }

  public void show() {
    loaded = false;
    if (adListener != null) {
      adListener.onAdClosed();
    }
  }
}
