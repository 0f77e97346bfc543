package com.torsarel.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One video. duration is in seconds, embed names the video's manifest, and contentType 1 is a
 * concept, any other value a problem. An id of -1 marks an ad row in the lists.
 */
public class EpisodeInfo implements Parcelable {
  public int id;
  public String name;
  public int duration;
  public String embed;
  public int contentType;
  public int episodeTypeId;
  public int topicId;

  public EpisodeInfo(int id, String name, int duration, String embed, int contentType, int episodeTypeId, int topicId) {
    this.id = id;
    this.name = name;
    this.duration = duration;
    this.embed = embed;
    this.contentType = contentType;
    this.episodeTypeId = episodeTypeId;
    this.topicId = topicId;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(id);
    dest.writeString(name);
    dest.writeInt(duration);
    dest.writeString(embed);
    dest.writeInt(contentType);
    dest.writeInt(episodeTypeId);
    dest.writeInt(topicId);
  }

  public static final Creator<EpisodeInfo> CREATOR = new Creator<EpisodeInfo>() {
    @Override
    public EpisodeInfo createFromParcel(Parcel in) {
      return new EpisodeInfo(in.readInt(), in.readString(), in.readInt(), in.readString(), in.readInt(), in.readInt(), in.readInt());
    }

    @Override
    public EpisodeInfo[] newArray(int size) {
      return new EpisodeInfo[size];
    }
  };
}
