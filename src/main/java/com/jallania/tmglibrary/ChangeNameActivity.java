/*
 * Edits the player's name with animated entry and exit. Input is accepted only while inputEnabled
 * is true. It turns on when the cancel button's appear animation ends, and turns off when the
 * window regains focus or a click animation finishes. Validating with a non-blank name saves it in
 * UserSession. Validate, cancel and back all lead to the disappear animations, and the end of the
 * name field's disappear animation finishes the activity.
 */
package com.jallania.tmglibrary;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;

import com.jallania.cardsolitaire.R;

/**
 * Handles name change in rankings
 */
public class ChangeNameActivity extends Activity implements View.OnClickListener, Animation.AnimationListener {

	private Button validateButton;
	private Button cancelButton;
	private EditText nameEditText;
	
	private Animation clickAnimation;
	private Animation nameAppearAnimation;
	private Animation validateAppearAnimation;
	private Animation cancelAppearAnimation;
	private Animation nameDisappearAnimation;
	private Animation validateDisappearAnimation;
	private Animation cancelDisappearAnimation;
	
	/**
	 * Blocks clicks and back presses while the appear or disappear animations run.
	 */
	private boolean inputEnabled = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_name);
		
		clickAnimation=AnimationUtils.loadAnimation(this, R.anim.clickanimation);
		clickAnimation.setAnimationListener(this);
		
		nameAppearAnimation=AnimationUtils.loadAnimation(this, R.anim.apparition);
		validateAppearAnimation=AnimationUtils.loadAnimation(this, R.anim.apparition);
		validateAppearAnimation.setStartOffset(100);
		cancelAppearAnimation=AnimationUtils.loadAnimation(this, R.anim.apparition);
		cancelAppearAnimation.setStartOffset(100);
		// Only this appear animation reports its end; with its 100 ms offset it is taken as the
		// last of the set to finish.
		cancelAppearAnimation.setAnimationListener(this);
		
		nameDisappearAnimation=AnimationUtils.loadAnimation(this, R.anim.disparition);
		// Its end triggers finish(); it starts with no offset, while the buttons' disappear
		// animations wait 50 ms.
		nameDisappearAnimation.setAnimationListener(this);
		validateDisappearAnimation=AnimationUtils.loadAnimation(this, R.anim.disparition);
		validateDisappearAnimation.setStartOffset(50);
		cancelDisappearAnimation=AnimationUtils.loadAnimation(this, R.anim.disparition);
		cancelDisappearAnimation.setStartOffset(50);
		
		validateButton = findViewById(R.id.buttonValider);
		cancelButton = findViewById(R.id.buttonAnnuler);
		validateButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		
		nameEditText = findViewById(R.id.name);
    	nameEditText.setBackgroundResource(R.drawable.backtext);
    	String currentName = UserSession.getPlayerName();
    	nameEditText.setText(currentName);
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Runs each time the window regains focus, replaying the entrance and locking input until
		// it ends.
		if( hasFocus )
		{
			inputEnabled = false;
			nameEditText.startAnimation(nameAppearAnimation);
			validateButton.startAnimation(validateAppearAnimation);
			cancelButton.startAnimation(cancelAppearAnimation);
		}
	}
	
	@Override
	public void onClick(View v) {
		if(inputEnabled) {
			switch (v.getId()) {
			case R.id.buttonValider:
				if(nameEditText.getText().toString().trim().length()>0) {
					UserSession.setPlayerName(nameEditText.getText().toString());
					validateButton.startAnimation(clickAnimation);
				}
				break;
				
			case R.id.buttonAnnuler:
				cancelButton.startAnimation(clickAnimation);
				break;
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		// Does not call super, so back never closes the screen directly. It plays the click
		// animation on the name field and takes the same exit path as cancel, without saving.
		if(inputEnabled)
			nameEditText.startAnimation(clickAnimation);
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// The click animation is shared by both buttons and by back, so any of them starts the
		// exit sequence.
		if( animation.equals( clickAnimation)) {
			inputEnabled = false;
			nameEditText.startAnimation(nameDisappearAnimation);
			validateButton.startAnimation(validateDisappearAnimation);
			cancelButton.startAnimation(cancelDisappearAnimation);
		}
		if( animation.equals(cancelAppearAnimation))
			inputEnabled = true;
		if(animation.equals(nameDisappearAnimation))
			finish();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
