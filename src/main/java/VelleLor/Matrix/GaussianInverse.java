package VelleLor.Matrix;

import VelleLor.System.Matrix;
import VelleLor.System.OperationBehavior;
import VelleLor.exceptions.Exeptions;

import android.content.Context;

import torsara.edu.matrixhelper.R;

import seldador.edu.tools.HLog;
import seldador.edu.tools.M;

/**
 * Shows each step of inverting a square matrix through the log and returns the inverse taken from
 * the augmented matrix that the inherited GaussInvert leaves in result.
 */
public class GaussianInverse extends Determinate implements OperationBehavior {
    Context context;
    private Matrix result;

    public GaussianInverse() {
        context = M.c();
    }

    /**
     * метод который вычисляет обратную матрицу
     *
     * @param m принимает один элемент массива это матрица которую нужно инвертировать
     * @return возвращает обратную матрицу, либо null если матрица не квадратная или обратной не существует
     */
    @Override
    public Matrix calc(Matrix... m) {
        Matrix matrix = null;
        // getElement and setElement take the column first and the row second, so width counts
        // columns and height counts rows.
        int col = m[0].getWidth();
        int row = m[0].getHeight();
        if (col == row) {
            HLog l = HLog.getInstance();
            l.i("<font color=\"#0000FF\"><strong>" + context.getString(R.string.CO) + "</strong></font>" + context.getString(R.string.GIS1));
            l.i("<font color=\"#0000FF\"><center><font color=\"#0000FF\"><strong>" + context.getString(R.string.MA) + "</center></font></font></strong>");
            l.i(l.table(m[0], "matrix"));
            l.s("<font color=\"#0000FF\"><center><font color=\"#0000FF\"><strong>" + context.getString(R.string.GIS1) + "</center></font></font></strong><br>");
            //вычисляет расширенную матрицу методом Гаусса, результат сохраняется в поле result
            result = super.GaussInvert(m);
            if (result != null) {
                matrix = getInversePart();
            } else {
                // The failure text goes to the result log with every channel switched on again,
                // because a caller such as MatrixEquation may have switched logging off first.
                l.onAll();
                l.r("<font color=\"#0000FF\"><center><font color=\"#FF0000\"><strong>" + context.getString(R.string.GIS2) + "</center></font></font></strong><br>");
            }
        } else {
            // A non-square input shows NOT_SQUARE and returns null; calc never throws for it.
            Exeptions.e(Exeptions.NOT_SQUARE);
        }
        return matrix;
    }

    /**
     * метод который выделяет обратную матрицу из правой части расширенной матрицы result
     * @return обратная матрица
     */
    public Matrix getInversePart(){
        HLog l = HLog.getInstance();
        Matrix tmp = new Matrix();
        tmp.setMatrix(result.getWidth() - result.getHeight(), result.getHeight());
        for (int i = result.getHeight(); i < result.getWidth(); i++) {
            for (int j = 0; j < result.getHeight(); j++) {
                // Column i of result becomes column i - n of tmp, so the right half moves to start
                // at column 0.
                tmp.setElement(i - result.getHeight(), j, result.getElement(i, j));
            }
        }
        l.r("<font color=\"#0000FF\"><center><font color=\"#0000FF\"> A<sup>-1</sup></font>");
        l.r(l.table(tmp, "matrix"));
        return tmp;
    }
}
