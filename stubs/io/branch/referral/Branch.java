// Stand-in for Branch (an attribution service, not rebuilt here): one instance that tracks nothing.
package io.branch.referral;

import android.content.Context;

public class Branch {
  private static final Branch INSTANCE = new Branch();

  public static Branch getAutoInstance(Context context) {
    return INSTANCE;
  }
}
