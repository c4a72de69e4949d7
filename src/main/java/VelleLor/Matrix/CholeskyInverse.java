/*
 * Inverts A through its Cholesky factor: L is inverted with GaussianInverse, that inverse is
 * transposed, and (L⁻¹)ᵀ·L⁻¹ is returned, which equals A⁻¹ when A = L·Lᵀ.
 */
package VelleLor.Matrix;

import VelleLor.System.Matrix;
import VelleLor.System.OperationBehavior;

public class CholeskyInverse implements OperationBehavior {

    @Override
    public Matrix calc(Matrix... args){

        Matrix matrixL = new CholeskyDecomposition().calc(args);

        GaussianInverse gi = new GaussianInverse();
        gi.calc(matrixL);
        Matrix matrixInvrsL = gi.getInversePart();
        Matrix matrixInvrsTransponL = new Transpose().calc(matrixInvrsL);

        return  new Multiplication().calc(matrixInvrsTransponL, matrixInvrsL);
    }
}
