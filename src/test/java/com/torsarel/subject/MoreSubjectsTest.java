/*
 * Robolectric tests for the tab at index 1 of the main screen and the promote screen, which both
 * offer a parent app and list others, checking each on-screen text and the intent each click
 * starts. Every click's intent is read back with nextStarted, so each test first discards or
 * reuses the intent that the launch itself queues.
 */
package com.torsarel.subject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.ListView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MoreSubjectsTest {

  /**
   * Store links end with this referrer tail, percent-encoded twice, so %2520 is an encoded %20.
   */
  private static final String REFERRER_END = "utm_term%3Dfrom%2520com.torsarel.geometry.area";

  /**
   * Pops the oldest intent started since the last call, or null when none is queued.
   */
  private static Intent nextStarted() {
    return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
  }

  @Test
  public void tabOffersTheParentAppAndListsTheOtherApps() throws Exception {
    MainActivity activity = AppLauncher.launch();
    // The launch queues one started intent (the promote screen, as the third test shows); popping
    // it leaves later calls to see only click results.
    nextStarted();
    View tab = AppLauncher.tab(activity, 1).getView();

    String header = AppLauncher.text(tab);
    assertTrue(header, header.startsWith("Geometry tutoring videos") && header.endsWith("Install"));
    tab.findViewById(R.id.install).performClick();
    String store = nextStarted().getDataString();
    assertTrue(store, store.startsWith("market://details?id=com.torsarel.geometry&referrer=") && store.endsWith(REFERRER_END));

    ListView list = (ListView) tab.findViewById(R.id.listview_unit_fragment);
    assertEquals(Arrays.asList("Algebra tutoring videos", "Physics tutoring videos"), AppLauncher.rows(list));
    // Row 1 is the physics entry from the list checked above; clicking it must open that store
    // page.
    list.getAdapter().getView(1, null, list).performClick();
    assertTrue(nextStarted().getDataString().startsWith("market://details?id=com.torsarel.physics&referrer="));
  }

  @Test
  public void installedParentAppIsOpened() throws Exception {
    ComponentName parent = new ComponentName("com.torsarel.geometry", "com.torsarel.geometry.Main");
    IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
    launcher.addCategory(Intent.CATEGORY_LAUNCHER);
    // Giving the package manager a launcher activity for the parent package makes the app count as
    // installed, so the button reads Open and starts that component instead of the store.
    shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(parent);
    shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(parent, launcher);

    MainActivity activity = AppLauncher.launch();
    nextStarted();
    View tab = AppLauncher.tab(activity, 1).getView();
    assertTrue(AppLauncher.text(tab).endsWith("Open"));
    tab.findViewById(R.id.install).performClick();
    assertEquals(parent, nextStarted().getComponent());
  }

  @Test
  public void promoteScreenLinksToTheStoreAndCloses() throws Exception {
    AppLauncher.launch();
    // The intent queued by the launch is used to build the promote screen.
    PromoteAppActivity promote = Robolectric.buildActivity(PromoteAppActivity.class, nextStarted()).setup().get();

    assertTrue(AppLauncher.text(promote.findViewById(android.R.id.content)).startsWith("Geometry tutoring videos"));
    promote.findViewById(R.id.install).performClick();
    assertTrue(nextStarted().getDataString().endsWith(REFERRER_END));
    promote.findViewById(R.id.image_close).performClick();
    assertTrue(promote.isFinishing());
  }
}
