/*
 * An episode type's id and name, which DataHelper.getUnits parses from episode_types.
 */
package com.torsarel.data;

import java.io.Serializable;

public class EpisodeTypeInfo implements Serializable {
  public int id;
  public String name;

  public EpisodeTypeInfo(int id, String name) {
    this.id = id;
    this.name = name;
  }
}
