/*
 * Settings screen that shows the server URL, PIN and firm number stored in the app database and
 * lets the user replace them, plus an audio switch kept in default shared preferences. In demo
 * mode the fields and the change button are disabled and a warning is shown. A server change is
 * validated, confirmed in a dialog and written to the database. The cached layout and graph data
 * are then cleared in both the database and the application object, and the app's launch activity
 * is restarted so everything loads again for the new server.
 */
package com.eltevan.mobile.dashboard;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Window;
import com.eltevan.mobile.R;
import com.eltevan.mobile.services.LoginResult;

public class SettingsActivity extends SherlockActivity {

	private EditText urlTxt;
	private EditText pinTxt;
	private EditText firmTxt;
	/**
	 * Read from the database in onCreate; the confirm handler changes this same object and writes
	 * it back with UpdateLogin.
	 */
	private LoginResult loginResult;
	private CheckBox audioCheckBox;
	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		this.requestWindowFeature(Window.FEATURE_ACTION_BAR);
		
		setContentView(R.layout.view_settings);		
		getSupportActionBar().setTitle(getResources().getString(R.string.menu_settings));
		urlTxt = (EditText)findViewById(R.id.url);
		pinTxt = (EditText)findViewById(R.id.pin);
		firmTxt = (EditText)findViewById(R.id.firm);
		TextView demoWarning=(TextView)findViewById(R.id.demoWarning);
		
		Dashboard appCtx = (Dashboard)getApplicationContext();		
		loginResult=appCtx.getAppDbHelper().getLoginInfo();
		if(appCtx.isDemo()==false)
		{
			urlTxt.setText(loginResult.URL);
			pinTxt.setText(loginResult.pin);
			firmTxt.setText(loginResult.FirmNr);
			demoWarning.setVisibility(View.INVISIBLE);
		}
		else
		{
			// In demo mode the stored values are never copied in, so the disabled fields stay
			// empty.
			urlTxt.setEnabled(false);
			pinTxt.setEnabled(false);
			firmTxt.setEnabled(false);
			demoWarning.setVisibility(View.VISIBLE);
		}
		
		
	    Button changeServerBtn = (Button)findViewById(R.id.changeserver);
	    changeServerBtn.setEnabled(appCtx.isDemo()==false);
	    changeServerBtn.setOnClickListener(
			new View.OnClickListener() {
				public void onClick(View view) {
					final String urlText=urlTxt.getText().toString();
					final String pinText=pinTxt.getText().toString();
			    
					// The URL must be exactly 26 uppercase letters or digits. Lowercase input is
					// rejected, not converted, so "abc…" fails where "ABC…" of the same length
					// passes.
					if(urlText.matches("^[A-Z0-9]+$")==false || urlText.length()!=26)
					{
						Toast.makeText(SettingsActivity.this, R.string.url_format_error, Toast.LENGTH_LONG)
				        .show();
						return;
					}
					
					// The PIN must be 1 to 32 ASCII letters or digits: "ab12" passes, while
					// "ab-12" or a 33-character PIN shows the error and stops here.
					if(pinText.matches("^[A-Za-z0-9]+$")==false || pinText.length()==0 || pinText.length()>32)
					{
						Toast.makeText(SettingsActivity.this, R.string.pin_format_error, Toast.LENGTH_LONG)
				        .show();
						return;
					}
					
					new AlertDialog.Builder(SettingsActivity.this)
			        	.setIcon(android.R.drawable.ic_dialog_alert)
			        	.setTitle(R.string.changeserver)
			        	.setMessage(R.string.serverchange_confirm)
			        	.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								try
								{
									loginResult.URL=urlTxt.getText().toString();
									loginResult.pin=pinTxt.getText().toString();
									// The firm number goes through no format check before it is
									// saved.
									loginResult.FirmNr=firmTxt.getText().toString();
									Dashboard appCtx=(Dashboard) getApplicationContext();
									appCtx.getAppDbHelper().UpdateLogin(loginResult);

									// delete layout from db, set layoutList to null and restart the app
									appCtx.getAppDbHelper().emptyLayout();
									appCtx.getAppDbHelper().deleteGraphdata();
									// Nulling the cached lists in the application object means
									// they are rebuilt after the restart instead of reused from
									// memory.
									appCtx.setLayoutList(null);
									appCtx.setGraphDataList(null);
									
									Intent restartIntent = getBaseContext().getPackageManager()
											.getLaunchIntentForPackage(getBaseContext().getPackageName());
									// CLEAR_TOP closes activities above the launch activity if it
									// is already in the task, so this screen does not stay on the
									// back stack.
									restartIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivity(restartIntent);
								}
								catch(Exception e)
								{
								}
							}
						})
			        	.setNegativeButton(R.string.no, null).show();
				}
			}
	    );
	    
	    audioCheckBox=(CheckBox)this.findViewById(R.id.turnoffaudio);
	    SharedPreferences myPreference=PreferenceManager.getDefaultSharedPreferences(this);
	    // Audio counts as enabled when the key has never been written.
	    audioCheckBox.setChecked(myPreference.getBoolean("enableaudio", true));
	    
	    audioCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				SharedPreferences myPreference=PreferenceManager.getDefaultSharedPreferences(SettingsActivity.this);
				SharedPreferences.Editor prefsEdit=myPreference.edit();
				// Uses the same key that is read above; commit writes the preference
				// synchronously.
				prefsEdit.putBoolean("enableaudio", audioCheckBox.isChecked());
				prefsEdit.commit();
			}
		});
	}
}
