/*
 * Decides when to ask the user for a rating and shows the rating dialog. app_launched keeps a
 * launch count and a first-launch time in the "apprater" preferences. Once both thresholds are
 * met, it passes its editor to showRateDialog. The dialog's rating listener uses that same editor
 * to set the "dontshowagain" flag, which makes app_launched return early on every later launch. A
 * low rating swaps the dialog content for a feedback form sent as an analytics event, and a high
 * rating opens the app's store page.
 */
package seldador.edu.tools;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;

import com.google.analytics.tracking.android.EasyTracker;

import torsara.edu.matrixhelper.R;

import seldador.edu.mm.matrix.Calculator;

/**
 * Invites the user to rate the app.
 */
public class AppRater {
    /**
     * Together with the launch threshold below, both conditions must hold before the dialog
     * appears: at least 9 launches and at least 3 days since the first recorded launch.
     */
    private final static int DAYS_UNTIL_PROMPT = 3;
    private final static int LAUNCHES_UNTIL_PROMPT = 9;

    /**
     Counts launches and shows the rate dialog once enough launches and days have passed.
     */
    public static void app_launched(Context mContext) {
        SharedPreferences prefs = mContext.getSharedPreferences("apprater", 0);
        // Once the user has rated, nothing is counted or written again.
        if (prefs.getBoolean("dontshowagain", false)) {
            return;
        }

        SharedPreferences.Editor editor = prefs.edit();

        // Increment launch counter
        long launch_count = prefs.getLong("launch_count", 0) + 1;
        // The counter and date are only staged on the editor here; they reach storage through the
        // commit at the end of the method.
        editor.putLong("launch_count", launch_count);

        // Get date of first launch
        Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
        // A stored 0 means no first launch has been recorded yet, so the current time becomes the
        // reference point for the day count.
        if (date_firstLaunch == 0) {
            date_firstLaunch = System.currentTimeMillis();
            editor.putLong("date_firstlaunch", date_firstLaunch);
        }

        // Wait at least n days before opening
        if (launch_count >= LAUNCHES_UNTIL_PROMPT) {
            // The delay is computed in int milliseconds: 3 * 24 * 60 * 60 * 1000 = 259,200,000,
            // which still fits in an int. Past both thresholds the dialog appears on every launch
            // until a rating sets the flag.
            if (System.currentTimeMillis() >= date_firstLaunch +
                    (DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000)) {
                showRateDialog(mContext, editor);
            }
        }

        // This commit runs after showRateDialog returns, which is before the user can act, so the
        // new count is written whether or not the dialog is later used.
        editor.commit();
    }

    /**
     Show dialog, offering to rate.
     */
    public static void showRateDialog(final Context mContext, final SharedPreferences.Editor editor) {
        // Declared final before the listeners are built so that both nested listeners can dismiss
        // the same dialog.
        final Dialog rateDialog;
        View rateLayout = ((LayoutInflater) mContext.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE)).
                inflate(R.layout.rate, null);
        RatingBar bar = (RatingBar) rateLayout.findViewById(R.id.rating);

        rateDialog = new Dialog(mContext);
        rateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        rateDialog.setTitle(mContext.getString(R.string.rate_text));


        // Any change to the bar, the first tap included, ends the prompt for good: the flag is
        // committed before the rating value is judged.
        bar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // A caller may pass a null editor; then nothing is stored and only the analytics
                // event and follow-up run.
                if (editor != null) {
                    editor.putBoolean("dontshowagain", true);
                    editor.commit();
                }
                EasyTracker.getTracker().sendEvent("ui_action", "rating", String.valueOf(rating), null);
                // Ratings below 4, for example 3.5, get the feedback form; 4 and above go to the
                // store.
                if (rating < 4) {
                    View whyLayout = ((LayoutInflater) mContext.
                            getSystemService(Context.LAYOUT_INFLATER_SERVICE)).
                            inflate(R.layout.rate_why, null);
                    final Button send = (Button) whyLayout.findViewById(R.id.send);
                    final EditText name = (EditText) whyLayout.findViewById(R.id.name);
                    name.requestFocus();
                    final EditText text = (EditText) whyLayout.findViewById(R.id.text);
                    send.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String sName = name.getText().toString();
                            String sText = text.getText().toString();
                            EasyTracker.getTracker().sendEvent("ui_action", "bad_comment", sName + " say: " + sText, null);
                            rateDialog.dismiss();
                        }
                    });
                    // Replacing the content view keeps the same dialog open, so the send button's
                    // dismiss closes it.
                    rateDialog.setContentView(whyLayout);
                } else {
                    try {
                        // The market: scheme needs a store app to handle it. If no activity can,
                        // the same page is opened through its web address instead.
                        mContext.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + Calculator.PACKAGE_NAME)));
                    } catch (ActivityNotFoundException anfe) {
                        mContext.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id=" + Calculator.PACKAGE_NAME)));
                    }
                    rateDialog.dismiss();

                }
            }
        });
        rateDialog.setContentView(rateLayout);
        rateDialog.setCanceledOnTouchOutside(true);
        rateDialog.show();
    }

}
