/*
 * Holds the one MatrixCalc and its two input matrices, maps operation ids to OperationBehavior
 * objects, and tracks which inputs get saved with a result. getInstance builds it lazily, and
 * killMe clears it. The inherited setOperation calls getOperation, which also updates the static
 * CURRENT_OPERATION and matrix2res. getResult then runs the calculation, writes headings and
 * timing to HLog, and stores inputs and result in MatrixBuffer under one timestamp.
 * isInitialStateEnable reads CURRENT_OPERATION to derive three flags for a given matrix.
 */
package seldador.edu.mm.matrix;

import VelleLor.Matrix.Addition;
import VelleLor.Matrix.Determinate;
import VelleLor.Matrix.Eigenvalues;
import VelleLor.Matrix.GaussianInverse;
import VelleLor.Matrix.LUDecomposition;
import VelleLor.Matrix.MatrixEquation;
import VelleLor.Matrix.MatrixEquationSecondType;
import VelleLor.Matrix.MatrixPower;
import VelleLor.Matrix.Minor;
import VelleLor.Matrix.MinorInverse;
import VelleLor.Matrix.Multiplication;
import VelleLor.Matrix.MultiplicationByNumber;
import VelleLor.Matrix.RectRang;
import VelleLor.Matrix.SystemSolveGauss;
import VelleLor.Matrix.SystemSolveKramer;
import VelleLor.Matrix.Transpose;
import VelleLor.System.Matrix;
import VelleLor.System.MatrixCalc;
import VelleLor.System.OperationBehavior;
import VelleLor.Vectors.AngleBetweenVectors;
import VelleLor.Vectors.ScalarMultiplication;
import VelleLor.Vectors.VectorByPoints;
import VelleLor.Vectors.VectorModule;
import VelleLor.Vectors.VectorMultiplication;
import VelleLor.exceptions.Exeptions;

import android.content.Context;

import torsara.edu.matrixhelper.R;

import seldador.edu.tools.HLog;
import seldador.edu.tools.MatrixBuffer;

import java.util.Calendar;

public class MatrixData extends OperationFactory {
	/**
	 * Starts at ADDITION, which matches the Addition the constructor installs; only getOperation
	 * changes it.
	 */
	public static int CURRENT_OPERATION = 1;
	public static final int ADDITION = 0x01;
	public static final int GAUSSIAN_INVERSE = 0x02;
	public static final int MULTIPLICATION = 0x03;
	public static final int MULTIPLICATION_BY_NUMBER = 0x04;
	public static final int TRANSPOSE = 0x05;
	public static final int DETERMINATE = 0x06;
	public static final int RECTRANG = 0x07;
	public static final int MINOR = 0x08;
	public static final int SLAU_GAUSS = 0x09;
	public static final int SLAU_KRAMER = 0x0a;
	static MatrixData instance = null;

	public static final int AXB = 0x0b;
	public static final int XAB = 0x0c;
	public static final int LU = 0x0d;
	public static final int MINOR_INVERSE = 0x0e;
	public static final int MATRIX_POWER = 0x0f;
	public static final int EIGENVALUES = 0x10;

	/**
	 * These are hex 0x12 to 0x16; an id that getOperation does not list gives a null operation.
	 */
	public static final int SCALAR_MULTIPLICATION = 0x012;
	public static final int MODULE = 0x013;
	public static final int VECTOR_MULTIPLICATION = 0x014;
	public static final int ANGLE = 0x015;
	public static final int VECTOR_BY_POINTS = 0x016;

	/**
	 * Three flags rebuilt by isInitialStateEnable: index 0 is cleared when the matrix fails the
	 * operation's shape check, and indexes 1 and 2 are set per operation.
	 */
	boolean[] order = {true,true,true};
	/**
	 * Tells getResult whether to save the second matrix; it is false for operations that
	 * getOperation marks as using only the first.
	 */
	boolean matrix2res = true;



	private MatrixCalc calc;
	private Matrix[] matrix = new Matrix[2];
	private Context context;
	/**
	 * setMatrixCalc must run first so calc is non-null before the matrices and default operation
	 * are attached; Exeptions receives the context so it can resolve its message strings.
	 */
	private MatrixData(Context context){
		setMatrixCalc(new MatrixCalc());
		matrix[0] = new Matrix();
		matrix[1] = new Matrix();
		matrix[1].setMatrix(3,3);
		matrix[0].setMatrix(3,3);
		calc.setMatrix1(matrix[0]);
		calc.setMatrix2(matrix[1]);
		calc.setOperation(new Addition());
		this.context = context;
		Exeptions.setContext(context);
	}
	@Override
	OperationBehavior getOperation(int id) {
		OperationBehavior operation = null;
		matrix2res = true;
		switch (id){
			case ADDITION:
				operation = new Addition();
			break;
			case GAUSSIAN_INVERSE:
				operation = new GaussianInverse();
				matrix2res = false;
			break;
			case MULTIPLICATION:
				operation = new Multiplication();
			break;
			case MULTIPLICATION_BY_NUMBER:
				operation = new MultiplicationByNumber();
				matrix2res = false;
			break;
			case TRANSPOSE:
				operation = new Transpose();
				matrix2res = false;
			break;
			case DETERMINATE:
				operation = new Determinate();
				matrix2res = false;
			break;
			case RECTRANG:
				operation = new RectRang();
				matrix2res = false;
			break;
			case MINOR:
				operation = new Minor();
				matrix2res = false;
			break;
			case SLAU_GAUSS:
				operation = new SystemSolveGauss();
			break;
			case SLAU_KRAMER:
				operation = new SystemSolveKramer();
			break;
			case AXB:
				operation = new MatrixEquation();
			break;
			case XAB:

				operation = new MatrixEquationSecondType();
			break;
			case LU:
				operation = new LUDecomposition();
				matrix2res = false;
			break;
			case MINOR_INVERSE:
				operation = new MinorInverse();
				matrix2res = false;
			break;
			case MATRIX_POWER:
				operation = new MatrixPower();
				matrix2res = false;
			break;
			case EIGENVALUES:
				operation = new Eigenvalues();
				matrix2res = false;
			break;
			case SCALAR_MULTIPLICATION:
				operation = new ScalarMultiplication();
				break;
			case MODULE:
				operation = new VectorModule();
				matrix2res = false;
				break;
			case VECTOR_MULTIPLICATION:
				operation = new VectorMultiplication();
				break;
			case ANGLE:
				operation = new AngleBetweenVectors();
				break;
			case VECTOR_BY_POINTS:
				operation = new VectorByPoints();
				break;
		}
		CURRENT_OPERATION = id;
		return operation;
	}
	/**
	 * Only clears the static reference; the next getInstance builds a fresh object with the
	 * context it is given.
	 */
	public void killMe(){
		instance = null;
	}
	/**
	 * The context is used only when the instance is first built; later calls ignore the argument.
	 */
	public static MatrixData getInstance(Context context){
		if(instance == null){
			instance = new MatrixData(context);
		}
		return instance;
	}
	/**
	 * Stores the same calc in the base class and here, so setOperation and getResult act on one
	 * object.
	 */
	public void setMatrixCalc(MatrixCalc matrixCalc){
		setCalc(matrixCalc);
		this.calc = matrixCalc;
	}
	
	public Matrix getMatrix1(){
		return matrix[0];
	}
	public Matrix getMatrix2(){
		return matrix[1];
	}
	public int getMatrix1Height(){
		return matrix[0].getHeight();
	}
	public int getMatrix1Width(){
		return matrix[0].getWidth();
	}
	/**
	 * Width comes before height, passed unchanged to setMatrix.
	 */
	public void setMatrix1Size(int w,int h){
		matrix[0].setMatrix(w, h);
	}
	
	public int getMatrix2Height(){
		return matrix[1].getHeight();
	}
	public int getMatrix2Width(){
		return matrix[1].getWidth();
	}
	public void setMatrix2Size(int w,int h){
		matrix[1].setMatrix(w, h);
	}
	/**
	 * log.reload comes before the headings are added, so each result starts from a reloaded log.
	 */
	public void getResult(){
		HLog log = HLog.getInstance();
		log.reload();
		
		log.add("input", "<em>"+context.getString(R.string.input)+"</em>");
		log.add("result", "<em>"+context.getString(R.string.results)+"</em>");
		log.add("step_by_step",context.getString(R.string.step_by_step_button_text));
		
		// The runtime in milliseconds covers only calc.calc(), not the logging or saving.
		long runtime = System.currentTimeMillis();
		Matrix m = calc.calc();
		runtime = System.currentTimeMillis()-runtime;
		log.add("runtime","<em>"+context.getString(R.string.runtime)+" "+runtime+" ms</em>");
		
		MatrixBuffer buffer = MatrixBuffer.getInstance();
		
		Calendar calendar = Calendar.getInstance();
		// One timestamp string is shared by every buffer entry from this run, so inputs and result
		// carry the same key.
		String time = String.valueOf(calendar.getTimeInMillis());
			
		
		buffer.add(matrix[0], time);
		if(matrix2res){
			buffer.add(matrix[1], time);
		}
		
		// When the calculation returns no matrix, the inputs are still saved.
		if(m!=null)
			buffer.add(m, time);
		buffer.updateDataBase();
	}
	/**
	 * The context must be the Calculator activity, or the cast throws. The height is passed as 6
	 * minus the row count, and -1 fills the other matrix's pair. For example, a 4-row, 3-column
	 * matrix copied into slot 0 gives communicationOrder(2, 3, -1, -1).
	 */
	public void setCommunicationOrder(Matrix m, int number){
		matrix[number].copy(m);
		Calculator calculator = (Calculator)context;
		if(number == 0)
			calculator.communicationOrder(6-matrix[number].getHeight(), matrix[number].getWidth(), -1, -1);
		else
			calculator.communicationOrder(-1, -1, 6-matrix[number].getHeight(), matrix[number].getWidth());
	}
	public boolean[] isInitialStateEnable(Matrix matrix){
		// A new array on each call, so an array returned earlier is not changed by this one.
		order = new boolean[]{true,true,true};
		boolean enable = false;
		switch (CURRENT_OPERATION){
			case SCALAR_MULTIPLICATION:
				// Vector operations clear order[0] unless isVector(0) holds and the width exceeds
				// 1; a width-1 vector for SCALAR_MULTIPLICATION yields [false, true, true].
				enable = matrix.isVector(0);
				enable&= matrix.getWidth()>1;
				if(!enable)order[0] = false;
				break;
			case VECTOR_MULTIPLICATION:
				enable = matrix.getWidth()==3;
				enable&=matrix.isVector(0);
				if(!enable)order[0] = false;
				break;
			case MODULE:
				enable = matrix.isVector(0);
				enable&= matrix.getWidth()>1;
				if(!enable)order[0] = false;
				order[2] = false;
				break;
			case ANGLE:
				enable = matrix.isVector(0);
				enable&= matrix.getWidth()>1;
				if(!enable)order[0] = false;
				break;
			case VECTOR_BY_POINTS:
				enable = matrix.isVector(0);
				enable&=matrix.getWidth()>1;
				if(!enable)order[0] = false;
				break;

			// For the two matrix equations a non-square matrix clears order[1] rather than
			// order[0].
			case AXB:
				if(matrix.isSquare()){
					order[1] = true;
				}else{order[1] = false;}
				break;
			case XAB: 
				if(matrix.isSquare()){
					order[1] = true;
				}else{order[1] = false;}
				break;
			// The system solvers use isSquare for order[1] and isVector(1) for order[2].
			case SLAU_GAUSS:
				if(matrix.isSquare()){
					order[1] = true;
				}else{order[1] = false;}
				if(matrix.isVector(1)){
					order[2] = true;
				}else{order[2] = false;}
				break;
			case SLAU_KRAMER: 
				if(matrix.isSquare()){
					order[1] = true;
				}else{order[1] = false;}
				if(matrix.isVector(1)){
					order[2] = true;
				}else{order[2] = false;}
				break;
			// Square-only operations clear order[0] for a non-square matrix and always clear
			// order[2].
			case MINOR:
				if(matrix.isSquare()){
					order[1] = true;
				}else{order[0] = false;}
				order[2] = false;
				break;
			case DETERMINATE:
				if(matrix.isSquare()){
					order[1] = true;
				}else{order[0] = false;}
				order[2] = false;
				break;
			case GAUSSIAN_INVERSE:
				if(matrix.isSquare()){
					order[1] = true;
				}else{order[0] = false;}
				order[2] = false;
				
				break;
			case RECTRANG:
				if(matrix.isSquare()){
					order[1] = true;
				}else{order[0] = false;}
				order[2] = false;
				break;
			case MATRIX_POWER:
				if(matrix.isSquare()){
					order[1] = true;
				}else{order[0] = false;}
				order[2] = false;
				break;
			case LU:
				if(matrix.isSquare()){
					order[1] = true;
				}else{order[0] = false;}
				order[2] = false;
				break;
			case MINOR_INVERSE:
				if(matrix.isSquare()){
					order[1] = true;
				}else{order[0] = false;}
				order[2] = false;
				break;
			case EIGENVALUES:
				// Only a square matrix of width 3 passes: a 3x3 gives [true, true, false], and a
				// 4x4 gives [false, true, false].
				enable = matrix.isSquare();
				enable&= matrix.getWidth()==3;
				if(enable){
					order[1] = true;
				}else{order[0] = false;}
				order[2] = false;
				break;
			// Addition keeps all three flags true.
			case ADDITION:
				//all string enable
			break;
			case MULTIPLICATION_BY_NUMBER:
				order[2] = false;
			break;
			case TRANSPOSE:
				order[2] = false;
			break;


		}
		return order;
	}
}
