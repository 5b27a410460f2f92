/*
 * Binds ranking entries to rows for a ClassementActivity, which inflates them and supplies the
 * highlight color. Scores pass through formatTime, so a subclass can change how they look without
 * touching getView.
 */
package com.jallania.tmglibrary;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jallania.cardsolitaire.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shows each ranking row as rank, name and score; the player's own row is marked.
 */
public class RankingListAdapter extends BaseAdapter {

	private final ClassementActivity activity;
	private final JSONArray userList;
	/**
	 * A position in this list, not a rank; a value outside 0..count-1 marks no row.
	 */
	private final int currentUserPos;

	public RankingListAdapter(ClassementActivity activity, JSONArray userList, int currentUserPos) {
		this.activity = activity;
		this.userList = userList;
		this.currentUserPos = currentUserPos;
	}

	/** Shows a score as it came; subclasses format it. */
	public String formatTime(String score) {
		return score;
	}

	@Override
	public int getCount() {
		return userList.length();
	}

	@Override
	public Object getItem(int position) {
		return userList.optJSONObject(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView row = (TextView) (convertView != null ? convertView
				: activity.getLayoutInflater().inflate(android.R.layout.simple_list_item_1, parent, false));
		JSONObject user = userList.optJSONObject(position);
		// For {"rank":1,"name":"Bob","score":"91"} the base formatTime gives "1. Bob   91", with
		// three spaces before the score.
		row.setText(user.optString("rank") + ". " + user.optString("name") + "   " + formatTime(user.optString("score")));
		// Color 0 clears the background, which a recycled row that once held the player's line
		// would otherwise keep.
		row.setBackgroundColor(position == currentUserPos ? ContextCompat.getColor(activity, R.color.current_player) : 0);
		return row;
	}
}
