/*
 * Lets the player edit their name and pick a country from a list built from numbered string
 * resources and sorted by name. Tapping a row stores its code in selectedCountry and redraws the
 * flag through showFlag. Nothing reaches UserSession until validate is pressed with a non-blank
 * name. Both buttons play the same click animation, and its end finishes the activity, so cancel
 * closes without saving.
 */
package com.jallania.tmglibrary;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jallania.cardsolitaire.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ResourceAsColor")
public class ChangeFlagActivity extends Activity implements View.OnClickListener, Animation.AnimationListener{

	private Button validateButton;
	private Button cancelButton;
	private EditText nameEditText;
	private Animation clickAnimation;
	/**
	 * Holds a country code; it starts from UserSession and changes on every row tap.
	 */
	private String selectedCountry;
	/**
	 * Holds the list in the sorted order the adapter shows, so a tapped position indexes it
	 * directly.
	 */
	ArrayList<JSONObject> countries;
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buttonValider:
			// A blank or whitespace-only name leaves the screen open and saves nothing, not even
			// the chosen country.
			if(nameEditText.getText().toString().trim().length()>0)
			{
				UserSession.setCountry(selectedCountry);
				UserSession.setPlayerName(nameEditText.getText().toString());
				validateButton.startAnimation(clickAnimation);
			}
			break;

		case R.id.buttonAnnuler:
			cancelButton.startAnimation(clickAnimation);
			break;
		}
	}

	@SuppressLint("DefaultLocale")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listviewflag);

		nameEditText = findViewById(R.id.name);
		validateButton = findViewById(R.id.buttonValider);
		cancelButton = findViewById(R.id.buttonAnnuler);

		validateButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);

		clickAnimation = AnimationUtils.loadAnimation(this, R.anim.clickanimation);
		clickAnimation.setAnimationListener(this);
		
		nameEditText.setBackgroundResource(R.drawable.backtext);
    	String currentName = UserSession.getPlayerName();
    	nameEditText.setText(currentName);
    	
		TextView textMyName = findViewById(R.id.myname);
		textMyName.setText(currentName);
		
		selectedCountry = UserSession.getCountry();
		showFlag();
		
		ListView countriesList = findViewById(R.id.listview);
			
		countries = new ArrayList<JSONObject>();
		// Indices run from 0 to PlayActivity.lastCountryIndex inclusive. An index is skipped
		// unless its code, question and flag strings all exist, so the list can hold fewer entries
		// than there are indices.
		for (int i = 0; i<=PlayActivity.lastCountryIndex; i++)
		{
			JSONObject obj = new JSONObject();
			try {
				String tmp = "country_"+String.valueOf(i)+"_code";
				int id = getResources().getIdentifier(tmp, "string", getPackageName());
				if(id!=0)
				{
					obj.put("country_code", getResources().getString(id));
				}
				else{
					continue;
				}
				tmp = "country_"+String.valueOf(i)+"_question";
				id = getResources().getIdentifier(tmp, "string", getPackageName());
				if(id!=0)
				{
					// The _question string becomes the display name and the sort key.
					obj.put("country_name", getResources().getString(id));
				}
				else{
					continue;
				}
				tmp = "country_"+String.valueOf(i)+"_flag";
				id = getResources().getIdentifier(tmp, "string", getPackageName());
				if(id!=0)
				{
					obj.put("country_flag", getResources().getString(id));
				}
				else{
					continue;
				}
				countries.add(obj);
			} catch (JSONException e) {
			}
		}
		Comparator<JSONObject> comparator = new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject left, JSONObject right) {
				String valueLeft = "", valueRight="";
				int valueResult = 0;
				try {
					valueLeft = left.getString("country_name");
					valueRight = right.getString("country_name");

					// Compares lowercased names so the order ignores case; an entry without a name
					// compares equal to any other.
					valueResult = valueLeft.toLowerCase().compareTo(valueRight.toLowerCase());
				} catch (JSONException e) {
					valueResult = 0;
				}
				return valueResult;
			}
		};

		Collections.sort(countries, comparator);
		// Built after sorting, so the adapter rows, countries and click positions all share one
		// order.
		JSONArray countryJSON = new JSONArray(countries);
		
		FlagListAdapter adapter = new FlagListAdapter( this, countryJSON); 
		countriesList.setAdapter(adapter);
		
		if(selectedCountry != null && !selectedCountry.equals(""))
		{
			// Loops over the resource index range rather than the list length. Indices past the
			// end of the array raise JSONException, which is caught. If several rows match, the
			// last one is selected.
			for (int i = 0; i<=PlayActivity.lastCountryIndex; i++)
			{
				try {
					String currentCountry = countryJSON.getJSONObject(i).getString("country_code");
					if(selectedCountry.equals(currentCountry))
					{
						countriesList.setSelection(i);
					}
				} catch (JSONException e) {
				}
			}
		}
		
		countriesList.setOnItemClickListener(
			new AdapterView.OnItemClickListener()
		    {
		        @Override
		        public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
		        	
		        	JSONObject country = countries.get(position);
				    try {
						String code = country.getString("country_code");
						selectedCountry = code;
						showFlag();
					} catch (JSONException e) {
					}
		        }
		    }
		);
	}
	
	/**
	 * Falls back to the device locale's country when no code is chosen. The code names a string
	 * resource in the application context. That string's value, minus its last four characters,
	 * names the flag drawable: a value of length 9 gives a 5-character name. A code with no such
	 * string makes getString throw Resources.NotFoundException, which is caught, and the previous
	 * flag stays shown.
	 */
	public final void showFlag()
	{
		String curCountry = selectedCountry;
		
		if(curCountry == null)
			curCountry =Locale.getDefault().getCountry(); 
		else
			if(curCountry.trim().equals("") )
				curCountry =Locale.getDefault().getCountry();

		try{
			Context appContext = AppContextHolder.getContext();
			int id = appContext.getResources().getIdentifier(curCountry, "string", appContext.getPackageName());
			String str = appContext.getResources().getString(id);
			if( str != null && !str.trim().equals("")) {
				curCountry = str.substring(0, str.length() - 4);
				id = getResources().getIdentifier( curCountry, "drawable", getPackageName());
				Drawable d = ContextCompat.getDrawable( AppContextHolder.getContext(), id);
				ImageView iv = findViewById(R.id.imageFlag);
				iv.setImageDrawable(d);
			}
		}
		catch (Resources.NotFoundException e) {
		}
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Either button's click animation ends here, and this is the only animation that has a
		// listener in this activity.
		if( animation.equals(clickAnimation)) {
			finish();
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
