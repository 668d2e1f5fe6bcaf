package com.games.gp.sdks.account;

/**
 * The game's data for an activity page, as the game's getter returns it; the SDK only passes it
 * on.
 */
public class ActivityData {
}
