/*
 * Keeps the signed-in user's state in one lazily created shared instance. Token, name, phone and
 * avatars are stored in the "user_data" preferences and mirrored in fields, and each getter
 * rereads the preference but keeps the field when the key is absent. The game list and its counts
 * live in memory only.
 */
package com.brarilio.gl.data;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Iterator;

public class UserSession {
	private static UserSession instance = null;

	private String userName;
	private int gameCount;
	/**
	 * Stays -1 until the first setGames call.
	 */
	private int previousGameCount = -1;
	private String avatarHd;
	private String avatarLarge;
	private String phone;
	private String userToken;

	/**
	 * These are raw lists. hasGame casts each element of games to UserGame, so it must hold only
	 * UserGame objects.
	 */
	private ArrayList games;
	private ArrayList recommendedGames;

	public int getPreviousGameCount() {
		return previousGameCount;
	}

	public void setPreviousGameCount(int previousGameCount) {
		this.previousGameCount = previousGameCount;
	}

	public int getGameCount() {
		return gameCount;
	}

	public void setGameCount(int gameCount) {
		this.gameCount = gameCount;
	}

	/**
	 * The first call also creates both lists, so they exist unless a setter later replaces them
	 * with null.
	 */
	public static UserSession getInstance() {
		if (instance == null) {
			instance = new UserSession();
			instance.games = new ArrayList<UserGame>();
			instance.recommendedGames = new ArrayList();
		}

		return instance;
	}

	public String getPhone(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("user_data",
				Context.MODE_PRIVATE);
		if (prefs.getString("phone", null) != null)
			this.phone = prefs.getString("phone", null);

		return this.phone;
	}

	/**
	 * Writes only the preference, not the field, and getPhone picks the value up on its next read.
	 * Passing null removes the key, after which getPhone returns the last value it read into
	 * memory.
	 */
	public void setPhone(Context context, String phone) {
		context.getSharedPreferences("user_data", Context.MODE_PRIVATE).edit()
				.putString("phone", phone).commit();
	}

	/**
	 * With a null context the result is null and the field is left untouched.
	 */
	public String getUserToken(Context context) {
		if (context != null) {
			SharedPreferences prefs = context.getSharedPreferences("user_data",
					Context.MODE_PRIVATE);
			if (prefs.getString("user_token", null) != null)
				this.userToken = prefs.getString("user_token", null);

			return this.userToken;
		}

		return null;
	}

	/**
	 * Unlike the other setters, this also updates the field, so a later read without a stored key
	 * still returns it.
	 */
	public void setUserToken(Context context, String userToken) {
		this.userToken = userToken;

		context.getSharedPreferences("user_data", Context.MODE_PRIVATE).edit()
				.putString("user_token", userToken).commit();
	}

	public String getUserName(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("user_data",
				Context.MODE_PRIVATE);
		if (prefs.getString("user_name", null) != null)
			this.userName = prefs.getString("user_name", null);

		return this.userName;
	}

	public void setUserName(Context context, String userName) {
		context.getSharedPreferences("user_data", Context.MODE_PRIVATE).edit()
				.putString("user_name", userName).commit();
	}

	public ArrayList getRecommendedGames() {
		return recommendedGames;
	}

	public void setRecommendedGames(ArrayList recommendedGames) {
		this.recommendedGames = recommendedGames;
	}

	public ArrayList getGames() {
		return games;
	}

	/**
	 * games must not be null, since its size is read at once. Example: with gameCount 3, a list of
	 * 5 gives previous 3 and count 5; an empty list then sets both to 0.
	 */
	public void setGames(ArrayList games) {
		this.games = games;

		// an empty list resets both counts; otherwise keep the old count as the previous one
		if (this.games.size() == 0) {
			this.previousGameCount = 0;
			this.gameCount = 0;
		} else {
			this.previousGameCount = this.gameCount;
			this.gameCount = this.games.size();
		}
	}

	public String getAvatarHd(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("user_data",
				Context.MODE_PRIVATE);
		if (prefs.getString("avatar_hd", null) != null)
			this.avatarHd = prefs.getString("avatar_hd", null);

		return this.avatarHd;
	}

	public void setAvatarHd(Context context, String avatarHd) {
		context.getSharedPreferences("user_data", Context.MODE_PRIVATE).edit()
				.putString("avatar_hd", avatarHd).commit();
	}

	public String getAvatarLarge(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("user_data",
				Context.MODE_PRIVATE);
		if (prefs.getString("avatar_large", null) != null)
			this.avatarLarge = prefs.getString("avatar_large", null);

		return this.avatarLarge;
	}

	public void setAvatarLarge(Context context, String avatarLarge) {
		context.getSharedPreferences("user_data", Context.MODE_PRIVATE).edit()
				.putString("avatar_large", avatarLarge).commit();
	}

	/**
	 * Scans the shared instance's list rather than this object's field, which is the same list for
	 * the instance from getInstance. The scan is linear in the list size and returns false for an
	 * empty list.
	 */
	public boolean hasGame(int gameId) {
		if (UserSession.getInstance().getGames().size() != 0) {
			for (Iterator iterator = UserSession.getInstance().getGames()
					.iterator(); iterator.hasNext();) {
				UserGame game = (UserGame) iterator.next();

				if (game.getGameId() == gameId) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Token, name and avatars are cleared in memory and in the preferences. Phone, counts and
	 * recommended games are left as they are.
	 */
	public void logout(Context context) {
		this.userToken = null;
		this.userName = null;
		this.avatarHd = null;
		this.avatarLarge = null;

		SharedPreferences prefs = context.getSharedPreferences("user_data",
				Context.MODE_PRIVATE);
		prefs.edit().putString("user_token", null).commit();
		prefs.edit().putString("user_name", null).commit();
		prefs.edit().putString("avatar_hd", null).commit();
		prefs.edit().putString("avatar_large", null).commit();

		// Clears the list in place, so references already returned by getGames also become empty.
		games.clear();
	}
}
