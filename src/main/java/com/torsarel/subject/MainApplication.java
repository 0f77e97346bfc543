/*
 * Android application object that, at startup, reads the installed version name and builds the
 * communication, database and data helpers. It then sets fixed department, subject and unit
 * records from string resources and picks promotion text and an icon by matching the package name.
 * Last, it starts the Branch and Facebook libraries and loads the first AdMob interstitial.
 * Activities reach the helpers and the interstitial through getters and read the static fields
 * directly, so those fields hold their values only after onCreate has run. A private preferences
 * file holds the counters and rating state: incrementVideoPlayCount feeds the threshold that
 * processRateDialog checks, and the dialog's buttons write back either a rated flag or the next
 * allowed prompt time.
 */
package com.torsarel.subject;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.multidex.MultiDexApplication;
import android.util.Log;
import android.view.View;

import com.facebook.FacebookSdk;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.torsarel.data.DepartmentInfo;
import com.torsarel.data.SubjectInfo;
import com.torsarel.data.UnitInfo;
import com.torsarel.helper.CommHelper;
import com.torsarel.helper.DBHelper;
import com.torsarel.helper.DataHelper;

import io.branch.referral.Branch;

import java.util.Calendar;
import java.util.Date;

public class MainApplication extends MultiDexApplication {


  /**
   * Built once in onCreate; the getters below return null if called before that.
   */
  private CommHelper commHelper;
  private DBHelper dbHelper;
  private DataHelper dataHelper;
  /**
   * Created lazily by getDefaultTracker and reused on every later call.
   */
  private Tracker mTracker;
  public static GoogleAnalytics analytics;
  public static Tracker tracker;
  /**
   * Set in onCreate and used there to choose the parent-app promotion fields.
   */
  public static String PACKAGE_NAME;
  /**
   * Version name of the installed package; stays unset if the package lookup in onCreate throws.
   */
  public static String appversion;

  /**
   * These three are set only when the package name contains one of the eight checked prefixes;
   * otherwise they keep 0 and null, and PromoteAppActivity shows them as they are.
   */
  public static int parentAppIcon;
  public static String parentAppHeadline;
  public static String parentAppDesc;

  /**
   * Ids come from string resources, while the names passed with them are the same literals in
   * every build.
   */
  public static DepartmentInfo departmentInfo;
  public static SubjectInfo subjectInfo;
  public static UnitInfo unitInfo;

  public static final String PREF_ACCOUNT_NAME = "Brightstorm::Account";
  /**
   * Same name that every getSharedPreferences call in this class passes as a literal.
   */
  public static final String PREF_NAME = "Brightstorm";
  public static final int PASSWORD_MIN_LENGTH = 6;

  /**
   * In-memory flag, separate from the persisted "rateThisApp" key: it is set once the dialog is
   * shown, so the dialog appears at most once per process.
   */
  public static boolean rateThisApp;

  public String getAppVersion() {
    return appversion;
  }



  public String getMixpanelToken() {
    return "YOUR_MIXPANEL_TOKEN";
  }

  public String getGcmSenderId() {
    return "YOUR_GCM_SENDER_ID";
  }

  public CommHelper getCommHelper() {
    return commHelper;
  }

  public DBHelper getDbHelper() {
    return dbHelper;
  }

  public DataHelper getDataHelper() {
    return dataHelper;
  }



  /**
   * Gets true after "rate it now" and false after "remind later" or "no thanks"; it is not called
   * when the dialog is closed another way.
   */
  public interface OnResult {
    void onResult(boolean isRatingEnabled);
  }
  /**
   * Returns true only when it shows the dialog, which needs a non-null activity, no dialog yet in
   * this process, no stored rated flag, at least 3 recorded video plays and a next-rate time not
   * in the future.
   */
  public boolean processRateDialog(final Activity activity, final OnResult onResult) {
    if (activity == null || rateThisApp) {
      return false;
    }

    final SharedPreferences prefs = getSharedPreferences("Brightstorm",
        Context.MODE_PRIVATE);
    boolean alreadyRated = prefs.getBoolean("rateThisApp", false);
    if (alreadyRated) {
      return false;
    }

    int videoPlayCount = prefs.getInt("videoPlayCount", 0);
    if (videoPlayCount < 3) {
      return false;
    }

    // A missing key gives 0, which is the epoch, so on a fresh install this check passes once the
    // play count reaches 3.
    Date nextRateDate = new Date(prefs.getLong("nextRateDate", 0));
    Date todayDate = new Date();
    if (nextRateDate.after(todayDate)) {
      return false;
    }

    // Set before showing, so even a dismissal without a choice stops further prompts until the
    // process restarts.
    rateThisApp = true;

    final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    View view = activity.getLayoutInflater().inflate(R.layout.dialog_rateourapp, null);
    builder.setView(view);

    final AlertDialog dialog = builder.create();

    view.findViewById(R.id.button_rate_it_now).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        dialog.cancel();

        final SharedPreferences prefs = getSharedPreferences("Brightstorm",
            Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();
        // Once stored, every later call stops at the alreadyRated check.
        editor.putBoolean("rateThisApp", true);
        editor.commit();

        onResult.onResult(true);
      }
    });
    view.findViewById(R.id.button_remind_it_later).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        dialog.cancel();

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        // Tapped at time t, the stored value is t plus 7 days in milliseconds, and the date check
        // blocks prompts until then; a new process is also needed because rateThisApp stays true.
        calendar.add(Calendar.DAY_OF_MONTH, 7);

        final SharedPreferences prefs = getSharedPreferences("Brightstorm",
            Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("nextRateDate", calendar.getTime().getTime());
        editor.commit();

        onResult.onResult(false);
      }
    });
    view.findViewById(R.id.button_no_thanks).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        dialog.cancel();

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        // Same as "remind later", but it postpones for 30 days.
        calendar.add(Calendar.DAY_OF_MONTH, 30);

        final SharedPreferences prefs = getSharedPreferences("Brightstorm",
            Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("nextRateDate", calendar.getTime().getTime());
        editor.commit();

        onResult.onResult(false);
      }
    });
    dialog.show();

    return true;
  }


  /**
   * Compares major and minor only, because dividing by 1000 drops the patch part. Example: "2.5.13"
   * gives 2005 and "2.6.0" gives 2006, so this is true; "2.5.20" also gives 2005, so this is false.
   * appversion must already be set by onCreate.
   */
  public boolean isNeedUpdate(String newVersion) {

    int currentNumber = getVersionNumber(appversion);
    int newNumber = getVersionNumber(newVersion);
    if (currentNumber < newNumber) {
      int currentMajorMinor = currentNumber / 1000;
      int newMajorMinor = newNumber / 1000;
      if (currentMajorMinor < newMajorMinor) {
        return true;
      }
    }
    return false;
  }

  /**
   * Packs a version string as major times 1,000,000 plus minor times 1000 plus patch, so "2.5.13"
   * gives 2,005,013 and "1.2" gives 1,002,000. Parts after the third are ignored, and a
   * non-numeric part throws NumberFormatException. Minor and patch stay separate only while each
   * is below 1000.
   */
  private int getVersionNumber(String version) {

    int number = 0;
    String parts[] = version.split("\\.");
    if (parts.length >= 1) {
      number = Integer.parseInt(parts[0]) * 1000 * 1000;
      if (parts.length > 1) {
        number += Integer.parseInt(parts[1]) * 1000;
      }

      if (parts.length > 2) {
        number += Integer.parseInt(parts[2]);
      }
    }

    return number;
  }


  /**
   * Reads and then writes the stored count; a missing key counts as 0, so the first call stores 1.
   */
  public void incrementExecuteCount() {
    final SharedPreferences prefs = getSharedPreferences("Brightstorm",
        Context.MODE_PRIVATE);
    int execCount = prefs.getInt("executeCount", 0);
    SharedPreferences.Editor editor = prefs.edit();
    editor.putInt("executeCount", execCount + 1);
    editor.commit();
  }

  public int getExecuteCount() {
    final SharedPreferences prefs = getSharedPreferences("Brightstorm",
        Context.MODE_PRIVATE);
    return prefs.getInt("executeCount", 0);
  }

  /**
   * This is the count that processRateDialog needs to reach 3 before it shows the dialog.
   */
  public void incrementVideoPlayCount() {
    final SharedPreferences prefs = getSharedPreferences("Brightstorm",
        Context.MODE_PRIVATE);
    int videoPlayCount = prefs.getInt("videoPlayCount", 0);
    SharedPreferences.Editor editor = prefs.edit();
    editor.putInt("videoPlayCount", videoPlayCount + 1);
    editor.commit();
  }

  /**
   * Loads the BuildConfig class named after the package name by reflection and reads the static
   * field given by name. It returns null after printing the stack trace when the class or field is
   * missing or not accessible.
   */
  public static Object getBuildConfigValue(Context context, String name) {
    Object obj = null;
    try {
      Class<?> clazz = Class.forName(context.getPackageName() + ".BuildConfig");
      obj = clazz.getField(name).get(null);
    } catch (ClassNotFoundException e) {
      e.printStackTrace();
    } catch (NoSuchFieldException e) {
      e.printStackTrace();
    } catch (IllegalAccessException e) {
      e.printStackTrace();
    }
    return obj;
  }


  /**
   * On the first call, builds a tracker from the tracking-id resource and turns on advertising-id
   * collection and automatic activity tracking. Synchronization makes concurrent first calls
   * create only one tracker.
   */
  public synchronized Tracker getDefaultTracker()
  {
    if (mTracker == null)
    {
      Log.d("Analytics", "GET INSTANCE");
      // This local variable shadows the static analytics field, which is left unchanged.
      GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
      Log.d("Analytics", "INSTANCE" + analytics);
      Log.d("Analytics", "NEW TRACKER!");
      mTracker = analytics.newTracker(getString(R.string.ga_trackingId));
      mTracker.enableAdvertisingIdCollection (true);
      mTracker.enableAutoActivityTracking(true);
      Log.d("Analytics", "TRACKER" + mTracker);
    }
    return mTracker;
  }


  /**
   * Created by setupInterstitial during onCreate and replaced whenever that method runs again.
   */
  InterstitialAd mInterstitialAd;

  @Override
  public void onCreate() {
    super.onCreate();

    try {
      PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
      appversion = pInfo.versionName;
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }

    PACKAGE_NAME = getPackageName();
    final SharedPreferences prefs = getSharedPreferences("Brightstorm",
        Context.MODE_PRIVATE);

    // A missing key gives database version 1, which is passed to DBHelper; nothing in this class
    // writes the key.
    int dbVersion = prefs.getInt("db_version", 1);

    commHelper = new CommHelper(this);
    dbHelper = new DBHelper(this, dbVersion);

    dataHelper = new DataHelper(this);

    Log.e("PKG NAME", PACKAGE_NAME);

    // Load department, subject and unit ids from the apk resources
    int departmentId = Integer.parseInt(getString(R.string.department_id));
    // Each id resource must parse as an int, or NumberFormatException stops onCreate.
    int subjectId = Integer.parseInt(getString(R.string.subject_id));
    int unitId = Integer.parseInt(getString(R.string.unit_id));

    departmentInfo = new DepartmentInfo (departmentId, "Math");
    subjectInfo = new SubjectInfo(subjectId, "Algebra", departmentId, "SRC");
    unitInfo = new UnitInfo(unitId, "Factoring", true, subjectId);

    // Parent app promotion info, chosen by package name
    if (PACKAGE_NAME.indexOf("com.torsarel.literature") > -1) {
      // Each test is a substring match checked in this order, so the first listed prefix found in
      // the package name wins.
      parentAppIcon = R.drawable.ic_launcher_literature;
      parentAppHeadline = "Literature video lessons";
      parentAppDesc = "- 32 In-depth tutoring videos by experts.\n- Explain all important elements of classics.\n- Free app. No signup required.";
    } else if (PACKAGE_NAME.indexOf("com.torsarel.biology") > -1) {
      parentAppIcon = R.drawable.ic_launcher_biology;
      parentAppHeadline = "Biology tutoring videos";
      parentAppDesc = "- 141 HD videos by expert teachers.\n- Explain all important textbook topics.\n- Free app. No signup required.";
    } else if (PACKAGE_NAME.indexOf("com.torsarel.prealgebra") > -1) {
      parentAppIcon = R.drawable.ic_launcher_prealgebra;
      parentAppHeadline = "Pre-algebra tutoring videos";
      parentAppDesc = "- 260 HD videos by expert teachers.\n- Explain all important textbook topics.\n- Free app. No signup required.";
    } else if (PACKAGE_NAME.indexOf("com.torsarel.geometry") > -1) {
      parentAppIcon = R.drawable.ic_launcher_geometry;
      parentAppHeadline = "Geometry tutoring videos";
      parentAppDesc = "- 447 HD videos by expert teachers. \n- Explain all important textbook topics.\n- Free app. No signup required.";
    } else if (PACKAGE_NAME.indexOf("com.torsarel.physics") > -1) {
      parentAppIcon = R.drawable.ic_launcher_physics;
      parentAppHeadline = "Physics tutoring videos";
      parentAppDesc = "- 175 HD videos by expert teachers. \n- Explain all important textbook topics.\n- Free app. No signup required.";
    } else if (PACKAGE_NAME.indexOf("com.torsarel.chemistry") > -1) {
      parentAppIcon = R.drawable.ic_launcher_chemistry;
      parentAppHeadline = "Chemistry tutoring videos";
      parentAppDesc = "- 332 HD videos by expert teachers. \n- Explain all important textbook topics.\n- Free app. No signup required.";
    } else if (PACKAGE_NAME.indexOf("com.torsarel.algebra") > -1) {
      parentAppIcon = R.drawable.ic_launcher_algebra;
      parentAppHeadline = "Algebra tutoring videos";
      parentAppDesc = "- 780 HD videos by expert teachers. \n- Explain all important textbook topics.\n- Free app. No signup required.";
    } else if (PACKAGE_NAME.indexOf("com.torsarel.grammar") > -1) {
      parentAppIcon = R.drawable.ic_launcher_grammar;
      parentAppHeadline = "English grammar video lessons";
      parentAppDesc = "- 33 In-depth tutoring videos by experts.\n- Explain all important grammar topics.\n- Free app. No signup required.";
    }

    // Starts the Branch library with this application as its context.
    Branch.getAutoInstance(this);

    // FACEBOOK INITIALIZATION
    FacebookSdk.sdkInitialize(getApplicationContext());

    // SETUP ADMOB
    setupInterstitial();

  }

  /**
   * Creates a new ad object, sets its unit id from resources and requests an ad, so calling it
   * again discards the previous ad.
   */
  public void setupInterstitial() {
    mInterstitialAd = new InterstitialAd(this);
    mInterstitialAd.setAdUnitId(getString(R.string.admob_interstitial));
    Log.v("ADMOB", "NEW AD SET");
    requestNewInterstitial();
  }

  /**
   * Requires setupInterstitial to have created mInterstitialAd. Loading is asynchronous, so the
   * logged isLoaded value shows the state right after the request and is usually false.
   */
  public void requestNewInterstitial() {
    // Add a test device to show Test Ads
    AdRequest adRequest = new AdRequest.Builder()
        .addTestDevice("AC177B578DDCC5DB7EA75CDCB470353D")
        .build();

    mInterstitialAd.loadAd(adRequest);

    Log.v("ADMOB", "LOAD AD " + mInterstitialAd.getAdUnitId() + " : " + mInterstitialAd.isLoaded());

  }

  /**
   * Returns whichever ad object setupInterstitial created last.
   */
  public InterstitialAd getInterstitial() {
    return mInterstitialAd;
  }

}
