/*
 * Reads a TeacherInfo from the launching intent and fills the teacher layout with its name,
 * school, short description and photo.
 */
package com.torsarel.subject;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.torsarel.data.TeacherInfo;

/**
 * Shows the teacher of the "teacherInfo" extra, with the short description that the list row
 * hides.
 */
public class TeacherInfoActivity extends Activity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The same layout as the list row is used, so the view ids match those rows.
    setContentView(R.layout.listview_teacher);

    TeacherInfo teacherInfo = (TeacherInfo) getIntent().getSerializableExtra("teacherInfo");
    ((TextView) findViewById(R.id.text_name)).setText(teacherInfo.name);
    ((TextView) findViewById(R.id.text_school)).setText(teacherInfo.school);
    ((TextView) findViewById(R.id.text_shortDesc)).setText(teacherInfo.shortDesc);
    // Picasso fetches the thumbnail off the UI thread and sets it into the view once it arrives.
    Picasso.with(this).load(teacherInfo.thumbnail).into((ImageView) findViewById(R.id.image_profile));
  }
}
