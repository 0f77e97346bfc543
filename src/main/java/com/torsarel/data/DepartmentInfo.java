/*
 * A department's id and name, Serializable so it can travel as an intent extra.
 */
package com.torsarel.data;

import java.io.Serializable;

public class DepartmentInfo implements Serializable {
  public int id;
  public String name;

  public DepartmentInfo(int id, String name) {
    this.id = id;
    this.name = name;
  }
}
