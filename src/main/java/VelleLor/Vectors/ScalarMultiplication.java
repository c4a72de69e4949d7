/*
 * Computes the dot product of two row vectors by summing, in double, the products of matching
 * elements of row 0, and logs the formula, the expanded terms and the sum as HTML. The result is a
 * 1x1 matrix. isZeroVector is a static helper that AngleBetweenVectors uses to reject zero
 * vectors.
 */
package VelleLor.Vectors;

import VelleLor.System.Matrix;
import VelleLor.System.OperationBehavior;

import android.content.Context;

import torsara.edu.matrixhelper.R;

import seldador.edu.tools.HLog;
import seldador.edu.tools.M;

public class ScalarMultiplication implements OperationBehavior {

    HLog logger = HLog.getInstance();
    Context context = M.c();

    /**
     * Only row 0 up to the width is read, so the matrix is treated as a row vector; the absolute
     * sum is 0 only when every element is 0.
     */
    public static boolean isZeroVector(Matrix matrix){
        boolean is = false;

        double sum = 0;
        for (int i=0; i<matrix.getWidth(); i++){
            sum += Math.abs(matrix.getElement(i,0));
        }

        if (sum == 0){
            is = true;
        }

        return is;
    }

    @Override
    public Matrix calc(Matrix... matrix) {

        //logs
        logger.i("<font color=\"#0000FF\"><strong>" +
                context.getString(R.string.CO) +
                "</strong></font>" +
                context.getString(R.string.SMVS1));

        logger.i(logger.table(matrix[0],"matrix"));
        logger.i(logger.table(matrix[1],"matrix"));

        logger.s("<font color=\"#0000FF\"><center>" +
                "<font color=\"#0000FF\">" +
                "<strong>" +
                context.getString(R.string.SMVS1) +
                "</center>" +
                "</font>" +
                "</font>" +
                "</strong>" +
                "<br>");

        logger.s("<font color=\"#0000FF\"><center>" +
                context.getString(R.string.SMVS2) +
                "</center></font><br>");

        logger.s("<font color=\"#0000FF\"><strong>(a,b) = " +
                "\u03a3 a<sub>i</sub>b<sub>i</sub></strong></font><br>");


        String calc = "";
        Matrix result = new Matrix();
        result.setMatrix(1,1);
        double sum = 0;

        // The first operand's width sets the length, and missing elements of the second operand
        // read as 0. For (1,2,3) and (4,5,6), calc becomes "1.0*4.0+2.0*5.0+3.0*6.0" and sum is
        // 32.0; the last term gets no trailing plus.
        for (int i=0; i<matrix[0].getWidth(); i++){
            sum += matrix[0].getElement(i,0)*matrix[1].getElement(i,0);

            if (i < matrix[0].getWidth()-1){
                calc += String.valueOf(matrix[0].getElement(i,0)) + "*" + String.valueOf(matrix[1].getElement(i,0)) + "+";
            } else {
                calc += String.valueOf(matrix[0].getElement(i,0)) + "*" + String.valueOf(matrix[1].getElement(i,0));
            }
        }

        logger.s("<font color=\"#0000FF\"><center>" +
                "(a,b) = " +
                calc + " = " +
                String.valueOf(sum) +
                "</center></font><br>");

        logger.r("<font color=\"#0000FF\"><center>" +
                "(a,b) = " +
                String.valueOf(sum) +
                "</center></font><br>");

        // The double sum is narrowed to float for storage.
        result.setElement(0,0,(float)sum);

        return result;
    }
}
