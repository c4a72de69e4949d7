/*
 * Builds the transpose of one matrix and logs the input, each element move and the result as HTML
 * through HLog. It forces logging on with on() for the step lines. Afterwards it calls off() only
 * if isTurn() had reported logging off, so the earlier setting is kept. A null input returns null
 * without logging.
 */
package VelleLor.Matrix;

import VelleLor.System.Matrix;
import VelleLor.System.OperationBehavior;

import android.content.Context;

import torsara.edu.matrixhelper.R;

import seldador.edu.tools.HLog;
import seldador.edu.tools.M;

public class Transpose implements OperationBehavior {
    Context context;
    /**
     * Remembers whether input logging was on before, so it can be put back after being forced on.
     */
    private boolean turn;
    public Transpose(){
        context = M.c();
    }
    @Override
    public Matrix calc(Matrix... matrix) {
        if(matrix[0] != null)
        {
            HLog log = HLog.getInstance();
            log.i("<font color=\"#0000FF\"><strong>"+context.getString(R.string.CO)+"</strong></font>"+context.getString(R.string.TRS1));
            log.i("<font color=\"#0000FF\"><center><font color=\"#0000FF\"><strong>"+context.getString(R.string.MA)+"</center></font></font></strong>");
            log.i(log.table(matrix[0], "matrix"));
            Matrix transp = new Matrix();
            // This must be read before on() below, or the saved state would always be on.
            turn = log.isTurn();
            log.on();
            log.s("<font color=\"#0000FF\"><center><font color=\"#0000FF\"><strong>"+context.getString(R.string.TRS1)+"</center></font></font></strong><br>");
            log.s("<font color=\"#0000FF\"><center><font color=\"#0000FF\">"+context.getString(R.string.TRS2)+"<br>");
            log.s("<font color=\"#0000FF\"><center><font color=\"#0000FF\"><br>");
            // setMatrix takes width first, so an input 3 wide and 2 high yields a result 2 wide
            // and 3 high.
            transp.setMatrix(matrix[0].getHeight(), matrix[0].getWidth());
            for (int i = 0; i < matrix[0].getHeight(); i++) {
                for (int j = 0; j < matrix[0].getWidth(); j++){
                    log.s(context.getString(R.string.TRS3) + "<strong>a[" + String.valueOf(i+1) + "][" + String.valueOf(j+1) + "]</strong>");
                    log.s(context.getString(R.string.TRS4) + "<strong>\u0430[" + String.valueOf(j+1) + "][" + String.valueOf(i+1) + "]</strong><br>");
                    // The input element at column j, row i lands at column i, row j of the result,
                    // so the input's rows become the result's columns.
                    transp.setElement(i, j, matrix[0].getElement(j, i));
                }
            }
            log.r("<font color=\"#0000FF\"><center><font color=\"#0000FF\">A<sup>T</sup></font>" + log.table(transp, "matrix"));
            if(!turn) log.off();
            return transp;
        }
        else return null;
    }
}
