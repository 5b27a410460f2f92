/*
 * Shows one page of the player ranking fetched from the server, switching between a waiting view,
 * a network error view and the list. loadClassement builds the login, its encrypted form and an
 * optional page marker taken from pageOffset. RetrieveClassementTask then runs the request, and on
 * its result replaces pageOffset with the first row's rank and installs a TimeRankingAdapter.
 * Navigation buttons change pageOffset and reload at once. The modify and share buttons play a
 * click animation and record pendingAction, which onAnimationEnd acts on.
 */
package com.jallania.tmglibrary;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.jallania.cardsolitaire.R;
import com.jallania.cardsolitaire.TimeRankingAdapter;
import com.jallania.web.JsonRequestTask;
import com.jallania.web.crypto.AdvancedCryptographicProvider;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches and shows the ranking as a list, using {@link RankingListAdapter}.
 * @see RetrieveClassementTask
 */
public class ClassementActivity extends ListActivity implements View.OnClickListener, Animation.AnimationListener {
	
	protected RelativeLayout listContainer;
	protected LinearLayout waitingView;
	protected LinearLayout networkErrorView;
	protected ProgressBar progressBar;
	
	private ImageView firstImage;
	private ImageView previousImage;
	private ImageView nextImage;
	private ImageView lastImage;	
	private ImageView modifyImage;
	
	private TextView playerNameText;
	
	private LinearLayout facebookContainer;
	
	private Button networkRetryButton;
	
	private Animation clickAnimation;
	/**
	 * 0 for none, 1 to open ChangeFlagActivity, 2 to show the share dialog; read when the click
	 * animation ends.
	 */
	private int pendingAction = 0;
	
	// Facebook
    private CallbackManager callbackManager;
    private ShareDialog shareDialog;
	
	/**
	 * 0 sends no page marker, 1 asks for the first page and -1 for the last. After each response
	 * it holds the rank of the page's first row.
	 */
	protected int pageOffset = 0;

	public JSONArray rankingData;
	protected HashMap<String, String> requestParams;

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps facebookState across recreation; onCreate restores it before deciding whether the
		// share button is shown.
		outState.putString("state_facebook", UserSession.facebookState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if( savedInstanceState != null) {
			UserSession.facebookState = savedInstanceState.getString("state_facebook");
		}
		
		setContentView(R.layout.activity_classement);
		
		clickAnimation=AnimationUtils.loadAnimation(this, R.anim.clickanimation);
		clickAnimation.setAnimationListener(this);
		
		this.networkErrorView = findViewById(R.id.network_error);
		this.waitingView = findViewById(R.id.waiting_view);
		this.listContainer = findViewById(R.id.containerList);
		this.progressBar = findViewById(R.id.progressBar); 
		
		this.progressBar.getIndeterminateDrawable().setColorFilter(
               ContextCompat.getColor(this, R.color.black_overlay), PorterDuff.Mode.SRC_IN );
		
		this.firstImage = this.findViewById( R.id.imagefirst);
		this.previousImage = this.findViewById( R.id.imageprevious);
		this.nextImage = this.findViewById( R.id.imagenext);
		this.lastImage = this.findViewById( R.id.imageLast);
		this.networkRetryButton = this.findViewById( R.id.network_error_button);
		
		this.networkRetryButton.setOnClickListener(this);
		this.firstImage.setOnClickListener(this);
		this.previousImage.setOnClickListener(this);
		this.nextImage.setOnClickListener(this);
		this.lastImage.setOnClickListener(this);

		this.getListView();
		
		playerNameText = findViewById(R.id.myname);
		playerNameText.setText(UserSession.getPlayerName());
		modifyImage = findViewById(R.id.imageModify);
		modifyImage.setOnClickListener(this);

		facebookContainer = findViewById(R.id.facebookContainer);
		facebookContainer.setOnClickListener(this);
		// The share button is shown only when facebookState equals "O".
		if(UserSession.facebookState.equals("O"))
			facebookContainer.setVisibility(View.VISIBLE);
		else
			facebookContainer.setVisibility(View.GONE);
		
		
		this.updateFlag();
		
		loadClassement();
		
		// Facebook
		FacebookSdk.sdkInitialize(getApplicationContext());
		// The callback manager only receives results that onActivityResult forwards to it.
		callbackManager = CallbackManager.Factory.create();
	    shareDialog = new ShareDialog(this);
	    shareDialog.registerCallback(callbackManager, new FacebookCallback() {
	        @Override
	        public void onSuccess(Object result) {
	        	// A successful share is stored as "O" and a failure as the error message; a cancel
	        	// stores nothing.
	        	UserSession.saveFacebookShareResult("O");
	        }

	        @Override
	        public void onCancel() {}

	        @Override
	        public void onError(FacebookException error) {
	        	UserSession.saveFacebookShareResult(error.getMessage());
	        }
	    });
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imagefirst:
			pageOffset = 1;
			loadClassement();
			break;
		case R.id.imageprevious:
			// A result of 0 or below sends no "inf". For example, 51 becomes -49 and the default
			// page is requested. 99 would become -1, the last-page marker, so it goes to the first.
			pageOffset -= 100;
			if (pageOffset == -1)
				pageOffset = 1;
			loadClassement();
			break;
		case R.id.imagenext:
			// Moves 100 ranks on from the first row of the current page, for example from rank 101
			// to 201.
			pageOffset += 100;
			loadClassement();
			break;
		case R.id.imageModify:
			modifyImage.startAnimation(clickAnimation);
			pendingAction = 1;
			break;

		case R.id.imageLast:
			pageOffset = -1;
			loadClassement();
			break;
			
		case R.id.network_error_button:
			this.loadClassement();
			break;
			
		case R.id.facebookContainer:
			facebookContainer.startAnimation(clickAnimation);
			pendingAction = 2;
			break;
		}
	}
	
	/**
	 * Shows the waiting view and hides the error view and the list before sending, so only the
	 * spinner is visible until the response arrives. Each call rebuilds requestParams from
	 * scratch.
	 */
	private void loadClassement() {
		// Extract session parameters
		this.networkErrorView.setVisibility(View.GONE);
		this.waitingView.setVisibility(View.VISIBLE);
		this.hideListContainer();
		String playerLogin = UserSession.getLogin();
		// Setup request parameters
		this.requestParams = new HashMap<String, String>(2);
		this.requestParams.put("login", playerLogin);
		// If encryption throws, the literal "error" is sent in its place and the request still
		// goes out.
		String encrypted = "error";
		AdvancedCryptographicProvider dc = new AdvancedCryptographicProvider();
		try {
			encrypted = AdvancedCryptographicProvider.encode(dc.encrypt(playerLogin));
		} catch (Exception e) {
		}
		this.requestParams.put("encrypt", encrypted);
		// Values of 0 or below other than -1 send no page marker, so the server picks the default
		// page.
		if( this.pageOffset > 0 || this.pageOffset == -1)
			this.requestParams.put("inf", String.valueOf(this.pageOffset));
		this.fetchClassement();
	}
	
	public void fetchClassement() {
		// Each call starts a new asynchronous task; a request still in flight is not cancelled.
		new RetrieveClassementTask("retrieve_classement_new_new_new.php",this.requestParams).execute();
	}

	public class RetrieveClassementTask extends JsonRequestTask {
		private ClassementActivity activity;
		public RetrieveClassementTask(String phpFileConstant, HashMap<String, String> requestParams) {
			super(phpFileConstant, requestParams);
			// Keeps the enclosing activity so the result can update its views and fields.
			this.activity = ClassementActivity.this;
		}

		@Override
		protected void onPostExecute(JSONArray result) {
			// Delegates to showResult, which calls the parent's onPostExecute before handling the
			// data.
			this.showResult(result);
		}

		protected void showResult(JSONArray result) {
			super.onPostExecute(result);

			// Called for every response, including a failed one.
			UserSession.onRankingReceived();

			if (result == null) {
				this.activity.networkErrorView.setVisibility(View.VISIBLE);
				this.activity.waitingView.setVisibility(View.GONE);
				this.activity.hideListContainer();
			} else {
				this.activity.rankingData = result;

				int current_classement = 0;

				try {
					// An empty array makes getJSONObject(0) throw JSONException, so it is shown as
					// a network error, just like a null result.
					JSONObject firstObject = result.getJSONObject(0);
					// The page's real start replaces the requested offset, so a request of -1 or 0
					// ends up holding an actual rank, and next and previous step from there.
					this.activity.pageOffset = Integer.valueOf(firstObject.getString("rank"));
					current_classement = firstObject.getInt("current_classement");
					UserSession.setCurrentRanking(current_classement);
				} catch (JSONException e) {
					this.activity.networkErrorView.setVisibility(View.VISIBLE);
					this.activity.waitingView.setVisibility(View.GONE);
					this.activity.hideListContainer();
					return;
				}

				this.activity.networkErrorView.setVisibility(View.GONE);
				this.activity.waitingView.setVisibility(View.GONE);
				this.activity.showListContainer();
				
				// Converts the player's rank to a row index on this page: with a first rank of 101
				// and the player at 150, row 49 is marked.
				int currentUserPosition = current_classement - this.activity.pageOffset;

				RankingListAdapter adapter = new TimeRankingAdapter(this.activity, this.activity.rankingData, currentUserPosition);
				this.activity.setListAdapter(adapter);
				// Scrolls to the player's row only when their rank lies between pageOffset and
				// pageOffset+100 inclusive.
				if(this.activity.pageOffset <= current_classement && current_classement <= this.activity.pageOffset+100) {
					this.activity.setSelection(currentUserPosition);
				}
			}
		}

	}

	/**
	 * Empty hook run just before the name and country screen opens; a subclass can override it to
	 * react to the list being hidden.
	 */
	protected void onListReset() {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        playerNameText.setText(UserSession.getPlayerName());
        
        if(UserSession.facebookState.equals("O"))
			facebookContainer.setVisibility(View.VISIBLE);
		else
			facebookContainer.setVisibility(View.GONE);
        
        // Forwards the result to the share SDK so the callback registered in onCreate can run.
        callbackManager.onActivityResult(requestCode, resultCode, data);

        updateFlag();
        // Runs after any returned activity, including the share dialog, so the ranking is always
        // fetched again.
        loadClassement();
    }
	
	/**
	 * Uses the same lookup as ChangeFlagActivity.showFlag but starts from the country stored in
	 * UserSession. The code names a string whose value, minus its last four characters, names the
	 * flag drawable. A missing string is caught and the flag is left unchanged.
	 */
	private void updateFlag() {
		String curCountry = UserSession.getCountry();
		
		if(curCountry == null)
			curCountry =Locale.getDefault().getCountry(); 
		else {
			if(curCountry.trim().equals("") )
				curCountry =Locale.getDefault().getCountry();
		}
		
		try {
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
		} catch (Resources.NotFoundException e) {

		}
	}
	
	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		if( animation.equals( clickAnimation)) {
			switch (this.pendingAction) {
			case 1:
				this.networkErrorView.setVisibility(View.GONE);
				this.waitingView.setVisibility(View.VISIBLE);
				this.hideListContainer();
				// Hides the list and opens the name and country screen; onActivityResult reloads
				// the ranking on return.
				this.onListReset();
				startActivityForResult(new Intent(this, ChangeFlagActivity.class), 1);
				break;
				
			case 2:
				// When the dialog cannot show link content, the share click does nothing further.
				if (ShareDialog.canShow(ShareLinkContent.class)) {
		            ShareLinkContent shareLinkContent = new ShareLinkContent.Builder()
		            .setContentTitle(getResources().getString(R.string.app_name))
		            .setImageUrl(Uri.parse(UserSession.shareImageUrl))
		            .setContentDescription(getResources().getString(R.string.app_name))
		            .setContentUrl(Uri.parse(UserSession.shareContentUrl))
		            .build();
		    		
		            shareDialog.show(shareLinkContent);
		        }
				
			default:
				break;
			}
			
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
	
	protected final void showListContainer() {
		this.listContainer.setVisibility(View.VISIBLE);
	}
	
	protected final void hideListContainer() {
		this.listContainer.setVisibility(View.GONE);
	}
}
