package com.bralefen.game;

/**
 * A game's events for the screen: its config is read (with the background music to play), a
 * condition was met (with a sound to play), the game ended with a score, an error.
 */
public interface IGameInterface<B> {
    void onConfigInit(B gameBean, String bgMusic);

    void onConditionFit(String music);

    void onGameEnd(B gameBean, int score, String diedMusic);

    void onError(int errorCode);
}
