/*
 * Solves a square linear system A·x = B by Gaussian elimination with partial pivoting, and writes
 * each step as HTML through HLog. calc copies the coefficients and the right-hand column into the
 * fields A and B and prints the system as equations. It then passes both to TriangularForm, which
 * reduces A to upper-triangular form in place and applies the same row operations to B. Only if
 * that succeeds does Solution back-substitute to build the one-column result. A zero pivot makes
 * calc return null instead, and elements are addressed as getElement(column, row).
 */
package VelleLor.Matrix;

import VelleLor.System.Matrix;
import VelleLor.System.OperationBehavior;

import android.content.Context;

import torsara.edu.matrixhelper.R;

import seldador.edu.tools.HLog;
import seldador.edu.tools.M;

public class SystemSolveGauss implements OperationBehavior {
    private Matrix A, B;
    /**
     * context is used only to look up the string resources that make up the logged text.
     */
    Context context;
    public SystemSolveGauss(){
        context = M.c();
    }
    /**
     * Expects matrix[0] to be n-by-n coefficients and matrix[1] a one-column right-hand side of
     * height n. Returns the column of unknowns, or null when elimination meets a zero pivot.
     */
    @Override
    public Matrix calc(Matrix...matrix) {
        HLog log = HLog.getInstance();
        A = new Matrix();
        B = new Matrix();
        A.copy(matrix[0]);
        B.copy(matrix[1]);
        log.i("<font color=\"#0000FF\"><strong>"+context.getString(R.string.CO)+"</strong></font>"+context.getString(R.string.SGS1));
        log.i("<font color=\"#0000FF\"><center><font color=\"#0000FF\"><strong>"+context.getString(R.string.SGS2)+"</center></font></font></strong>");
        log.i("<font color=\"#0000FF\"><center>");
        // Each row is printed as coefficient-times-unknown terms joined by " + ", with " = " after
        // the last term, followed by that row's right-hand value.
        for(int i = 0; i < A.getHeight(); i++){
            log.i("<br>");
            for (int j = 0; j < A.getWidth(); j++){
                log.i(String.valueOf(A.getElement(j, i))+"<strong>x<sub>"+String.valueOf(j+1)+"</sub></strong>");
                if(j < A.getWidth() - 1) log.i(" + ");
                else log.i(" = ");
            }
            log.i(String.valueOf(B.getElement(0, i)));
        }
        log.i("</center></font>");
        log.s("<font color=\"#0000FF\"><center><font color=\"#0000FF\"><strong>"+context.getString(R.string.SGS1)+"</center></font></font></strong><br>");
        if(TriangularForm(A, B)) return Solution(A, B);
        else return null;
    }
    /**
     * For each row i, moves the largest-magnitude entry at or below the diagonal in column i into
     * row i, then clears every entry under it. Returns false at the first zero pivot, leaving A
     * and B partly reduced. Example: rows (1,2 | 5) and (3,4 | 11) are swapped at column 0, and
     * the factor 1/3 turns the second row into (0, 2/3 | 5 − 11/3 = 4/3).
     */
    private boolean TriangularForm(Matrix A, Matrix B){
        HLog log = HLog.getInstance();
        int pivotRow;
        log.s("<font color=\"#0000FF\"><center><font color=\"#0000FF\">"+context.getString(R.string.SGS3)+"</center></font></font>");
        log.s("<font color=\"#0000FF\"><center><font color=\"#0000FF\">"+context.getString(R.string.SGS4)+"</center></font></font>");
        // The last row is visited too, so a zero last pivot is caught.
        for(int i = 0; i < A.getHeight(); i++){
            pivotRow = i;
            log.s(context.getString(R.string.SGS5)+String.valueOf(i+1)+"<br>");
            // pick the row with the largest absolute value in the current column as pivot
            for(int j = i + 1; j < A.getHeight(); j++) if(Math.abs(A.getElement(i, pivotRow)) < Math.abs(A.getElement(i, j))) pivotRow = j;
            // Whole rows of A move together with the matching entry of B, so each equation keeps
            // its own right-hand side.
            if(pivotRow != i){
                log.s(context.getString(R.string.SGS6)+String.valueOf(pivotRow + 1)+context.getString(R.string.SGS7)+context.getString(R.string.SGS8)+String.valueOf(i+1));
                for(int j = 0; j < A.getWidth(); j++){
                    float temp = A.getElement(j, pivotRow);
                    A.setElement(j, pivotRow, A.getElement(j, i));
                    A.setElement(j, i, temp);
                }
                float temp = B.getElement(0, pivotRow);
                B.setElement(0, pivotRow, B.getElement(0, i));
                B.setElement(0, i, temp);
            }
            log.s("<font color=\"#0000FF\"><center><font color=\"#0000FF\">"+context.getString(R.string.SGS9)+"</center></font></font><br>");
            log.s(log.table(A, "matrix") + log.table(B, "matrix"));
            // Since the largest magnitude was chosen, a zero here means the column is zero from
            // row i down, so no unique solution exists and elimination stops.
            if(A.getElement(i, i) == 0){
                log.r("<font color=\"#0000FF\"><center><font color=\"#FF0000\">"+context.getString(R.string.SGS18)+"</font><font color=\"#0000FF\"><center>");
                return false;
            }
            else {
                log.s(context.getString(R.string.SGS10)+" a["+String.valueOf(i+1)+"]["+String.valueOf(i+1)+"] = "+String.valueOf(A.getElement(i, i))+"<br>");
                log.s(context.getString(R.string.SGS11)+String.valueOf(i+1)+" "+context.getString(R.string.SGS12)+"<br>");
                for (int a = i + 1; a < A.getHeight(); a++){
                    // temp is the multiplier that cancels row a's entry in column i against the
                    // pivot row.
                    float temp = A.getElement(i, a) / A.getElement(i, i);
                    log.s(context.getString(R.string.SGS13)+String.valueOf(a+1)+context.getString(R.string.SGS14)+context.getString(R.string.SGS15)+String.valueOf(i+1)+" "+context.getString(R.string.SGS16)+String.valueOf(A.getElement(i, a))+"/"+String.valueOf(A.getElement(i, i))+"<br>");
                    // The cleared entry is set to exactly 0 rather than computed, so rounding
                    // leaves nothing below the diagonal.
                    A.setElement(i, a, 0);
                    B.setElement(0, a, B.getElement(0, a) - B.getElement(0, i) * temp);
                    // Only columns right of i are updated, because column i was just zeroed and
                    // earlier columns are already zero in both rows. A zero multiplier would
                    // change nothing, so the loop is skipped then.
                    if(temp != 0) for(int b = i + 1; b < A.getHeight(); b++) A.setElement(b, a, A.getElement(b, a) - A.getElement(b, i) * temp);
                }
            }
            log.s("<font color=\"#0000FF\"><center><font color=\"#0000FF\">"+context.getString(R.string.SGS17)+"</center></font></font><br>");
            log.s(log.table(A, "matrix") + log.table(B, "matrix"));
        }
        return true;
    }
    /**
     * Back-substitution over the triangular A: each unknown is its right-hand side minus the
     * already-solved terms, divided by its diagonal entry. Continuing the example above, x2 =
     * (4/3)/(2/3) = 2 and x1 = (11 − 4·2)/3 = 1. It relies on TriangularForm having found every
     * diagonal entry nonzero.
     */
    private Matrix Solution(Matrix A, Matrix B){
        HLog log = HLog.getInstance();
        String str1 = new String();
        String str2 = new String();
        Matrix x = new Matrix();
        // x is one column wide and n high, like B, so unknown i sits at (0, i).
        x.setMatrix(1, B.getHeight());
        int n = B.getHeight();
        log.s("<font color=\"#0000FF\"><center><font color=\"#0000FF\">"+context.getString(R.string.SGS19)+"</center></font></font>");
        // The last unknown is solved first; its pivot is the last diagonal entry.
        x.setElement(0, n - 1, B.getElement(0, n - 1) / A.getElement(n - 1, n - 1));
        str1 = "x<sub>"+String.valueOf(n)+"</sub>="+String.valueOf(B.getElement(0, n - 1))+"/"+String.valueOf(A.getElement(n - 1, n - 1))+"<br>";
        log.s(str1);
        str1 = "<strong><font color=\"#0000FF\">x<sub>"+String.valueOf(n)+"</sub></strong></font>="+String.valueOf(x.getElement(0, n - 1))+"<br>";
        log.s(str1);
        for(int i = n - 2; i >= 0; i--){
            float temp = 0;
            str1 = "x<sub>"+String.valueOf(i+1)+"</sub>";
            str2 = str1;
            for (int j = i + 1; j < n; j++){
                str1 = str1 + "+" + String.valueOf(A.getElement(j, i)) + "*x<sub>" + String.valueOf(j+1) + "</sub>";
                // temp sums the terms of unknowns with index above i, all of which are already
                // solved.
                temp = temp + A.getElement(j, i) * x.getElement(0, j);
            }
            str1 = str1 + "=" + String.valueOf(B.getElement(0, i));
            str2 = str2 + "+" + String.valueOf(temp) + "=" + String.valueOf(B.getElement(0, i));
            // Adding a negative value prints as "+-"; this only tidies the displayed line into a
            // minus.
            str2 = str2.replace("+-", "-");
            log.s(str1+"<br>"+str2+"<br>");
            x.setElement(0, i, (B.getElement(0, i) - temp) / A.getElement(i, i));
            str1 = "x<sub>"+String.valueOf(i+1)+"</sub>=("+String.valueOf(B.getElement(0, i))+"-"+String.valueOf(temp)+")/"+String.valueOf(A.getElement(i, i))+"<br>";
            // Subtracting a negative temp prints as "--", so the displayed formula shows it as
            // "+".
            str1 = str1.replace("--", "+");
            log.s(str1);
            str1 = "<strong><font color=\"#0000FF\">x<sub>"+String.valueOf(i+1)+"</sub></strong></font> = "+String.valueOf(x.getElement(0, i))+"<br>";
            log.s(str1);
        }
        // The final values are written through log.r, separately from the step-by-step lines
        // written with log.s.
        log.r("<font color=\"#0000FF\"><center>");
        for (int i = 0; i < x.getHeight(); i++){
            log.r("<strong>x<sub>"+String.valueOf(i+1)+"</sub></strong> = "+String.valueOf(x.getElement(0, i))+"<br>");
        }
        log.r("</center></font>");
        return x;
    }
}
