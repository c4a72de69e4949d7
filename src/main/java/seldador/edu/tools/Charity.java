/*
 * Counts app launches in the "charity" SharedPreferences and on every fifth launch shows a dialog
 * inviting the user to buy the app. The editor that charity creates is passed into the dialog, so
 * a click on Buy writes the stop flag through that same editor. Buy also opens the app's store
 * listing, falling back to the web page when no installed app handles the market scheme. Once the
 * flag is set, charity returns at once and neither counts nor prompts again. Later only closes the
 * dialog, so the prompt comes back five launches on.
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
import android.widget.Button;

import torsara.edu.matrixhelper.R;

import seldador.edu.mm.matrix.Calculator;

/**
 * Invites the user to buy the app, every few launches.
 */
public class Charity {
    /**
     * The prompt shows when the launch count is a multiple of this value: 5, 10, 15 and so on.
     */
    private final static int LAUNCHES_UNTIL_PROMPT = 5;

    /**
     Counts launches and shows the buy dialog on every LAUNCHES_UNTIL_PROMPT-th one.
     */
    public static void charity(Context mContext) {
        // Mode 0 is a private preferences file shared by the counter and the stop flag.
        SharedPreferences prefs = mContext.getSharedPreferences("charity", 0);
        // Set once the user went to the store page.
        if (prefs.getBoolean("dontshowagain", false)) {
            return;
        }

        SharedPreferences.Editor editor = prefs.edit();

        // The count is incremented before the check. A stored 4 becomes 5, and 5 % 5 == 0 shows
        // the dialog; a stored 5 becomes 6 and shows nothing.
        long launch_count = prefs.getLong("launch_count", 0) + 1;
        editor.putLong("launch_count", launch_count);

        if (launch_count % LAUNCHES_UNTIL_PROMPT == 0) {
            // show returns before the user answers, so the commit below always stores the new
            // count first, whatever is clicked later.
            showCharityDialog(mContext, editor);
        }

        // Persists the count synchronously on every launch that reaches this point.
        editor.commit();
    }

    private static void showCharityDialog(final Context mContext, final SharedPreferences.Editor editor) {
        final Dialog charityDialog = new Dialog(mContext);
        // The layout is inflated with no parent, and the dialog only gets it as content further
        // down.
        View charityLayout = ((LayoutInflater) mContext.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE)).
                inflate(R.layout.charity, null);
        charityDialog.setTitle(mContext.getString(R.string.buy_app_title));

        Button buy = (Button) charityLayout.findViewById(R.id.buy);
        buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The earlier commit in charity has already run by the time this click happens, so
                // the flag needs its own commit to be saved.
                editor.putBoolean("dontshowagain", true);
                editor.commit();
                try {
                    mContext.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + Calculator.PACKAGE_NAME)));
                } catch (ActivityNotFoundException anfe) {
                    // Reached only when no activity accepts the market scheme; it opens the same
                    // listing through the store's web address.
                    mContext.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + Calculator.PACKAGE_NAME)));
                }
                // The dialog is closed after the store intent has been started.
                charityDialog.dismiss();
            }
        });

        Button later = (Button) charityLayout.findViewById(R.id.later);
        later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing is written, so the launch counter keeps running and the next multiple of
                // five prompts again.
                charityDialog.dismiss();
            }
        });

        charityDialog.setContentView(charityLayout);
        charityDialog.show();
    }

}
