/*
 * Drives the app under Robolectric as a user would. It builds MainMenu, clicks its calculator
 * button, and builds the Calculator from the intent that click started, in landscape. It puts
 * three values in the first matrix, then prints what the screen shows. show() reports each screen:
 * it walks the view tree through printTexts(), then any dialog on top, then writes a PNG of the
 * window.
 */
package seldador.edu.mm.matrix;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

import torsara.edu.matrixhelper.R;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric as a user would: MainMenu, then its calculator button. Prints
 * what each screen shows and saves a screenshot of each under target/. Run it with
 * mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        MainMenu mainMenu = Robolectric.buildActivity(MainMenu.class).setup().get();
        show("MainMenu", mainMenu);

        mainMenu.findViewById(R.id.calculator).performClick();
        // Robolectric records the intent the click tried to start but does not launch it, so the
        // test builds the Calculator itself from that intent.
        Intent intent = shadowOf(mainMenu).getNextStartedActivity();
        // The manifest holds the Calculator in landscape; a device turns the screen for it.
        RuntimeEnvironment.setQualifiers("+land");
        Calculator calculator = Robolectric.buildActivity(Calculator.class, intent).setup().get();
        // a first row with values like those users enter, to show that they fit their cells
        calculator.matrixData.getMatrix1().setElement(0, 0, 0.25f);
        calculator.matrixData.getMatrix1().setElement(1, 0, 12.5f);
        calculator.matrixData.getMatrix1().setElement(2, 0, -3f);
        calculator.refreshAdapters();
        // Runs the tasks queued on the main thread, such as adapter and layout updates, so the
        // printout and screenshot show the new values.
        shadowOf(Looper.getMainLooper()).idle();
        show("Calculator", calculator);
        System.out.println("title: " + calculator.operationText.getText());
        System.out.println("matrix 1: " + calculator.matrixData.getMatrix1Width() + "x"
                + calculator.matrixData.getMatrix1Height() + ", matrix 2: "
                + calculator.matrixData.getMatrix2Width() + "x" + calculator.matrixData.getMatrix2Height());
    }

    private static void show(String name, Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + name + " shows:");
        printTexts(root);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== over it, a dialog:");
            printTexts(dialog.getWindow().getDecorView());
            // Clears Robolectric's record of the latest dialog, so the next screen does not report
            // this dialog again.
            ShadowDialog.reset();
        }
        // The size comes from the layout pass that setup() ran; a zero width or height would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        String file = "target/" + name + ".png";
        // FileOutputStream overwrites the file from an earlier run.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file);
    }

    private static void printTexts(View view) {
        // A hidden or gone view is skipped with all of its children, so a closed SlidingMenu adds
        // nothing to the printout.
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                printTexts(((ViewGroup) view).getChildAt(i));
    }
}
