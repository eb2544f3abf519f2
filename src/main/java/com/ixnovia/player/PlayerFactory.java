/*
 * Picks the player core from an integer style: 2 creates AwesomePlayer; any other value creates
 * PlayerEngine.
 */
package com.ixnovia.player;

public class PlayerFactory {
    PlayerFactory() {
	}
    // factory method for instantiate a Player instance
    public static AbstractPlayer get_player_core(int i_nPlayStyle) {
    	AbstractPlayer player = null;
        if(i_nPlayStyle == 2) {
        	player = new AwesomePlayer();
        }
        else {
        	player = new PlayerEngine();
        }
        return player;
    }
}
