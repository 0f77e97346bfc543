/*
 * A unit of a subject, with free taken from the server and subjectId taken from the request;
 * Serializable for the unitInfo extra.
 */
package com.torsarel.data;

import java.io.Serializable;

public class UnitInfo implements Serializable {
  public int id;
  public String name;
  public boolean free;
  public int subjectId;

  public UnitInfo(int id, String name, boolean free, int subjectId) {
    this.id = id;
    this.name = name;
    this.free = free;
    this.subjectId = subjectId;
  }
}
