package com.jallania.tmglibrary;

/**
 * The game's play screen is not part of these files: only the country count that the flag list
 * reads is kept here.
 */
public class PlayActivity {

	/** Index of the last country_i_* string set. */
	public static int lastCountryIndex = 5;
}
