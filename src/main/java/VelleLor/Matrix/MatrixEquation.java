package VelleLor.Matrix;

import VelleLor.System.Matrix;
import VelleLor.System.OperationBehavior;
import VelleLor.exceptions.Exeptions;

import android.content.Context;

import torsara.edu.matrixhelper.R;

import seldador.edu.tools.HLog;
import seldador.edu.tools.M;

/**
 * Solves A*X = B as X = A^-1 * B. A must be square and as wide as B is tall.
 */
public class MatrixEquation implements OperationBehavior {
    Context context;

    public MatrixEquation() {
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
            //если ширина А не равна высоте В то выбрасываем окно
            if (m[0].getWidth() == m[1].getHeight()) {
                HLog l = HLog.getInstance();
                l.i("<font color=\"#0000FF\"><strong>" + context.getString(R.string.CO) + "</strong></font>" + context.getString(R.string.EQS1));
                l.i("<font color=\"#0000FF\"><center><font color=\"#0000FF\"><strong>" + context.getString(R.string.MA) + "</center></font></font></strong>");
                l.i(l.table(m[0], "matrix"));
                l.i("<font color=\"#0000FF\"><center><font color=\"#0000FF\"><strong>" + context.getString(R.string.MB) + "</center></font></font></strong>");
                l.i(l.table(m[1], "matrix"));
                l.s("<font color=\"#0000FF\"><center><font color=\"#0000FF\"><strong>" + context.getString(R.string.EQS1) + "</center></font></font></strong><br>");
                l.s("<font color=\"#0000FF\"><center><font color=\"#0000FF\">" + context.getString(R.string.EQS2) + "<sup>-1</sup>*B</center></font></font><br>");
                // Both log channels are switched off while GaussianInverse runs, so its own
                // step-by-step output is not logged here. If the inverse fails, GaussianInverse
                // turns them back on before it reports.
                l.off();
                l.offR();
                //нахождение обратной матрицы и изъятие этой матрицы использование в вычислениях встроенного метода GaussianInverse
                Matrix A = new GaussianInverse().calc(m[0]);
                if (A != null) {
                    // Multiplication order matters: the inverse goes on the left because X stands
                    // to the right of A.
                    result = new Multiplication().calc(A, m[1]);
                    l.onR();
                    l.on();
                    l.r("<font color=\"#0000FF\"><center><font color=\"#0000FF\"><strong>" + context.getString(R.string.EQS3) + "</center></font></font></strong><br>");
                    l.r(l.table(result, "matrix"));
                }
            } else {
                // The sizes do not match. In both error cases null is returned.
                Exeptions.e(Exeptions.UNMUTIPLIEDABLE);
            }
        } else {
            Exeptions.e(Exeptions.NOT_SQUARE);
        }
        return result;
    }
}
