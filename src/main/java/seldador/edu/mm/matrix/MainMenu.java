/*
 * Runs the full-screen main menu, which keeps the display on and opens the Calculator activity
 * from its calculator button. It also shows the change-log dialog whenever the version saved in
 * default preferences differs from the version the dialog reports. It then saves that version, so
 * the dialog appears once per version change.
 */
package seldador.edu.mm.matrix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import torsara.edu.matrixhelper.R;

import seldador.edu.tools.ChangeLogDialog;

public class MainMenu extends Activity {
	ImageButton calculator;
	ImageButton book;
	ImageButton settings;
	Button comfy;
	ChangeLogDialog dialog;
	SharedPreferences preferences;
	SharedPreferences.Editor editor;
	Context context;
	TextView version;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws, so the title
		// and flag calls come first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		setContentView(R.layout.menu);
		// The activity is kept as a field so the anonymous click listener can use it as the
		// Context for its Intent.
		this.context = this;
		initUI();
	}
	private void initUI(){
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		editor = preferences.edit();
		dialog = new ChangeLogDialog(this);
		
		calculator = (ImageButton)findViewById(R.id.calculator);
		calculator.setOnClickListener(event_calculator);
		
		book = (ImageButton)findViewById(R.id.book);
		book.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			
			}
		});
		
		settings = (ImageButton)findViewById(R.id.settings);
		
		comfy = (Button)findViewById(R.id.comfy);
		
		version = (TextView)findViewById(R.id.version);
		
		// show the change log once after each version change
		String currentVersion = preferences.getString("version", "0");
		// On first launch the stored value is the default "0", so any real version differs and the
		// dialog is shown.
		if(currentVersion.compareTo(dialog.getAppVersion()) != 0){
		    dialog.show();
		    editor.putString("version",dialog.getAppVersion());
		    // commit writes synchronously, so the new version is saved before initUI returns.
		    editor.commit();
		}
	}
	/**
	 * Built as a field initializer before onCreate runs, but it reads context only on a click,
	 * after onCreate has set it.
	 */
	View.OnClickListener event_calculator = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			Intent calc = new Intent(context, Calculator.class);
			startActivity(calc);
			
		}
	};
}
