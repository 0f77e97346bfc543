package com.torsarel.subject;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

/**
 * The launcher: the "Lessons" and "More Subjects" tabs. A fresh start counts the launch and opens
 * the promote screen.
 */
public class MainActivity extends FragmentActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main);

    ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
    viewPager.setAdapter(new SampleFragmentPagerAdapter(getSupportFragmentManager(), this));

    if (savedInstanceState == null) {
      ((MainApplication) getApplicationContext()).incrementExecuteCount();
      startActivity(new Intent(this, PromoteAppActivity.class));
    }
  }
}
