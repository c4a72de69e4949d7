/*
 * Renders a menu of operation names as a list. An item starting with '^' becomes a separator label
 * with the caret removed. Every other item becomes a button whose click sends its list position to
 * Calculator.handlerFromMenu.
 */
package seldador.edu.tools.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import torsara.edu.matrixhelper.R;

import seldador.edu.mm.matrix.Calculator;

public class OperationsAdapter extends ArrayAdapter<String> {

    private String items[];
    private Context context;

    public OperationsAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    public OperationsAdapter(Context context, String[] items){
        super (context, 0, items);
        this.items = items;
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        StringBuilder item = new StringBuilder(getItem(position));
        View view;
        // Items starting with '^' are separators
        if (item.charAt(0) == '^'){
            TextView textView = (TextView) LayoutInflater.from(context).inflate(R.layout.smenu_separator, null);
            textView.setTextAppearance(context, R.style.Calculator_Separator);
            item.deleteCharAt(0);
            textView.setText(item);
            view = textView;
        } else {
            Button button = (Button) LayoutInflater.from(context).inflate(R.layout.smenu_button, null);
            button.setText(item);
            // The position counts separators too: with the items "^Basic", "Add" and "Sub",
            // pressing Sub sends 2 as the message's what value.
            button.setTag(position);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Calculator.handlerFromMenu.sendEmptyMessage((Integer) view.getTag());
                }
            });
            view = button;
        }

        return view;
    }
}
