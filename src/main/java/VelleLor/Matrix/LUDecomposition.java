/*
 * Factors a square matrix A into a unit-lower-triangular L and an upper-triangular U (the
 * Doolittle form), writing an HTML walkthrough of each step through an HLog instance. calc first
 * prints pattern tables for U and L. It then fills row 1 of U and column 1 of L, and walks the
 * remaining cells row by row, left to right. A zero pivot met before the last row ends the run
 * with null. On success L and U are packed into one matrix of A's size, and that single matrix is
 * what the caller receives.
 */
package VelleLor.Matrix;

import VelleLor.System.Matrix;
import VelleLor.System.OperationBehavior;

import android.content.Context;

import torsara.edu.matrixhelper.R;

import seldador.edu.tools.HLog;
import seldador.edu.tools.M;

public class LUDecomposition implements OperationBehavior {
    Context context;

    public LUDecomposition() {
        context = M.c();
    }

    /**
     * метод который произведет заданную пользователем операцию
     *
     * @param m принимает один элемент массива это матрица которую нужно будет использовать при вычеслении
     * @return возвращает верхнюю и нижнюю матрицы построение таблиц параметров и пояснений
     */
    @Override
    public Matrix calc(Matrix... m) {
        // Only square input is factored; any other shape falls to the final else and returns null
        // without writing the header lines below.
        if (m[0].getHeight() == m[0].getWidth()) {
            HLog l = HLog.getInstance();
            Matrix matrixL = new Matrix();
            Matrix matrixU = new Matrix();
            // These are running sums, reset for every cell: S1 is the L*U sum subtracted for an
            // entry of U, S2 the one for an entry of L. Both are float, so every result carries
            // float rounding.
            float S1 = 0;
            float S2 = 0;
            l.i("<font color=\"#0000FF\"><strong>" + context.getString(R.string.CO) + "</strong></font>" + context.getString(R.string.LUS1));
            l.i("<font color=\"#0000FF\"><center><font color=\"#0000FF\"><strong>" + context.getString(R.string.MA) + "</center></font></font></strong>");
            l.i(l.table(m[0], "matrix"));
            l.s("<font color=\"#0000FF\"><center><font color=\"#0000FF\"><strong>" + context.getString(R.string.LUS1) + "</center></font></font></strong><br>");
            //создание 2 массивов строк матрица u, L и т.д. для текста
            String[] mU = new String[m[0].getHeight() * m[0].getWidth()];
            // Both arrays are row-major with index i*width+j. After the pattern tables are
            // printed, cells 0 and 1 are reused as scratch text. Cell 1 is touched only in the
            // main loop, which needs n >= 2, so the arrays then hold at least four entries.
            String[] mL = new String[m[0].getHeight() * m[0].getWidth()];
            //заполнение их вариационными данными 0, 1 и переменными(прочерк) для стандартного вида матриц L имеет вид
            //1 0 0
            //- 1 0
            //- - 1
            // U имеет вид
            //- - -
            //0 - -
            //0 0 -
            for (int i = 0; i < m[0].getHeight(); i++) {
                for (int j = 0; j < m[0].getWidth(); j++) {
                    if (i == j) {
                        //если i и j равны то записываем в mL 1 а в mU символ не ноль начального элемента
                        mL[i * m[0].getWidth() + j] = "1";
                        mU[i * m[0].getWidth() + j] = "u<sub>" + String.valueOf(i + 1) + "," + String.valueOf(j + 1) + "</sub>";
                    } else {
                        //если i>j в mL записываем сиволы не нулевого элемента(та переменная которая будет записана туда само собой заполниться только на рассматриваемом интервале)
                        if (i > j) {
                            mL[i * m[0].getWidth() + j] = "L<sub>" + String.valueOf(i + 1) + "," + String.valueOf(j + 1) + "</sub>";
                            mU[i * m[0].getWidth() + j] = "0";
                        } else {
                            //то же самое только для U
                            mU[i * m[0].getWidth() + j] = "u<sub>" + String.valueOf(i + 1) + "," + String.valueOf(j + 1) + "</sub>";
                            mL[i * m[0].getWidth() + j] = "0";
                        }
                    }
                }
            }
            l.s(l.table(mU, m[0].getWidth(), m[0].getHeight(), "none"));
            l.s(l.table(mL, m[0].getWidth(), m[0].getHeight(), "none"));

            //заполнение U и L нулями
            matrixL.copy(m[0]);
            matrixU.copy(m[0]);
            for (int i = 0; i < matrixU.getHeight(); i++) {
                for (int j = 0; j < matrixU.getWidth(); j++) {
                    // setElement and getElement take the column first and the row second, as
                    // everywhere in this method.
                    matrixU.setElement(j, i, 0);
                    matrixL.setElement(j, i, 0);
                }
            }
            //вычисление первой строки U и первого столбца L; при U(1,1) = 0 разложение невозможно
            l.s(context.getString(R.string.LUS2) + "<br><br>");
            // U was zeroed above, so U(1,1) is still 0 when i = 0, and the i < 1 term is what lets
            // the first pass write it at all. For i >= 1 the test is the pivot check on A(1,1).
            for (int i = 0; i < matrixL.getWidth(); i++) {
                // On i = 0 no division is needed: L(1,1) is 1 by definition, even when U(1,1) is
                // zero. A zero U(1,1) stops the next pass, and a 1x1 matrix never reaches it.
                if ((i < 1) | (matrixU.getElement(0, 0) != 0)) {
                    //первая строка U совпадает с первой строкой A, первый столбец L делится на U(1,1)
                    matrixU.setElement(i, 0, m[0].getElement(i, 0));
                    // Example: a first column of A of 4, 6 gives U(1,1) = 4 and an L column of 1,
                    // 1.5.
                    matrixL.setElement(0, i, i < 1 ? 1 : m[0].getElement(0, i) / matrixU.getElement(0, 0));
                } else {
                    //если U(1,1) равен 0, разложение невозможно
                    l.onR();
                    l.s("<font color=\"#FF0000\"></center></font>u<sub>" + String.valueOf(1) + "," + String.valueOf(1) + "</sub> = 0");
                    l.s("<br>" + context.getString(R.string.LUS3) + "<br>" + context.getString(R.string.LUS4) + "</font>");
                    l.r("<font color=\"#0000FF\"><center><font color=\"#FF0000\"><strong>" + context.getString(R.string.LUS4) + "</center></font></font></strong><br>");
                    // No rows are swapped, so any matrix with A(1,1) = 0 and n >= 2 ends here with
                    // null, e.g. [[0,1],[1,0]].
                    return null;
                }
                //текстовое пояснение вычисления элементов первой строки U и первого столбца L
                mL[0] = "l<sub>" + String.valueOf(i + 1) + "," + String.valueOf(1) + "</sub> = a<sub>" + String.valueOf(i + 1) + ","
                        + String.valueOf(1) + "</sub>/ u<sub>" + String.valueOf(1) + "," + String.valueOf(1) + "</sub> = " + String.valueOf(m[0].getElement(0, i))
                        + "/" + String.valueOf(matrixU.getElement(0, 0)) + " = " + String.valueOf(matrixL.getElement(0, i));
                // The text reads A again rather than U, since row 1 of U equals row 1 of A.
                mU[0] = "u<sub>" + String.valueOf(1) + "," + String.valueOf(i + 1) + "</sub> = a<sub>" + String.valueOf(1) + ","
                        + String.valueOf(i + 1) + "</sub> = " + String.valueOf(m[0].getElement(i, 0));
                l.s(mU[0] + "<br>" + mL[0] + "<br><br>");
            }
            //блок заполнения матриц
            l.s("<font color=\"#0000FF\"><center><font color=\"#0000FF\"><strong>" + context.getString(R.string.LUS5) + "</center></font></font></strong><br>");
            mL[0] = "<font color=\"#0000FF\">l<sub>i,j</sub> = (a<sub>i,j</sub> - Σ(k = 1 to j-1) l<sub>i,k</sub> * u<sub>k,j</sub>)/u<sub>j,j</sub> " +
                    " ( i > j)</font><br><br>";
            mU[0] = "<font color=\"#0000FF\">u<sub>i,j</sub> = a<sub>i,j</sub> - Σ(k = 1 to i-1) l<sub>i,k</sub> * u<sub>k,j</sub> " +
                    " ( i <= j)</font><br>";
            l.s(mU[0] + mL[0]);
            // Row 1 of U and column 1 of L are already done, so both indexes start at 1. Going row
            // by row, left to right, means every L(i,k) with k < j and every U(k,j) with k < i is
            // written before it is read. It also means U(j,j) of an earlier row exists before any
            // L below it is divided by it.
            for (int i = 1; i < matrixU.getHeight(); i++) {
                for (int j = 1; j < matrixU.getWidth(); j++) {
                    //вычисление при помощи ряжих формул верхущей и нижущей матрицы
                    S1 = 0;
                    S2 = 0;
                    // Cells below the diagonal get L and cells on or above it get U; diagonal
                    // cells then also fill L(i,i) further down.
                    if (i > j) {
                        mL[0] = "";
                        mL[1] = "";
                        for (int k = 0; k < j; k++) {
                            // matrixL.getElement(k, i) is L(i,k) and matrixU.getElement(j, k) is
                            // U(k,j), so this sums L(i,k)*U(k,j) over k < j.
                            S2 = S2 + matrixL.getElement(k, i) * matrixU.getElement(j, k);
                            mL[0] = mL[0] + "l<sub>" + String.valueOf(i + 1) + "," + String.valueOf(k + 1) + "</sub>" + " * u" + "<sub>" + String.valueOf(k + 1) + ","
                                    + String.valueOf(j + 1) + "</sub>";
                            mL[1] = mL[1] + String.valueOf(matrixL.getElement(k, i)) + "*" + String.valueOf(matrixU.getElement(j, k));
                            // Plus signs go only between terms, never after the last one.
                            if (k < j - 1) {
                                mL[0] = mL[0] + "+";
                                mL[1] = mL[1] + "+";
                            }
                        }
                        if (matrixU.getElement(j, j) == 0) {
                            l.onR();
                            l.s("<font color=\"#FF0000\"></center></font>u<sub>" + String.valueOf(j + 1) + "," + String.valueOf(j + 1) + "</sub> = 0");
                            l.s("<br>" + context.getString(R.string.LUS3) + "<br>" + context.getString(R.string.LUS4) + "</font>");
                            l.r("<font color=\"#0000FF\"><center><font color=\"#FF0000\"><strong>" + context.getString(R.string.LUS4) + "</center></font></font></strong><br>");
                            return null;
                        }
                        // U(j,j) was computed and found nonzero in row j's diagonal pass before
                        // this cell is reached.
                        matrixL.setElement(j, i, (m[0].getElement(j, i) - S2) / matrixU.getElement(j, j));
                        l.s("Σ<sub>2</sub> = " + mL[0] + " = " + mL[1] + " = " + String.valueOf(S2) + "<br>");
                        l.s("<font color=\"#0000FF\">l<sub>" + String.valueOf(i + 1) + "," + String.valueOf(j + 1) + "</sub></font> = (" + String.valueOf(m[0].getElement(j, i)) + " - " + String.valueOf(S2) + ")/"
                                + String.valueOf(matrixU.getElement(j, j)) + " = " + String.valueOf(matrixL.getElement(j, i)) + "<br>");
                    } else {
                        mU[0] = "";
                        mU[1] = "";
                        // For U the sum runs over k < i, the columns of L left of the diagonal in
                        // row i.
                        for (int k = 0; k < i; k++) {
                            S1 = S1 + matrixL.getElement(k, i) * matrixU.getElement(j, k);
                            mU[0] = mU[0] + "l<sub>" + String.valueOf(i + 1) + "," + String.valueOf(k + 1) + "</sub>" + " * u" + "<sub>" + String.valueOf(k + 1) + ","
                                    + String.valueOf(j + 1) + "</sub>";
                            mU[1] = mU[1] + String.valueOf(matrixL.getElement(k, i)) + "*" + String.valueOf(matrixU.getElement(j, k));
                            if (k < i - 1) {
                                mU[0] = mU[0] + "+";
                                mU[1] = mU[1] + "+";
                            }
                        }
                        // U entries need no division: A minus the sum. Example: A = [[4,3],[6,3]]
                        // gives S1 = 1.5*3 = 4.5 and U(2,2) = 3 - 4.5 = -1.5.
                        matrixU.setElement(j, i, m[0].getElement(j, i) - S1);
                        l.s("Σ<sub>1</sub> = " + mU[0] + " = " + mU[1] + " = " + String.valueOf(S1) + "<br>");
                        l.s("<font color=\"#0000FF\">u<sub>" + String.valueOf(i + 1) + "," + String.valueOf(j + 1) + "</sub></font> = (" + String.valueOf(m[0].getElement(j, i)) + " - " + String.valueOf(S1)
                                + ") = " + String.valueOf(matrixU.getElement(j, i)) + "<br>");
                        // On the diagonal the L branch also runs and writes (A(i,i) - S2)/U(i,i)
                        // into L(i,i), and the pivot check here catches a U(i,i) that has just
                        // come out as zero. In the last row a zero U(n,n) ends nothing: L(n,n) is
                        // 1 by definition.
                        if (i == j && matrixU.getElement(j, j) == 0 && j == matrixU.getWidth() - 1) {
                            matrixL.setElement(j, i, 1);
                        } else if (i == j) {
                            mL[0] = "";
                            mL[1] = "";
                            for (int k = 0; k < j; k++) {
                                // S2 is still 0 here, since the i > j branch did not run for this
                                // cell, and it rebuilds the same sum as S1 in the same order. So
                                // L(i,i) = (A(i,i) - S1)/U(i,i) = U(i,i)/U(i,i) = 1; in the
                                // example, (3 - 4.5)/-1.5 = 1.
                                S2 = S2 + matrixL.getElement(k, j) * matrixU.getElement(i, k);
                                mL[0] = mL[0] + "l<sub>" + String.valueOf(j + 1) + "," + String.valueOf(k + 1) + "</sub>" + " * u" + "<sub>" + String.valueOf(k + 1) + ","
                                        + String.valueOf(i + 1) + "</sub>";
                                mL[1] = mL[1] + String.valueOf(matrixL.getElement(k, j)) + "*" + String.valueOf(matrixU.getElement(i, k));
                                if (k < j - 1) {
                                    mL[0] = mL[0] + "+";
                                    mL[1] = mL[1] + "+";
                                }
                            }
                            // Before the last row a zero pivot returns null. For example, rows
                            // 1,2,3 and 2,4,5 give U(2,2) = 4 - 2*2 = 0, and dividing by it would
                            // give a float NaN.
                            if (matrixU.getElement(j, j) == 0) {
                                l.onR();
                                l.s("<font color=\"#FF0000\"></center></font>u<sub>" + String.valueOf(j + 1) + "," + String.valueOf(j + 1) + "</sub> = 0");
                                l.s("<br>" + context.getString(R.string.LUS3) + "<br>" + context.getString(R.string.LUS4) + "</font>");
                                l.r("<font color=\"#0000FF\"><center><font color=\"#FF0000\"><strong>" + context.getString(R.string.LUS4) + "</center></font></font></strong><br>");
                                return null;
                            }
                            matrixL.setElement(j, i, (m[0].getElement(j, i) - S2) / matrixU.getElement(j, j));
                            l.s("Σ<sub>2</sub> = " + mL[0] + " = " + mL[1] + " = " + String.valueOf(S2) + "<br>");
                            l.s("<font color=\"#0000FF\">l<sub>" + String.valueOf(i + 1) + "," + String.valueOf(j + 1) + "</sub></font> = (" + String.valueOf(m[0].getElement(i, j)) + " - " + String.valueOf(S2) + ")/"
                                    + String.valueOf(matrixU.getElement(i, i)) + " = " + String.valueOf(matrixL.getElement(i, j)) + "<br>");
                        }
                    }
                }
            }
            //совмещённая матрица: под диагональю элементы L, на диагонали и выше элементы U
            Matrix result = new Matrix();
            // Copying A only sets the size; every cell is overwritten in the loop below.
            result.copy(m[0]);
            //заполнение таблиц значениями формирование готовых данных в тексте
            String sL[] = new String[matrixL.getHeight() * matrixL.getWidth()];
            String sU[] = new String[matrixU.getHeight() * matrixU.getWidth()];
            for (int i = 0; i < matrixU.getHeight(); i++) {
                for (int j = 0; j < matrixU.getWidth(); j++) {
                    // Strictly below the diagonal the packed matrix takes L, and elsewhere it
                    // takes U, so L's diagonal of ones is not stored. The example gives
                    // [[4,3],[1.5,-1.5]].
                    if (i > j) {
                        result.setElement(j, i, matrixL.getElement(j, i));
                    } else {
                        result.setElement(j, i, matrixU.getElement(j, i));
                    }
                    // sL and sU are row-major text copies of L and U for the final tables.
                    sL[i * matrixL.getWidth() + j] = String.valueOf(matrixL.getElement(j, i));
                    sU[i * matrixU.getWidth() + j] = String.valueOf(matrixU.getElement(j, i));
                }
            }
            l.r("<font color=\"#0000FF\"><center><font color=\"#0000FF\"><strong>" + context.getString(R.string.LUS6) + "</strong>" + l.table(sU, matrixU.getWidth(), matrixU.getHeight(), "matrix")
                    + "<strong>" + context.getString(R.string.LUS7) + "</strong>" + l.table(sL, matrixL.getWidth(), matrixL.getHeight(), "matrix") + "</center></font></font>");
            // Callers get only the packed matrix; L and U themselves are not returned, only
            // written as tables above.
            return result;
        } else {
            return null;
        }
    }
}
