/*
 * Multiplies matrix args[0] (A) by matrix args[1] (B) and logs the working as HTML. calc rejects
 * null or mismatched operands, then logs both inputs and a grid of result-cell labels. It computes
 * each cell as a row-by-column dot product, logging the symbolic formula, the numbers used and the
 * sum. Finally it logs and returns the product.
 */
package VelleLor.Matrix;

import VelleLor.System.Matrix;
import VelleLor.System.OperationBehavior;
import VelleLor.exceptions.Exeptions;

import android.content.Context;

import torsara.edu.matrixhelper.R;

import seldador.edu.tools.HLog;
import seldador.edu.tools.M;

public class Multiplication implements OperationBehavior {

	Context context=M.c();
	@Override
	public Matrix calc(Matrix... args) {
		Matrix result;
		/*Проверяем умножаемые матрицы по размеру*/
		if(args[0]==null||args[1]==null||args[0].getWidth()!=args[1].getHeight())
		{
			// A 2x3 times 3x2 passes this check, while 2x3 times 2x3 fails.
			Exeptions.e(Exeptions.UNMUTIPLIEDABLE);
			return null;
		}
		
		/*Папочка с логами*/
		HLog log=HLog.getInstance();
		log.i("<font color=\"#0000FF\"><strong>"+context.getString(R.string.CO)+"</strong></font>"+context.getString(R.string.MUS1));
		log.i("<font color=\"#0000FF\"><center><font color=\"#0000FF\"><strong>"+context.getString(R.string.MA)+"</center></font></font></strong>");
		log.i(log.table(args[0], "matrix"));
		log.i("<font color=\"#0000FF\"><center><font color=\"#0000FF\"><strong>"+context.getString(R.string.MB)+"</center></font></font></strong>");
		log.i(log.table(args[1], "matrix"));
		result=new Matrix();
		// setMatrix takes width and then height, so the product has B's width and A's height; for
		// example, 2x3 times 3x4 gives 2 rows and 4 columns.
		result.setMatrix(args[1].getWidth(), args[0].getHeight());
		String cArray[]=new String[args[0].getHeight()*args[1].getWidth()];
		for(int i=0;i<args[1].getWidth();i++)
			for(int j=0;j<args[0].getHeight();j++)
			{
				// Row-major slot j*width+i holds the label for row j+1, column i+1; with width 2,
				// C2,1 lands in slot 2.
				cArray[j*args[1].getWidth()+i]="C<sub>"+String.valueOf(j+1)+","+String.valueOf(i+1)+"</sub>";
			}
		log.s("<font color=\"#0000FF\"><center><font color=\"#0000FF\"><strong>"+context.getString(R.string.MUS1)
				+"</center></font></font></strong><br>");
		log.s(context.getString(R.string.MUS2));
		log.s(log.table(cArray, args[1].getWidth(), args[0].getHeight(), "none")+"<br>");

		log.s(context.getString(R.string.MUS3)+"<br><br><strong>");
		for(int i=0;i<result.getHeight();i++)
			for(int j=0;j<result.getWidth();j++)
			{
				float sum=0;
				String formula=new String();
				String values=new String();
				formula+="C<sub>"+String.valueOf(i+1)+","+String.valueOf(j+1)+"</sub> =";
				// Since getElement takes the column first, A(r,i) is row i, column r, and B(j,r)
				// is row r, column j. For example, row [1,2,3] with column [4,5,6] gives 4+10+18 =
				// 32.
				for(int r=0;r<args[0].getWidth();r++)
				{
					formula+="A<sub>"+String.valueOf(i+1)+","+String.valueOf(r+1)+"</sub>"+" * "+"B<sub>"+ String.valueOf(r+1)+","+String.valueOf(j+1)+"</sub>";
					values+=String.valueOf(args[0].getElement(r, i))+"*"+
							String.valueOf(args[1].getElement(j, r));
					// Places "+" only between terms, never after the last one.
					if(r<args[0].getWidth()-1)
					{
						formula+="+";
						values+="+";
					}
					sum+=args[0].getElement(r, i)*args[1].getElement(j, r);
				}
				/*Записываем в выходную матрицу значение C(ij)*/
				result.setElement(j, i, sum);
				log.s(formula+" = "+values+" = "+String.valueOf(sum)+"<br>");
			}
		// Closes the bold tag opened before the loop.
		log.s("</strong>");
		log.r(log.table(result, "matrix"));
				return result;
	}
}
