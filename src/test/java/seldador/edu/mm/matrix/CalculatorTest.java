/*
 * Launches MainMenu, clicks its calculator entry and builds Calculator from the intent that click
 * started. The tests then drive the real UI: the operation menu, the size bars, the on-screen
 * keyboard, Solve with its background task, the buffer dialog, the theory page, and the changelog,
 * rate, charity and special-input dialogs. freshProcess clears static singletons before each test.
 * idle runs pending main-thread work, frames advances the clock while drawing so pager scrolls
 * finish, and drag sends a full down-move-up gesture. Many checks read Calculator's static fields
 * (keyboardRight, matrix2Layout, handlerFromMenu), which are shared between activity instances.
 */
package seldador.edu.mm.matrix;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import seldador.edu.tools.MatrixBuffer;
import seldador.edu.tools.database.LocalDatabase;
import torsara.edu.matrixhelper.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Calculator's jobs, started from MainMenu as the app starts them. */
@RunWith(RobolectricTestRunner.class)
public class CalculatorTest {
    /**
     * The activity built by the latest start call.
     */
    private Calculator calculator;

    @Before
    public void freshProcess() throws Exception {
        // The app's singletons live as long as its process; each test is a new process.
        MatrixData.instance = null;
        // Writes null into the private static field by reflection. A renamed field makes setup
        // throw, so every test fails at once.
        setStatic(MatrixBuffer.class, "uniqueInstance");
        setStatic(LocalDatabase.class, "localDatabaseInstance");
        // The keyboard state is static too; without this, a keyboard left open by one test would
        // still be open in the next.
        Calculator.keyboardState = Calculator.HIDE_KEYBOARD;
    }

    private static void setStatic(Class<?> type, String name) throws Exception {
        java.lang.reflect.Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    private void start() {
        // setup takes the activity through create, start and resume, so launch-time prompts such
        // as the changelog can already appear here.
        MainMenu mainMenu = Robolectric.buildActivity(MainMenu.class).setup().get();
        mainMenu.findViewById(R.id.calculator).performClick();
        // The click does not start Calculator by itself under Robolectric; the intent is read back
        // and the activity is built from it.
        Intent intent = shadowOf(mainMenu).getNextStartedActivity();
        calculator = Robolectric.buildActivity(Calculator.class, intent).setup().get();
        idle();
    }

    private static void idle() {
        // Runs every task already due on the main looper without moving the clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Draws the screen frame by frame for a second, which moves the pager's smooth scroll on. */
    private void frames() {
        View root = calculator.getWindow().getDecorView();
        // The bitmap uses the laid-out window size and must be nonzero, which setup has already
        // ensured.
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        // 60 frames of 16 ms each add up to about a second of simulated time.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            root.draw(canvas);
        }
    }

    /** A finger put down at (x0, y0), moved to (x1, y1) and lifted there. */
    private static void drag(View view, float x0, float y0, float x1, float y1) {
        long now = SystemClock.uptimeMillis();
        // All three events share one down time; the move and the up follow 20 and 40 ms later,
        // both at the end point.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x0, y0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, x1, y1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_UP, x1, y1, 0));
        idle();
    }

    /** The x of a horizontal bar's progress. */
    private static float xOf(SeekBar bar, int progress) {
        // The track width excludes the padding. With width 200, padding 10 on each side and max 4,
        // progress 2 gives 10 + 180*2/4 = 100. The float divisor avoids integer division.
        return bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * progress / (float) bar.getMax();
    }

    /**
     * Keyboard buttons are found by their tag, which is the key code written as a string.
     */
    private void key(int code) {
        ((View) Calculator.keyboardRight).findViewWithTag(String.valueOf(code)).performClick();
    }

    private static void set(VelleLor.System.Matrix matrix, float[][] rows) {
        // setMatrix takes the width first; setElement then takes the column before the row.
        matrix.setMatrix(rows[0].length, rows.length);
        for (int r = 0; r < rows.length; r++)
            for (int c = 0; c < rows[r].length; c++)
                matrix.setElement(c, r, rows[r][c]);
    }

    /** Presses Solve and waits for CalcTask, which runs on a background thread. */
    private String solve() throws InterruptedException {
        // Kept before the click so the loop can tell when this view is attached to the pager.
        View result = calculator.resultView;
        calculator.calcButton.performClick();
        // Polls for up to 500 × 20 ms, about 10 s, until page 1 is current and the result view has
        // a parent.
        for (int i = 0; i < 500 && !(calculator.mPager.getCurrentItem() == 1 && result.getParent() != null); i++) {
            // The sleep lets the background task run; idle then delivers its main-thread
            // callbacks.
            Thread.sleep(20);
            idle();
        }
        // Lets the pager's scroll to page 1 finish before the page is checked.
        frames();
        assertEquals(1, calculator.mPager.getCurrentItem());
        assertEquals(calculator.mPager, result.getParent());
        // Returns the HTML most recently loaded into the result WebView.
        return shadowOf(calculator.webResult).getLastLoadDataWithBaseURL().data;
    }

    private static View latestDialogView(int id) {
        // getLatestDialog can return a dialog that has already been dismissed, so the caller
        // checks isShowing first.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog.findViewById(id);
    }

    @Test
    public void changeLogShowsOncePerVersionAndCalculatorOpens() {
        // The first launch of this version shows the changelog.
        MainMenu first = Robolectric.buildActivity(MainMenu.class).setup().get();
        AlertDialog changeLog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(changeLog.isShowing());
        assertEquals(first.getString(R.string.title_changelog), shadowOf(changeLog).getTitle());
        changeLog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(changeLog.isShowing());

        // Clears the recorded dialogs, so a null result after start means that no new dialog
        // appeared.
        ShadowDialog.reset();
        start();
        assertEquals(null, ShadowDialog.getLatestDialog());
        assertEquals("Addition", calculator.operationText.getText().toString());
        // Checks the default operation and the default height of B right after the calculator
        // opens.
        assertEquals(3, calculator.matrixData.getMatrix2Height());
    }

    @Test
    public void menuSetsTheOperation() {
        start();
        calculator.pencilButton.performClick();
        View menu = calculator.getSlidingMenu();
        assertEquals(View.VISIBLE, menu.getVisibility());
        // Lets the list lay out its rows so that getChildAt can find them.
        idle();
        ListView operations = (ListView) calculator.getSlidingMenu().getMenu().findViewById(R.id.operations);
        View transpose = null;
        // The row is found by its visible text, not by its position in the list.
        for (int i = 0; i < operations.getChildCount(); i++)
            if (((TextView) operations.getChildAt(i)).getText().toString().equals("Transpose"))
                transpose = operations.getChildAt(i);
        transpose.performClick();
        idle();

        assertEquals(5, calculator.curOperation);
        // The operation id is stored both in the activity and in MatrixData's static field.
        assertEquals(5, MatrixData.CURRENT_OPERATION);
        assertEquals("Transpose", calculator.operationText.getText().toString());
        // Transpose uses only A, so B's panel is hidden.
        assertEquals(View.INVISIBLE, Calculator.matrix2Layout.getVisibility());
        assertEquals(View.GONE, menu.getVisibility());
    }

    @Test
    public void barsResizeTheMatricesWithTheOperationsLinking() {
        start();
        SeekBar width = calculator.widthMatrix1Seek;
        drag(width, xOf(width, 2), width.getHeight() / 2f, xOf(width, 3), width.getHeight() / 2f);
        assertEquals(4, calculator.matrixData.getMatrix1Width());
        // Under Addition, B's width follows A's.
        assertEquals(4, calculator.matrixData.getMatrix2Width());

        SeekBar height = calculator.heightMatrix1Seek;
        // The drag moves upward on the vertical bar, and higher touches give larger progress.
        drag(height, height.getWidth() / 2f, height.getHeight() * 0.4f, height.getWidth() / 2f, height.getHeight() * 0.2f);
        assertEquals(4, height.getProgress());
        assertEquals(2, calculator.matrixData.getMatrix1Height());
        assertEquals(2, calculator.matrixData.getMatrix2Height());
        // the grid redraws: row 2 of matrix 1 is now outside it
        assertEquals(null, calculator.matrix1Grid.getAdapter().getItem(12));
        assertNotNull(calculator.matrix1Grid.getAdapter().getItem(9));

        // LU is square-only, so A's width bar keeps A square
        Calculator.handlerFromMenu.sendEmptyMessage(MatrixData.LU);
        idle();
        // Under LU, narrowing A also changes its height, so A stays square.
        drag(width, xOf(width, 2), width.getHeight() / 2f, xOf(width, 1), width.getHeight() / 2f);
        assertEquals(2, calculator.matrixData.getMatrix1Width());
        assertEquals(2, calculator.matrixData.getMatrix1Height());
    }

    /** X = B*A^-1 needs B as wide as A, so A's bars set B's width and leave its height. */
    @Test
    public void xaBarsKeepBAsWideAsA() {
        start();
        Calculator.handlerFromMenu.sendEmptyMessage(MatrixData.XAB);
        idle();
        SeekBar width = calculator.widthMatrix1Seek;
        drag(width, xOf(width, 2), width.getHeight() / 2f, xOf(width, 1), width.getHeight() / 2f);
        SeekBar height = calculator.heightMatrix1Seek;
        // This drag moves downward, lowering A's height bar to progress 2.
        drag(height, height.getWidth() / 2f, height.getHeight() * 0.4f, height.getWidth() / 2f, height.getHeight() * 0.6f);
        assertEquals(2, height.getProgress());
        assertEquals(4, calculator.matrixData.getMatrix1Width());
        assertEquals(4, calculator.matrixData.getMatrix1Height());
        assertEquals(4, calculator.matrixData.getMatrix2Width());
        // B takes A's width of 4 and keeps its own height of 3.
        assertEquals(3, calculator.matrixData.getMatrix2Height());
    }

    @Test
    public void keyboardTypesIntoTheCellAndBackClosesIt() {
        start();
        // Grid cells use their index as the view id, so id 0 is A's first cell.
        EditText cell = (EditText) calculator.matrix1Grid.findViewById(0);
        // A drag with no movement acts as a tap that focuses the cell and opens the keyboard.
        drag(cell, 5, 5, 5, 5);
        assertEquals(View.VISIBLE, Calculator.keyboardRight.getVisibility());
        assertEquals(View.INVISIBLE, Calculator.matrix2Layout.getVisibility());
        assertTrue(cell.isFocused());

        // These three keys type 1/4, as the next assertion shows.
        key(8);
        key(76);
        key(11);
        assertEquals("1/4", cell.getText().toString());
        // This key commits the fraction as 0.25 and moves focus on to the next cell.
        key(2);
        assertEquals(0.25f, calculator.matrixData.getMatrix1().getElement(0, 0), 0f);

        EditText next = (EditText) calculator.getWindow().getCurrentFocus();
        assertEquals(1, next.getId());
        key(12);
        // Two digits followed by a delete leave only the first digit.
        key(13);
        key(67);
        assertEquals("5", next.getText().toString());
        // This key clears the whole cell.
        key(28);
        assertEquals("", next.getText().toString());
        next.setText("5/x");
        key(2);
        // Text that can't be parsed is stored as 0.
        assertEquals(0f, calculator.matrixData.getMatrix1().getElement(1, 0), 0f);

        calculator.onBackPressed();
        assertEquals(View.GONE, Calculator.keyboardRight.getVisibility());
        assertEquals(View.VISIBLE, Calculator.matrix2Layout.getVisibility());
        // With the keyboard closed, a second back press asks whether to leave.
        calculator.onBackPressed();
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(calculator.getString(R.string.exit_title), shadowOf(exit).getTitle());
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(calculator.isFinishing());
    }

    @Test
    public void solveShowsTheResultPageAndTheBufferLoadsIt() throws Exception {
        start();
        calculator.bufferButton.performClick();
        // With nothing stored yet, the buffer button shows the empty-buffer dialog.
        AlertDialog empty = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(calculator.getString(R.string.buffer_empty_title), shadowOf(empty).getTitle());
        empty.dismiss();

        set(calculator.matrixData.getMatrix1(), new float[][]{{1, 2}, {3, 4}});
        set(calculator.matrixData.getMatrix2(), new float[][]{{5, 6}, {7, 8}});
        // Makes the grids show the values written directly into the matrices.
        calculator.refreshAdapters();
        String html = solve();
        // The sums 1+5, 2+6, 3+7 and 4+8 must appear in order; (?s) lets .* cross line breaks.
        assertTrue(html, html.matches("(?s).*6\\.0.*8\\.0.*10\\.0.*12\\.0.*"));
        assertTrue(html, html.matches("(?s).*Runtime: \\d+ ms.*"));

        // back on page 0, page 1 is the theory again
        calculator.resultView.findViewById(R.id.leftslide).performClick();
        frames();
        assertEquals(0, calculator.mPager.getCurrentItem());
        assertEquals(calculator.mPager, calculator.calculator_theory.getParent());

        calculator.bufferButton.performClick();
        ListView list = (ListView) latestDialogView(R.id.listView);
        assertEquals(3, list.getAdapter().getCount());
        View newest = list.getAdapter().getView(0, null, list);
        // The row label starts with two digits, a dash, a word, a dash and a four-digit number.
        assertTrue(((TextView) newest.findViewById(R.id.textView)).getText().toString().matches("\\d\\d-.+-\\d{4} .*"));
        // Loads the newest entry, the 2x2 sum, into A, so cell (1,1) becomes 12 and grid cell 3
        // shows 12.0.
        newest.findViewById(R.id.buttonA).performClick();
        idle();
        assertEquals(12f, calculator.matrixData.getMatrix1().getElement(1, 1), 0f);
        assertEquals(2, calculator.matrixData.getMatrix1Width());
        assertEquals("12.0", ((EditText) calculator.matrix1Grid.findViewById(3)).getText().toString());
    }

    @Test
    public void sizeMismatchShowsTheRedMessage() throws Exception {
        start();
        set(calculator.matrixData.getMatrix1(), new float[][]{{1, 2}, {3, 4}});
        // Only A is set to 2x2 while B keeps its default height of 3, so the sizes differ and the
        // message is shown in red.
        String html = solve();
        assertTrue(html, html.contains("#FF0000\">" + calculator.getString(R.string.dif_size_e)));
    }

    @Test
    public void bufferKeepsTheNewestSixNonZeroMatricesAndOffersThemPerOperation() {
        start();
        MatrixBuffer buffer = MatrixBuffer.getInstance();
        // Seven nonzero 1x2 matrices, each followed by a copy of B, which starts out zero.
        for (int i = 1; i <= 7; i++) {
            VelleLor.System.Matrix matrix = new VelleLor.System.Matrix();
            set(matrix, new float[][]{{i, 0}});
            buffer.add(matrix, String.valueOf(i * 1000L));
            buffer.add(new VelleLor.System.Matrix().copy(calculator.matrixData.getMatrix2()), "0");
        }
        assertEquals(2f, buffer.get(0).getElement(0, 0), 0f);
        // Only the newest six nonzero entries are expected, oldest first: 2 through 7.
        assertEquals(7f, buffer.get(5).getElement(0, 0), 0f);

        // Transpose uses only A, so each row offers loading into A but not into B.
        calculator.matrixData.setOperation(MatrixData.TRANSPOSE);
        calculator.bufferButton.performClick();
        ListView list = (ListView) latestDialogView(R.id.listView);
        assertEquals(6, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertTrue(row.findViewById(R.id.buttonA).isEnabled());
        assertFalse(row.findViewById(R.id.buttonB).isEnabled());
    }

    @Test
    public void bookShowsTheTheoryAndItsSlideGoesBack() {
        start();
        calculator.bookButton.performClick();
        idle();
        // The book button shows the theory on page 1.
        assertEquals(1, calculator.mPager.getCurrentItem());
        calculator.calculator_theory.findViewById(R.id.leftslide).performClick();
        idle();
        assertEquals(0, calculator.mPager.getCurrentItem());
    }

    @Test
    public void ratePromptAfterNineLaunchesAndThreeDaysSendsLowRatingFeedbackToTheTracker() {
        SharedPreferences rater = RuntimeEnvironment.getApplication().getSharedPreferences("apprater", 0);
        // Eight earlier launches and a first launch two days ago.
        rater.edit().putLong("launch_count", 8)
                .putLong("date_firstlaunch", System.currentTimeMillis() - 2 * 24 * 3600 * 1000L).commit();
        start();
        // The ninth launch is too soon after the first, so the latest dialog has no rating bar.
        assertEquals(null, ShadowDialog.getLatestDialog().findViewById(R.id.rating));
        // With the first launch four days back, the next start makes the tenth launch and the
        // prompt appears.
        rater.edit().putLong("date_firstlaunch", System.currentTimeMillis() - 4 * 24 * 3600 * 1000L).commit();
        start();
        ((RatingBar) latestDialogView(R.id.rating)).setRating(3);
        ((EditText) latestDialogView(R.id.name)).setText("Ann");
        ((EditText) latestDialogView(R.id.text)).setText("too small");
        latestDialogView(R.id.send).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        boolean sent = false;
        // The log is searched for the comment line logged under the tracker's tag.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("EasyTracker"))
            sent |= item.msg.contains("bad_comment | Ann say: too small");
        assertTrue(sent);
    }

    @Test
    public void charityPromptAtItsIntervalOpensTheStore() {
        // A stored count of 4 makes the next launch the fifth, which shows the charity dialog.
        RuntimeEnvironment.getApplication().getSharedPreferences("charity", 0).edit()
                .putLong("launch_count", 4).commit();
        start();
        latestDialogView(R.id.buy).performClick();
        Intent store = shadowOf(calculator).getNextStartedActivity();
        // The Buy button opens the store app's listing for the app's package.
        assertEquals("market://details?id=torsara.edu.matrixhelper", store.getDataString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void specialInputShowsTheCodeImageInsteadOfSolving() {
        start();
        set(calculator.matrixData.getMatrix1(), new float[][]{{1, 2, 3}, {0, 1000000, 0}, {0, 0, 0}});
        // For this input, Solve shows an image dialog and the pager stays on page 0.
        calculator.calcButton.performClick();
        idle();
        ImageView image = (ImageView) latestDialogView(R.id.imageView1);
        assertNotNull(image.getDrawable());
        assertEquals(0, calculator.mPager.getCurrentItem());
    }
}
