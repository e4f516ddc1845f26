/*
 * Hosts the libGDX game view under a top-aligned banner ad on Android. It also loads and shows a
 * rewarded video ad and connects to Google Play Games sign-in and a leaderboard. The game reaches
 * this activity through the IContext methods. It polls the banner through isBannerLoaded and
 * hasBannerStateChanged, then acknowledges with registerBannerStateChange, and it asks for a
 * reward ad through interactRewardAd, which posts to a handler. The sign-in preference is read
 * from a local file in onCreate, saved in onPause and used for silent sign-in in onResume.
 */
package com.lanlatix.flooper;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.files.FileHandle;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.games.Games;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.lanlatix.flooper.Interfaces.IContext;

public class AndroidLauncher extends AndroidApplication implements RewardedVideoAdListener, IContext{
	private Flooper game;
	private static final String BANNER_ID="YOUR_BANNER_AD_UNIT_ID";
	private static final String REWARD_ID="YOUR_REWARD_AD_UNIT_ID";
	private static final String APP_ID="YOUR_ADMOB_APP_ID";

	static RewardedVideoAd rewardAd;
	static AdView bannerAd;
	/**
	 * Set to true by both banner callbacks, on success or failure; the game sets it back to false
	 * through registerBannerStateChange once it has reacted.
	 */
	private static volatile boolean bannerStateChanged;
	/**
	 * Becomes 1 after a banner loads and 0 after a load fails; it stays at 0 until the first
	 * callback.
	 */
	private static volatile int isBannerLoaded;
	static AndroidLauncher launcher;
	/**
	 * Coin amount from the latest interactRewardAd call, handed to the game in onRewarded.
	 */
	private int coinReward;

	private static final int RC_SIGN_IN = 1;
	private static final int RC_LEADERBOARD_UI = 2;
	/**
	 * Decides whether onResume tries a silent sign-in; it is written to googleData.txt on pause.
	 */
	private boolean wantsToBeSignedIn;

	/**
	 * The no-argument Handler binds to the looper of the thread that initializes this class, so
	 * requests from the game's render thread are handled there rather than on the render thread.
	 */
	protected static Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// The ad is shown only if one has finished loading; otherwise the request is dropped
			// and is not retried.
			if(msg.what==SHOW_REWARD_AD&&rewardAd.isLoaded())rewardAd.show();
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The rewarded ad is set up and starts loading before the game view is built, so it has
		// time to arrive before the first request.
		MobileAds.initialize(this, APP_ID);
		rewardAd=MobileAds.getRewardedVideoAdInstance(this);
		rewardAd.setRewardedVideoAdListener(this);
		rewardAd.setImmersiveMode(true);
		loadRewardAd();
		AndroidApplicationConfiguration config=new AndroidApplicationConfiguration();
		config.useImmersiveMode=true;
		RelativeLayout layout=new RelativeLayout(this);
		// requestWindowFeature has to come before setContentView further down, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		bannerAd=new AdView(this);
		bannerAd.setAdUnitId(BANNER_ID);
		bannerAd.setAdSize(AdSize.SMART_BANNER);
		bannerAd.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				isBannerLoaded=1;
				bannerStateChanged=true;
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
				// Each failure sends a new request at once, so the banner keeps retrying until one
				// loads.
				bannerAd.loadAd(new AdRequest.Builder().build());
				isBannerLoaded=0;
				bannerStateChanged=true;
			}
		});
		bannerAd.loadAd(new AdRequest.Builder().build());
		// The game receives the smart banner's height in pixels for this device.
		game=new Flooper(this, AdSize.SMART_BANNER.getHeightInPixels(this));
		layout.addView(initializeForView(game, config));
		// Banner goes on top of the game view
		layout.addView(bannerAd, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT){{
			// Runs in the initializer block of an anonymous LayoutParams subclass.
			addRule(RelativeLayout.ALIGN_PARENT_TOP);
		}});
		setContentView(layout);

		launcher=this;
		//Google
		loadGoogleData();
	}
//Google Features
	private void saveGoogleData(){
		FileHandle savedData=Gdx.files.local("googleData.txt");
		// Writes "true" or "false" plus a newline and overwrites the file, because append is
		// false.
		savedData.writeString(String.format("%b\n", wantsToBeSignedIn), false);
	}
	private void loadGoogleData(){
		FileHandle savedData=Gdx.files.local("googleData.txt");
		if(savedData.exists()){
			// parseBoolean gives false for anything but "true" (case ignored), so a damaged first
			// line turns silent sign-in off.
			String[] all=savedData.readString().split("\\r?\\n");
			wantsToBeSignedIn=Boolean.parseBoolean(all[0]);
		}else{
			// With no file, as on first run, the flag is true, so the first resume tries a silent
			// sign-in and falls back to the interactive prompt.
			wantsToBeSignedIn=true;
		}
	}
	private void signInSilently(){
		if(wantsToBeSignedIn){

			GoogleSignInClient signInClient=GoogleSignIn.getClient(this, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN);
			signInClient.silentSignIn().addOnCompleteListener(this, new OnCompleteListener<GoogleSignInAccount>() {
				@Override
				public void onComplete(@NonNull Task<GoogleSignInAccount> task) {
					if (task.isSuccessful()) {
						GoogleSignInAccount signedInAccount = task.getResult();
					} else {
						// If silent sign-in fails, the interactive flow starts, and its result
						// comes back in onActivityResult under RC_SIGN_IN.
						startSignInIntent();
					}
				}
			});

		}
	}
	private void startSignInIntent() {
		GoogleSignInClient signInClient = GoogleSignIn.getClient(this,
				GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN);
		Intent intent = signInClient.getSignInIntent();
		startActivityForResult(intent, RC_SIGN_IN);
	}
	@Override
	protected void onActivityResult(int request, int response, Intent data) {
		super.onActivityResult(request, response, data);
		// Any returned result sets the flag to true, including one from the leaderboard screen;
		// only a failed sign-in below clears it.
		wantsToBeSignedIn=true;
		if (request == RC_SIGN_IN) {
			GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);

			if (result.isSuccess()) {
				// The signed in account is stored in the result.
				GoogleSignInAccount signedInAccount = result.getSignInAccount();
			} else {
				String message = result.getStatus().getStatusMessage();
				if (message == null || message.isEmpty()) {
					message = "Error Signing In";
				}
				new AlertDialog.Builder(this)
					.setMessage(message)
					.setNeutralButton("OK", null)
					.show();

				// Clearing the flag here matters because onActivityResult runs before onResume, so
				// the resume that follows skips silent sign-in instead of prompting again in a
				// loop.
				wantsToBeSignedIn=false;
			}
		}
	}
	private void signOut() {
		GoogleSignInClient signInClient = GoogleSignIn.getClient(this,
				GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN);
		signInClient.signOut();
		// The flag is cleared right away, without waiting for the sign-out task to finish.
		wantsToBeSignedIn=false;

	}
	//Ads
	private void loadRewardAd(){
		// An ad that is already loaded is kept and not replaced by a new request.
		if(!rewardAd.isLoaded())rewardAd.loadAd(REWARD_ID, new AdRequest.Builder().build());
	}
	//app lifecycle
	@Override
	protected void onPause() {
		super.onPause();
		// Saving on pause keeps the preference if the process is killed while in the background.
		saveGoogleData();
		rewardAd.pause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so each return to the app may try sign-in again while the flag is
		// true.
		signInSilently();
		rewardAd.resume(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		rewardAd.destroy(this);
		bannerAd.destroy();
	}
//interface implementation
	@Override
	public int isBannerLoaded(){
		return isBannerLoaded;
	}
	@Override
	public void registerBannerStateChange(){
		bannerStateChanged=false;
	}
	@Override
	public boolean hasBannerStateChanged(){
		return bannerStateChanged;
	}
	@Override
	public void interactRewardAd(int call, int coins) {
		handler.sendEmptyMessage(call);
		// Stored so onRewarded can grant this amount after the video plays.
		coinReward=coins;
	}

	@Override
	public void rateApp() {
		Uri uri = Uri.parse("market://details?id=" + getPackageName());
		Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
		goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
				Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
				Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
		try {
			// If no app handles the market: URI, the catch opens the Play Store web page for the
			// same package instead.
			startActivity(goToMarket);
		} catch (ActivityNotFoundException e) {
			startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
		}
	}

	@Override
	public void signInPlay() {
		startSignInIntent();
	}

	@Override
	public void signOutPlay() {
		signOut();
	}


	@Override
	public boolean isPlayLoggedIn() {
		// Counts as signed in when a last-signed-in account is cached.
		return GoogleSignIn.getLastSignedInAccount(this)!=null;
	}

	@Override
	public void displayLeaderboard() {
		// Does nothing when no one is signed in.
		if(isPlayLoggedIn())
			Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
					.getLeaderboardIntent(getString(R.string.leaderboard_id))
					.addOnSuccessListener(new OnSuccessListener<Intent>() {
						@Override
						public void onSuccess(Intent intent) {
							startActivityForResult(intent, RC_LEADERBOARD_UI);
						}
					});
	}

	@Override
	public void submitLeaderboardScore(int score) {
		if(isPlayLoggedIn()){
			// Skipped when no one is signed in, so scores from signed-out play are not sent.
			Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
					.submitScore(getString(R.string.leaderboard_id), score);
		}
	}
//RewardAD Callback
    @Override
    public void onRewardedVideoAdLoaded() {
        Gdx.app.log("Reward Ad", "Loaded");
    }

    @Override
    public void onRewardedVideoAdOpened() {
		Gdx.app.log("Reward Ad", "Opened");
    }

    @Override
    public void onRewardedVideoStarted() {
		Gdx.app.log("Reward Ad", "Started");
    }

    @Override
    public void onRewardedVideoAdClosed() {
		Gdx.app.log("Reward Ad", "Closed");
		// Reloading after close makes a new ad ready for the next request.
		loadRewardAd();
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        // Goes through the game's static instance and uses the amount from the latest
        // interactRewardAd call.
        Flooper.GAME.addCoinsReward(coinReward);
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
		Gdx.app.log("Reward Ad", "Focus Leave");
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {
		Gdx.app.log("Reward Ad", "Failed to Load");
		// Retries at once after a failure, so failures repeat for as long as loading keeps
		// failing.
		loadRewardAd();
    }

	@Override
	public void onRewardedVideoCompleted() {
		Gdx.app.log("Reward Ad", "Video Completed");
	}
}
