/*
 * Declares the platform services the game calls: Play sign-in and leaderboards, rewarded ads, app
 * rating, and banner ad state with a change flag that screens acknowledge after reacting to it.
 */
package com.lanlatix.flooper.Interfaces;

public interface IContext
{
    static final int SHOW_REWARD_AD = 0;
    public boolean isPlayLoggedIn();
    public int isBannerLoaded();
    public void interactRewardAd(int adIndex, int action);
    public void displayLeaderboard();
    public void signInPlay();
    public void signOutPlay();
    public void submitLeaderboardScore( int score );
    public void rateApp();
    public void registerBannerStateChange();
    public boolean hasBannerStateChanged();
}
