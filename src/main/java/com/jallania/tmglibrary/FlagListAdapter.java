/*
 * Turns a JSON array of country objects into one-line rows showing country_name, with a drawable
 * on the left looked up by the name in country_flag; positions serve as item IDs.
 */
package com.jallania.tmglibrary;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shows each country's flag and name.
 */
public class FlagListAdapter extends BaseAdapter {

	private final Activity activity;
	private final JSONArray countries;

	public FlagListAdapter(Activity activity, JSONArray countries) {
		this.activity = activity;
		this.countries = countries;
	}

	@Override
	public int getCount() {
		return countries.length();
	}

	@Override
	public Object getItem(int position) {
		return countries.optJSONObject(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses a recycled row; otherwise inflates the platform's one-line layout, whose root is
		// a TextView.
		TextView row = (TextView) (convertView != null ? convertView
				: activity.getLayoutInflater().inflate(android.R.layout.simple_list_item_1, parent, false));
		JSONObject country = countries.optJSONObject(position);
		String flag = country.optString("country_flag");
		// Drops the last four characters, so "flag_es.png" becomes "flag_es"; a name with no
		// drawable gives 0, and the row then shows no icon.
		int flagId = activity.getResources().getIdentifier(flag.substring(0, flag.length() - 4), "drawable", activity.getPackageName());
		row.setText(country.optString("country_name"));
		row.setCompoundDrawablesWithIntrinsicBounds(flagId, 0, 0, 0);
		row.setCompoundDrawablePadding(16);
		return row;
	}
}
