/*
 * Keeps two operands and an operation, and calc hands both operands to that operation, so
 * setOperation and the needed setters must run first.
 */
package VelleLor.System;

public class MatrixCalc {

    Matrix matrix1, matrix2;
    OperationBehavior operation;

    public MatrixCalc(){

    }

    public void setMatrix1(Matrix matrix1) {
        this.matrix1 = matrix1;
    }

    public void setMatrix2(Matrix matrix2) {
        this.matrix2 = matrix2;
    }

    public void setOperation(OperationBehavior operation) {
        this.operation = operation;
    }

    public Matrix calc(){

        return operation.calc(matrix1, matrix2);
    }
}
