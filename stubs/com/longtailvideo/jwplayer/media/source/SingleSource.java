// Stand-in for the JW Player media source (a video renderer, not rebuilt here): the file to play.
package com.longtailvideo.jwplayer.media.source;

public class SingleSource {
  public final String file;

  public SingleSource(String file) {
    this.file = file;
  }
}
