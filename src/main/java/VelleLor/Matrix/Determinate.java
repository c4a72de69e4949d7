/*
 * Finds the determinant of a square matrix by Gauss–Jordan elimination on A joined with the
 * identity, and writes every step as HTML. GaussInvert stores each pivot, before scaling, in the
 * pivots field, and stores the running number of row swaps in its last slot. calc then multiplies
 * the pivots and flips the sign once per swap, and returns the value inside a 1×1 matrix. pivots,
 * the working matrix and the swap bookkeeping are fields replaced on each GaussInvert call, so
 * calc has to run GaussInvert before reading pivots. A non-square input reports
 * Exeptions.NOT_SQUARE and gives null.
 */
package VelleLor.Matrix;

import VelleLor.System.Matrix;
import VelleLor.System.OperationBehavior;
import VelleLor.exceptions.Exeptions;

import android.content.Context;

import torsara.edu.matrixhelper.R;

import seldador.edu.tools.HLog;
import seldador.edu.tools.M;

public class Determinate implements OperationBehavior {

    /**
     * A single row of col+1 entries. Entry k holds the k-th pivot as found, before its row is
     * scaled to 1, and the last entry holds the number of row swaps made.
     */
    protected Matrix pivots;
    private Matrix matrix;
    private Matrix result;
    /**
     * Swap pairs in the order they were made: entries 2m and 2m+1 are the two row indices of swap
     * m. Each pivot column swaps at most once, because the retried pivot is then nonzero, and the
     * last row never swaps, so row*2 slots always suffice.
     */
    int[] swaped_row;
    int swaped_count = 0;
    Context c = M.c();

    @Override
    public Matrix calc(Matrix... args) {

        int col = args[0].getWidth(), row = args[0].getHeight();

        if (col == row) {

            HLog log = HLog.getInstance();
            result = new Matrix();
            // calc has to return a Matrix, so the scalar determinant goes into a 1×1 matrix.
            result.setMatrix(1, 1);

            log.i("<font color=\"#0000FF\"><strong>" + c.getString(R.string.CO) + "</strong></font>" + c.getString(R.string.DETS1));
            log.i("<font color=\"#0000FF\"><center><font color=\"#0000FF\"><strong>" + c.getString(R.string.MA) + "</center></font></font></strong>");
            log.i(log.table(args[0], "matrix"));

            log.s("<font color=\"#0000FF\"><center><font color=\"#0000FF\"><strong>" + c.getString(R.string.DETS1) + "</center></font></font></strong><br>");

            // GaussInvert runs between offR and onR, so any log.r call made inside it happens
            // while that switch is off.
            log.offR();
            GaussInvert(args);
            log.onR();

            float determinate = 1;

            log.s("<font color=\"#0000FF\"><center><font color=\"#0000FF\">" + c.getString(R.string.DETS2) + "<sup>" + c.getString(R.string.n) + "</sup>"+ c.getString(R.string.DETS3) + "<br>");
            log.s(c.getString(R.string.DETS4) + "<br>");
            log.s(c.getString(R.string.DETS5) + "</center></font></font><br>");
            // The exponent shown is the swap count taken from the last slot of pivots.
            log.s(c.getString(R.string.DETS6) + "<sup>" + String.valueOf(pivots.getElement(pivots.getWidth()-1, 0)) + "</sup>");

            // The loop stops one short of the width because the last slot is the swap count, not a
            // pivot.
            for (int i = 0; i < pivots.getWidth()-1; i++) {
                log.s(" * " + String.valueOf(pivots.getElement(i, 0)));
                determinate *= pivots.getElement(i, 0);
            }

            // Each row swap flips the sign. For A = [[0,1],[2,3]], one swap is needed and the
            // pivots are 2 and 1, so the result is 2·1·(−1)^1 = −2, which matches 0·3 − 1·2.
            determinate = (float)(determinate * Math.pow(-1, pivots.getElement(pivots.getWidth()-1, 0)));
            result.setElement(0, 0, determinate);

            log.r("<font color=\"#0000FF\"><center><font color=\"#0000FF\">|A|</font> = " + String.valueOf(determinate));
        } else {
            Exeptions.e(Exeptions.NOT_SQUARE);
            return null;
        }

        return result;
    }

    /**
     * Gauss–Jordan on [A | I]. It records the pivots and returns the augmented matrix
     * with the inverse in the right half. It returns null when a pivot cannot be found.
     */
    protected Matrix GaussInvert(Matrix... args){

        HLog log =  HLog.getInstance();
        log.s("<font color=\"#0000FF\"><center><font color=\"#0000FF\">" + c.getString(R.string.DETS7) + "</center></font></font>");
        log.s("<font color=\"#0000FF\"><center><font color=\"#0000FF\">" + c.getString(R.string.DETS8) + "</center></font></font>");

        int col = args[0].getWidth(), row = args[0].getHeight();
        // Both are reset on every call, since the app reuses the operation object.
        swaped_row = new int[row*2];
        swaped_count = 0;

        if (col == row) {

            matrix = new Matrix();
            pivots = new Matrix();
            pivots.setMatrix(col+1, 1);
            matrix.setMatrix(col * 2, row);

            //initialize the augmented matrix.
            for (int i = 0; i < col * 2; i++) {
                for (int j = 0; j < row; j++) {
                    // Columns col to 2·col−1 form the identity, with column i holding its 1 in row
                    // i − col. Columns below col copy A.
                    if (i > col - 1) {
                        if (j == i - col)
                            matrix.setElement(i, j, 1);
                        else
                            matrix.setElement(i, j, 0);
                    } else {
                        matrix.setElement(i, j, args[0].getElement(i, j));
                    }
                }
            }

            log.s(log.table(matrix, "matrix"));

            float div;

            log.s("<font color=\"#0000FF\"><center><font color=\"#0000FF\">" + c.getString(R.string.DETS9) + "</center></font></font><br>");

            // k indexes both the pivot row and the pivot column. After a swap it is lowered by
            // one, so that the same k is processed again with the new pivot.
            for (int k = 0; k < row; k++) {

                div = matrix.getElement(k, k);
                log.s(c.getString(R.string.DETS10) + " a[" + String.valueOf(k + 1) + "][" + String.valueOf(k + 1) + "] = " + String.valueOf(div) + "<br>");
                log.s(c.getString(R.string.DETS11) + String.valueOf(k + 1) + " " + c.getString(R.string.DETS12) + "<br>");
                // A zero pivot cannot be divided by, so a lower row with a nonzero entry in column
                // k is swapped into row k.
                if (div == 0) {

                    log.s(c.getString(R.string.DETS13));

                    // On the last row there is no row below to swap in, so the matrix is reported
                    // singular and null is returned.
                    if (k == col - 1) {

                        log.s("<br>" + c.getString(R.string.DETS16) + String.valueOf(div));
                        log.s("<br>" + c.getString(R.string.DETS17));
                        log.r("<font color=\"#0000FF\"><center><font color=\"#FF0000\">" + c.getString(R.string.DETS18) + "</font><font color=\"#0000FF\"><center>");
                        return null;
                    }

                    // The search starts at row k itself, whose entry is already known to be zero,
                    // and takes the first row j whose entry in column k is nonzero.
                    for (int j = k; j < row; j++) {
                        if (matrix.getElement(k, j) != 0) {

                            log.s("<br>" + c.getString(R.string.DETS14) + " " + String.valueOf(k + 1) + " " + c.getString(R.string.DETS15) + String.valueOf(j + 1));

                            swaped_row[swaped_count] = k;
                            swaped_row[swaped_count + 1] = j;

                            // Whole rows of [A | I] are swapped, so the right half needs no
                            // correction afterwards.
                            for (int i = 0; i < col * 2; i++) {
                                float tmp_num = matrix.getElement(i, k);
                                matrix.setElement(i, k, matrix.getElement(i, j));
                                matrix.setElement(i, j, tmp_num);
                            }

                            log.s(log.table(matrix, "matrix"));

                            div = matrix.getElement(k, k);
                            swaped_count += 2;
                            // The last pivot slot follows the running number of swaps, so the sign
                            // factor in calc counts all of them.
                            pivots.setElement(pivots.getWidth() - 1, 0, swaped_count / 2);

                            // The k-- cancels the loop's k++, so that the next pass divides by the
                            // new pivot at k instead of moving on.
                            j = row; //end and repeat
                            k--;
                        }
                    }
                    // div is still zero only when no row from k down had a nonzero entry in column
                    // k, which means the matrix is singular.
                    if (div == 0) {
                        log.s("<br>" + c.getString(R.string.DETS16) + String.valueOf(div));
                        log.s("<br>" + c.getString(R.string.DETS17));
                        log.r("<font color=\"#0000FF\"><center><font color=\"#FF0000\">" + c.getString(R.string.DETS18) + "</font><font color=\"#0000FF\"><center>");
                        return null;
                    }
                } else {
                    // The pivot is saved before row k is scaled to 1, because the determinant is
                    // the product of these unscaled values.
                    pivots.setElement(k, 0, div);

                    // Scaling starts at column k because earlier passes have already cleared the
                    // columns before k in row k to zero.
                    for (int i = k; i < col * 2; i++) {
                        matrix.setElement(i, k, matrix.getElement(i, k) / div);
                    }

                    log.s(log.table(matrix, "matrix"));

                    // Every other row, above k as well as below, loses its column-k entry: row j
                    // becomes row j minus div times row k, where div is row j's column-k entry
                    // before the update.
                    for (int j = 0; j < row; j++) {
                        if (j != k) {
                            div = matrix.getElement(k, j);
                            log.s(c.getString(R.string.DETS19) + " " + String.valueOf(j + 1) + " " + c.getString(R.string.DETS20) + " " + String.valueOf(k + 1) +
                                    " " + c.getString(R.string.DETS21) + " " + String.valueOf(div));
                            for (int i = k; i < col * 2; i++) {
                                matrix.setElement(i, j, matrix.getElement(i, j) - matrix.getElement(i, k) * div);
                            }

                            log.s(log.table(matrix, "matrix"));
                        }
                    }
                }
            }
        }else {
            Exeptions.e(Exeptions.NOT_SQUARE);
            return null;
        }

        return matrix;

    }

    private void returnToNormalState(Matrix a) {

        HLog log =  HLog.getInstance();

        int col = a.getHeight();

        if(swaped_count != 0) {
            for (int j = 0; j < swaped_count; j+=2) {
                log.s(c.getString(R.string.DETS22) + String.valueOf(swaped_row[j] + col + 1) + c.getString(R.string.DETS23) + String.valueOf(swaped_row[j + 1] + col + 1));

                for (int k = 0; k < a.getHeight(); k++) {
                    float tmp_num = a.getElement(swaped_row[j] + col, k);
                    a.setElement( swaped_row[j] + col, k, a.getElement(swaped_row[j + 1] + col, k));
                    a.setElement(swaped_row[j + 1] + col, k, tmp_num);
                }

                for (int k = 0; k < col * 2; k+=2) {
                    if (k != j && swaped_row[j+1] == swaped_row[k+1]) {
                        swaped_row[k+1] = swaped_row[j];
                    }
                }
                swaped_row[j] = -1;
                swaped_row[j + 1] = -1;

                log.s(log.table(a, "matrix"));
            }
        }

    }
}
