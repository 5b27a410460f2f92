/*
 * Each accessor opens the preferences file anew through AppContextHolder's context, so none works
 * before the application's onCreate. Setters use commit, which writes synchronously, so the value
 * is stored when they return. The share result makes a round trip: saveFacebookShareResult stores
 * it, and onRankingReceived copies it into the static facebookState.
 */
package com.jallania.tmglibrary;

import android.content.Context;
import android.content.SharedPreferences;

import com.jallania.web.JsonRequestTask;

import java.util.UUID;

/**
 * Static helpers over the player's values in the shared preferences file named by PREFS_NAME.
 */
public class UserSession {

	public static final String PREFS_NAME = "TMGPrefs";

	/** "O" while sharing is offered; otherwise the last share's error. */
	public static String facebookState = "O";
	public static String textureSizeInfo = "";
	/**
	 * Built once from serverUrl when the class loads, so later changes to serverUrl leave both
	 * share addresses as they were.
	 */
	public static String shareContentUrl = JsonRequestTask.serverUrl + "share.php";
	public static String shareImageUrl = JsonRequestTask.serverUrl + "share.png";

	private static SharedPreferences prefs() {
		return AppContextHolder.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/** The login is made once, then kept. */
	public static String getLogin() {
		String login = prefs().getString("login", null);
		// Only a missing key triggers a new random UUID; a stored empty string is kept.
		if (login == null) {
			login = UUID.randomUUID().toString();
			prefs().edit().putString("login", login).commit();
		}
		return login;
	}

	public static String getPlayerName() {
		return prefs().getString("name", "");
	}

	public static void setPlayerName(String name) {
		prefs().edit().putString("name", name).commit();
	}

	public static String getCountry() {
		return prefs().getString("country", "");
	}

	public static void setCountry(String country) {
		prefs().edit().putString("country", country).commit();
	}

	public static void setCurrentRanking(int ranking) {
		prefs().edit().putInt("current_ranking", ranking).commit();
	}

	public static void saveFacebookShareResult(String result) {
		prefs().edit().putString("facebook", result).commit();
	}

	/** Reads the last share's result back, so a failed share stops offering it. */
	public static void onRankingReceived() {
		facebookState = prefs().getString("facebook", "O");
	}
}
