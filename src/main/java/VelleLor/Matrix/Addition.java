/*
 * Adds two matrices of the same size cell by cell and describes the work as HTML. The header and
 * both operands go out through log.i. A table of symbolic result cells and one line per cell sum
 * go out through log.s. The finished table goes out through log.r. The result is a new Matrix
 * built from getElement reads, so the operands are only read. Sizes are compared only after the
 * symbolic table, which uses the first operand's size, has been written.
 */
package VelleLor.Matrix;

import VelleLor.System.Matrix;
import VelleLor.System.OperationBehavior;
import VelleLor.exceptions.Exeptions;

import android.content.Context;

import torsara.edu.matrixhelper.R;

import seldador.edu.tools.HLog;
import seldador.edu.tools.M;

/**
 * Adds two matrices of equal size element by element and writes every step to the HTML log. On a
 * size mismatch it returns null after Exeptions.e(Exeptions.DIFFRENT_SIZES).
 */
public class Addition implements OperationBehavior{

    /**
     * Every label is looked up in the resources through this context, which M.c() supplies once
     * when the object is created.
     */
    Context context = M.c();

    @Override
    public Matrix calc(Matrix... args){

        Matrix result = null;
        HLog log = HLog.getInstance();

        log.i("<font color=\"#0000FF\"><strong>" + context.getString(R.string.CO) + "</strong></font>" + context.getString(R.string.ADDS1));
        log.i("<font color=\"#0000FF\"><center><font color=\"#0000FF\"><strong>" + context.getString(R.string.MA) + "</center></font></font></strong>");
        log.i(log.table(args[0], "matrix"));
        log.i("<font color=\"#0000FF\"><center><font color=\"#0000FF\"><strong>" + context.getString(R.string.MB) + "</center></font></font></strong>");
        log.i(log.table(args[1], "matrix"));

        // One label per cell, stored row by row: row j, column i goes to index j*width + i. In a
        // matrix with 2 rows and 3 columns, row 2, column 1 lands at index 1*3 + 0 = 3.
        String[] step = new String[args[0].getHeight()*args[0].getWidth()];

        int i;
        for ( i = 0; i < args[0].getWidth(); i++) {
            for (int j = 0; j < args[0].getHeight(); j++) {
                step[j * args[0].getWidth() + i] = context.getString(R.string.C) + "<sub>" + String.valueOf(j+1) + "," + String.valueOf(i+1) + "</sub>";
            }
        }

        log.s("<font color=\"#0000FF\"><center><font color=\"#0000FF\"><strong>" + context.getString(R.string.ADDS1) + "</center></font></font></strong><br>");
        log.s(context.getString(R.string.ADDS2) + "<br><br>");
        log.s(log.table(step, args[0].getWidth(), args[0].getHeight(), "none"));
        log.s("<br>" + context.getString(R.string.ADDS3) + "<br><br>");

        // getElement and setElement take the column first and the row second, which is why the
        // outer loop below walks rows with j and the inner loop walks columns with i.
        if (args[0] != null && args[1] != null) {

            if (args[0].getHeight() == args[1].getHeight() && args[0].getWidth() == args[1].getWidth()) {

                result = new Matrix();
                result.setMatrix(args[0].getWidth(), args[0].getHeight());

                for (int j = 0; j < result.getHeight(); j++) {
                    for (i = 0; i < result.getWidth(); i++) {
                        // Each result cell is the plain float sum, for example 1.5 + 2 = 3.5. The
                        // log line below computes the same sum again rather than reading it back.
                        result.setElement(i, j, args[0].getElement(i, j) + args[1].getElement(i, j));
                        log.s("<strong>   " + context.getString(R.string.C) + "<sub>" + String.valueOf(j + 1) + "," + String.valueOf(i + 1) + "</sub> = " + context.getString(R.string.A) + "<sub>" + String.valueOf(j + 1) + "," + String.valueOf(i + 1) +
                                "</sub> + " + context.getString(R.string.B) + "<sub>" + String.valueOf(j + 1) + "," + String.valueOf(i + 1) + "</sub> = " +
                                String.valueOf(args[0].getElement(i, j) + args[1].getElement(i, j)) + "</strong><br>");
                    }
                }

                log.r(log.table(result, "matrix"));

            } else {
                Exeptions.e(Exeptions.DIFFRENT_SIZES);
            }
        }

        // Stays null when the two sizes differ.
        return result;
    }
}
