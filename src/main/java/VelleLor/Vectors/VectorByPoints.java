/*
 * Builds the vector from point A, the first operand, to point B, the second, as B minus A for each
 * coordinate. It logs the rule, each subtraction and finally the result table as HTML. The result
 * is a single row as wide as the first operand.
 */
package VelleLor.Vectors;

import VelleLor.System.Matrix;
import VelleLor.System.OperationBehavior;

import android.content.Context;

import torsara.edu.matrixhelper.R;

import seldador.edu.tools.HLog;
import seldador.edu.tools.M;

public class VectorByPoints implements OperationBehavior {

    HLog logger = HLog.getInstance();
    Context context = M.c();

    @Override
    public Matrix calc(Matrix... matrix) {

        //logs
        logger.i("<font color=\"#0000FF\"><strong>" +
                context.getString(R.string.CO) +
                "</strong></font>" +
                context.getString(R.string.VBPVS1));

        logger.i(logger.table(matrix[0],"matrix"));
        logger.i(logger.table(matrix[1],"matrix"));

        logger.s("<font color=\"#0000FF\"><center>" +
                "<font color=\"#0000FF\">" +
                "<strong>" +
                context.getString(R.string.VBPVS1) +
                "</center>" +
                "</font>" +
                "</font>" +
                "</strong>" +
                "<br>");

        logger.s("<font color=\"#0000FF\"><center>" +
                context.getString(R.string.VBPVS2) +
                "</center></font><br>");

        logger.s("<font color=\"#0000FF\"><strong>" +
                "v<sub>i</sub> = b<sub>i</sub>- a<sub>i</sub>" +
                "</strong></font><br>");

        Matrix result = new Matrix();
        // Width comes from the first operand; a width above SIZE makes setMatrix allocate a larger
        // array.
        result.setMatrix(matrix[0].getWidth(),1);

        for (int i=0; i<matrix[0].getWidth(); i++){
            // Coordinates past the second operand's width read as 0. Example: A = (1,2) and B =
            // (4,6) give (3,4), and the logged subscripts start at 0.
            result.setElement(i,0, (matrix[1].getElement(i,0) - matrix[0].getElement(i,0)));

            logger.s("<font color=\"#0000FF\"><center>" +
                    "v " +
                    "<sub>" +
                    String.valueOf(i) +
                    "</sub>" +
                    " = " +
                    String.valueOf(matrix[1].getElement(i,0)) + " - " +
                    String.valueOf(matrix[0].getElement(i,0)) + " = " +
                    String.valueOf(result.getElement(i,0)) +
                    "</center></font><br>");
        }

        logger.r(logger.table(result,"matrix"));

        return result;
    }
}
