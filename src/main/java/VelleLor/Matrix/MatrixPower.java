/*
 * Raises a square matrix to a whole-number power by passing the running result and the input
 * through Multiplication.calc, writing each intermediate power as a table. The exponent is read
 * from cell (0,0) of the second matrix. Exponents 0 and 1 are chosen as separate cases after the
 * loop.
 */
package VelleLor.Matrix;

import VelleLor.System.Matrix;
import VelleLor.System.OperationBehavior;
import VelleLor.exceptions.Exeptions;

import android.content.Context;

import torsara.edu.matrixhelper.R;

import seldador.edu.tools.HLog;
import seldador.edu.tools.M;

public class MatrixPower implements OperationBehavior {
    Context context;

    public MatrixPower() {
        context = M.c();
    }

    /**
     * собственно сам метод возведения в степень первый член а - матрица второй степень
     *
     * @param m m[0] - квадратная матрица, элемент (0, 0) матрицы m[1] - показатель степени
     * @return матрица в заданной степени, либо null если матрица не квадратная
     */
    @Override
    public Matrix calc(Matrix... m) {
        Matrix result;
        if (m[0].getHeight() == m[0].getWidth()) {
            HLog l = HLog.getInstance();
            l.i("<font color=\"#0000FF\"><strong>" + context.getString(R.string.CO) + "</strong></font>" + context.getString(R.string.MP1));
            l.i("<font color=\"#0000FF\"><center><font color=\"#0000FF\"><strong>" + context.getString(R.string.MA) + "</center></font></font></strong>");
            l.i(l.table(m[0], "matrix"));
            l.i("<font color=\"#0000FF\"><center><font color=\"#0000FF\"><strong>b = </font></strong>" + String.valueOf(m[1].getElement(0, 0)) + "</center></font>");
            l.s("<font color=\"#0000FF\"><center><font color=\"#0000FF\"><strong>" + context.getString(R.string.MP1) + "</center></font></font></strong><br>");
            l.off();
            l.offR();
            Multiplication calc = new Multiplication();
            result = new Matrix();
            result.copy(m[0]);
            // The loop runs while i < b, so there are b - 1 products: for b = 3, i = 1 gives A^2
            // and i = 2 gives A^3. For b of 0 or 1 it does not run.
            for (int i = 1; i < m[1].getElement(0, 0); i++) {
                // The product is copied back into result, so each pass multiplies the previous
                // power by the unchanged input.
                result.copy(calc.calc(result, m[0]));
                l.s("степень " + String.valueOf(i + 1) + "<br>");
                l.s("power " + String.valueOf(i + 1) + "<br>");
                l.s(l.table(result, "matrix"));
            }
            l.onAll();
            if (m[1].getElement(0, 0) == 0) {
                l.r(l.table(returnE(m[0].getWidth(), m[0].getHeight()), "matrix"));
                // b = 0 yields the identity of A's size. returnE is called twice, so the table and
                // the returned matrix are separate objects.
                result = returnE(m[0].getWidth(), m[0].getHeight());
            } else if (m[1].getElement(0, 0) == 1) {
                l.r(l.table(m[0], "matrix"));
                // For b = 1 the input object itself is returned, so later changes to the result
                // also change m[0].
                result = m[0];
            } else {
                l.r(l.table(result, "matrix"));
            }
            return result;
        } else {
            Exeptions.e(Exeptions.NOT_SQUARE);
            return null;
        }
    }

    /**
     * Builds a width-by-height matrix with 1 where row equals column and 0 elsewhere, setting
     * every cell explicitly.
     */
    private Matrix returnE(int width, int height) {
        Matrix result = new Matrix();
        result.setMatrix(width,height);
        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                if (i == j) {
                    result.setElement(j, i, 1);
                } else {
                    result.setElement(j, i, 0);
                }
            }
        }
        return result;
    }
}
