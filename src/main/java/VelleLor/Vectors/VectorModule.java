/*
 * Computes the Euclidean length of the first operand as a row vector: it squares each element of
 * row 0, sums them in double and takes the square root with Math.pow(sum, 0.5). The formula and
 * expanded sum are logged as HTML. The length is returned in a 1x1 matrix, and any further
 * operands are ignored.
 */
package VelleLor.Vectors;

import VelleLor.System.Matrix;
import VelleLor.System.OperationBehavior;

import android.content.Context;

import torsara.edu.matrixhelper.R;

import seldador.edu.tools.HLog;
import seldador.edu.tools.M;

public class VectorModule implements OperationBehavior {

    HLog logger = HLog.getInstance();
    Context context = M.c();

    @Override
    public Matrix calc(Matrix... matrix) {

        //logs
        logger.i("<font color=\"#0000FF\"><strong>" +
                context.getString(R.string.CO) +
                "</strong></font>" +
                context.getString(R.string.MVS1));

        logger.i(logger.table(matrix[0],"matrix"));

        logger.s("<font color=\"#0000FF\"><center>" +
                "<font color=\"#0000FF\">" +
                "<strong>" +
                context.getString(R.string.MVS1) +
                "</center>" +
                "</font>" +
                "</font>" +
                "</strong>" +
                "<br>");

        logger.s("<font color=\"#0000FF\"><center>" +
                context.getString(R.string.MVS2) +
                "</center></font><br>");

        logger.s("<font color=\"#0000FF\"><strong>|a| = " +
                "\u221a(\u2211 a<sub>i</sub><sup>2</sup> )" +
                "</strong></font><br>");

        Matrix result = new Matrix();

        String calc = "";

        result.setMatrix(1,1);
        double sum = 0;

        // For (3,4), calc becomes "9.0+16.0", sum is 25.0 and the length is 5.0. A width of 0
        // leaves calc empty and gives length 0.
        for (int i=0; i<matrix[0].getWidth(); i++){
            double square = Math.pow(matrix[0].getElement(i,0), 2);
            sum += square;

            if (i < matrix[0].getWidth()-1){
                calc += String.valueOf(square) + "+";
            } else {
                calc += String.valueOf(square);
            }
        }

        logger.s("<font color=\"#0000FF\"><center>" +
                "|a| = " +
                "\u221a( " +
                calc +
                ") = \u221a" +
                String.valueOf(sum) +
                " = " +
                String.valueOf((float)Math.pow(sum,0.5)) +
                "</center></font><br>");

        logger.r("<font color=\"#0000FF\"><center>" +
                "|a| = " +
                String.valueOf((float)Math.pow(sum,0.5)) +
                "</center></font><br>");

        // Stored as float, the same value the log shows.
        result.setElement(0,0,(float)Math.pow(sum,0.5));

        return result;
    }
}
