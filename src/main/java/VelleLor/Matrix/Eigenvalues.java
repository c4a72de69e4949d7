/*
 * Estimates the eigenvalues of a square matrix with the LR algorithm. LUDecomposition splits the
 * current matrix into unit-lower and upper factors, which are multiplied back in reverse order.
 * The rounds stop when every entry below the diagonal is within 1e-5 of zero or 40 rounds have
 * run, and the diagonal is then read as the eigenvalues. forOutPut writes the characteristic
 * polynomial, whose coefficients getA builds from principal minors. It then lists the eigenvalues
 * and solves a reduced linear system with SystemSolveGauss for one eigenvector each. Helper
 * operations run after log.offAll, and the lines meant for display are written after log.onAll.
 */
package VelleLor.Matrix;

import VelleLor.System.Matrix;
import VelleLor.System.OperationBehavior;

import android.content.Context;

import torsara.edu.matrixhelper.R;

import seldador.edu.tools.HLog;
import seldador.edu.tools.M;

public class Eigenvalues implements OperationBehavior {

    /**
     * Number of LR rounds in the current call. It is reset before each run and capped at 40.
     */
    private int counter;
    Context context = M.c();

    /**
     * True when every entry below the diagonal, where the row index exceeds the column index, has
     * magnitude at most 1e-5. Entries on and above the diagonal are ignored, so a 1×1 matrix
     * always passes.
     */
    private boolean isRightTriangle(Matrix m) {

        double eps = 1.e-5;
        boolean flag = true;

        for (int i = 0; i < m.getWidth() & flag; i++){
            for (int j = 0; j < m.getHeight() & flag; j++) {
                if(j > i && Math.abs(m.getElement(i, j)) > eps) {
                    flag = false;
                }
            }
        }

       return flag;
    }

    @Override
    public Matrix calc(Matrix... args){

        HLog log = HLog.getInstance();
        Matrix matrix = null;

        // Non-square input skips all work and returns null without writing to the log.
        if(args[0].getHeight() == args[0].getWidth()) {
            log.i("<font color=\"#0000FF\"><strong>" + context.getString(R.string.CO) + "</strong></font>" + context.getString(R.string.EVS1));
            log.i("<font color=\"#0000FF\"><center><font color=\"#0000FF\"><strong>" + context.getString(R.string.MA) + "</center></font></font></strong>");
            log.i(log.table(args[0], "matrix"));

            log.offAll();
            // The value Minor returns for the whole matrix must be nonzero to go on. getA uses the
            // same value as the polynomial's constant term.
            if (new Minor().calc(args[0]).getElement(0, 0) != 0){

                counter = 0;

                LUDecomposition lu = new LUDecomposition();
                Multiplication multiplication = new Multiplication();
                Matrix A, B, tmp;

                matrix = new Matrix();
                A = new Matrix();
                B = new Matrix();

                // The rounds work on matrix. A and B take their size from the same input, and
                // every one of their entries is rewritten in each round.
                matrix.copy(args[0]);
                A.copy(matrix);
                B.copy(matrix);

                // LU iteration until the matrix becomes upper triangular
                while (!isRightTriangle(matrix) && counter < 40) {
                    // tmp is read as both factors packed into one matrix: L below the diagonal, U
                    // on and above it. A null result stops the calculation with the EVS2 message.
                    tmp = lu.calc(matrix);
                    if (tmp != null) {

                        // k is the row and n the column. A takes the diagonal and everything above
                        // it (U). B takes the part below the diagonal and gets ones on its
                        // diagonal (unit-lower L).
                        for (int k = 0; k < tmp.getHeight(); k++) {
                            for (int n = 0; n < tmp.getHeight(); n++) {
                                if (k < n) {
                                    A.setElement(n, k, tmp.getElement(n, k));
                                    B.setElement(n, k, 0);
                                }
                                if (k == n) {
                                    A.setElement(n, k, tmp.getElement(n, k));
                                    B.setElement(n, k, 1);
                                }
                                if (k > n) {
                                    A.setElement(n, k, 0);
                                    B.setElement(n, k, tmp.getElement(n, k));
                                }
                            }
                        }

                        // U·L equals L⁻¹·(L·U)·L, a matrix similar to the previous one. The
                        // eigenvalues therefore stay the same while the part below the diagonal
                        // can shrink from round to round.
                        matrix = multiplication.calc(A, B);
                        counter++;
                    } else {
                        log.onAll();
                        log.r("<font color=\"#0000FF\"><center><font color=\"#FF0000\">" + context.getString(R.string.EVS2) + "</font><font color=\"#0000FF\"><center>");
                        return null;
                    }
                }
            } else {
                log.onAll();
                log.r("<font color=\"#0000FF\"><center><font color=\"#FF0000\">" + context.getString(R.string.EVS3) + "</font><font color=\"#0000FF\"><center>");
                return null;
            }
            // Runs whether the loop ended by passing the triangle test or by reaching 40 rounds.
            // The returned matrix is the final round's result, whose diagonal holds the
            // eigenvalues.
            forOutPut(matrix, args[0]);
        }
        return matrix;
    }

    private void forOutPut(Matrix res, Matrix source){
        HLog log =  HLog.getInstance();

        Matrix A = getA(source);
        Matrix V;
        Matrix tmp = new Matrix();
        // The reduced system has one row and one column fewer than the source.
        tmp.setMatrix(source.getWidth() - 1, source.getHeight() - 1);

        SystemSolveGauss ssg = new SystemSolveGauss();
        log.onAll();
        log.s("<font color=\"#0000FF\"><center><font color=\"#0000FF\"><strong>" + context.getString(R.string.EVS1) + "</center></font></font></strong><br>");

        Matrix L = new Matrix();
        Matrix B = new Matrix();
        Matrix result = new Matrix();

        result.setMatrix(1, res.getHeight());
        B.setMatrix(1, res.getHeight() - 1);
        L.setMatrix(1, res.getHeight());

        String polinom = new String();
        String[] s;
        s = new String[source.getHeight() * source.getHeight()];

        int i;
        // Builds the labels of A − λI row by row for display, appending -λ to the diagonal
        // entries.
        for ( i = 0; i < source.getHeight(); i++) {
            for (int j = 0; j < source.getWidth(); j++) {
                if(i == j) {
                    s[j*source.getHeight() + i] = String.valueOf(source.getElement(i, j)) + "-\u03bb";
                } else {
                    s[j*source.getHeight() + i] = String.valueOf(source.getElement(i, j));
                }

            }
        }

        log.s("<font color=\"#0000FF\"><center><font color=\"#0000FF\">" + context.getString(R.string.EVS4) + "</font></center></font><br>");
        log.s("<font color=\"#0000FF\"><center><font color=\"#0000FF\">" + context.getString(R.string.EVS5) + "</font></center></font><br>");

        log.s(log.table(s, source.getWidth() , source.getHeight(), "matrix"));

        // Terms run from the highest power down, entry i of getA's result being the coefficient of
        // λ^i. The constant term comes last and has no λ.
        for ( i = source.getHeight(); i > 0; i--) {
            polinom += A.getElement(0, i) + "*\u03bb" + "<sup>" + String.valueOf(i) + "</sup>" + "+";
        }
        polinom += A.getElement(0, 0);

        // A negative coefficient leaves a doubled sign such as +-5.0, which becomes -5.0.
        polinom = polinom.replace("+-", "-");

        log.s("<font color=\"#0000FF\"><center><font color=\"#0000FF\">" + context.getString(R.string.EVS6) + "<br>");
        log.s(polinom + "<br>");
        log.s(context.getString(R.string.EVS7) + "</center></font></font><br>");

        // The eigenvalues are taken from the diagonal of the final round's result, in order from
        // the top-left.
        for ( i = 0; i < source.getHeight(); i++) {
            log.s("\u03bb" + "<sub>" + String.valueOf(i+1) + "</sub> = " + String.valueOf(res.getElement(i, i)) + "<br>");
            L.setElement(0, i, res.getElement(i, i));
        }

        log.r("<font color=\"#0000FF\"><center><font color=\"#0000FF\">" + context.getString(R.string.EVS8) + "</font></center></font><br><br>");
        log.r(log.table(L, "matrix"));

        log.offAll();

        // For eigenvalue i, component i of the eigenvector is fixed at 1. The other components are
        // solved from the first n−1 rows of (A − λI)v = 0, with column i moved to the right-hand
        // side.
        for ( i = 0; i < res.getHeight(); i++) {

            int tmp_x = 0, tmp_b = 0;

            for (int x = 0; x < source.getWidth(); x++) {
                if (x != i) {
                    for (int y = 0; y < tmp.getHeight(); y++) {
                        if (x != y) {
                            // Column x of the source, skipped when x equals i, goes to column
                            // tmp_x of tmp. λ is subtracted where the source row equals that
                            // column, so tmp is A − λI with column i removed.
                            tmp.setElement(tmp_x, y, source.getElement( x, y));
                        } else {
                            tmp.setElement(tmp_x, y, source.getElement(x, y) - res.getElement(i, i));
                        }
                    }
                    // B holds minus column i of A − λI: row tmp_b gets −a(tmp_b, i), and on row i
                    // the λ is subtracted before the sign flip.
                    B.setElement(0, tmp_b, source.getElement(i, tmp_b) * (-1));
                    tmp_x++;
                    tmp_b++;
                } else {
                    B.setElement(0, tmp_b, ((source.getElement(i, tmp_b) - res.getElement(i, i)) * (-1)));
                    tmp_b++;
                }
            }

            V = ssg.calc(tmp, B);

            // If the solver gives no solution (as for an all-zero reduced matrix), the other
            // components are set to 0 and only component i is 1.
            if (V != null && !isZeroMatrix(tmp)) {
                // NaN entries from the solver become 0 before the vector is shown.
                replaceNaN(V);

                int y = 0;
                log.onAll();
                log.r("<font color=\"#0000FF\"><center><font color=\"#0000FF\">" + context.getString(R.string.EVS9) + "\u03bb" + "<sub>" + String.valueOf(i+1) + "</sub></center></font></font>");
                // The solved values fill every position except i, in order, and position i gets
                // the fixed 1.
                for (int k = 0; k < result.getHeight(); k++) {
                    if (k != i) {
                        result.setElement(0, k, V.getElement(0, y));
                        y++;
                    } else
                        result.setElement(0, k, 1);

                }
                log.r(log.table(result, "matrix"));

            } else {
                log.onAll();
                log.r("<font color=\"#0000FF\"><center><font color=\"#0000FF\">" + context.getString(R.string.EVS9) + "\u03bb" + "<sub>" + String.valueOf(i+1) + "</sub></center></font></font>");

                for (int k = 0; k < result.getHeight(); k++) {
                    if (k != i) {
                        result.setElement(0, k, 0);
                    } else
                        result.setElement(0, k, 1);
                }
                log.r(log.table(result, "matrix"));
            }
            log.offAll();
        }
    }

    /**
     * Compares exactly against 0, so a tiny nonzero value counts as nonzero.
     */
    private boolean isZeroMatrix(Matrix matrix) {
        for (int i = 0; i < matrix.getHeight(); i ++) {
            for (int j = 0; j < matrix.getWidth(); j++) {
                if(matrix.getElement(j, i) != 0) return false;
            }
        }
        return true;
    }


    /**
     * Returns the n+1 coefficients of det(A − λI) in one column, entry i being the coefficient of
     * λ^i. Entry 0 is the Minor value of the whole matrix, entry n−1 is (−1)^(n−1) times the
     * trace, entry n is (−1)^n, and the rest sum principal minors. For a 2×2 matrix this gives
     * [Minor value, −trace, 1], which is λ² − trace·λ + constant.
     */
    private Matrix getA(Matrix m){

        Minor minor = new Minor();
        Matrix tmp = new Matrix();
        Matrix result = new Matrix();

        result.setMatrix(1,  m.getHeight()+1);

        for (int i = 0; i < result.getHeight(); i++) {
            // tmp is resized on every pass to (n−i)×(n−i), the size of the minors that coefficient
            // needs.
            tmp.setMatrix(m.getWidth() - i, m.getHeight() - i);

             if(i == 0) {
                 for (int y = 0; y < tmp.getHeight(); y++) {
                     for (int x = 0; x < tmp.getWidth(); x++) {
                         tmp.setElement(x, y, m.getElement(x, y));
                     }
                 }
                 result.setElement(0,i, minor.calc(tmp).getElement(0, 0));
            }

            else if(i == result.getHeight()-2) {
                float sum = 0;
                for (int k = 0; k < m.getHeight(); k++) {
                   sum += m.getElement(k, k);
                }
                result.setElement(0,i, sum*(float)Math.pow((-1), i));
            }

            else if(i == result.getHeight()-1) {
                result.setElement(0, result.getHeight()-1, (float)Math.pow((-1), result.getHeight()-1));
            } else {
                float sum = 0;
                int n;

                 // Middle coefficients sum the principal minors of size n-i, with the sign
                 // (-1)^i. Each bit of k keeps one row and the matching column.
                 for (int k = 0; k < (1 << m.getHeight()); k++) {
                     // Only masks with exactly n−i set bits give a submatrix of the right size.
                     // For n = 3 and i = 1, the masks 3, 5 and 6 keep rows and columns {0,1},
                     // {0,2} and {1,2}.
                     if (Integer.bitCount(k) != tmp.getHeight()) continue;
                     n = 0;
                     for (int x = 0; x < m.getWidth(); x++) {
                         for (int j = 0, y = 0; y < m.getWidth(); y++) {
                             if( ((k >> y & 1) == 1) & ((k >> x & 1) == 1)){
                                 tmp.setElement(n, j, m.getElement(x, y));
                                 j++;
                             }
                         }
                         // n moves to the next column of tmp only after a kept column x, while j
                         // walks the kept rows.
                         if((k >> x & 1) == 1) n++;
                     }
                     sum += minor.calc(tmp).getElement(0, 0);
                 }
                result.setElement(0,i, sum*(float)Math.pow((-1), i));
            }


        }
        return result;
    }

    private void replaceNaN(Matrix m) {
        for (int i = 0; i < m.getHeight(); i++) {
            for (int j = 0; j < m.getWidth(); j++) {
                // Float.compare treats NaN as equal to NaN, unlike ==, so this test matches
                // exactly the NaN entries.
                if(Float.compare(m.getElement(j, i), Float.NaN) == 0){
                    m.setElement(j, i, 0);
                }
            }
        }
    }

}
