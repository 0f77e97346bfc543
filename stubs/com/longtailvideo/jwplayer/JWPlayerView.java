// Stand-in for the JW Player view (a video renderer, not rebuilt here): it keeps the source it is
// given and whether it plays, shows nothing and does no network.
package com.longtailvideo.jwplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents;
import com.longtailvideo.jwplayer.media.source.SingleSource;

public class JWPlayerView extends View {
  public SingleSource source;
  public boolean playing;
  public VideoPlayerEvents.OnCompleteListener onCompleteListener;

  public JWPlayerView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void load(SingleSource source) {
    this.source = source;
  }

  public void play() {
    playing = true;
  }

  public void stop() {
    playing = false;
  }

  public void onResume() {
  }

  public void onPause() {
  }

  public void setOnCompleteListener(VideoPlayerEvents.OnCompleteListener listener) {
    onCompleteListener = listener;
  }
}
