package com.torsarel.subject;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.torsarel.data.DepartmentInfo;
import com.torsarel.data.SubjectInfo;
import com.torsarel.data.UnitInfo;

/**
 * Shows the lessons of the unit given in the extras "departmentInfo", "subjectInfo" and
 * "unitInfo", through TopicFragment.
 */
public class TopicActivity extends FragmentActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // TopicFragment reads these static fields, so they are set before it is created or restored.
    MainApplication.departmentInfo = (DepartmentInfo) getIntent().getSerializableExtra("departmentInfo");
    MainApplication.subjectInfo = (SubjectInfo) getIntent().getSerializableExtra("subjectInfo");
    MainApplication.unitInfo = (UnitInfo) getIntent().getSerializableExtra("unitInfo");
    super.onCreate(savedInstanceState);

    if (savedInstanceState == null) {
      getSupportFragmentManager().beginTransaction()
          .add(android.R.id.content, TopicFragment.newInstance(1))
          .commit();
    }
  }
}
