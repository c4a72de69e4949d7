/*
 * Stores a small float matrix in an array indexed [column][row] that may be larger than the
 * logical height by width. The string constructor reads what toString writes, while the other
 * constructor, setMatrix and copy set size and storage. Element accessors work inside the logical
 * size and return 0 outside it, and the remaining methods test shape and content.
 */
package VelleLor.System;

import java.lang.reflect.Array;

/**
 * Matrix class
 *
 *argument of constructor must be the result of toString methode
 *
 */

public class Matrix {

    public static final int SIZE = 6;
    public static final int ROW_ORDER = 0;
    public static final int COL_ORDER = 1;

    /**
     * Backing storage, indexed [column][row]; the accessors ignore cells beyond width and height.
     */
    float matrix[][];
    int height; // height of matrix
    int width; // width of matrix

    public Matrix(){

    }

    /**
     * Parses "height,width" and then one space-separated word per row of comma-separated values:
     * "2,2 1.0,2.0 3.0,4.0 " puts 1.0 and 2.0 in row 0, and split drops the trailing empty word.
     * Storage is SIZE by SIZE, so the text may hold at most SIZE rows and SIZE values per row.
     */
    public Matrix(String string){ // argument of constructor must be the result of toString methode

        String words[] = string.split(" ");
        // fields' dimensions of input matrix ( 3,4 = 3x4 )
        String dims[] = words[0].split(",");

        height = Integer.valueOf(dims[0]);
        width = Integer.valueOf(dims[1]);

        matrix = new float[SIZE][SIZE];

        for (int s=1; s<words.length; s++){
            String col[] = words[s].split(",");

            for (int i=0; i<col.length; i++){

                matrix[i][s - 1] = Float.valueOf(col[i]);
            }

        }
    }

    /**
     * Transposes data[row][column] into [column][row] storage sized exactly to the data; data
     * needs at least one row, and null leaves the matrix without storage.
     */
    public Matrix(double[][] data){
        if ((data!=null)&&data[0].length>0){

            height = data.length;
            width = data[0].length;

            matrix = new float[width][height];
            for (int i=0; i<getHeight(); i++){
                for (int j=0; j<getWidth(); j++){
                    matrix[j][i] = (float)data[i][j];
                }
            }

        }
    }




    public void setMatrix(int width, int height){
        // Needed after the no-argument constructor; storage that is kept is not cleared, so its
        // earlier values stay.
        if (matrix==null){
            matrix = new float[SIZE][SIZE];
        }
        // Storage is only replaced when it is too small for the new size, as for sizes above SIZE
        // or an array given to the constructor, and the new array holds only zeros.
        if (width>matrix.length | height>matrix[0].length){
            matrix = new float[width][height];
        }
        this.height = height;
        this.width = width;
    }

    public int getHeight(){
        return height;
    }

    public int getWidth(){
        return width;
    }

    /**
     * Writes at or beyond width or height are dropped without error.
     */
    public void setElement(int column, int row, float e){
        if ((column< getWidth())&(row< getHeight())){
            matrix[column][row] = e;
        }
    }

    public String getStringElement(int column, int row){
        if (((column<getWidth())&(column>-1))&((row< getHeight())&(row>-1))){
            return String.valueOf(matrix[column][row]);
        } else {
            return String.valueOf(0);
        }
    }

    /**
     * Treats i as a row-major linear index: with width 3, i = 7 gives column 1, row 2. Width 0 is
     * skipped because the modulo and division would divide by zero.
     */
    public void setMatrixElement(int i, float e){
        if (getWidth() != 0){
            int x = i % getWidth();
            int y = i / getWidth();

            setElement(x,y,e);
        }
    }

    public float getElement(int column, int row){
        if (((column<getWidth())&(column>-1))&((row< getHeight())&(row>-1))){
            return matrix[column][row];
        } else {
            return 0;
        }
    }

    public void clear(){
        for (int i=0; i<getWidth(); i++){
            for (int j=0; j<getHeight(); j++){
                setElement(i, j, 0);
            }
        }
    }

    /**
     * Flattens row by row to index width*i + j, so in a 2x3 matrix row 1, column 0 lands at index
     * 3.
     */
    public Float[] getMatrixData(){

        Float data[] = new Float[getHeight()*getWidth()];

        for (int i=0; i<getHeight(); i++){
            for (int j=0; j<getWidth(); j++){
                data[getWidth()*i+j] = getElement(j,i);
            }
        }

        return data;
    }

    /**
     * Resizes this matrix to the argument's shape, copies its values and returns this same object,
     * not a new one.
     */
    public Matrix copy(Matrix matrix){

        width = matrix.getWidth();
        height = matrix.getHeight();

        setMatrix(width, height);

        for (int i=0; i<height; i++){
            for (int j=0; j<width; j++){
                setElement(j,i,matrix.getElement(j,i));
            }
        }

        return this;
    }

    /**
     *
     * The result of this methode can by asssigned as argument to the constructor of the class Matrix.
     *
     * @return String... string with matrix data
     */

    @Override
    public String toString(){

        // For [[1,2],[3,4]] this gives "2,2 1.0,2.0 3.0,4.0 ", trailing space included.
        String str = String.valueOf(height) + "," + String.valueOf(width) + " ";

        for (int i=0; i<height; i++){
            for (int j=0; j<width-1; j++){
                str += String.valueOf(matrix[j][i]) + ",";
            }
            str += String.valueOf(matrix[width-1][i]);
            str += " ";
        }

        return str;
    }

    /**
     * A 1x1 matrix does not count, since height must exceed 1.
     */
    public boolean isSquare(){
        return ((getHeight()==getWidth()) & getHeight()>1);
    }

    public boolean isSameSize(Matrix matrix){
        return ((getHeight()==matrix.getHeight()) && (getWidth() == matrix.getWidth()));
    }

    public boolean isVector(int order){
        boolean is = true;
        if (order==ROW_ORDER){
            if (getHeight()!=1){
                is = false;
            }
        } else if (order==COL_ORDER){
            if (getWidth()!=1){
                is = false;
            }
        } else {
            is = false;
        }
        return is;
    }

    public boolean Multiplieable(Matrix matrix){
        // this matrix * argument
        return (getWidth()== matrix.getHeight());
    }

    public boolean isZero(){
        boolean zero = true;

        // break leaves only the inner loop, so later rows are still scanned, but zero never turns
        // back to true.
        for (int i=0; i<getHeight(); i++){
            for (int j=0; j<getWidth(); j++){
                if (getElement(j,i)!=0){
                    zero = false;
                    break;
                }
            }
        }

        return zero;
    }


}
