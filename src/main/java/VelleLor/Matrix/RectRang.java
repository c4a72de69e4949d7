package VelleLor.Matrix;

import VelleLor.System.Matrix;
import VelleLor.System.OperationBehavior;
import VelleLor.exceptions.Exeptions;

import android.content.Context;

import torsara.edu.matrixhelper.R;

import seldador.edu.tools.HLog;
import seldador.edu.tools.M;

/**
 * Matrix rank found by bordering minors, for square matrices only.
 */
public class RectRang extends Determinate implements OperationBehavior {
	private Matrix result;
	private int rank=0;
	Context context=M.c();
	
	/*
	 * Функция определяет ранг матрицы методом окаймляющих миноров
	 */
	@Override
	public Matrix calc(Matrix... args) {
		/*Определяем размеры исходной матрицы*/
		int col=args[0].getWidth();
		int row=args[0].getHeight();
		Minor minor=new Minor();
		/*Ранг может быть найден значением минора лишь  квадратной матрицы!*/
		if(col!=row)
		{
			Exeptions.e(Exeptions.NOT_SQUARE);
			return null;
		}
		HLog log=HLog.getInstance();
		log.i("<font color=\"#0000FF\"><strong>"+context.getString(R.string.CO)+"</strong></font>"+context.getString(R.string.RS1));
		log.i("<font color=\"#0000FF\"><center><font color=\"#0000FF\"><strong>"+context.getString(R.string.MA)+"</center></font></font></strong>");
		log.i(log.table(args[0], "matrix"));
		log.s("<font color=\"#0000FF\"><center><font color=\"#0000FF\"><strong>"+context.getString(R.string.RS1)
				+"</center></font></font></strong><br>");
		result=new Matrix();
		result.setMatrix(1, 1);
		// The operation object is reused on every Solve, so the rank starts at 0 each time.
		rank=0;

		
		// Logging is narrowed so the determinant steps of each minor are not printed in full.
		log.offR();
		log.off();
		// A nonzero full determinant means full rank, so no smaller minors are checked.
		if(minor.getMinor(args[0])==0)
		{

			log.s("<font color=\"#0000FF\"><center><font color=\"#0000FF\">"+context.getString(R.string.RS2)+"</center></font></font><br>");
			// k is how many rows and columns are cut; each trial removes the rows set in the bits
			// of i and the columns set in the bits of j, k of each, and tests the remaining minor.
			for(int k=1;k<args[0].getWidth();k++)
			{
				for(int i=0;i<(1<<args[0].getHeight());i++)
				{
					for(int j=0;j<(1<<args[0].getWidth());j++)
						{
										if(Integer.bitCount(i)!=k|Integer.bitCount(j)!=k) continue;
										Matrix tmp=new Matrix();
										tmp.setMatrix(args[0].getHeight()-k, args[0].getWidth()-k);
										if(tmp.getWidth()>1)
										{
											int n=0;
											for(int x=0;x<args[0].getWidth();x++)
											{
												int m=0;
												for(int y=0;y<args[0].getHeight();y++)
													if(((i>>y&1)==0)&((j>>x&1)==0))
													{
													tmp.setElement(n, m, args[0].getElement(x, y));
													m++;
													}	
												if((j>>x&1)==0)n++;
											}
										}else
										{
											// For a 1x1 trial, the single element left uncut is
											// used.
											tmp.setElement(0, 0, args[0].getElement(Integer.numberOfTrailingZeros(~j), Integer.numberOfTrailingZeros(~i)));
										}
										log.s(log.table(tmp, "matrix"));
										if(!(minor.getMinor(tmp)==0))
										{
											log.s("<font color=\"#0000FF\"><center><font color=\"#0000FF\">"+context.getString(R.string.RS4)+"</center></font></font><br>");
											// The first nonzero minor sets the rank to its size.
											// Setting k to the width and i and j past their last
											// bit sets ends all three loops.
											rank=tmp.getWidth();
											k=args[0].getWidth();
											i=1<<k;
											j=i;
										}else{
											log.s("<font color=\"#0000FF\"><center><font color=\"#0000FF\">"+context.getString(R.string.RS3)+"</center></font></font><br>");
										}
							}
					}
			}
		}else
			{
				rank=args[0].getWidth();
				log.s("<font color=\"#0000FF\"><center><font color=\"#0000FF\">"+context.getString(R.string.RS5)+"</center></font></font><br>");
			}
			
		// Logging is restored before the result is reported. If no nonzero minor is found, rank
		// stays at its starting value.
		log.on();
		log.onR();
		
		log.r("<font color=\"#0000FF\">"+context.getString(R.string.RS6)+"</font>"+String.valueOf(rank));
		result.setElement(0, 0, rank);
		return result;
	}
	
	

}
