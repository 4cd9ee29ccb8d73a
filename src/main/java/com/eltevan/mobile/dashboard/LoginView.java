/*
 * Runs the login screen: it checks the entered code and PIN, signs in, stores the login record
 * with an encrypted password, fills the shared Dashboard application object and opens MainScreen.
 * For the jguar product the request is sent directly and its answer goes straight to
 * completeLogin. For the tiger product a background LoginTask sends a Comet request, and the
 * answer comes back through serviceResult, which decodes it and then calls completeLogin. With no
 * network, doLogin instead compares the typed credentials with the stored record. A first-steps
 * wizard popup fills the form fields one step at a time, and resetData deletes the stored data and
 * starts the screen again.
 */
package com.eltevan.mobile.dashboard;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.eltevan.mobile.R;
import com.eltevan.mobile.services.CometLoginService;
import com.eltevan.mobile.services.CometServiceListener;
import com.eltevan.mobile.services.CometTimeoutHandler;
import com.eltevan.mobile.services.LRequestInfo;
import com.eltevan.mobile.services.LoginResult;
import com.eltevan.mobile.services.LoginService;
import com.eltevan.mobile.services.WebServiceHelper;

import java.util.UUID;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * Passes itself to LoginTask as the CometServiceListener, so serviceResult receives the Comet
 * answer; the EULA callback opens the wizard.
 */
public class LoginView extends Activity implements CometServiceListener,EulaForm.OnEulaAgreedTo {
	private Dashboard appCtx;
	private EditText passwordTxt;
	private EditText userNameTxt;
	private EditText pinTxt;
	private EditText firmTxt;
	private EditText urlTxt;
	private ProgressDialog mDialog;
	/**
	 * completeLogin compares the raw server answer with this text and shows the same user/password
	 * message as for the user and password errors.
	 */
	private final String errStr ="WSDoAllReceiver: security processing failed";
	/**
	 * Stored login record loaded in onStart; completeLogin updates it in place when a record
	 * exists or replaces it with the parsed response, and resetData passes it to DeleteLogin.
	 */
	private LoginResult loginResult;
	/**
	 * Original size of the login window taken in onCreate; onStart always scales this copy, so
	 * repeated starts do not shrink the window again and again.
	 */
	private ViewGroup.LayoutParams loginWindowParams;
	private LinearLayout loginWindow;
	private PopupWindow pwFirstSteps;
	/**
	 * Current wizard step; showPopup resets it to 0 and each Next press moves it up by one.
	 */
	private int firstStepsNr = 0;
	private Button resetBtn;
	/**
	 * Chooses the login path in doLogin and is saved into the record; it is replaced by the stored
	 * product when a record exists.
	 */
	private int productIndex = DashboardHelper.product_tiger;
	private View firstStepsView;
	/**
	 * Assigned inside LoginTask's background work and used by serviceResult to unsubscribe after a
	 * matching answer.
	 */
	private CometLoginService cometService;
	private MediaPlayer mediaPlayer;
	private AlertDialog eulaDialog;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.view_login);
		
		// Initialize components
		urlTxt = (EditText) findViewById(R.id.url);
		userNameTxt = (EditText) findViewById(R.id.username);
		passwordTxt = (EditText) findViewById(R.id.password);
		pinTxt = (EditText) findViewById(R.id.pin);
		firmTxt = (EditText) findViewById(R.id.firm);
		loginWindow = (LinearLayout) findViewById(R.id.login_window);
		resetBtn = (Button) findViewById(R.id.resetData);
	
		loginWindowParams = loginWindow.getLayoutParams();
		
		// Globalize the application state
		appCtx = (Dashboard)getApplicationContext(); 
		
		// Only extra-large screens may rotate; every other screen size is locked to portrait.
		if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) != Configuration.SCREENLAYOUT_SIZE_XLARGE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}		

	    SharedPreferences myPreference = PreferenceManager.getDefaultSharedPreferences(this);
	    // On first run the audio setting is written as true, so the intro plays unless the user
	    // later turns it off.
	    if (!myPreference.contains("enableaudio"))
	    {
	        Editor editor = myPreference.edit();                                    
	        editor.putBoolean("enableaudio", true);
	        editor.commit();
	    }
	    
	    if (myPreference.getBoolean("enableaudio", true)) {
        	setVolumeControlStream(AudioManager.STREAM_MUSIC); //media volume
			// The player is released in onStop.
			mediaPlayer = MediaPlayer.create(this,R.raw.intro);
			mediaPlayer.start(); // no need to call prepare(); create() does that for you
	    }
	    

	}
	
	@Override
	public void onStart() {
		try{
			super.onStart();
			
			// Display eula agreement
			eulaDialog = EulaForm.show(this);
			
			// Reset demo mode
			appCtx.setDemo(false);
			
			
			// Check if any mobile user is saved, if yes then fill in the saved
			// login data and hide the URL and PIN fields,
			// otherwise display the first steps wizard
			if(appCtx.getAppDbHelper().checkLoginInfo() > 0){
				loginResult = appCtx.getAppDbHelper().getLoginInfo();
	        	if (loginResult != null)
	        	{        		
	        		userNameTxt.setText(loginResult.user);
	        		urlTxt.setText(loginResult.URL);
	        		productIndex = loginResult.product;
	        		pinTxt.setText(loginResult.pin);
	        		firmTxt.setText(loginResult.FirmNr);
	        		
	        	}
	        	// Hide URL and PIN fields after init
	        	urlTxt.setVisibility(View.GONE);
	        	pinTxt.setVisibility(View.GONE);
	        	// Example: an original height of 500 becomes 400 px to make up for the two hidden
	        	// fields.
	        	loginWindow.setLayoutParams(new LinearLayout.LayoutParams(loginWindowParams.width, (int)(loginWindowParams.height*0.8)));
	        	resetBtn.setText(R.string.reset);
	        	resetBtn.setOnClickListener(new OnClickListener() {

	    			@Override
	    			public void onClick(View v) {
	    				resetData(v);
	    				
	    			}
	    		});
	        }
	        else
	        {
	        	resetBtn.setText(R.string.wizard);
	        	resetBtn.setOnClickListener(new OnClickListener() {

	    			@Override
	    			public void onClick(View v) {
	    				showPopup();
	    			}
	    		});
	        	// If eula screen visible do not display popup
	        	if(eulaDialog == null || !eulaDialog.isShowing())
	        		 showPopup();
	        }	  
        }catch (Exception e) {
    		
		}		
	}
	
	// User login action
	public void doLogin(View view){
		// Get demo properties if demo active
		final String user = appCtx.isDemo() ? appCtx.getDemoUser() : userNameTxt.getText().toString();
		final String pass = appCtx.isDemo() ? appCtx.getDemoPass() : passwordTxt.getText().toString();
		final String URL = appCtx.isDemo() ? appCtx.getDemoURL() : urlTxt.getText().toString();
		final String pin = appCtx.isDemo() ? appCtx.getDemoPin() : pinTxt.getText().toString();
		final String firm = appCtx.isDemo() ? appCtx.getDemoFirmNr() : firmTxt.getText().toString();
		
		if(isOnline()){
			// Check URL field
			if (URL.matches("^[A-Z0-9]+$") && URL.length() == 26){
				// Check PIN field
				if (pin.matches("^[A-Za-z0-9]+$") && pin.length()!=0 && pin.length()<=32)
					{
						// Initiate mDialog
						mDialog = new ProgressDialog(LoginView.this);
						mDialog.setMessage(getResources().getString(R.string.pleasewait));
						mDialog.setCancelable(false);
						if(!mDialog.isShowing())
						{
							mDialog.show();
						}
						
						// jguar path: the static WebServiceHelper.URL is set before the request,
						// and the reply string goes straight to completeLogin on this thread.
						if(productIndex == DashboardHelper.product_jguar)
						{
							LoginService loginService = new LoginService();
							WebServiceHelper.URL = URL;					
							String responseStr = loginService.sendRequest(user, pass);	
							completeLogin(responseStr);
						}
						else if(productIndex == DashboardHelper.product_tiger)
						{
							// tiger path: a random request id tags this request, and a 30000 ms
							// timeout handler starts before the request; serviceResult removes its
							// pending message when an answer arrives.
							String requestUID = UUID.randomUUID().toString();
							
							// Initiate 30 sec timeout handler
							appCtx.setTimeoutHandler(new CometTimeoutHandler());
							appCtx.getTimeoutHandler().start(appCtx, LoginView.this, 30000);
							
							// The URL value fills LoginTask's licenceNr slot, the last constructor
							// parameter.
							LoginTask task = new LoginTask(LoginView.this,requestUID,user,pass,pin,firm,URL);
							task.execute();
						}
					}
				else					
					{
						Toast.makeText(this, R.string.pin_format_error, Toast.LENGTH_LONG).show();
					}
			}
			else
			{
				Toast.makeText(this, R.string.url_format_error, Toast.LENGTH_LONG).show();
			}
			
		}else
		{
			Toast.makeText(this, R.string.no_connection_error, Toast.LENGTH_SHORT).show();
			// Offline login: only a stored record with a non-zero id is accepted, and both the
			// user name and the decrypted password must match.
			LoginResult loginResult = appCtx.getAppDbHelper().getLoginInfo();
	
			if(loginResult.id != 0)
			{
				final DashboardHelper helper = new DashboardHelper();
				
				String rpass = helper.decryptPassword(appCtx, loginResult.password);
				if(rpass.equals(pass) && user.equals(loginResult.user))
				{
					// Get reference to global data
					appCtx.setOnline(false);
					// setOnline(false) marks the session as offline, and the stored record becomes
					// the global login result.
					appCtx.setLoginResult(loginResult);
					
					// Canceling the app and running main dashboard
					Intent myIntent = new Intent(view.getContext(),MainScreen.class);                    	
				    startActivityForResult(myIntent, 0);
				    // finish removes the login screen, so Back from MainScreen does not return to
				    // it.
				    finish();
				}
				else
				{
					Toast.makeText(this, R.string.user_password_error, Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	
	// Action for demo acccount
	public void demoLogin(View view){
		// Sets the demo flag first, so doLogin reads the demo credentials; onStart clears the flag
		// again.
		appCtx.setDemo(true);
		doLogin(view);
	}
	
	// Action for showing the wizard
	public void showWizard(View view){
		showPopup();
	}
	
	// Action deleting all user data
	public void resetData(View view){	
		// After confirmation it deletes the login record, layout and graph data, clears the layout
		// list and opens a fresh LoginView; that view finds no record and shows the wizard.
		// Exceptions are caught and ignored.
		new AlertDialog.Builder(this)
	    .setIcon(android.R.drawable.ic_dialog_alert)		   
	    .setTitle(R.string.reset)
	    .setMessage(R.string.reset_confirm)
	    .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener()
	    {
	        public void onClick(DialogInterface dialog, int which) 
	        {
		        try
		        {
		        	// Get global variable
		        	Dashboard appCtx = (Dashboard)getApplicationContext();	
		        	appCtx.getAppDbHelper().DeleteLogin(loginResult);
		        	appCtx.getAppDbHelper().emptyLayout();
		        	appCtx.getAppDbHelper().deleteGraphdata();
		        	appCtx.setLayoutList(null);
		        	Intent myIntent = new Intent(getApplicationContext(),LoginView.class);                    	
				    startActivityForResult(myIntent, 0);      	
		        }catch(Exception e){}
	        }
	    })
	    .setNegativeButton(R.string.no, null)
	    .show();
	}
	
	// Quit popup
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Back asks for confirmation; returning true consumes the key, so the activity closes only
	    // through the Yes button.
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	    	new AlertDialog.Builder(this)
		    .setIcon(android.R.drawable.ic_dialog_alert)		   
		    .setTitle(R.string.quit)
		    .setMessage(R.string.quit_confirm)
		    .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener()
		    {
		        public void onClick(DialogInterface dialog, int which) 
		        {
			        finish();
		        }
		    })
		    .setNegativeButton(R.string.no, null)
		    .show();
	    	
	        return true;
	    }
	    return super.onKeyDown(keyCode, event);
	}
	
	// Check Online or Offline state
    public boolean isOnline() {
        // True only when there is an active network and it is connected; no active network counts
        // as offline.
        ConnectivityManager cm =
            (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
            return true;
        }
        return false;
    }
    
    /**
     * Called from the jguar path, from serviceResult with a decrypted answer or error text, and
     * from serviceResult on a timeout or null result.
     */
    public void completeLogin(String loginResponse)
    {
    	// No answer at all (null) ends like any other answer that is not understood
    	if (loginResponse == null)
    		loginResponse = "";
    	// An answer starting with "{" is treated as JSON login data; any other text is matched
    	// against the known error messages below.
    	if (loginResponse.startsWith("{"))
		{
			// Parse JSON response from string		
			Gson gson = new Gson();						
			LoginResult response = gson.fromJson(loginResponse, LoginResult.class);
			
			if (response != null)
			{
				// If mobil user already saved then update current data
				if(appCtx.getAppDbHelper().checkLoginInfo() > 0 ){						            	
	            	// If login successful then save current data for offline login					            		
					loginResult.FirmNr = response.FirmNr;
					loginResult.PeriodNr = response.PeriodNr;
					loginResult.LocalCurrCode = response.LocalCurrCode;
					loginResult.RepCurrCode = response.RepCurrCode;
					loginResult.PrivateChannel = response.PrivateChannel;
					loginResult.user = appCtx.isDemo() ? appCtx.getDemoUser() : userNameTxt.getText().toString();	
					try
					{
					       
				        // The DES key comes from the UTF-8 bytes of the app secret, and DESKeySpec
				        // needs at least 8 bytes. If any step throws, the stack trace is printed
				        // and the password field keeps its earlier value.
				        DESKeySpec keySpec = new DESKeySpec(appCtx.getSecret().getBytes("UTF8"));
				        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
				        SecretKey key = keyFactory.generateSecret(keySpec);
	
				        DesEncrypter encrypter = new DesEncrypter(key);
				        String encrypted = encrypter.encrypt(appCtx.isDemo() ? appCtx.getDemoPass() : passwordTxt.getText().toString());
				        
				        loginResult.password = encrypted;	
				    }
				    catch (Exception e)
				    {
				        e.printStackTrace();
				    }		
					loginResult.pin = appCtx.isDemo() ? appCtx.getDemoPin() : pinTxt.getText().toString();
					loginResult.URL = appCtx.isDemo() ? appCtx.getDemoURL() : urlTxt.getText().toString();
					loginResult.product = productIndex;
					
					// Demo logins are never written to the database, but they still become the
					// global login result.
					if(!appCtx.isDemo())
						appCtx.getAppDbHelper().UpdateLogin(loginResult);
					
					// Get reference to global data
					appCtx.setLoginResult(loginResult);	
				}
				else // Actually no authenticated user created in system
				{
					// No saved record: the parsed response gets the form values and encrypted
					// password, becomes loginResult and is inserted with AddLogin.
					response.user = appCtx.isDemo() ? appCtx.getDemoUser() : userNameTxt.getText().toString();
                    try
                    {
                        DESKeySpec keySpec = new DESKeySpec(appCtx.getSecret().getBytes("UTF8"));
                        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
                        SecretKey key = keyFactory.generateSecret(keySpec);

                        DesEncrypter encrypter = new DesEncrypter(key);
                        String encrypted = encrypter.encrypt(appCtx.isDemo() ? appCtx.getDemoPass() : passwordTxt.getText().toString());

                        response.password = new String(encrypted);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
					response.pin = appCtx.isDemo() ? appCtx.getDemoPin() : pinTxt.getText().toString();
					response.URL = appCtx.isDemo() ? appCtx.getDemoURL() : urlTxt.getText().toString();
					response.product = productIndex;
					
					loginResult = response;

					if(!appCtx.isDemo())
						appCtx.getAppDbHelper().AddLogin(response);
					
					// Add loginResult to global
					appCtx.setLoginResult(response);	
				}
				
				// Set common data for layout display
				WebServiceHelper.URL = appCtx.isDemo() ? appCtx.getDemoURL() : urlTxt.getText().toString();
				appCtx.setOnline(true);
				appCtx.setCurrency(DashboardHelper.curLocal);
				appCtx.setDuration(DashboardHelper.dToday);
				appCtx.setActivePage(0);
				
				// Canceling the app and running main dashboard
				Intent myIntent = new Intent(getApplicationContext(),MainScreen.class);                    	
			    startActivityForResult(myIntent, 0);
			    finish();
			}			
		}
		else
		{
			// Each error dismisses the progress dialog and posts its toast through a view, so the
			// toast runs on the UI thread whichever thread called completeLogin. An empty or
			// unknown answer shows server_info_error.
			if(loginResponse.equals(getResources().getString(R.string.user_error)) || loginResponse.equals(getResources().getString(R.string.password_error))){
				mDialog.dismiss();
  				userNameTxt.post(new Runnable() {
  	                public void run() {
  	                	Toast.makeText(appCtx, R.string.user_password_error, Toast.LENGTH_SHORT).show(); 	                	
  	                }
  	            });
			}
			else if(loginResponse.equals(errStr)){
				mDialog.dismiss();
  				userNameTxt.post(new Runnable() {
  	                public void run() {
  	                	Toast.makeText(appCtx, R.string.user_password_error, Toast.LENGTH_SHORT).show();
  	                }
  	            });
			}
			else if(loginResponse.equals(getResources().getString(R.string.timeout_error))){
				mDialog.dismiss();
  				userNameTxt.post(new Runnable() {
  	                public void run() {
  	                	Toast.makeText(appCtx, R.string.timeout_error, Toast.LENGTH_SHORT).show();
  	                }
  	            });
			}
			else
			{
  				mDialog.dismiss();
  				userNameTxt.post(new Runnable() {
  	                public void run() {
  	                	Toast.makeText(appCtx, R.string.server_info_error, Toast.LENGTH_SHORT).show();
  	                }
  	            });
  				
			}
		}
    }

	/**
     * Represents an asynchronous Comet notification request
     */
    private class LoginTask extends AsyncTask<Void, Void, Boolean> {
        /**
         * Holds the values captured in doLogin, since the background thread must not read the form
         * fields.
         */
        CometServiceListener listener;
        String requestUID;
		String user;
        String password;
        String pin;
		String firmNr;
		String licenceNr;
        
        public LoginTask(CometServiceListener listener, String requestUID, String user, String password, String pin, String firmNr, String licenceNr) {
            this.listener = listener;
            this.requestUID = requestUID;
            this.user = user;
            this.password = password;
            this.pin = pin;
            this.firmNr = firmNr;
            this.licenceNr = licenceNr;
        }
    	
        @Override
        protected Boolean doInBackground(Void... params) {
        	// Creates the service on the background thread and stores it in the activity field for
        	// serviceResult. The result always reaches the listener, never onPostExecute, which
        	// does nothing.
        	cometService = new CometLoginService();
        	cometService.sendRequest(this.listener, appCtx, this.requestUID, this.user, this.password, this.pin, this.firmNr, this.licenceNr);
            return true;
        }
        
        @Override
        protected void onPostExecute(final Boolean success) {
        }
    
    }
    
    // Service listener required functions
    @Override
    public void channelSubscribed(){
    	
    }
    
	/**
	 * Cancels the pending timeout first. A null result or the timeout text clears the whole comet
	 * pool and goes straight to completeLogin; a null becomes "" there and shows
	 * server_info_error.
	 */
	@Override
	public void serviceResult(String result) {  
		// Cancel the pending timeout
		appCtx.getTimeoutHandler().removeMessages(0); 	

		// Check timeout error
		if (result != null && !result.equals(appCtx.getResources().getString(R.string.timeout_error))) {								
			// Parse the subscription response
			Gson gson = new Gson();				
	        // Answers whose requestId is not a key in the comet pool are ignored, and the progress
	        // dialog stays open.
	        LRequestInfo response = gson.fromJson(result, LRequestInfo.class);
	 			
	 		// Check if this is the notification we requested for
			if (appCtx.getCometPool().containsKey(response.requestId)) {
				// Remove subscription from comet pool
				appCtx.getCometPool().remove(response.requestId);
				
				// Unsubscribe channel
				cometService.unsubscribe(appCtx,  appCtx.isDemo() ? appCtx.getDemoURL() : urlTxt.getText().toString());
	        	         	
				// Check request is succeeded
				if (response.LResult) {
 					// Decrypt LResponseJSONContent with encryptionKey which is PIN code entered by user
					String decryptedResponse = EncryptionUtil.decrypt(response.LResponseJSONContent, appCtx.isDemo() ? appCtx.getDemoPin() : pinTxt.getText().toString());
					// The decrypted text goes through completeLogin's JSON check like any other
					// answer.
					completeLogin(decryptedResponse);
				} else {
 					// Handle error message thrown from login service and complete login
					completeLogin(response.LResultDesc);
				}
			}			
		} else {
			appCtx.getCometPool().clear();
			completeLogin(result);
		}
	}
	
	@Override
	protected void onStop() {

		// Dialogs, the popup and the audio player are closed here so none of them stays tied to a
		// stopped activity.
		if (mDialog != null)
			mDialog.dismiss();
		if (mediaPlayer!=null)
			mediaPlayer.release();
		if (pwFirstSteps != null)
			pwFirstSteps.dismiss();
		if (eulaDialog != null)
			eulaDialog.dismiss();
			
		super.onStop();
	}
	
	
	// Showing wizard popup
	public void showPopup(){
		// Hide login window
		loginWindow.setVisibility(View.INVISIBLE);
		
		try {
	        LayoutInflater layoutInflater = getLayoutInflater();
	        firstStepsView = layoutInflater.inflate(R.layout.view_firststeps, null);
	        // Here we make content to be afterwards added to popup.
	        
	        findViewById(R.id.username).post(new Runnable() {
                public void run() {
                	// Create popup window for the first steps wizard
	                pwFirstSteps = new PopupWindow(firstStepsView,  ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT, true);	
					    
					if(firstStepsView != null)
	        		{
						// Get the screen controls
						firstStepsNr = 0; 
						nextSteps(firstStepsNr);	        		
	        	        Button next = (Button) firstStepsView.findViewById(R.id.btnnext);
	        	        next.setOnClickListener(new OnClickListener() {
	        	            public void onClick(View v) {
	        	                	firstStepsNr++;
	        	                	nextSteps(firstStepsNr);	
	        	            }
	        	        });
	        	        
	        	        // Get the screen controls
	        	        Button cancel = (Button) firstStepsView.findViewById(R.id.btncancel);
	        	        cancel.setOnClickListener(new OnClickListener() {
	        	            public void onClick(View v) {
	        	                	// Hide popup window
	        	                	loginWindow.setVisibility(View.VISIBLE);
	        	                	pwFirstSteps.dismiss();        	                	
	        	            }
	        	        });
	        	        
	        	        // Any dismissal, including by Back, shows the login form again.
	        	        pwFirstSteps.setOnDismissListener(new PopupWindow.OnDismissListener() {

			            	 public void onDismiss() {  
			            		 loginWindow.setVisibility(View.VISIBLE);
			            	 }
			            });	        	        
	        	        
                	    pwFirstSteps.setBackgroundDrawable(new BitmapDrawable(getApplicationContext().getResources()));
             
		                pwFirstSteps.showAtLocation(firstStepsView, Gravity.CENTER, 0, 0);        	
                	}						
					        	
	            }
	        });
	        
		
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Each step first copies the text entered at the previous step into its form field, then sets
	 * up the next prompt. Example: step 2 moves the typed code into urlTxt and asks for the PIN.
	 */
	public void nextSteps(int stepNr){

		TextView descView = (TextView) firstStepsView.findViewById(R.id.description);
		Button nextBtn = (Button) firstStepsView.findViewById(R.id.btnnext);
		EditText inputTxt = (EditText) firstStepsView.findViewById(R.id.txtinput);
		ImageView wizardImg =  (ImageView) firstStepsView.findViewById(R.id.wizardImg);
		
		switch(stepNr)
		{
			case 0: 
				descView.setText(R.string.welcome_description);
				inputTxt.setVisibility(View.GONE);
				break;
			case 1: 
				wizardImg.setImageResource(R.drawable.wizard_image1);
				descView.setText(getString(R.string.url_description));
				inputTxt.setVisibility(View.VISIBLE);
				inputTxt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
				break;
			case 2:
				wizardImg.setImageResource(R.drawable.wizard_image2);
				urlTxt.setText(inputTxt.getText().toString());
				descView.setText(R.string.pin_description);
				inputTxt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
				break;
			case 3: 
				wizardImg.setImageResource(R.drawable.wizard_image3);
				pinTxt.setText(inputTxt.getText().toString());
				descView.setText(R.string.username_description);
				inputTxt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
				break;
			case 4:
				// Steps 3, 4 and 5 all reuse the third wizard image.
				wizardImg.setImageResource(R.drawable.wizard_image3);				
				userNameTxt.setText(inputTxt.getText().toString());
				descView.setText(R.string.password_description);
				inputTxt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
				break;
			case 5:
				wizardImg.setImageResource(R.drawable.wizard_image3);				
				passwordTxt.setText(inputTxt.getText().toString());
				descView.setText(R.string.firm_description);
				inputTxt.setInputType(InputType.TYPE_CLASS_NUMBER);
				break;
			// The last data step stores the firm number, hides input and Cancel and turns Next
			// into Finish; pressing Finish goes to step 7, which closes the popup.
			case 6:
				firmTxt.setText(inputTxt.getText().toString());
				descView.setText(R.string.finish_description);
				nextBtn.setText(R.string.finish);	
				inputTxt.setVisibility(View.INVISIBLE);
                Button cancelBtn = (Button) firstStepsView.findViewById(R.id.btncancel);
                cancelBtn.setVisibility(View.INVISIBLE);                
                wizardImg.setImageResource(R.drawable.logomobile_title);
		        break;
			case 7: 
				loginWindow.setVisibility(View.VISIBLE);
            	pwFirstSteps.dismiss(); 
				break;
			// Steps beyond 7 change nothing except clearing the input below.
			default:
				break;
		}
		
		// Clearing comes after the switch, because each case must read the previous input before
		// it is erased.
		inputTxt.setText("");
		
	}
	
	// Execute if the eula agreed string
	@Override
	public void onEulaAgreedTo() {
	   // Opens the wizard every time the EULA is accepted, even when a login record is already
	   // saved.
	   showPopup();
	}
	

}
