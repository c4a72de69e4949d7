/*
 * Shows a matrix read-only in a fixed 6x6 grid. Each of the 36 positions maps to a row and a
 * column. Positions inside the matrix show the element's text, and the rest are blank and
 * disabled.
 */
package seldador.edu.tools.adapters;

import VelleLor.System.Matrix;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import torsara.edu.matrixhelper.R;

public class BufferMatrixAdapter extends BaseAdapter {

    private Context context;
    private Matrix matrix;

    public BufferMatrixAdapter(Context context, Matrix matrix) {
        this.context = context;
        this.matrix = matrix;
    }

    @Override
    public int getCount() {
        // Always returns 36 cells whatever the matrix size, so the grid keeps the same shape.
        return 36;
    }

    @Override
    public Object getItem(int position) {
        // Uses a row-major mapping: position 14 gives row 2 and column 2. getStringElement takes
        // the column index first.
        int row_i = position/6;
        int col_i = position - row_i*6;
        if((row_i<matrix.getHeight()) &(col_i < matrix.getWidth()) )
        {
            return matrix.getStringElement(col_i, row_i);
        }
        else
            return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        TextView text_view = (TextView) inflater.inflate(R.layout.buffer_item_grid_item,null);
        if(getItem(position)!=null){
            text_view.setText(String.valueOf(getItem(position)));
        }
        else
        {
            text_view.setText("");
            text_view.setEnabled(false);
        }
        return text_view;

    }


}
