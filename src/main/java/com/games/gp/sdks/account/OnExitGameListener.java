package com.games.gp.sdks.account;

/**
 * The game's listener for the exit dialog, as GPSDK keeps it.
 */
public interface OnExitGameListener {
}
