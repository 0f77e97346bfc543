/*
 * Checks that the app starts to its two tabs, opens the promote screen and counts the launch.
 * Checks that destroying the launcher before the server answers raises no uncaught exception.
 * Checks MainApplication's update check, its BuildConfig lookup and its single tracker. Each test
 * starts the app through AppLauncher, whose finishLoads relies on DataHelper running requests one
 * at a time.
 */
package com.torsarel.subject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContextWrapper;
import android.support.v4.view.ViewPager;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Semaphore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

  @Test
  public void startsToTwoTabsWithGeometryPromotion() throws Exception {
    MainActivity activity = AppLauncher.launch();
    MainApplication app = (MainApplication) activity.getApplicationContext();

    // The runtime package is the geometry app's, and the parent icon matches it.
    assertEquals("com.torsarel.geometry.area", MainApplication.PACKAGE_NAME);
    assertEquals(R.drawable.ic_launcher_geometry, MainApplication.parentAppIcon);
    ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
    assertEquals("Lessons", pager.getAdapter().getPageTitle(0));
    assertEquals("More Subjects", pager.getAdapter().getPageTitle(1));
    assertTrue(AppLauncher.tab(activity, 0) instanceof TopicFragment);
    assertTrue(AppLauncher.tab(activity, 1) instanceof AppsFragment);
    // The fresh launch's only started activity is the promote screen.
    assertEquals(PromoteAppActivity.class.getName(),
        shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    // Robolectric gives each test a fresh application, so this single launch makes the count 1.
    assertEquals(1, app.getExecuteCount());
  }

  @Test
  public void leavingBeforeTheAnswersArriveCrashesNothing() throws Exception {
    List<Throwable> crashes = new CopyOnWriteArrayList<>();
    Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
    // Exceptions from any thread land in crashes instead of killing the run, so a late answer that
    // touches the destroyed screen shows up here.
    Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
    // The loads wait behind the gate until the screen is gone.
    Semaphore gate = new Semaphore(0);
    MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
    // This request runs first on DataHelper's single thread, and its callback blocks that thread.
    // The activity's own loads therefore wait behind it until the gate opens.
    app.getDataHelper().getApps("", false, (result, object) -> gate.acquireUninterruptibly());
    // The activity goes all the way to destroyed while its loads are still queued.
    Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
    gate.release();
    // The queued loads answer now, and idling the main looper runs any handlers that would reach
    // the dead activity.
    AppLauncher.finishLoads();
    Thread.setDefaultUncaughtExceptionHandler(handler);
    assertEquals(Arrays.asList(), crashes);
  }

  @Test
  public void publicCalls() {
    MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
    // The running version is 1.0.7: only a newer major or minor needs an update.
    assertFalse(app.isNeedUpdate("1.0.7"));
    assertFalse(app.isNeedUpdate("1.0.99"));
    assertFalse(app.isNeedUpdate("0.9.0"));
    // For example, "1.1" raises the minor from 0 to 1, so an update is needed with no patch number
    // at all, while "1.0.99" changes only the patch.
    assertTrue(app.isNeedUpdate("1.1"));
    assertTrue(app.isNeedUpdate("2.0.0"));

    // BuildConfig is read from the runtime package, which is not the one it was generated in.
    assertNull(MainApplication.getBuildConfigValue(app, "VERSION_NAME"));
    // Only the package name changes, and that is enough for the lookup to find VERSION_NAME.
    ContextWrapper inSubject = new ContextWrapper(app) {
      @Override
      public String getPackageName() {
        return "com.torsarel.subject";
      }
    };
    assertEquals("1.0.7", MainApplication.getBuildConfigValue(inSubject, "VERSION_NAME"));
    // An unknown field name gives null rather than throwing.
    assertNull(MainApplication.getBuildConfigValue(inSubject, "NO_SUCH_FIELD"));

    // The tracker is built once, and the same instance is returned after that.
    assertSame(app.getDefaultTracker(), app.getDefaultTracker());
  }
}
