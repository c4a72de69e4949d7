/*
 * Shows a matrix as an editable 6x6 grid of text fields and writes each edit back into the matrix.
 * getItem returns a cell's value and also records two mappings: the cell's index into the matrix's
 * flat data, and the index that should take focus next. getView uses those mappings to set each
 * field's id and next-focus id. When a field loses focus, its text is parsed, either as a plain
 * number or as a fraction, and stored at the flat index held in its id. Touching a field in a grid
 * tagged "left" or "right" also switches the calculator keyboard.
 */
package seldador.edu.tools.adapters;

import VelleLor.System.Matrix;

import android.content.Context;
import android.content.res.Resources;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;

import torsara.edu.matrixhelper.R;

import seldador.edu.mm.matrix.Calculator;

/**********************************************************************************************************************
 * This class need for view matrix, which interacts with the user.
 * Holding matrix has size 6x6. Fill him at method getItem(int position)
 ***********************************************************************************************************************/
public class MatrixAdapter extends BaseAdapter {
    Context context;

    private LayoutInflater mInflater;
    private Matrix matrix;

    EditText edit;

    int rowIndex = 0;
    int colIndex = 0;

    /**
     * Both maps are keyed by grid cell 0 to 35; cells outside the matrix map to 36.
     */
    SparseIntArray mapOfCellIndex;
    SparseIntArray mapOfNextIdIndex;
    /**
     * Given in dp here and converted to pixels in the constructor.
     */
    int padding = 5;

    //----------- for MATRIX_LEFT --------

    View.OnTouchListener onTouchLeft = new View.OnTouchListener() {
        // On release the field takes focus and the keyboard state changes. Returning true for
        // every action consumes the touch, so the field's own touch handling does not run.
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_UP: {
                    view.requestFocus();
                    Calculator.keyboardState(Calculator.RIGHT_KEYBOARD);
                    break;
                }
            }
            return true;
        }
    };

    View.OnTouchListener onTouchRight = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_UP: {
                    view.requestFocus();
                    // The right grid selects LEFT_KEYBOARD, the mirror of the left grid's
                    // listener.
                    Calculator.keyboardState(Calculator.LEFT_KEYBOARD);
                    break;
                }
            }
            return true;
        }
    };


    public MatrixAdapter(Context c, Matrix matrix) {
        context = c;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.matrix = matrix;
        mapOfCellIndex = new SparseIntArray(matrix.getHeight() * matrix.getWidth());
        mapOfNextIdIndex = new SparseIntArray(matrix.getHeight() * matrix.getWidth());
        //change for density independence
        Resources r = context.getResources();
        // Example: at a display density of 2, the 5 dp padding becomes 10 pixels.
        padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, padding, r.getDisplayMetrics());
        //end change for density independence
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return 36;
    }

    @Override
    public Object getItem(int idCell) {
        Float el = 0f;
        // Splits the grid cell row by row. For a 2x3 matrix, cell 7 is row 1, column 1, with flat
        // index 3 * 1 + 1 = 4 and next index 5.
        int row_number = idCell / 6;
        int col_number = idCell - row_number * 6;
        if ((row_number < matrix.getHeight()) & (col_number < matrix.getWidth())) {
            mapOfNextIdIndex.put(idCell, matrix.getWidth() * row_number + col_number + 1);
            mapOfCellIndex.put(idCell, matrix.getWidth() * row_number + col_number);
            // Within the bounds checked above, the product equals height * width only at the last
            // row and column, so the last cell sends focus back to index 0. For the 2x3 matrix,
            // cell 8 (row 1, column 2) gives 2 * 3 = 6 and wraps.
            if (((row_number + 1) * (col_number + 1) == matrix.getHeight() * matrix.getWidth()))
                mapOfNextIdIndex.put(idCell, 0);
            el = matrix.getMatrixData()[matrix.getWidth() * row_number + col_number];
        } else {
            // Cells outside the matrix get 36 in both maps and a null value, which getView turns
            // into a blank, disabled field.
            mapOfNextIdIndex.put(idCell, 36);
            mapOfCellIndex.put(idCell, 36);
            el = null;
        }
        return el;
    }

    @Override
    public long getItemId(int idCell) {
        return idCell;
    }

    @Override
    public View getView(int idCell, View view, ViewGroup viewGroup) {
        // Each cell's height is a sixth of the parent's current height minus the padding.
        int matrixHeight = viewGroup.getHeight();

        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View cell_view = inflater.inflate(R.layout.grid_item, null);

        //--------------------------------------------
        cell_view.setMinimumHeight(matrixHeight / 6 - padding);

        edit = (EditText) cell_view.findViewById(R.id.item);
        edit.setMinimumHeight(matrixHeight / 6 - padding);
        edit.setMaxHeight(matrixHeight / 6 - padding);

        //----------------------------------------------
        try {
            // A parent with no tag throws here; the exception is swallowed, and the field gets no
            // touch listener.
            String tag = viewGroup.getTag().toString();
            if (tag.equals("left")) {
                edit.setOnTouchListener(onTouchLeft);
            }
            if (tag.equals("right")) {
                edit.setOnTouchListener(onTouchRight);
            }
        } catch (Exception e) {
        }

        //----------------------------------------------
        if (getItem(idCell) != null) {
            edit.setText(String.valueOf(getItem(idCell)));
            edit.setEnabled(true);
        } else {
            edit.setText("");
            edit.setEnabled(false);
        }

        // The field's id is its flat index, which the focus listener reads back as the position to
        // write.
        edit.setId(mapOfCellIndex.get(idCell));
        edit.setNextFocusDownId(mapOfNextIdIndex.get(idCell));
        edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    int pos = v.getId();
                    EditText ptText = (EditText) v;
                    String write = ptText.getText().toString();
                    try {
                        // Plain numbers such as "2.5" are stored exactly as parsed.
                        matrix.setMatrixElement(pos, Float.valueOf(write));
                    } catch (NumberFormatException e) {
                        // Parse fractions like "a/b/c"
                        try {
                            // Values are divided left to right: "6/4/3" gives 6 / 4 = 1.5, then
                            // 1.5 / 3 = 0.5. The result is rounded to 4 decimals, so "1/3" is
                            // stored as 0.3333.
                            String arr[] = write.split("/");
                            float res[] = new float[arr.length];
                            for (int i = 0; i < arr.length; i++)
                                res[i] = Float.parseFloat(arr[i]);
                            for (int i = 0; i < res.length - 1; i++)
                                res[0] = res[0] / res[i + 1];
                            matrix.setMatrixElement(pos, (float) Math.round(res[0] * 10000d) / 10000f);
                        }
                        catch (Exception re)
                        {
                            // Any other text, including the empty string, stores 0.
                            matrix.setMatrixElement(pos, 0f);
                        }
                    }
                }
            }
        });
        return cell_view;
    }
}
