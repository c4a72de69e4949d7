/*
 * Computes the angle in radians between two row vectors as the arccos of their dot product over
 * the product of their lengths, logging each step as HTML through the shared HLog instance.
 * ScalarMultiplication and VectorModule supply the parts. The angle is returned in a 1x1 matrix.
 * If either vector is all zeros, a red message is logged and the first operand is returned
 * instead.
 */
package VelleLor.Vectors;

import VelleLor.System.Matrix;
import VelleLor.System.OperationBehavior;

import android.content.Context;

import torsara.edu.matrixhelper.R;

import seldador.edu.tools.HLog;
import seldador.edu.tools.M;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;

public class AngleBetweenVectors implements OperationBehavior {

    private HLog logger = HLog.getInstance();
    Context context = M.c();

    @Override
    public Matrix calc(Matrix... matrix) {

        //logs
        logger.i("<font color=\"#0000FF\"><strong>" +
                context.getString(R.string.CO) +
                "</strong></font>" +
                context.getString(R.string.ABVS1));

        logger.i(logger.table(matrix[0],"matrix"));
        logger.i(logger.table(matrix[1],"matrix"));

        Matrix result;

        // Both tests run because of the non-short-circuit |; a zero vector has length 0, which
        // would make the cosine divide by zero.
        if (!(ScalarMultiplication.isZeroVector(matrix[0]) | ScalarMultiplication.isZeroVector(matrix[1]))){

            result = new Matrix();
            result.setMatrix(1,1);

            logger.s("<font color=\"#0000FF\"><center>" +
                    "<font color=\"#0000FF\">" +
                    "<strong>" +
                    context.getString(R.string.ABVS1) +
                    "</center>" +
                    "</font>" +
                    "</font>" +
                    "</strong>" +
                    "<br>");

            logger.s("<font color=\"#0000FF\"><center>" +
                    context.getString(R.string.ABVS2) +
                    "</center></font><br>");

            logger.s("<font color=\"#0000FF\"><center>" +
                    "\u0441os (alpha) = (a,b)/(|a|*|b|) => alpha = arccos((a,b)/(|a|*|b|))" +
                    "</center></font><br>");

            //calc

            logger.offR();
            logger.off();

            // The nested operations run between the off calls above and onAll below, and they log
            // through the same HLog instance. Element (0,0) of each 1x1 result holds the value.
            double scal = new ScalarMultiplication().calc(matrix[0], matrix[1]).getElement(0,0);

            logger.s("<font color=\"#0000FF\"><center>" +
                    " (a,b) = " +
                    String.valueOf(scal) +
                    "</center></font><br>");

            double moduleA = new VectorModule().calc(matrix[0]).getElement(0,0);

            logger.s("<font color=\"#0000FF\"><center>" +
                    " |a| = " +
                    String.valueOf(moduleA) +
                    "</center></font><br>");

            double moduleB = new VectorModule().calc(matrix[1]).getElement(0,0);

            logger.s("<font color=\"#0000FF\"><center>" +
                    " |b| = " +
                    String.valueOf(moduleB) +
                    "</center></font><br>");

            // The product of the moduli is rounded to 7 significant digits, so short vectors keep
            // a nonzero product. Rounding can still push |scal/mult| just over 1, so the cosine is
            // held within [-1, 1], where acos is defined.
            double mult = new BigDecimal(moduleA*moduleB).round(new MathContext(7, RoundingMode.HALF_EVEN)).doubleValue();

            // Worked case: a = (1,0) and b = (0,1) give scal 0, mult 1 and acos(0) = 1.5707963...,
            // which rounds half-even to five decimals as 1.5708. The log then shows 90.0002
            // degrees, cut down to four decimals.
            double alpha = new BigDecimal(Math.acos(Math.max(-1, Math.min(1, scal/mult)))).setScale(5,BigDecimal.ROUND_HALF_EVEN).doubleValue();

            logger.s("<font color=\"#0000FF\"><center>" +
                    " alpha = arccos( " +
                    String.valueOf(scal) + "/" + String.valueOf(mult) +
                    " )</center></font><br>");

            // Stored as float, so digits beyond float precision are lost.
            result.setElement(0,0,(float)alpha);

            logger.onAll();

            logger.r("<font color=\"#0000FF\"><center>" +
                    "<font color=\"#0000FF\"><strong>alpha =</strong></font>" +
                    String.valueOf(alpha) +
                    " = " +
                    String.valueOf(new BigDecimal(Math.toDegrees(alpha)).setScale(4, BigDecimal.ROUND_DOWN).doubleValue()) +
                    "\u00b0" +
                    "</center></font>");

        } else {
            logger.r("<font color=\"#FF0000\"><strong>"+context.getString(R.string.EI)+"</strong></font>");
            // Returns the caller's own first operand object as the result, not a copy.
            result = matrix[0];
        }

        return result;
    }
}
