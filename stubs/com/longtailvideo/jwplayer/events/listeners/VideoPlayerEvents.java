// Stand-in for the JW Player events (a video renderer, not rebuilt here): the one event the app hears.
package com.longtailvideo.jwplayer.events.listeners;

public interface VideoPlayerEvents {
  interface OnCompleteListener {
    void onComplete();
  }
}
