// Stand-in for the Facebook SDK (a sign-in and tracking service, not rebuilt here): does nothing.
package com.facebook;

import android.content.Context;

public class FacebookSdk {
  public static void sdkInitialize(Context context) {
  }
}
