package com.torsarel.subject;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: does what Android does, inside Robolectric (the Application, then the launcher
 * activity), lets the loads from the content server finish, and prints each tab's title and the
 * text of its rows. Its name keeps it out of surefire's default patterns; README runs it. The tests
 * start the app through it too.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

  @Test
  public void start() throws Exception {
    MainActivity activity = launch();
    PagerAdapter pages = ((ViewPager) activity.findViewById(R.id.viewpager)).getAdapter();
    for (int page = 0; page < pages.getCount(); page++) {
      System.out.println("== " + pages.getPageTitle(page));
      View tab = tab(activity, page).getView();
      String header = text(tab);
      if (!header.isEmpty()) {
        System.out.println(header);
      }
      for (String row : rows((ListView) tab.findViewById(R.id.listview_unit_fragment))) {
        System.out.println("  " + (row.isEmpty() ? "(ad)" : row));
      }
    }
  }

  /** Starts the app to its launcher activity with its loads finished. */
  static MainActivity launch() throws InterruptedException {
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    finishLoads();
    return activity;
  }

  /**
   * Waits until the content server has answered every load asked so far, and lets the UI thread
   * handle the answers: DataHelper runs its requests in order, so one asked last answers last.
   */
  static void finishLoads() throws InterruptedException {
    final CountDownLatch done = new CountDownLatch(1);
    MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
    app.getDataHelper().getApps("", false, (result, object) -> done.countDown());
    if (!done.await(20, TimeUnit.SECONDS)) {
      throw new AssertionError("no answer from the content server");
    }
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** The fragment of the tab at page. */
  static Fragment tab(MainActivity activity, int page) {
    return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + page);
  }

  /** Each row's text, as text gives it. */
  static List<String> rows(ListView list) {
    List<String> rows = new ArrayList<>();
    ListAdapter adapter = list.getAdapter();
    for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
      rows.add(text(adapter.getView(i, null, list)));
    }
    return rows;
  }

  /** The texts of the visible TextViews in view, outside lists, joined by " | ". */
  static String text(View view) {
    if (view.getVisibility() != View.VISIBLE || view instanceof AdapterView) {
      return "";
    }
    if (view instanceof TextView) {
      return ((TextView) view).getText().toString();
    }
    List<String> texts = new ArrayList<>();
    for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
      String text = text(((ViewGroup) view).getChildAt(i));
      if (!text.isEmpty()) {
        texts.add(text);
      }
    }
    return String.join(" | ", texts);
  }
}
