/*
 * Plays one episode's HLS stream through JW Player, building the stream address from the episode's
 * embed value. Before playback it may first show the app's preloaded interstitial ad. onCreate
 * counts the play and loads the media into a hidden player. It then either shows the interstitial,
 * whose close listener reveals and starts the player, or starts playback at once. The player
 * follows the activity's resume, pause and destroy. When playback completes, the activity closes
 * and returns to the list that launched it.
 */
package com.torsarel.subject;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.Tracker;
import com.longtailvideo.jwplayer.JWPlayerView;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents;
import com.longtailvideo.jwplayer.media.source.SingleSource;
import com.torsarel.data.EpisodeInfo;
import com.torsarel.util.TransparentProgressDialog;

public class VideoPlayActivity extends Activity
{
	MainApplication app;
	
	private AdView adView = null;	
	private Tracker mTracker;
	
	private TransparentProgressDialog mProgressDialog = null;

	public JWPlayerView 		mPlayerView;
	private JWEventHandler 		mEventHandler;
	public SingleSource 		media = null;

	private boolean isPlayed = false;
	private boolean isShownTremorAd = false;
	private boolean isShownInterstitialAd = false;
	
	InterstitialAd mInterstitialAd;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_videoplay);
		
		EpisodeInfo episodeInfo = (EpisodeInfo)getIntent().getParcelableExtra("episodeInfo");
		// Without an episode the activity closes before any player or ad setup.
		if(episodeInfo == null)
		{
			finish();
		}
		else
		{
			this.app = (MainApplication)getApplicationContext();
			app.incrementVideoPlayCount();
			// The player stays invisible until playVideo, so nothing is shown while the
			// interstitial is up.
			findViewById(R.id.jwplayer).setVisibility(View.INVISIBLE);
			loadVideo();
			
			// Start playback once the interstitial ad has been closed
			mInterstitialAd = app.getInterstitial();
			// The listener is set on the shared interstitial every time. Closing the ad first
			// requests the next one and then starts playback.
			mInterstitialAd.setAdListener(new AdListener() {
				public void onAdClosed() {
					app.requestNewInterstitial();
					playVideo();
				}
			});
			
			Log.v("ADMOB", "AD LOADED" + mInterstitialAd.isLoaded());
			
			// Only an ad that has already loaded is shown. The activity does not wait for one to
			// load.
			if(mInterstitialAd.isLoaded())
			{
				mInterstitialAd.show();
				isShownInterstitialAd = true;
			}
			if(!isShownInterstitialAd && !isShownTremorAd)
				playVideo();
		
		}
	}
	
	@Override
	protected void onResume()
	{
			if (adView != null)
			{
				adView.resume();
			}
			if(mPlayerView != null)
				mPlayerView.onResume();
			
			super.onResume();
	}

	@Override
	protected void onPause()
	{
		if (adView != null)
		{
			adView.pause();
		}
		if(mPlayerView != null)
			mPlayerView.onPause();
		
		super.onPause();
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}

	@Override
	public void onDestroy()
	{
		if (adView != null)
		{
			adView.destroy();
		}
		
		if(mPlayerView != null)
			mPlayerView.stop();
		
		super.onDestroy();
	}
	
	@Override
    public void onConfigurationChanged(Configuration newConfig) 
    {
        super.onConfigurationChanged(newConfig);
        if (adView == null)
		{
			return;
		}
    }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// The back key stops the player before the default handling closes the activity.
			if(mPlayerView != null)
				mPlayerView.stop();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	public class JWEventHandler implements VideoPlayerEvents.OnCompleteListener
	{
		public void onComplete()
		{
			VideoPlayActivity.this.onBackPressed();
			VideoPlayActivity.this.finish();
    	}
	};
	
	private void loadVideo()
	{
		// onCreate runs on the UI thread, so runOnUiThread runs this block at once. mPlayerView is
		// therefore set before onCreate reaches playVideo.
		runOnUiThread(new Runnable()
		{
			public void run()
			{
				if (mProgressDialog != null)
		        {
		        	mProgressDialog.cancel();
		        	mProgressDialog = null;
		        }
				VideoPlayActivity.this.mPlayerView = (JWPlayerView) findViewById(R.id.jwplayer);
				VideoPlayActivity.this.mEventHandler = new JWEventHandler();
			    VideoPlayActivity.this.mPlayerView.setOnCompleteListener(VideoPlayActivity.this.mEventHandler);
			    
			    EpisodeInfo episodeInfo = (EpisodeInfo) VideoPlayActivity.this.getIntent().getParcelableExtra("episodeInfo");
			    // The stream address is the manifest path, then the episode's embed value, then
			    // ".m3u8".
			    VideoPlayActivity.this.media = new SingleSource("http://content.jwplatform.com/manifests/" + episodeInfo.embed + ".m3u8");
			    VideoPlayActivity.this.mPlayerView.load(media);
			}
		});
	}

	private void playVideo()
	{
		findViewById(R.id.jwplayer).setVisibility(View.VISIBLE);
		mPlayerView.play();
	}
	
	@SuppressLint("NewApi")
	private void handleFullscreen(final boolean fullscreenState)
    {
        View decorView = getWindow().getDecorView();
        // True when the device reports neither a hardware back key nor a home key. Only then are
        // the navigation system UI flags changed.
        boolean phoneHasNoNavigationBar = !KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK) && !KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME);

        if(fullscreenState)
        {
            if(phoneHasNoNavigationBar)
            {
            	decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            }
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        else
        {
            if(phoneHasNoNavigationBar)
            {
            	decorView.setSystemUiVisibility(0);
            }
            
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
	
	private void processRateDialog()
    {
		MainApplication app = (MainApplication) getApplicationContext();
    	// The result of the rate dialog is ignored here.
    	app.processRateDialog(this, new MainApplication.OnResult()
		{
			@Override
			public void onResult(boolean result)
			{
			}
		});
    }
}
