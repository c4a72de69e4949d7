/*
 * Multiplies every cell of matrix args[0] (A) by the scalar in cell (0,0) of args[1] and logs the
 * working as HTML. calc returns null without raising an error if either argument is null.
 * Otherwise it logs the inputs, a grid of cell labels and one formula line per cell, and returns a
 * new matrix the size of A.
 */
package VelleLor.Matrix;

import VelleLor.System.Matrix;
import VelleLor.System.OperationBehavior;

import android.content.Context;

import torsara.edu.matrixhelper.R;

import seldador.edu.tools.HLog;
import seldador.edu.tools.M;

public class MultiplicationByNumber implements OperationBehavior {

	Context context=M.c();
	@Override
	public Matrix calc(Matrix... args) {
		Matrix result;
		/*Проверяем существование вхдных матриц!!!*/
		if(args[0]==null||args[1]==null)return null;
		/*Папочка с логами*/
		HLog log=HLog.getInstance();
		log.i("<font color=\"#0000FF\"><strong>"+context.getString(R.string.CO)+"</strong></font>"+context.getString(R.string.MUS4));
		log.i("<font color=\"#0000FF\"><center><font color=\"#0000FF\"><strong>"+context.getString(R.string.MA)+"</center></font></font></strong>");
		log.i(log.table(args[0], "matrix"));
		// Only cell (0,0) of args[1] is read as b; any other cells are ignored.
		log.i("<font color=\"#0000FF\"><center><font color=\"#0000FF\"><strong>b = </font></strong>"+
		String.valueOf(args[1].getElement(0, 0)+"</center></font>"));
		result=new Matrix();
		String cArray[]=new String[args[0].getHeight()*args[0].getWidth()];
		for(int i=0;i<args[0].getWidth();i++)
			for(int j=0;j<args[0].getHeight();j++)
			{
				// Row-major slot j*width+i labels row j+1, column i+1 as A times b.
				cArray[j*args[0].getWidth()+i]="A<sub>"+String.valueOf(j+1)+","+String.valueOf(i+1)+"</sub>*b";
			}
		log.s("<font color=\"#0000FF\"><center><font color=\"#0000FF\"><strong>"+context.getString(R.string.MUS4)
				+"</center></font></font></strong><br>");
		log.s(context.getString(R.string.MUS2));
		log.s(log.table(cArray, args[0].getWidth(), args[0].getHeight(), "none")+"<br>");

		log.s(context.getString(R.string.MUS3)+"<br><br><strong>");
		// The result takes A's width and height.
		result.setMatrix(args[0].getWidth(), args[0].getHeight());
		for(int i=0;i<result.getHeight();i++)
			for(int j=0;j<result.getWidth();j++)
			{
				String formula=new String();
				formula+="A<sub>"+String.valueOf(i+1)+","+String.valueOf(j+1)+"</sub>"+" * "+"b = ";
				formula+=String.valueOf(args[0].getElement(j, i))+"*"
						+String.valueOf(args[1].getElement(0, 0)+" = ");
				// For example, an A cell of 3.0 with b = 2.0 logs "3.0*2.0 = 6.0".
				formula+=String.valueOf(args[0].getElement(j, i)*args[1].getElement(0, 0));
				log.s(formula+"<br>");
				/*Записываем в выходную матрицу значение C(ij)*/

				result.setElement(j, i, args[0].getElement(j, i)*args[1].getElement(0, 0));
			}
		// Closes the bold tag opened before the loop.
		log.s("</strong>");
		log.r(log.table(result, "matrix"));
		return result;
	}        
}
