package com.jallania.cardsolitaire;

import org.json.JSONArray;

import com.jallania.tmglibrary.ClassementActivity;
import com.jallania.tmglibrary.RankingListAdapter;

public final class TimeRankingAdapter extends RankingListAdapter {

	public TimeRankingAdapter(ClassementActivity activity, JSONArray userList,
			int currentUserPos) {
		super(activity, userList, currentUserPos);
	}
	
	/**
	 * Formats a number of seconds as m:ss; returns the input unchanged if it is not a number.
	 */
	@Override
	public final String formatTime(String score)
	{
		try
		{
			// Example: "125" gives 2 minutes and 5 seconds, written "2:05". Input that is not a
			// number is returned unchanged.
			Long secondes = Long.parseLong(score);
			Long minutes = secondes / 60;
			secondes %= 60;
			
			StringBuilder b = new StringBuilder(10);
			
			b.append(minutes).append(':');
			
			if (secondes < 10)
				b.append('0');
			b.append(secondes);
			
			return b.toString();
		}
		catch (Exception e)
		{
			return score;
		}
	}
}
