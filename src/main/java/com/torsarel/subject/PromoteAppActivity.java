/*
 * Full-screen activity that shows the parent-app icon, headline and description that
 * MainApplication.onCreate chose, plus one button. The button opens the parent app when it has a
 * launch intent; otherwise it opens the app's store listing with campaign referrer parameters.
 * hasApp sets the button label and openApp does the launch, and both ask PackageManager for a
 * launch intent. The close image leaves the screen through onBackPressed.
 */
package com.torsarel.subject;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.torsarel.data.AppInfo;

public class PromoteAppActivity extends Activity {



  private int mPage;
  String parentAppId;
  /**
   * Set in onCreate and read by the button listener to tag the referrer with this app's package.
   */
  public static String PACKAGE_NAME;
  ListView listView;
  View fragmentLayout;
  private AppInfo appInfo;
  private AdView adView;


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);


    // REMOVE TOPTITLE BARS
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    // Must come after requestWindowFeature, because requesting a window feature after the content
    // is set throws.
    setContentView(R.layout.activity_promote_app);

    // The cast needs the application object to be a MainApplication, whose static promotion fields
    // are read through this instance.
    MainApplication application = (MainApplication) getApplicationContext();

    ImageView icon = (ImageView) findViewById(R.id.app_icon);
    icon.setImageResource(application.parentAppIcon);
    TextView textHeadline = (TextView) findViewById(R.id.app_name);
    textHeadline.setText(application.parentAppHeadline);
    TextView textDesc = (TextView) findViewById(R.id.app_desc);
    textDesc.setText(application.parentAppDesc);

    parentAppId = getString(R.string.parent_app_id);
    PACKAGE_NAME = getPackageName();
    Button btn = (Button) findViewById(R.id.install);
    // The label is chosen once at creation and is not refreshed if the parent app is installed or
    // removed while this screen stays open.
    if (hasApp(this, parentAppId)) {
      btn.setText("Open");
    } else {
      btn.setText("Install");
    }
    // Open the parent app if installed, otherwise show it in the store
    btn.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {

        boolean isopened = openApp(PromoteAppActivity.this, parentAppId);
        if (isopened == false) {
          // URL-encoded campaign parameters: source "inapp", medium "promote app" and term "from"
          // followed by this package name.
          String utmparam = "&referrer=utm_source%3Dinapp%26utm_medium%3Dpromote%2520app%26utm_term%3Dfrom%2520" + PACKAGE_NAME;
          try {
            // Tries the store app's URI scheme first and falls back to the web listing when no
            // activity handles it.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + parentAppId+utmparam)));
          } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + parentAppId+utmparam)));
          }
        }
      }
    });

    findViewById(R.id.image_close).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        onBackPressed();
      }
    });

  }


  @Override
  public void onPause() {
    super.onPause();
  }


  @Override
  public void onResume() {
    super.onResume();

  }

  public void onDestroy() {
    super.onDestroy();


  }


  /**
   * True only when the package has a launch intent, so an installed package without a launcher
   * activity counts as absent.
   */
  public static boolean hasApp(Context context, String strPackageName) {
    final PackageManager pm = context.getPackageManager();
    Intent i = pm.getLaunchIntentForPackage(strPackageName);
    if (i == null) {
      return false;
    }
    return true;
  }

  /**
   * Runs the same launch-intent test as hasApp and, when it passes, starts that intent with the
   * launcher category added, returning whether it started anything.
   */
  public static boolean openApp(Context context, String strPackageName) {
    final PackageManager pm = context.getPackageManager();
    Intent i = pm.getLaunchIntentForPackage(strPackageName);
    Log.d("APP", "Package " + strPackageName);
    if (i == null) {
      Log.d("APP", "Package FALSE");
      return false;
    } else {
      i.addCategory(Intent.CATEGORY_LAUNCHER);
      context.startActivity(i);
      Log.d("APP", "Package TRUE");
      return true;
    }
  }

}
