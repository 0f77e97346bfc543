/*
 * A topic's name and its episodes, each of which carries this topic's id as topicId.
 */
package com.torsarel.data;

import java.util.ArrayList;

public class TopicInfo {
  public String name;
  public ArrayList<EpisodeInfo> episodeInfos;

  public TopicInfo(String name, ArrayList<EpisodeInfo> episodeInfos) {
    this.name = name;
    this.episodeInfos = episodeInfos;
  }
}
