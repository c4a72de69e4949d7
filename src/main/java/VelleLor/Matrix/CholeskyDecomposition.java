/*
 * Builds the lower-triangular Cholesky factor L of a square matrix, one row at a time from the
 * top, so that L·Lᵀ reproduces the input. Each entry starts from the input value and subtracts
 * products of entries already filled in. A diagonal entry takes the square root of what remains.
 * An entry left of the diagonal divides by the diagonal of its own column. A null or non-square
 * input gives null.
 */
package VelleLor.Matrix;

import VelleLor.System.Matrix;
import VelleLor.System.OperationBehavior;

public class CholeskyDecomposition implements OperationBehavior {

    @Override
    public Matrix calc(Matrix... args){

        Matrix matrix;

        if (args[0] != null && args[0].getHeight()==args[0].getWidth()) { // Check if Matrix is squere

            matrix = new Matrix();
            matrix.setMatrix(args[0].getWidth(), args[0].getHeight());

            for (int j = 0; j < args[0].getWidth(); j++) {
                for (int i = 0; i < args[0].getHeight(); i++) {

                    float sum = args[0].getElement(i, j);
                    for(int k = j; k >= 0; k--) {
                        sum = sum -  matrix.getElement(k, i) * matrix.getElement(k, j);
                    }

                    if (i == j) {
                        // A negative remainder, as in a matrix that is not positive definite,
                        // makes Math.sqrt return NaN here. Every later entry that divides by or
                        // multiplies this value becomes NaN as well.
                        matrix.setElement(i, j, (float)(Math.sqrt(sum)));
                    } else if(i < j){
                        matrix.setElement(i, j, (sum / matrix.getElement(i, i)));
                    }

                }
            }
        }  else {
            matrix = null;
        }

        return matrix;
    }

}
