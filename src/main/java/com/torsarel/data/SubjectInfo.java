/*
 * A subject and its department's id, Serializable so it can travel as the subjectInfo extra; the
 * constructor leaves episodeTypeInfos as an empty list, not null.
 */
package com.torsarel.data;

import java.io.Serializable;
import java.util.ArrayList;

public class SubjectInfo implements Serializable {
  public int id;
  public String name;
  public int departmentId;
  public String src;
  public ArrayList<EpisodeTypeInfo> episodeTypeInfos = new ArrayList<EpisodeTypeInfo>();

  public SubjectInfo(int id, String name, int departmentId, String src) {
    this.id = id;
    this.name = name;
    this.departmentId = departmentId;
    this.src = src;
  }
}
