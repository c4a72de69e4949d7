/*
 * Inverts a square matrix by the adjugate method and logs the working. calc gets the determinant
 * from a fresh Minor and returns null for non-square input or an exact zero determinant. Otherwise
 * it fills a matrix with the minor of each cell through the inherited getMinor and passes it
 * through Transpose. It then applies the (-1)^(i+j) signs and divides every cell by the
 * determinant. The switches on the HLog instance are toggled around these nested calls and turned
 * back on before the final result is written.
 */
package VelleLor.Matrix;

import VelleLor.System.Matrix;
import VelleLor.exceptions.Exeptions;

import android.content.Context;

import torsara.edu.matrixhelper.R;

import seldador.edu.tools.HLog;
import seldador.edu.tools.M;

public class MinorInverse extends Minor {
	/**
	 * Hides the context field inherited from Minor; this class reads its string resources through
	 * this one.
	 */
	Context context=M.c();
	@Override
	public Matrix calc(Matrix... args) {
		Matrix result;
		/*Обратную матрицу можно найти только для квадратных матриц*/
		if(args[0].getHeight()!=args[0].getWidth())
		{
			Exeptions.e(Exeptions.NOT_SQUARE);
			return null;
		}
	    HLog log=HLog.getInstance();
		log.i("<font color=\"#0000FF\"><strong>"+context.getString(R.string.CO)+"</strong></font>"+context.getString(R.string.MINS1));
		log.i("<font color=\"#0000FF\"><center><font color=\"#0000FF\"><strong>"+context.getString(R.string.MA)+"</center></font></font></strong>");
		log.i(log.table(args[0], "matrix"));
		// off and offR are paired with on and onR after the transpose, or with onAll on the
		// zero-determinant path.
		log.off();
		log.offR();
		log.s(context.getString(R.string.MINS2)+"<br>");
		log.s("<font color=\"#0000FF\"><center><font color=\"#0000FF\"> A<sup>-1</sup>= C<sup>T</sup>/|A|</font></center></font><br>");
		log.s(context.getString(R.string.MINS3)+"<br>");
		log.s("<font color=\"#0000FF\"><center><font color=\"#0000FF\">"+context.getString(R.string.MINS4)+"</font></center></font><br>");
		//Находим определитель!
		float determinate=new Minor().calc(args[0]).getElement(0, 0);
		// Only an exact zero counts as singular. All log switches are turned back on before the
		// message and the null return.
		if(determinate==0)
		{
			log.onAll();
			log.r("<font color=\"#0000FF\"><center><font color=\"#FF0000\"><strong>"+
		context.getString(R.string.MINS10)+"</center></font></font></strong><br>");
			return null;
		}
		log.s("<font color=\"#0000FF\"><center><font color=\"#0000FF\">"+
				"|A| = "+String.valueOf(determinate)+"</font></center></font><br>");
		log.s("<br>");
		log.s("<font color=\"#0000FF\"><center><font color=\"#0000FF\">"+
				context.getString(R.string.MINS5)+"</font></center></font><br>");
		result=new Matrix();
		result.setMatrix(args[0].getWidth(), args[0].getHeight());
		// i walks columns and j walks rows. Each cell (column i, row j) gets the determinant of A
		// with that column and that row removed.
		for(int i=0;i<args[0].getWidth();i++)
			for(int j=0;j<args[0].getHeight();j++)
			{

				Matrix tmp=new Matrix();
				tmp.setMatrix(args[0].getHeight()-1, args[0].getWidth()-1);
				int n=0;
				for(int x=0;x<args[0].getWidth();x++)
				{
					int m=0;
					for(int y=0;y<args[0].getWidth();y++)
						if(y!=j&x!=i)
						{
						tmp.setElement(n, m, args[0].getElement(x, y));
						m++;
						}	
					// n advances only for kept columns and m only for kept rows, packing the
					// remaining cells into the smaller tmp.
					if(x!=i)n++;
				}
				log.s(context.getString(R.string.MINS6)+" ["+String.valueOf(j+1)+"]"+"["+String.valueOf(i+1)+"]<br>");
				log.s(context.getString(R.string.MINS7)+" (-1)<sup>"+String.valueOf((j+1)+(i+1))+
					"</sup>* M<sub>"+String.valueOf(j+1)+","+String.valueOf(i+1)+"</sub>"+context.getString(R.string.MINS8)+"<br>");
				// The inherited getMinor also writes its own steps to the log.
				result.setElement(i, j,getMinor(tmp));
			}
		log.offS();
		result=new Transpose().calc(result);
		log.on();log.onR();
		for(int i=0;i<result.getHeight();i++)
			for(int j=0;j<result.getWidth();j++)
			{
				// The sign depends only on i+j, so the cell order does not matter. For example,
				// A=[[4,7],[2,6]] has |A|=10 and minors [[6,2],[7,4]]; after Transpose this is
				// [[6,7],[2,4]], and with signs it becomes [[6,-7],[-2,4]].
				result.setElement(j, i, (float)(result.getElement(j, i)*Math.pow(-1, i+j)));
			}
		log.onS();
		log.s("<font color=\"#0000FF\"><center><font color=\"#0000FF\">"+
				context.getString(R.string.MINS9)+"</font></center></font>"+
				log.table(result, "matrix"));		
		for(int i=0;i<result.getHeight();i++)
			for(int j=0;j<result.getWidth();j++)
			{
				// The divisor is nonzero because the zero case returned earlier. Continuing the
				// example, dividing by 10 gives [[0.6,-0.7],[-0.2,0.4]].
				result.setElement(j, i, result.getElement(j, i)/determinate);
			}

		log.s("<font color=\"#0000FF\"><center><font color=\"#0000FF\"> A<sup>-1</sup>= C<sup>T</sup>/|A|</font>");
		log.r(log.table(result, "matrix"));
		return result;
	}
	
	

}
