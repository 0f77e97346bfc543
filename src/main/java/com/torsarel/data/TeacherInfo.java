/*
 * One teacher as DataHelper.getUnits parses it, Serializable so TeacherInfoActivity can receive it
 * as the teacherInfo extra and load thumbnail through Picasso.
 */
package com.torsarel.data;

import java.io.Serializable;

public class TeacherInfo implements Serializable {
  public String name;
  public String school;
  public String shortDesc;
  public String thumbnail;

  public TeacherInfo(String name, String school, String shortDesc, String thumbnail) {
    this.name = name;
    this.school = school;
    this.shortDesc = shortDesc;
    this.thumbnail = thumbnail;
  }
}
