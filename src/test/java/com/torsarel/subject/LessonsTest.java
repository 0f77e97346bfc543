/*
 * Drives the Lessons tab and the unit screen against the content server's answers. It covers the
 * rows and view types of the sectioned list, the alerts for failed loads, and taps on teacher and
 * episode rows. It also covers video play with its interstitial and play count, and the rate
 * prompt with its later and no-thanks delays. Tests wait on AppLauncher.finishLoads before reading
 * rows, and compare each row as AppLauncher.text joins it, where an empty string is an ad row.
 */
package com.torsarel.subject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;

import com.torsarel.data.EpisodeInfo;
import com.torsarel.data.SubjectInfo;
import com.torsarel.data.UnitInfo;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LessonsTest {

  private MainApplication app;

  @Before
  public void setUp() {
    app = (MainApplication) RuntimeEnvironment.getApplication();
    // rateThisApp is a static field, not part of the fresh application, so each test clears it.
    MainApplication.rateThisApp = false;
  }

  private static ListView lessons(MainActivity activity) {
    return (ListView) AppLauncher.tab(activity, 0).getView().findViewById(R.id.listview_unit_fragment);
  }

  /**
   * Robolectric keeps started intents in a queue, and this takes the oldest one not yet read.
   */
  private Intent nextStarted() {
    return shadowOf(app).getNextStartedActivity();
  }

  /** Taps the row and returns the intent it started. */
  private Intent tap(ListView list, int row) {
    // The view comes straight from getView, so the start must come from a click listener on the
    // row itself, not from ListView's item click.
    list.getAdapter().getView(row, null, list).performClick();
    return nextStarted();
  }

  @Test
  public void lessonsTabListsTeachersAndEachTopic() throws Exception {
    ListView list = lessons(AppLauncher.launch());

    assertEquals(Arrays.asList("Teachers", "Anna Levin | Hill High School", "David Cohen | Lake College", "",
        "Area of rectangles", "What area means | 2:05", "A garden's area | 4:01", "Squares | 1:02", "",
        "Area of triangles", "Half a parallelogram | 5:07", "Height outside the triangle | 0:09", ""),
        AppLauncher.rows(list));
    // Row 5 is a concept and row 6 a problem, so the icon follows each episode's contentType.
    ImageView concept = (ImageView) list.getAdapter().getView(5, null, list).findViewById(R.id.image_type);
    ImageView problem = (ImageView) list.getAdapter().getView(6, null, list).findViewById(R.id.image_type);
    assertEquals(R.drawable.ic_action_concept_active, shadowOf(concept.getDrawable()).getCreatedFromResId());
    assertEquals(R.drawable.ic_action_problem_active, shadowOf(problem.getDrawable()).getCreatedFromResId());

    // Headers are not clickable, and the sections' rows never share a view type.
    assertFalse(list.getAdapter().isEnabled(4));
    assertTrue(list.getAdapter().isEnabled(5));
    // Rows 3 and 8 are both empty ad rows, but in different sections. The teacher section's types
    // start at 1, and the next section's types start after them, so the two types differ. Rows 1
    // and 5 differ in the same way.
    assertNotEquals(list.getAdapter().getItemViewType(3), list.getAdapter().getItemViewType(8));
    assertNotEquals(list.getAdapter().getItemViewType(1), list.getAdapter().getItemViewType(5));
  }

  private ActivityController<TopicActivity> openUnit(int subjectId, int unitId) throws Exception {
    // Only the ids matter here: subjectId drives the teachers load and unitId the topics load.
    Intent intent = new Intent(app, TopicActivity.class)
        .putExtra("departmentInfo", MainApplication.departmentInfo)
        .putExtra("subjectInfo", new SubjectInfo(subjectId, "", MainApplication.departmentInfo.id, ""))
        .putExtra("unitInfo", new UnitInfo(unitId, "", true, subjectId));
    // setup runs create through resume, so TopicActivity has queued its loads before finishLoads
    // waits behind them.
    ActivityController<TopicActivity> controller = Robolectric.buildActivity(TopicActivity.class, intent).setup();
    AppLauncher.finishLoads();
    return controller;
  }

  @Test
  public void singleEpisodeUnitMergesIntoOneSectionWithAnAdAfterFive() throws Exception {
    // Unit 32 answers one section: rows 5 to 9 are the first five episodes, row 10 is an ad, and
    // the sixth and seventh episodes follow at 11 and 12 with no ad after them.
    TopicActivity activity = openUnit(7, 32).get();
    ListView list = (ListView) activity.findViewById(R.id.listview_unit_fragment);

    assertEquals(Arrays.asList("Teachers", "Anna Levin | Hill High School", "David Cohen | Lake College", "",
        "Geometry Area", "Perimeter of a polygon | 1:40", "Perimeter of a rectangle | 1:50",
        "Perimeter of a square | 2:00", "Circumference | 2:10", "Length of an arc | 2:20", "",
        "Perimeter of an L shape | 2:30", "Fencing a field | 2:40"), AppLauncher.rows(list));
  }

  @Test
  public void failedLoadsShowTheirAlertAndOkCloses() throws Exception {
    // An unknown unit fails the topics; an unknown subject fails the teachers while the topics arrive.
    int[][] loads = {{7, 999, R.string.alertmessage_recv_topic_failed}, {999, 31, R.string.alertmessage_recv_unit_failed}};
    // Each entry holds a subject id, a unit id and the message the alert should show.
    for (int[] load : loads) {
      TopicActivity activity = openUnit(load[0], load[1]).get();
      AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
      assertEquals(activity.getString(load[2]), shadowOf(alert).getMessage());
      // Pressing OK finishes the screen, but only once the main looper has run the posted work.
      alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
      shadowOf(Looper.getMainLooper()).idle();
      assertTrue(activity.isFinishing());
    }
    // Without a unit to show there is nothing to load, and the screen closes.
    assertTrue(Robolectric.buildActivity(TopicActivity.class).setup().get().isFinishing());
  }

  @Test
  public void teacherRowOpensTheTeacherScreen() throws Exception {
    ListView list = lessons(AppLauncher.launch());
    // This takes the promote screen's start off the queue, so tap returns the row's own start.
    nextStarted();
    // Row 2 is the second teacher row, under the header at row 0.
    Intent intent = tap(list, 2);
    assertEquals(TeacherInfoActivity.class.getName(), intent.getComponent().getClassName());
    TeacherInfoActivity teacher = Robolectric.buildActivity(TeacherInfoActivity.class, intent).setup().get();
    // The joined text runs name, school and then the short description.
    assertEquals("David Cohen | Lake College | Twenty years of proofs and problems.",
        AppLauncher.text(teacher.findViewById(android.R.id.content)));
  }

  /** Taps the episode row, plays it to its end and returns to the tab. */
  private void play(ActivityController<MainActivity> main, int row) {
    // Pausing and then resuming the tab acts as leaving for the video and coming back, which is
    // when the rate prompt can appear.
    Intent intent = tap(lessons(main.get()), row);
    main.pause();
    VideoPlayActivity video = Robolectric.buildActivity(VideoPlayActivity.class, intent).setup().get();
    // The end of the video is triggered by calling the player's completion listener directly.
    video.mPlayerView.onCompleteListener.onComplete();
    main.resume();
  }

  @Test
  public void episodeRowPlaysAfterTheInterstitialAndCloses() throws Exception {
    ListView list = lessons(AppLauncher.launch());
    nextStarted();
    // Row 6 is the first topic's second episode, whose id is 3112.
    Intent intent = tap(list, 6);
    assertEquals(3112, ((EpisodeInfo) intent.getParcelableExtra("episodeInfo")).id);

    VideoPlayActivity video = Robolectric.buildActivity(VideoPlayActivity.class, intent).setup().get();
    // The player's source is a manifest URL built from the episode's embed.
    assertEquals("http://content.jwplatform.com/manifests/rect02.m3u8", video.mPlayerView.source.file);
    assertTrue(video.mPlayerView.playing);
    // The interstitial has already loaded by the time the video plays.
    assertTrue(app.getInterstitial().isLoaded());
    video.mPlayerView.onCompleteListener.onComplete();
    // Completion closes the player and adds one to videoPlayCount in the preferences.
    assertTrue(video.isFinishing());
    assertEquals(1, app.getSharedPreferences("Brightstorm", 0).getInt("videoPlayCount", 0));

    // Without an episodeInfo extra, the player closes at once.
    assertTrue(Robolectric.buildActivity(VideoPlayActivity.class).setup().get().isFinishing());
  }

  @Test
  public void ratePromptShowsOnReturnFromTheThirdVideoOnce() throws Exception {
    ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
    AppLauncher.finishLoads();
    nextStarted();
    // Rows 5, 6 and 7 are the first topic's three episodes, so the third return brings the count
    // to 3.
    play(main, 5);
    play(main, 6);
    // After two plays, no prompt has shown yet.
    assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
    play(main, 7);
    Dialog prompt = ShadowDialog.getLatestDialog();
    assertTrue(prompt.isShowing());

    // Rate it now records rateThisApp and opens the market: details page for the runtime package.
    prompt.findViewById(R.id.button_rate_it_now).performClick();
    assertTrue(app.getSharedPreferences("Brightstorm", 0).getBoolean("rateThisApp", false));
    assertEquals("market://details?id=com.torsarel.geometry.area", nextStarted().getDataString());
    // Row 10 is an episode in the second topic. After rating, this fourth play leaves the old
    // prompt as the latest dialog.
    play(main, 10);
    assertSame(prompt, ShadowDialog.getLatestDialog());
  }

  @Test
  public void laterAndNoThanksPutTheNextPromptOff() throws Exception {
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    SharedPreferences prefs = app.getSharedPreferences("Brightstorm", 0);
    // Setting the count to 3 reaches the play count that shows the prompt, without playing any
    // video.
    prefs.edit().putInt("videoPlayCount", 3).commit();
    final boolean[] rated = {true, true};
    int[] buttons = {R.id.button_remind_it_later, R.id.button_no_thanks};
    long[] days = {7, 30};
    for (int i = 0; i < 2; i++) {
      final int index = i;
      MainApplication.rateThisApp = false;
      // Removing nextRateDate clears the delay the previous round set.
      prefs.edit().remove("nextRateDate").commit();
      // It returns true when it shows the prompt, and the callback receives whether the user chose
      // to rate.
      assertTrue(app.processRateDialog(activity, result -> rated[index] = result));
      ShadowDialog.getLatestDialog().findViewById(buttons[i]).performClick();
      assertFalse(rated[i]);
      long wait = prefs.getLong("nextRateDate", 0) - System.currentTimeMillis();
      // For example, remind later sets nextRateDate about 7 days ahead, so the wait over one day
      // rounds to 7 despite the milliseconds already passed; no thanks gives 30.
      assertEquals(days[i], Math.round((double) wait / TimeUnit.DAYS.toMillis(1)));
      MainApplication.rateThisApp = false;
      // With nextRateDate still in the future, no prompt shows even though rateThisApp is cleared.
      assertFalse(app.processRateDialog(activity, result -> { }));
    }
  }
}
