/*
 * Single entry point for every operation: operand matrices in, one result matrix out.
 */
package VelleLor.System;

public interface OperationBehavior {

    Matrix calc(Matrix... matrix);

}
