/*
 * Runs the main screen of a two-matrix calculator: a sliding side menu picks the operation, and a
 * ViewPager holds a matrix-input page plus a second page that shows either theory or the latest
 * result. Width and height seek bars feed communicationOrder, which resizes both matrices in the
 * shared MatrixData singleton under rules for the current operation and then moves the bars to
 * match. Matrix cells are edited through two on-screen keyboards, which the static keyboardState
 * method shows and hides while it remembers which matrix panels were already hidden. Solve runs
 * MatrixData.getResult on a background task and renders the HLog log as HTML in a WebView that
 * replaces the second pager page. onCreate must build the views in a fixed order, because later
 * init steps read views and fields that earlier steps create.
 */
package seldador.edu.mm.matrix;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

import torsara.edu.matrixhelper.R;

import seldador.edu.tools.AppRater;
import seldador.edu.tools.ChangeLogDialog;
import seldador.edu.tools.Charity;
import seldador.edu.tools.HLog;
import seldador.edu.tools.MatrixBuffer;
import seldador.edu.tools.adapters.BufferAdapter;
import seldador.edu.tools.adapters.MainPagerAdapter;
import seldador.edu.tools.adapters.MatrixAdapter;
import seldador.edu.tools.adapters.OperationsAdapter;
import seldador.edu.tools.database.LocalDatabase;
import seldador.edu.widgets.VerticalSeekBar;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;

public class Calculator extends SlidingFragmentActivity {

	/**
	 * Index of the active operation. It selects the case in communicationOrder and indexes
	 * R.array.operations for the title text and the analytics event, so it must stay inside that
	 * array's range; it is changed only through setCurOperation from visibilityOrder.
	 */
	int curOperation = MatrixData.ADDITION;
	/**
	 * Filled from the application context on every onCreate, so it is null until the first
	 * activity instance has been created.
	 */
	public static String PACKAGE_NAME;

	public static final int LEFT_KEYBOARD = 1;
	public static final int RIGHT_KEYBOARD = 2;
	public static final int HIDE_KEYBOARD = 0;
	/**
	 * Last state passed to keyboardState (HIDE_KEYBOARD, LEFT_KEYBOARD or RIGHT_KEYBOARD);
	 * onBackPressed reads it to decide between closing a keyboard and asking to exit.
	 */
	public static int keyboardState;

	/**
	 * Set when a keyboard opens over a matrix panel that was already INVISIBLE, so that closing
	 * the keyboard leaves that panel hidden instead of showing it again.
	 */
	static boolean leftInvis;
	static boolean rightInvis;

	/**
	 * Static so that the static keyboardState method can toggle them; they are assigned in
	 * initKeyboard and hold the views of the most recently created activity.
	 */
	static View keyboardLeft;
	static View keyboardRight;

	/**
	 * Static so that code outside this activity can post a message whose what field is the chosen
	 * operation index; it is assigned in initMenu.
	 */
	public static Handler handlerFromMenu;
	/**
	 * Created once in refreshAdapters and bound to MatrixData's two matrix objects; later resizes
	 * reuse the same adapters and only rebind them.
	 */
	MatrixAdapter adapter1;
	MatrixAdapter adapter2;

	SlidingMenu menu;

	LayoutInflater mInflater;

	ViewPager mPager;

	static RelativeLayout matrix1Layout;
	static RelativeLayout matrix2Layout;

	GridView matrix1Grid;
	GridView matrix2Grid;

	Button calcButton;
	Button bufferButton;
	Button pencilButton;
	Button bookButton;

	MatrixData matrixData;
	TextView operationText;

	Context context;
	ChangeLogDialog dialog;
	MainPagerAdapter pagerAdapter;
	SeekBar widthMatrix1Seek;
	VerticalSeekBar heightMatrix1Seek;

	SeekBar widthMatrix2Seek;
	VerticalSeekBar heightMatrix2Seek;
	ImageView leftSlide;
	ImageView rightSlide;
	ImageView resultLeftSlide;

	View calculator_matrix;
	View calculator_theory;

	View resultView;
	WebView webResult;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PACKAGE_NAME = getApplicationContext().getPackageName();
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// The behind view is given the same layout here, but initSlidingMenu later calls setMenu
		// with the menu layout, which replaces it.
		setBehindContentView(R.layout.calculator);

		setContentView(R.layout.calculator);
		setSlidingActionBarEnabled(true);
		getSupportActionBar().setIcon(android.R.color.transparent);

		context = this;
		// The operation is set to ADDITION so the data matches curOperation's initial value before
		// any size rule runs.
		matrixData = MatrixData.getInstance(this);
		matrixData.setOperation(MatrixData.ADDITION);
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// HLog is loaded before the UI exists so that a solve always has the log source.
		// refreshAdapters and normalState must run after initUI, because they use the grids and
		// seek bars that initMatrices looks up.
		initLog();
		initUI();
		refreshAdapters();
		normalState();

	}

	/**
	 * Reads the log.html asset into one string for HLog. If the read fails, the stack trace is
	 * printed and HLog is simply not loaded, with no other recovery.
	 */
	private void initLog() {
		try {
			InputStream is = getAssets().open("log.html");
			BufferedReader reader = new BufferedReader(new InputStreamReader(is));
			StringBuilder total = new StringBuilder();
			// Lines are appended with no separators, so line breaks are dropped. That is harmless
			// for HTML, but it would join words split across lines.
			for (String line; (line = reader.readLine()) != null;) {
				total.append(line);
			}
			reader.close();
			HLog.getInstance().loadSource(total.toString());
		} catch (IOException e) {

			e.printStackTrace();
		}

	}

	/**
	 * Order matters: initSlidingMenu sets the menu field that initMenu reads, and initViewPager
	 * inflates calculator_matrix and calculator_theory, which initKeyboard, initMatrices and
	 * initTheory search. initMatrices must run before initSeekBars, which attaches listeners to
	 * the bars it finds.
	 */
	private void initUI() {
		initSlidingMenu();
		initMenu();
		initViewPager();
		initKeyboard();
		initTitleBar();
		initMatrices();
		initTheory();
		initSeekBars();
		initResult();

		AppRater.app_launched(this);
		Charity.charity(this);

		dialog = new ChangeLogDialog(this);

		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = preferences.edit();
		// The stored version defaults to "0", so a first run shows the change log. Any difference
		// from getAppVersion, including an older app version, shows it again and stores the
		// current one.
		String currentVersion = preferences.getString("version", "0");

		if (currentVersion.compareTo(dialog.getAppVersion()) != 0) {
			dialog.show();
			editor.putString("version", dialog.getAppVersion());
			editor.commit();
		}

	}

	/**
	 * The result page is inflated once and reused. CalcTask swaps it into the pager in place of
	 * the theory page.
	 */
	private void initResult() {
		resultView = getLayoutInflater().inflate(R.layout.result, null);
		webResult = (WebView) resultView.findViewById(R.id.webView);

		resultLeftSlide = (ImageView) resultView.findViewById(R.id.leftslide);
		resultLeftSlide.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Its arrow steps back one page, from the result page to the matrix page.
				mPager.setCurrentItem(mPager.getCurrentItem() - 1);

			}
		});
	}

	/**
	 * Both keyboards and their hide buttons live inside the matrix page view, so calculator_matrix
	 * must already be inflated. The two slide animations are loaded here for keyboardState to play
	 * when a keyboard opens.
	 */
	private void initKeyboard() {
		keyboardRight = calculator_matrix.findViewById(R.id.rightkeyboard);
		keyboardLeft = calculator_matrix.findViewById(R.id.leftkeyboard);
		Button leftHideButton = (Button) calculator_matrix.findViewById(R.id.leftHide);
		leftHideButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				keyboardState(HIDE_KEYBOARD);
			}

		});

		Button rightHideButton = (Button) calculator_matrix.findViewById(R.id.rightHide);
		rightHideButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				keyboardState(HIDE_KEYBOARD);
			}
		});

		rightToLeft = AnimationUtils.loadAnimation(this, R.anim.righttoleft);
		leftToRight = AnimationUtils.loadAnimation(this, R.anim.lefttoright);
	}

	/**
	 * Only onStopTrackingTouch acts, so a drag resizes the matrices once, on release. Height bars
	 * pass their raw progress and communicationOrder inverts it. Width bars pass progress + 1, so
	 * width progress 0 means width 1. Each call passes -1 for the three dimensions it does not
	 * change.
	 */
	private void initSeekBars() {
		heightMatrix1Seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				communicationOrder(seekBar.getProgress(), -1, -1, -1);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
			}
		});

		widthMatrix1Seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				communicationOrder(-1, seekBar.getProgress() + 1, -1, -1);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
			}
		});

		heightMatrix2Seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				communicationOrder(-1, -1, seekBar.getProgress(), -1);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
			}
		});

		widthMatrix2Seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				communicationOrder(-1, -1, -1, seekBar.getProgress() + 1);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
			}
		});

	}

	/**
	 * Each argument is -1 when that bar did not move. The common block first applies the change to
	 * the matrix that owns the bar, using (width, height) argument order. The switch then changes
	 * the other matrix, or the other side of the same matrix, so the pair stays valid for
	 * curOperation. Finally the bars are rewritten from the stored sizes.
	 */
	public void communicationOrder(int m1h, int m1w, int m2h, int m2w) {
		// vertical seek bars are inverted: progress 0 means the tallest matrix
		if (m1h != -1)
			matrixData.setMatrix1Size(matrixData.getMatrix1Width(),
					6 - m1h);
		if (m1w != -1)
			matrixData.setMatrix1Size(m1w, matrixData.getMatrix1Height());
		if (m2h != -1)
			matrixData.setMatrix2Size(matrixData.getMatrix2Width(),
					6 - m2h);
		if (m2w != -1)
			matrixData.setMatrix2Size(m2w, matrixData.getMatrix2Height());

		// Operations without a case keep only the common update, so their two matrices resize
		// independently.
		switch (curOperation) {
			// Addition mirrors every change onto the other matrix, so both matrices always keep
			// the same shape. Example: matrix 2's height bar at progress 2 gives matrix 2 a height
			// of 4, and then matrix 1's height is also set to 4.
			case MatrixData.ADDITION:
				if (m1h != -1)
					matrixData.setMatrix2Size(matrixData.getMatrix2Width(),
							6 - m1h);
				if (m1w != -1)
					matrixData.setMatrix2Size(m1w,
							matrixData.getMatrix2Height());
				if (m2h != -1)
					matrixData.setMatrix1Size(matrixData.getMatrix1Width(),
							6 - m2h);
				if (m2w != -1)
					matrixData.setMatrix1Size(m2w,
							matrixData.getMatrix1Height());
				break;
			// Keeps matrix 1 square. Example: the height bar at progress 2 sets the height to 4,
			// and this case then sets the width to 4. A width change to 5 likewise sets the height
			// to 5.
			case MatrixData.GAUSSIAN_INVERSE:
				if (m1h != -1)
					matrixData.setMatrix1Size(
							6 - m1h,
							matrixData.getMatrix1Height());
				if (m1w != -1)
					matrixData.setMatrix1Size(matrixData.getMatrix1Width(), m1w);
				break;
			// The product needs matrix 1's width to equal matrix 2's height, so each of those two
			// bars drives the matching dimension of the other matrix.
			case MatrixData.MULTIPLICATION:
				if (m1w != -1)
					matrixData.setMatrix2Size(matrixData.getMatrix2Width(), m1w);
				if (m2h != -1)
					matrixData.setMatrix1Size(
							6 - m2h,
							matrixData.getMatrix1Height());
				break;
			case MatrixData.DETERMINATE:
				if (m1h != -1)
					matrixData.setMatrix1Size(
							6 - m1h,
							matrixData.getMatrix1Height());
				if (m1w != -1)
					matrixData.setMatrix1Size(matrixData.getMatrix1Width(), m1w);
				break;
			case MatrixData.RECTRANG:
				if (m1h != -1)
					matrixData.setMatrix1Size(
							6 - m1h,
							matrixData.getMatrix1Height());
				if (m1w != -1)
					matrixData.setMatrix1Size(matrixData.getMatrix1Width(), m1w);
				break;
			case MatrixData.MINOR:
				if (m1h != -1)
					matrixData.setMatrix1Size(
							6 - m1h,
							matrixData.getMatrix1Height());
				if (m1w != -1)
					matrixData.setMatrix1Size(matrixData.getMatrix1Width(), m1w);
				break;
			// Matrix 1 stays square and matrix 2's height follows its size. Matrix 2's height bar
			// instead makes matrix 1 a square of that height, so the rows stay aligned. The Kramer
			// and AXB cases below apply the same rules.
			case MatrixData.SLAU_GAUSS:
				if (m1h != -1) {
					matrixData.setMatrix1Size(6 - m1h,
							matrixData.getMatrix1Height());
					matrixData.setMatrix2Size(matrixData.getMatrix2Width(),
							6 - m1h);
				}
				if (m1w != -1) {
					matrixData.setMatrix1Size(matrixData.getMatrix1Width(), m1w);
					matrixData.setMatrix2Size(matrixData.getMatrix2Width(), m1w);
				}
				if (m2h != -1)
					matrixData.setMatrix1Size(6 - m2h,
							6 - m2h);
				break;
			case MatrixData.SLAU_KRAMER:
				if (m1h != -1) {
					matrixData.setMatrix1Size(6 - m1h,
							matrixData.getMatrix1Height());
					matrixData.setMatrix2Size(matrixData.getMatrix2Width(),
							6 - m1h);
				}
				if (m1w != -1) {
					matrixData.setMatrix1Size(matrixData.getMatrix1Width(), m1w);
					matrixData.setMatrix2Size(matrixData.getMatrix2Width(), m1w);
				}
				if (m2h != -1)
					matrixData.setMatrix1Size(6 - m2h,
							6 - m2h);
				break;
			case MatrixData.AXB:
				if (m1h != -1) {
					matrixData.setMatrix1Size(6 - m1h,
							matrixData.getMatrix1Height());
					matrixData.setMatrix2Size(matrixData.getMatrix2Width(),
							6 - m1h);
				}
				if (m1w != -1) {
					matrixData.setMatrix1Size(matrixData.getMatrix1Width(), m1w);
					matrixData.setMatrix2Size(matrixData.getMatrix2Width(), m1w);
				}
				if (m2h != -1)
					matrixData.setMatrix1Size(6 - m2h,
							6 - m2h);
				break;
			// Matrix 1 is kept square and matrix 2's width follows it. Matrix 2's width bar sets
			// matrix 1 to a square of that width.
			case MatrixData.XAB:
				if (m1h != -1) {
					matrixData.setMatrix1Size(6 - m1h,
							matrixData.getMatrix1Height());
					matrixData.setMatrix2Size(6 - m1h,
							matrixData.getMatrix2Height());
				}
				if (m1w != -1) {
					matrixData.setMatrix1Size(matrixData.getMatrix1Width(), m1w);
					matrixData.setMatrix2Size(m1w, matrixData.getMatrix2Height());
				}
				if (m2w != -1)
					matrixData.setMatrix1Size(m2w, m2w);
				break;
			// These single-matrix operations only keep matrix 1 square. MATRIX_POWER and
			// EIGENVALUES below follow the same rule.
			case MatrixData.LU:
			case MatrixData.MINOR_INVERSE:
				if (m1h != -1)
					matrixData.setMatrix1Size(6 - m1h,
							matrixData.getMatrix1Height());
				if (m1w != -1)
					matrixData.setMatrix1Size(matrixData.getMatrix1Width(), m1w);
				break;
			case MatrixData.MATRIX_POWER:
				if (m1h != -1)
					matrixData.setMatrix1Size(6 - m1h,
							matrixData.getMatrix1Height());
				if (m1w != -1)
					matrixData.setMatrix1Size(matrixData.getMatrix1Width(), m1w);
				break;
			case MatrixData.EIGENVALUES:
				if (m1h != -1)
					matrixData.setMatrix1Size(6 - m1h,
							matrixData.getMatrix1Height());
				if (m1w != -1)
					matrixData.setMatrix1Size(matrixData.getMatrix1Width(), m1w);
				break;
			// Both vectors get the same width, with a minimum of 2. Example: dragging either width
			// bar to progress 0 gives a width of 1, so both widths are forced to 2. A width of 4
			// is simply copied to the other vector.
			case MatrixData.SCALAR_MULTIPLICATION:
				if (m1w != -1) {
					if (m1w > 1)
						matrixData
								.setMatrix2Size(m1w, matrixData.getMatrix2Height());
					else {
						matrixData.setMatrix2Size(2, matrixData.getMatrix2Height());
						matrixData.setMatrix1Size(2, matrixData.getMatrix1Height());
					}
				}
				if (m2w != -1) {
					if (m2w > 1)
						matrixData
								.setMatrix1Size(m2w, matrixData.getMatrix1Height());
					else {
						matrixData.setMatrix2Size(2, matrixData.getMatrix2Height());
						matrixData.setMatrix1Size(2, matrixData.getMatrix1Height());
					}
				}
				break;
			// The minimum width of 2 is enforced on matrix 1 alone, since this operation hides
			// matrix 2.
			case MatrixData.MODULE:
				if (m1w != -1) {
					if (m1w < 2)
						matrixData.setMatrix1Size(2, matrixData.getMatrix1Height());
				}
				break;

			// Same shared width and minimum of 2 as the scalar-multiplication case, for both
			// vectors.
			case MatrixData.ANGLE:
				if (m1w != -1) {
					if (m1w > 1)
						matrixData.setMatrix2Size(m1w, matrixData.getMatrix2Height());
					else {
						matrixData.setMatrix2Size(2, matrixData.getMatrix2Height());
						matrixData.setMatrix1Size(2, matrixData.getMatrix1Height());
					}
				}
				if (m2w != -1) {
					if (m2w > 1)
						matrixData
								.setMatrix1Size(m2w, matrixData.getMatrix1Height());
					else {
						matrixData.setMatrix2Size(2, matrixData.getMatrix2Height());
						matrixData.setMatrix1Size(2, matrixData.getMatrix1Height());
					}
				}
				break;

			case MatrixData.VECTOR_BY_POINTS:
				if (m1w != -1) {
					if (m1w > 1)
						matrixData.setMatrix2Size(m1w, matrixData.getMatrix2Height());
					else {
						matrixData.setMatrix2Size(2, matrixData.getMatrix2Height());
						matrixData.setMatrix1Size(2, matrixData.getMatrix1Height());
					}
				}
				if (m2w != -1) {
					if (m2w > 1)
						matrixData
								.setMatrix1Size(m2w, matrixData.getMatrix1Height());
					else {
						matrixData.setMatrix2Size(2, matrixData.getMatrix2Height());
						matrixData.setMatrix1Size(2, matrixData.getMatrix1Height());
					}
				}
				break;

		}

		// The bars are rewritten from the stored sizes, so a size the switch forced (such as the
		// minimum of 2) appears on the bar. Example: a height of 4 puts the vertical bar at 6 - 4
		// = 2, and a width of 2 puts the horizontal bar at 1.
		refreshAdapters();
		heightMatrix1Seek.setProgressAndThumb(6 - matrixData.getMatrix1Height());
		widthMatrix1Seek.setProgress(matrixData.getMatrix1Width() - 1);

		heightMatrix2Seek.setProgressAndThumb(6 - matrixData.getMatrix2Height());
		widthMatrix2Seek.setProgress(matrixData.getMatrix2Width() - 1);
	}

	/**
	 * Adapters are created only on the first call. Setting them on the grids again on every call
	 * makes each grid re-query its adapter after a size change.
	 */
	public void refreshAdapters() {
		if (adapter1 == null) {
            adapter1 = new MatrixAdapter(context, matrixData.getMatrix1());
		}
		if (adapter2 == null) {
            adapter2 = new MatrixAdapter(context, matrixData.getMatrix2());
		}
		matrix2Grid.setAdapter(adapter2);
		matrix1Grid.setAdapter(adapter1);
	}

	/**
	 * The theory page's arrow scrolls back to the matrix page. Because initMatrices runs first,
	 * the leftSlide field ends up holding this page's image, but both click listeners stay
	 * attached to their own views.
	 */
	private void initTheory() {

		leftSlide = (ImageView) calculator_theory.findViewById(R.id.leftslide);
		leftSlide.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mPager.setCurrentItem(mPager.getCurrentItem() - 1, true);
			}
		});

	}

	/**
	 * Both matrix panels reuse the same child ids, so every lookup is made inside the right
	 * panel's layout. The tags set here are the only difference between the two grids.
	 */
	private void initMatrices() {
		matrix1Layout = (RelativeLayout) calculator_matrix.findViewById(R.id.matrix1_view);
		matrix2Layout = (RelativeLayout) calculator_matrix.findViewById(R.id.matrix2_view);

		matrix1Grid = (GridView) matrix1Layout.findViewById(R.id.matrix_grid);
		matrix1Grid.setTag("left");

		matrix2Grid = (GridView) matrix2Layout.findViewById(R.id.matrix_grid);
		matrix2Grid.setTag("right");

		heightMatrix1Seek = (VerticalSeekBar) matrix1Layout.findViewById(R.id.height_seek);
		widthMatrix1Seek = (SeekBar) matrix1Layout.findViewById(R.id.width_seek);

		heightMatrix2Seek = (VerticalSeekBar) matrix2Layout.findViewById(R.id.height_seek);
		widthMatrix2Seek = (SeekBar) matrix2Layout.findViewById(R.id.width_seek);

		leftSlide = (ImageView) calculator_matrix.findViewById(R.id.leftslide);
		leftSlide.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// On the matrix page, the left arrow opens the operation menu rather than paging.
				getSlidingMenu().showMenu();

			}
		});

		rightSlide = (ImageView) calculator_matrix.findViewById(R.id.rightslide);
		rightSlide.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mPager.setCurrentItem(mPager.getCurrentItem() + 1, true);

			}
		});

	}

	/**
	 * Runs the solve off the UI thread: onPreExecute shows a progress dialog, doInBackground
	 * computes, and onPostExecute shows the HLog output on the result page.
	 */
	private class CalcTask extends AsyncTask<Void, Void, Boolean> {

		ProgressDialog pd;

		@Override
		protected Boolean doInBackground(Void... params) {
			// Operation names come from the same array as the title text, so curOperation must be
			// a valid index here as well.
			String operation = getResources().getStringArray(R.array.operations)[curOperation];
			EasyTracker.getTracker().sendEvent("ui_action", "solve",
					operation, null);
			// Any exception from getResult is reported as an analytics event carrying the stack
			// trace and both matrices' text. The task still continues to the result page.
			try {
				matrixData.getResult();
			} catch (Exception ex) {
				StringWriter sw = new StringWriter();
				ex.printStackTrace(new PrintWriter(sw));
				String stackTrace = sw.toString();
				String matrices = "1:" + matrixData.getMatrix1().toString()
						+ "2:" + matrixData.getMatrix2().toString();

				EasyTracker.getTracker().sendEvent("ERROR", stackTrace,
						matrices, null);
			}

			// This is the only return, so onPostExecute never sees false and always switches to
			// the result page, even after an error.
			return true;
		}

		@Override
		protected void onPreExecute() {
			// The dialog is created in onPreExecute so that it is built on the UI thread, before
			// doInBackground starts.
			pd = new ProgressDialog(context);
			webResult.setBackgroundColor(Color.rgb(240, 240, 240));

		/*--- Enable JavaScript ---*/

			webResult.getSettings().setJavaScriptEnabled(true);
			pd.setMessage("Loading...");
			pd.show();
		}

		@Override
		protected void onPostExecute(Boolean result) {
			pd.dismiss();
			// WebView calls must run on the UI thread.
			String log = HLog.getInstance().getLog();

			webResult.loadDataWithBaseURL(null, log, "text/html", "utf-8", null);
			WebSettings webSettings = webResult.getSettings();
			webSettings.setTextSize(WebSettings.TextSize.LARGER);

			// Page 1 is replaced by the result view and then selected. onPageScrolled restores the
			// theory page once the pager settles back on page 0.
			pagerAdapter.removeView(mPager, 1);
			pagerAdapter.addView(resultView);
			mPager.setCurrentItem(1, true);

		}
	}

	/**
	 * Clears focus from both grids before reading matrix 1's values. Normally it starts a new
	 * CalcTask. For one specific pattern in a 9-cell matrix 1 it instead shows an image from the
	 * assets in a dialog.
	 */
	View.OnClickListener calc = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			matrix1Grid.clearFocus();
			matrix2Grid.clearFocus();


			Float[] calc = matrixData.getMatrix1().getMatrixData();
			boolean showCode = false;

			// Only the cells at indexes 0, 1, 2 and 4 are compared, and only when matrix 1 has
			// exactly 9 cells. Any other input goes to CalcTask.
			if (calc.length == 9) {
				if (calc[0] == 1f && calc[1] == 2f && calc[2] == 3f
						&& calc[4] == 1000000f)
					showCode = true;

			}

			if (showCode) {
				Dialog dialog = new Dialog(context);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				View view = mInflater.inflate(R.layout.menu_item, null);

				ImageView image = (ImageView) view.findViewById(R.id.imageView1);
				AssetManager assetManager = context.getAssets();
				InputStream istr;
				Bitmap bitmap = null;
				// A failed asset read is ignored, so bitmap stays null and the dialog opens with
				// an empty image.
				try {
					istr = assetManager.open("code.phl");
					bitmap = BitmapFactory.decodeStream(istr);
					istr.close();
				} catch (IOException e) {

				}

				image.setImageBitmap(bitmap);
				dialog.setContentView(view);
				dialog.show();
			} else
				new CalcTask().execute();
		}
	};

	/**
	 * Puts the menu on the left and lets a full-screen swipe open it. onPageSelected later narrows
	 * that swipe to page 0 only.
	 */
	private void initSlidingMenu() {
		menu = getSlidingMenu();
		menu.setMode(SlidingMenu.LEFT);
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		menu.setShadowWidthRes(R.dimen.shadow_width);
		menu.setShadowDrawable(R.drawable.shadow);
		menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		menu.setFadeDegree(0.35f);
		menu.setMenu(R.layout.smenu);
	}

	/**
	 * Fills the menu list with the operation names. The adapter receives the same array whose
	 * positions serve as operation indexes.
	 */
	private void initMenu() {
		ListView operations = (ListView) menu.getMenu().findViewById(
				R.id.operations);

		operations.setAdapter(new OperationsAdapter(this, getResources()
				.getStringArray(R.array.operations)));

		// msg.what is used as the operation index. The keyboard is closed and the grids lose focus
		// before anything is resized.
		handlerFromMenu = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				keyboardState(HIDE_KEYBOARD);

				matrix1Grid.clearFocus();
				matrix2Grid.clearFocus();

				matrixData.setOperation(msg.what);

				// visibilityOrder updates curOperation, so updateOperationText must come after it
				// to show the new name.
				visibilityOrder(msg.what);

				updateOperationText();
				getSlidingMenu().toggle(true);
			}
		};

	}

	/**
	 * The pager starts with the matrix page at index 0 and the theory page at index 1. Index 1 is
	 * later swapped between the theory and result views.
	 */
	private void initViewPager() {
		mPager = (ViewPager) findViewById(R.id.viewPager);

		calculator_matrix = getLayoutInflater().inflate(
				R.layout.calculator_matrix, null, false);

		calculator_theory = getLayoutInflater().inflate(R.layout.theory, null,
				false);

		pagerAdapter = new MainPagerAdapter();

		mPager.setAdapter(pagerAdapter);

		pagerAdapter.addView(calculator_matrix);
		pagerAdapter.addView(calculator_theory);

		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset,
									   int positionOffsetPixels) {
				// Fires while the pager rests fully on page 0, so a result page at index 1 is
				// swapped back to the theory page once the user returns. This can repeat on every
				// such callback.
				if (position == 0 && positionOffset == 0) {
					pagerAdapter.removeView(mPager, 1);
					pagerAdapter.addView(calculator_theory);
				}


			}

			@Override
			public void onPageSelected(int position) {
				mPager.setCurrentItem(position);

				// Menu swipes work only on the first page. On the other pages, horizontal swipes
				// go to the pager instead.
				switch (position) {
					case 0:
						menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
						break;
					default:
						menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
				}

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		mPager.setCurrentItem(0);
	}

	/**
	 * The custom title view holds the Solve, buffer, pencil and book buttons as well as the
	 * operation title.
	 */
	private void initTitleBar() {
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setCustomView(R.layout.calculator_title);
		View calculator_title = getSupportActionBar().getCustomView();

		calcButton = (Button) calculator_title.findViewById(R.id.solve);
		calcButton.setOnClickListener(calc);
		operationText = (TextView) calculator_title
				.findViewById(R.id.titleText);

		// The title is set here from curOperation's initial value. handlerFromMenu refreshes it
		// after each change of operation.
		updateOperationText();
		bufferButton = (Button) calculator_title
				.findViewById(R.id.buttonBuffer);
		bufferButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The buffer is written to the database before the query, so the list includes its
				// latest matrices.
				MatrixBuffer.getInstance().updateDataBase();

				keyboardState(HIDE_KEYBOARD);
				// The -1 argument is passed to getMatrix as given. A non-empty cursor opens a
				// popup list, and an empty one shows an alert instead.
				Cursor matrices = LocalDatabase.getInstance(context).getMatrix(-1);
				if (matrices.getCount() > 0) {
					Dialog dialog = new Dialog(context, R.style.PopupDialog);
					dialog.setCanceledOnTouchOutside(true);
					Window window = dialog.getWindow();

					int width = (int) getResources().getDimension(R.dimen.buffer_width);
					window.setLayout(width, LayoutParams.WRAP_CONTENT);

					View layoutBuffer = mInflater.inflate(R.layout.bufferlist,
							null);
					ListView list = (ListView) layoutBuffer
							.findViewById(R.id.listView);

					// The dialog is stored as the view's tag so the click handler can dismiss it
					// without an outer reference.
					View dismiss_hack = layoutBuffer.findViewById(R.id.hack);
					dismiss_hack.setTag(dialog);
					dismiss_hack.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Dialog dialog = (Dialog) v.getTag();
							dialog.dismiss();

						}
					});

					dialog.setContentView(layoutBuffer);
					list.setAdapter(new BufferAdapter(context, dialog));
					dialog.show();
				} else {
					new AlertDialog.Builder(context)
							.setIcon(android.R.drawable.ic_dialog_alert)
							.setTitle(context.getString(R.string.buffer_empty_title))
							.setMessage(context.getString(R.string.buffer_empty_text))
							.setNeutralButton("OK",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
															int which) {
											dialog.dismiss();
										}
									}).show();
				}
				// The cursor is closed in both branches, after the list adapter or the alert has
				// been created.
				matrices.close();

			}

		});

		pencilButton = (Button) calculator_title.findViewById(R.id.pencil);
		pencilButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// On the matrix page the pencil opens the menu; on any other page it steps back
				// one page.
				if (mPager.getCurrentItem() == 0)
					getSlidingMenu().showMenu();
				else
					mPager.setCurrentItem(mPager.getCurrentItem() - 1);
			}
		});

		bookButton = (Button) calculator_title.findViewById(R.id.book);
		bookButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Always jumps to page 1, which shows theory or the last result, depending on the
				// swap.
				mPager.setCurrentItem(1, true);

			}
		});
	}

	static Animation rightToLeft;
	static Animation leftToRight;

	/**
	 * Back first closes an open keyboard. Only when none is open does it ask whether to exit.
	 */
	@Override
	public void onBackPressed() {
		if (keyboardState != HIDE_KEYBOARD)
			keyboardState(HIDE_KEYBOARD);
		else
			new AlertDialog.Builder(this)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle(context.getString(R.string.exit_title))
					.setMessage(context.getString(R.string.exit_text))
					.setPositiveButton(
							context.getString(R.string.exit_yes),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
													int which) {
									finish();
								}
							})
					.setNegativeButton(context.getString(R.string.exit_no), null)
					.show();
	}

	/**
	 * Opening one keyboard closes the other and hides the matrix panel it covers. HIDE_KEYBOARD
	 * restores only those panels whose Invis flag is false. Example: DETERMINATE hides matrix 2.
	 * Opening the right keyboard sets rightInvis, so hiding the keyboard leaves matrix 2 hidden
	 * and clears the flag.
	 */
	public static void keyboardState(int STATE_CODE) {
		keyboardState = STATE_CODE;
		switch (STATE_CODE) {
			// Each panel is restored only if its keyboard was visible, so a repeated hide call
			// changes nothing.
			case HIDE_KEYBOARD:
				if (keyboardRight.getVisibility() == View.VISIBLE) {
					keyboardRight.setVisibility(View.GONE);
					if (!rightInvis)
						matrix2Layout.setVisibility(View.VISIBLE);
					rightInvis = false;
				}
				if (keyboardLeft.getVisibility() == View.VISIBLE) {
					keyboardLeft.setVisibility(View.GONE);
					if (!leftInvis)
						matrix1Layout.setVisibility(View.VISIBLE);
					leftInvis = false;
				}
				break;
			case LEFT_KEYBOARD:
				if (keyboardRight.getVisibility() == View.VISIBLE)
					keyboardRight.setVisibility(View.GONE);

				// Only a closed keyboard is opened and animated, so repeated LEFT_KEYBOARD calls
				// do not replay the animation.
				if (keyboardLeft.getVisibility() == View.GONE) {

					if (matrix1Layout.getVisibility() != View.INVISIBLE)
						matrix1Layout.setVisibility(View.INVISIBLE);
					else
						leftInvis = true;

					keyboardLeft.setVisibility(View.VISIBLE);
					keyboardLeft.startAnimation(leftToRight);

				}
				break;
			case RIGHT_KEYBOARD:
				if (keyboardLeft.getVisibility() == View.VISIBLE)
					keyboardLeft.setVisibility(View.GONE);
				if (keyboardRight.getVisibility() == View.GONE) {
					if (matrix2Layout.getVisibility() != View.INVISIBLE)
						matrix2Layout.setVisibility(View.INVISIBLE);
					else
						rightInvis = true;

					keyboardRight.setVisibility(View.VISIBLE);
					keyboardRight.startAnimation(rightToLeft);
				}
				break;
		}
	}

	public void setCurOperation(int curOperation) {
		this.curOperation = curOperation;
	}

	/**
	 * Acts only when the focused view is an EditText. The pressed key's tag is parsed as an
	 * integer; non-numeric tags throw.
	 */
	public void keyboardEvent(View view) {
		View edit = getWindow().getCurrentFocus();
		if (edit instanceof EditText) {
			EditText editText = (EditText) edit;
			int keyEvent = Integer.valueOf(view.getTag().toString());
			switch (keyEvent) {
				// The next cell is looked up in the focused field's grandparent, using its
				// nextFocusDown id.
				case 2:
					// move focus to the next cell
					View nextFocus = ((View) editText.getParent().getParent())
							.findViewById(editText.getNextFocusDownId());
					nextFocus.requestFocus();
					break;
				case KeyEvent.KEYCODE_CLEAR:
					editText.setText("");
					break;
				default:
					// The caret moves to the end before the key is sent, except when the text is
					// "0.0", where it stays where it is.
					if (!editText.getText().toString().equals("0.0"))
						editText.setSelection(editText.getText().length());

					// Only an ACTION_DOWN event is sent, with the tag value as its key code, so
					// the field handles it as a hardware key press.
					KeyEvent event = new KeyEvent(0, 0, android.view.KeyEvent.ACTION_DOWN, keyEvent, 0, 0, 0, 0, 0);
					editText.dispatchKeyEvent(event);
					break;
			}
		}

	}

	/**
	 * Every operation change starts from normalState (both panels visible, 3x3, all bars shown).
	 * The switch then hides panels or bars and sets fixed sizes. refreshAdapters then rebinds the
	 * grids to the new sizes.
	 */
	private void visibilityOrder(int operation) {
		setCurOperation(operation);
		normalState();
		switch (operation) {

			case MatrixData.GAUSSIAN_INVERSE:
				matrix2Layout.setVisibility(View.INVISIBLE);
				break;
			// The height bar at progress 5 reads as height 6 - 5 = 1. Both bars are then hidden,
			// so matrix 2 stays at the size setMatrix(1, 1) gave it.
			case MatrixData.MULTIPLICATION_BY_NUMBER:
				matrixData.getMatrix2().setMatrix(1, 1);
				heightMatrix2Seek.setProgressAndThumb(5);
				widthMatrix2Seek.setProgress(1);
				heightMatrix2Seek.setVisibility(View.INVISIBLE);
				widthMatrix2Seek.setVisibility(View.INVISIBLE);
				break;
			case MatrixData.TRANSPOSE:
				matrix2Layout.setVisibility(View.INVISIBLE);
				break;
			case MatrixData.DETERMINATE:
				matrix2Layout.setVisibility(View.INVISIBLE);
				break;
			case MatrixData.RECTRANG:
				matrix2Layout.setVisibility(View.INVISIBLE);
				break;
			case MatrixData.MINOR:
				matrix2Layout.setVisibility(View.INVISIBLE);
				break;
			// The height bar's progress 3 reads as height 3, to match setMatrix(1, 3). Only the
			// width bar is hidden, so the height can still be changed.
			case MatrixData.SLAU_GAUSS:
			 matrixData.getMatrix2().setMatrix(1, 3);
			 heightMatrix2Seek.setProgressAndThumb(3);

			 widthMatrix2Seek.setProgress(1);
			 widthMatrix2Seek.setVisibility(View.INVISIBLE);
				break;
			case MatrixData.SLAU_KRAMER:
				matrixData.getMatrix2().setMatrix(1, 3);
				heightMatrix2Seek.setProgressAndThumb(3);
				widthMatrix2Seek.setProgress(1);
				widthMatrix2Seek.setVisibility(View.INVISIBLE);
				break;
			case MatrixData.LU:
				matrix2Layout.setVisibility(View.INVISIBLE);
			 break;
			case MatrixData.MINOR_INVERSE:
				matrix2Layout.setVisibility(View.INVISIBLE);
				break;
			case MatrixData.MATRIX_POWER:
				matrixData.getMatrix2().setMatrix(1, 1);
				heightMatrix2Seek.setProgressAndThumb(5);
				widthMatrix2Seek.setProgress(1);
				heightMatrix2Seek.setVisibility(View.INVISIBLE);
				widthMatrix2Seek.setVisibility(View.INVISIBLE);
				break;
			case MatrixData.EIGENVALUES:
				matrix2Layout.setVisibility(View.INVISIBLE);
				break;
			// Both operands are resized with setMatrix(3, 1) and their height bars hidden, leaving
			// only the width adjustable.
			case MatrixData.SCALAR_MULTIPLICATION:
				matrixData.getMatrix1().setMatrix(3, 1);
				matrixData.getMatrix2().setMatrix(3, 1);
				heightMatrix1Seek.setVisibility(View.INVISIBLE);
				heightMatrix2Seek.setVisibility(View.INVISIBLE);
			 break;

			case MatrixData.MODULE:
				matrixData.getMatrix1().setMatrix(3, 1);
				matrix2Layout.setVisibility(View.INVISIBLE);
				heightMatrix1Seek.setVisibility(View.INVISIBLE);
				break;

			// All four bars are hidden, so the two operands keep the size setMatrix(3, 1) gives
			// them.
			case MatrixData.VECTOR_MULTIPLICATION:
				matrixData.getMatrix1().setMatrix(3, 1);
				matrixData.getMatrix2().setMatrix(3, 1);
				heightMatrix1Seek.setVisibility(View.INVISIBLE);
				heightMatrix2Seek.setVisibility(View.INVISIBLE);
				widthMatrix1Seek.setVisibility(View.INVISIBLE);
				widthMatrix2Seek.setVisibility(View.INVISIBLE);
				break;

			case MatrixData.ANGLE:
				matrixData.getMatrix1().setMatrix(3, 1);
				matrixData.getMatrix2().setMatrix(3, 1);
				heightMatrix1Seek.setVisibility(View.INVISIBLE);
				heightMatrix2Seek.setVisibility(View.INVISIBLE);
				break;

			case MatrixData.VECTOR_BY_POINTS:
				matrixData.getMatrix1().setMatrix(3, 1);
				matrixData.getMatrix2().setMatrix(3, 1);
				heightMatrix2Seek.setVisibility(View.INVISIBLE);
				heightMatrix1Seek.setVisibility(View.INVISIBLE);
				break;
		}

		refreshAdapters();

	}

	/**
	 * Resets both panels and all four bars. Progress 3 on a vertical bar reads as height 6 - 3 =
	 * 3, and progress 2 on a width bar as width 3, which matches setMatrix(3, 3).
	 */
	private void normalState() {
		if (matrix1Layout.getVisibility() != View.VISIBLE)
			matrix1Layout.setVisibility(View.VISIBLE);
		if (matrix2Layout.getVisibility() != View.VISIBLE)
			matrix2Layout.setVisibility(View.VISIBLE);

		matrixData.getMatrix1().setMatrix(3, 3);
		matrixData.getMatrix2().setMatrix(3, 3);

		heightMatrix1Seek.setProgressAndThumb(3);
		widthMatrix1Seek.setProgress(2);
		heightMatrix2Seek.setProgressAndThumb(3);
		widthMatrix2Seek.setProgress(2);

		heightMatrix1Seek.setVisibility(View.VISIBLE);
		widthMatrix1Seek.setVisibility(View.VISIBLE);
		heightMatrix2Seek.setVisibility(View.VISIBLE);
		widthMatrix2Seek.setVisibility(View.VISIBLE);
	}

	/**
	 * Throws ArrayIndexOutOfBoundsException if curOperation is not a valid index into the
	 * operations array.
	 */
	private void updateOperationText() {
		operationText.setText(getResources().getStringArray(
				R.array.operations)[curOperation]);
	}

	/**
	 * Calls killMe on the MatrixData instance that onCreate obtained from getInstance.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		matrixData.killMe();
	}

	/**
	 * activityStart and activityStop are called as a pair in onStart and onStop.
	 */
	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}
}
