/*
 * Reads the changelog XML resource with a pull parser and turns each release element into an HTML
 * heading and each change element into a bulleted line, then shows that HTML in an AlertDialog
 * that has one close button. getAppVersion reads the installed package's versionName and falls
 * back to an empty string when the package is not found. Each call to show rebuilds the HTML.
 * Attribute and text values are HTML-escaped before they are appended, so markup characters in the
 * changelog appear literally. A parse error is printed, and whatever HTML was built up to that
 * point is still shown.
 */
package seldador.edu.tools;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.text.Html;
import android.text.TextUtils;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

import torsara.edu.matrixhelper.R;

/**
 * Shows the releases and changes listed in res/xml/changelog.xml.
 */
public class ChangeLogDialog {
    private final Context mContext;

    public ChangeLogDialog(Context context) {
        mContext = context;
    }

    /**
     Returns the versionName of the installed package.
     */
    public String getAppVersion() {
        try {
            // Flags 0 ask the package manager for no extra package details; only versionName is
            // read.
            return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public void show() {
        new AlertDialog.Builder(mContext)
                .setTitle(R.string.title_changelog)
                .setMessage(Html.fromHtml(getChangeLog()))
                // A null listener just closes the dialog.
                .setPositiveButton(R.string.changelog_close, null)
                .show();
    }

    /**
     Turns <release version="..."><change>text</change>...</release> into HTML.
     */
    private String getChangeLog() {
        StringBuilder html = new StringBuilder();
        // The parser is opened on every call and is released in the finally block below.
        XmlResourceParser parser = mContext.getResources().getXml(R.xml.changelog);
        try {
            int event = parser.getEventType();
            // Every branch reaches next() at the end of the loop, so the loop always advances and
            // stops at END_DOCUMENT.
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    if (parser.getName().equals("release")) {
                        html.append("<h3>").append(TextUtils.htmlEncode(
                                parser.getAttributeValue(null, "version"))).append("</h3>");
                    } else if (parser.getName().equals("change")) {
                        // nextText consumes the element's text and leaves the parser on the
                        // change's END_TAG, so the next() call below moves past the element rather
                        // than reading the text a second time. A change that holds nested tags
                        // makes nextText throw, which ends the parse early.
                        html.append("&#8226; ").append(TextUtils.htmlEncode(parser.nextText())).append("<br>");
                    }
                }
                event = parser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs after a normal end and after either exception, so the parser is closed on every
            // path.
            parser.close();
        }
        // A changelog with no release or change tags gives an empty string, so the dialog opens
        // with an empty message.
        return html.toString();
    }
}
