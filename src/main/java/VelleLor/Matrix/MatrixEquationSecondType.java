package VelleLor.Matrix;

import VelleLor.System.Matrix;
import VelleLor.System.OperationBehavior;
import VelleLor.exceptions.Exeptions;

import android.content.Context;

import torsara.edu.matrixhelper.R;

import seldador.edu.tools.HLog;
import seldador.edu.tools.M;

/**
 * Solves X*A = B as X = B * A^-1 with the inverse on the right. B must be as wide as A.
 */
public class MatrixEquationSecondType implements OperationBehavior {
    Context context;

    public MatrixEquationSecondType() {
        context = M.c();
    }

    /**
     * метод который произведет заданную пользователем операцию
     *
     * @param m принимает два элемента массива это матрицы A и B уравнения
     * @return возвращает результирующую матрицу построение таблиц параметров и пояснений
     */
    @Override
    public Matrix calc(Matrix... m) {
        Matrix result = null;
        //если матрица А не квадратная то выбрасываем окно (не реализована проверка на определитель)
        if (m[0].getHeight() == m[0].getWidth()) {
            //если ширина В не равна ширине А то выбрасываем окно
            if (m[0].getWidth() == m[1].getWidth()) {
                HLog l = HLog.getInstance();
                l.i("<font color=\"#0000FF\"><strong>" + context.getString(R.string.CO) + "</strong></font>" + context.getString(R.string.EQS4));
                l.i("<font color=\"#0000FF\"><center><font color=\"#0000FF\"><strong>" + context.getString(R.string.MA) + "</center></font></font></strong>");
                l.i(l.table(m[0], "matrix"));
                l.i("<font color=\"#0000FF\"><center><font color=\"#0000FF\"><strong>" + context.getString(R.string.MB) + "</center></font></font></strong>");
                l.i(l.table(m[1], "matrix"));
                l.s("<font color=\"#0000FF\"><center><font color=\"#0000FF\"><strong>" + context.getString(R.string.EQS4) + "</center></font></font></strong><br>");
                l.s("<font color=\"#0000FF\"><center><font color=\"#0000FF\">" + context.getString(R.string.EQS5) + "<sup>" + String.valueOf(-1)
                        + "</sup></center></font></font><br>");
                // Logging is switched off while the inverse is computed, then the result channel
                // is switched back on before the multiplication, so the product is logged by
                // Multiplication.
                l.offR();
                l.off();
                //нахождение обратной матрицы и изъятие этой матрицы использование в вычислениях встроенного метода GaussianInverse
                Matrix A = new GaussianInverse().calc(m[0]);
                if (A != null) {
                    l.onR();
                    l.r("<font color=\"#0000FF\"><center><font color=\"#0000FF\"><strong>" + context.getString(R.string.EQS3) + "</center></font></font></strong><br>");
                    // The operands are reversed compared with MatrixEquation, since X stands to
                    // the left of A here.
                    result = new Multiplication().calc(m[1], A);
                    l.on();
                }
            } else {
                Exeptions.e(Exeptions.UNMUTIPLIEDABLE);
            }
        } else {
            Exeptions.e(Exeptions.NOT_SQUARE);
        }
        return result;
    }
}
