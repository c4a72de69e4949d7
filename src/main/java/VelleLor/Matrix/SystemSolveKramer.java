/*
 * Solves a square linear system by Cramer's rule and logs the work as HTML through HLog. calc
 * prints the system as equations, then takes element (0,0) of Minor's result as the determinant
 * delta of the coefficient matrix. If delta is nonzero, each unknown i comes from building B as
 * the coefficients with column i replaced by the right-hand side, evaluating it the same way and
 * dividing by delta. Otherwise calc returns null.
 */
package VelleLor.Matrix;

import VelleLor.System.Matrix;
import VelleLor.System.OperationBehavior;

import android.content.Context;

import torsara.edu.matrixhelper.R;

import seldador.edu.tools.HLog;
import seldador.edu.tools.M;

public class SystemSolveKramer implements OperationBehavior {
    private Matrix A, B;
    Context context;
    public SystemSolveKramer(){
        context = M.c();
    }
    /**
     * matrix[0] holds the n-by-n coefficients and matrix[1] the right-hand side as one column;
     * both are read by (column, row).
     */
    @Override
    public Matrix calc(Matrix...matrix) {
        HLog log = HLog.getInstance();
        log.i("<font color=\"#0000FF\"><strong>"+context.getString(R.string.CO)+"</strong></font>"+context.getString(R.string.SKS1));
        log.i("<font color=\"#0000FF\"><center><font color=\"#0000FF\"><strong>"+context.getString(R.string.SKS2)+"</center></font></font></strong>");
        log.i("<font color=\"#0000FF\"><center>");
        for(int i = 0; i < matrix[0].getHeight(); i++){
            log.i("<br>");
            for (int j = 0; j < matrix[0].getWidth(); j++){
                log.i(String.valueOf(matrix[0].getElement(j, i))+"<strong>x<sub>"+String.valueOf(j+1)+"</sub></strong>");
                if(j < matrix[0].getWidth() - 1) log.i(" + ");
                else log.i(" = ");
            }
            log.i(String.valueOf(matrix[1].getElement(0, i)));
        }
        log.i("</center></font>");
        log.s("<font color=\"#0000FF\"><center><font color=\"#0000FF\"><strong>"+context.getString(R.string.SKS1)+"</center></font></font></strong><br>");
        Minor minor = new Minor();
        float delta;
        Matrix x;
        A = new Matrix();
        A.copy(matrix[0]);
        log.s(context.getString(R.string.SKS3)+"<br>");
        // off and offR are set before Minor runs. offR stays in effect through the per-unknown
        // Minor calls and is lifted with onR only where this class writes the delta line and the
        // final listing or the error.
        log.off();
        log.offR();
        delta = minor.calc(matrix[0]).getElement(0, 0);
        log.onR();
        log.s(context.getString(R.string.SKS4)+String.valueOf(delta)+"<br>");
        log.offR();
        // A zero delta means no unique solution, so the else branch reports it and returns null.
        if(delta != 0){
            B = new Matrix();
            B.setMatrix(matrix[0].getWidth(), matrix[0].getHeight());
            x = new Matrix();
            x.setMatrix(1, A.getHeight());
            // Example: 2x1 + x2 = 5 and x1 + x2 = 3 give delta = 1. Replacing column 0 gives
            // det(5,1;3,1) = 2, so x1 = 2; replacing column 1 gives det(2,5;1,3) = 1, so x2 = 1.
            for (int i = 0; i < A.getHeight(); i++){
                // replace column i with the right-hand side
                for (int j = 0; j < A.getHeight(); j++){
                    for (int k = 0; k < A.getWidth(); k++){
                        // B is rebuilt from A on every pass, so the column replaced on the
                        // previous pass is restored before the next one is swapped in.
                        if(i != k) B.setElement(k, j, A.getElement(k, j));
                        else B.setElement(i, j, matrix[1].getElement(0, j));
                    }
                }
                log.s(context.getString(R.string.SKS5)+String.valueOf(i+1)+"<br>");
                float temp = minor.calc(B).getElement(0, 0);
                log.s(context.getString(R.string.SKS6)+"x<sub>"+String.valueOf(i+1)+"</sub><br>");
                log.s("x<sub>"+String.valueOf(i+1)+"</sub>="+String.valueOf(temp)+"/"+String.valueOf(delta)+"<br>");
                log.s(context.getString(R.string.SKS6)+"x<sub>"+String.valueOf(i+1)+"</sub><br>");
                x.setElement(0, i, temp / delta);
                log.s("x<sub>"+String.valueOf(i+1)+"</sub>="+String.valueOf(temp)+"/"+String.valueOf(delta)+"<br>");
                log.s("<strong><font color=\"#0000FF\">x<sub>"+String.valueOf(i+1)+"</sub></strong></font>="+String.valueOf(x.getElement(0, i))+"<br>");
            }
            log.onR();
            log.r("<font color=\"#0000FF\"><center>");
            for (int i = 0; i < x.getHeight(); i++){
                log.r("<strong>x<sub>"+String.valueOf(i+1)+"</sub></strong> = "+String.valueOf(x.getElement(0, i))+"<br>");
            }
            log.r("</center></font>");
        }
        else {
            log.onR();
            log.r("<font color=\"#0000FF\"><center><font color=\"#FF0000\">"+context.getString(R.string.SKS7)+"</font><font color=\"#0000FF\"><center>");
            return null;
        }
        return x;
    }
}
