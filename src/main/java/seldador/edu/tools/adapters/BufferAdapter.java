/*
 * Lists the matrices stored in the local database inside a dialog. Each row shows the matrix in a
 * 6x6 grid, its save time, and two buttons, A and B. Pressing a button loads that row's matrix
 * into order 0 or 1 of MatrixData, asks the Calculator activity to refresh its adapters, and
 * closes the dialog. One cursor is shared by all rows, and every read first repositions it through
 * getItem.
 */
package seldador.edu.tools.adapters;

import VelleLor.System.Matrix;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import torsara.edu.matrixhelper.R;

import seldador.edu.mm.matrix.Calculator;
import seldador.edu.mm.matrix.MatrixData;
import seldador.edu.tools.database.LocalDatabase;

import java.text.SimpleDateFormat;
import java.util.Date;

public class BufferAdapter extends BaseAdapter implements View.OnClickListener {
    Context context;
    Cursor cursor;
    Dialog dialog;
    LocalDatabase database;

    public  BufferAdapter(Context cntx, Dialog dialog){
        context = cntx;
        this.dialog = dialog;
        database = LocalDatabase.getInstance(context);
        // The cursor is read once, so rows written to the database later are not shown. It is
        // closed with the dialog.
        cursor = database.getMatrix(-1);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                cursor.close();
            }
        });
    }

    @Override
    public int getCount() {
        return cursor.getCount();
    }

    // Moves the cursor to the given row
    @Override
    public Object getItem(int i) {
        cursor.moveToPosition(i);
        // Returns null; callers rely only on the cursor move and then read the current row.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        getItem(position);
        String matrix = cursor.getString(cursor.getColumnIndex("matrix"));
        View item_layout = ((LayoutInflater) context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE)).
                inflate(R.layout.buffer_item, null);
        GridView grid = (GridView) item_layout.findViewById(R.id.bufferGrid);
        Matrix matrixValue =new Matrix(matrix);
        grid.setAdapter(new BufferMatrixAdapter(context, matrixValue));
        MatrixData data = MatrixData.getInstance(context);
        boolean box[] = data.isInitialStateEnable(matrixValue);

        TextView textView =(TextView) item_layout.findViewById(R.id.textView);
        String timeinmillis = cursor.getString(cursor.getColumnIndex("timeinmillis"));
        // The stored time string is parsed as epoch milliseconds and formatted in the device's
        // default locale.
        String date =( new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss")).format(new Date(Long.valueOf(timeinmillis)));
        textView.setText(date);
        Button btn = (Button) item_layout.findViewById(R.id.buttonA);
        // Two existing id resources serve as tag keys: one carries the button's letter, and the
        // other carries the row position that onClick reads back.
        btn.setTag(R.id.abs__action_bar_container, "A");
        btn.setTag(R.id.abs__action_bar, position);
        btn.setOnClickListener(this);
        // A is enabled only when the first and second flags from isInitialStateEnable are true; B
        // needs the first and third.
        btn.setEnabled(box[1]&box[0]);
        btn = (Button) item_layout.findViewById(R.id.buttonB);
        btn.setTag(R.id.abs__action_bar_container, "B");
        btn.setTag(R.id.abs__action_bar, position);
        btn.setOnClickListener(this);
        btn.setEnabled(box[2] & box[0]);
        return item_layout;
    }

    @Override
    public void onClick(View view) {
        MatrixData data = MatrixData.getInstance(context);
        // The tag was stored as an Integer and is read back through its text.
        int position = Integer.valueOf(view.getTag(R.id.abs__action_bar).toString());
        getItem(position);
        String marker = String.valueOf(view.getTag(R.id.abs__action_bar_container));
        // A targets order 0 and B order 1. Either way, the matrix is rebuilt from the row's stored
        // text, not taken from the grid.
        if (marker.compareTo("A") == 0)
            data.setCommunicationOrder(new Matrix(cursor.getString(cursor.getColumnIndex("matrix"))), 0);
        if (marker.compareTo("B") == 0)
            data.setCommunicationOrder(new Matrix(cursor.getString(cursor.getColumnIndex("matrix"))),1);
        ((Calculator)context).refreshAdapters();
        dialog.dismiss();
    }
}
