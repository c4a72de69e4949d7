/*
 * Keeps the six most recent non-zero matrices in memory, each paired with a time string. The
 * single instance is filled from the local database when first requested, grows through add, and
 * is written back by updateDataBase.
 */
package seldador.edu.tools;

import VelleLor.System.Matrix;

import android.database.Cursor;

import seldador.edu.tools.database.LocalDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * This class is for works with second level queue save matrix.
 *
 */
public class MatrixBuffer {
    static MatrixBuffer uniqueInstance = null;
    /**
     * queue and date are parallel lists: index k of each belongs to the same entry, and every
     * addition or removal changes both together.
     */
    List<Matrix> queue = new ArrayList<Matrix>();
    List<String> date = new ArrayList<String>();
    private static final int MAX_SIZE = 6;

    /*
     * Loads the stored matrices from the local database.
     */
    private MatrixBuffer(){
        // Rows read here pass through add, so the zero check and the six-entry limit apply to
        // stored data too.
        Cursor cursor = LocalDatabase.getInstance(M.c()).getMatrix(-1);
        for(int i=0;i<cursor.getCount();i++){
            cursor.moveToPosition(i);
            this.add(new Matrix(cursor.getString(cursor.getColumnIndex("matrix"))), cursor.getString(cursor.getColumnIndex("timeinmillis")));
        }
        cursor.close();
    }

    public static MatrixBuffer getInstance(){
        if(uniqueInstance == null){
            uniqueInstance = new MatrixBuffer();
        }
        return uniqueInstance;
    }

    public void add(Matrix matrix,String time){
            // All-zero matrices are skipped. Others are copied, so later changes to the caller's
            // matrix do not alter the stored one. A seventh entry pushes out the oldest one at
            // index 0.
            if (!matrix.isZero()){
                queue.add(new Matrix().copy(matrix));
                date.add(time);
                if(queue.size()>MAX_SIZE) {
                    queue.remove(0);
                    date.remove(0);
                }
            }
    }

    public Matrix get(int pos){
        // A position past the current size gives null, as one past 6 does.
        return (pos<queue.size() & pos>-1)? queue.get(pos): null;
    }


    public void updateDataBase(){
        LocalDatabase data = LocalDatabase.getInstance(M.c());
        // Writes newest first: database slot i gets the entry i places from the end, so with three
        // entries slot 0 gets queue index 2.
        for (int i=0;i<queue.size();i++)
            data.updateMatrix(i, queue.get(queue.size()-1-i).toString(), date.get(date.size() - 1 - i));
    }
}
