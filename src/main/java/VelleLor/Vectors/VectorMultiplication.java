/*
 * Computes the cross product of two three-component row vectors from the 3x3 determinant with unit
 * vectors i, j and k. It logs the symbolic determinant and its expansion as HTML, then the three
 * components as the result. The product is returned as a single row of width 3.
 */
package VelleLor.Vectors;

import VelleLor.System.Matrix;
import VelleLor.System.OperationBehavior;

import android.content.Context;

import torsara.edu.matrixhelper.R;

import seldador.edu.tools.HLog;
import seldador.edu.tools.M;

public class VectorMultiplication implements OperationBehavior {

    Context context = M.c();
    HLog logger = HLog.getInstance();

    /**
     * Wraps the number in an HTML subscript tag for the logged labels.
     */
    private String getSub(int number){
        return "<sub>" + String.valueOf(number)+"</sub>";
    }

    @Override
    public Matrix calc(Matrix... matrix) {

        Matrix result = new Matrix();

        result.setMatrix(3,1);

        // Nine labels: the unit vectors, then the symbolic coordinates of the first vector and of
        // the second vector, handed to the logger as a 3 by 3 table.
        String det[] = {"i","j","k", "x"+getSub(1), "y"+getSub(1), "z"+getSub(1), "x"+getSub(2), "y"+getSub(2), "z"+getSub(2)};

        //logs
        logger.i("<font color=\"#0000FF\"><strong>" +
                context.getString(R.string.CO) +
                "</strong></font>" +
                context.getString(R.string.CPVS1));

        logger.i(logger.table(matrix[0],"matrix"));
        logger.i(logger.table(matrix[1],"matrix"));

        logger.s("<font color=\"#0000FF\"><center>" +
                "<font color=\"#0000FF\">" +
                "<strong>" +
                context.getString(R.string.CPVS1) +
                "</center>" +
                "</font>" +
                "</font>" +
                "</strong>" +
                "<br>");

        logger.s("<font color=\"#0000FF\"><center>" +
                context.getString(R.string.CPVS2) +
                "</center></font><br>");

        logger.s(logger.table(det,3,3,"determ"));

        // The logged k term y2*x1 - x2*y1 equals x1*y2 - y1*x2, which is what z3 computes.
        logger.s(" = i*(y"+getSub(1)+"*z"+getSub(2)+"-y"+getSub(2)+"*z"+getSub(1)+")+" +
                "j*(z"+getSub(1)+"*x"+getSub(2)+"-x"+getSub(1)+"*z"+getSub(2)+")+" +
                "k*(y"+getSub(2)+"*x"+getSub(1)+"-x"+getSub(2)+"*y"+getSub(1)+")<br>");

        // x3 = y1*z2 - z1*y2; for (1,0,0) and (0,1,0) the three components come out as (0,0,1).
        double x3 = (matrix[0].getElement(1,0)*matrix[1].getElement(2,0) -
                matrix[0].getElement(2,0)*matrix[1].getElement(1,0));
        // The second component is z1*x2 - x1*z2. For example, (0,0,1) x (1,0,0) gives (0,1,0).
        double y3 = (matrix[0].getElement(2,0)*matrix[1].getElement(0,0) -
                matrix[0].getElement(0,0)*matrix[1].getElement(2,0));
        // Elements past an operand's width read as 0, so two-component vectors act as if z = 0:
        // (1,2) and (3,4) give (0,0,-2).
        double z3 = (matrix[0].getElement(0,0)*matrix[1].getElement(1,0) -
                matrix[0].getElement(1,0)*matrix[1].getElement(0,0));

        result.setElement(0,0,(float)x3);
        result.setElement(1,0,(float)y3);
        result.setElement(2,0,(float)z3);

        logger.r("<font color=\"#0000FF\"><center>" +
                "<font color=\"#0000FF\">" +
                "<strong>" +
                "x"+getSub(3) + " = " + String.valueOf(x3) + "<br>" +
                "y"+getSub(3) + " = " + String.valueOf(y3) + "<br>" +
                "z"+getSub(3) + " = " + String.valueOf(z3) +
                "</strong>" +
                "</font>" +
                "</center>" +
                "</font>");

      return result;
    }

}
