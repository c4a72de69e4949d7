/*
 * Computes the determinant of a square matrix and writes each step of the working as HTML to the
 * HLog instance. calc checks the shape, logs the input, and wraps the value from getMinor in a 1x1
 * matrix. getMinor handles 1x1 and 2x2 directly. Larger sizes use cofactor expansion along the
 * first row, and getMinor calls itself on each submatrix. Because getMinor is protected,
 * MinorInverse reuses it on its own submatrices.
 */
package VelleLor.Matrix;

import VelleLor.System.Matrix;
import VelleLor.System.OperationBehavior;
import VelleLor.exceptions.Exeptions;

import android.content.Context;

import torsara.edu.matrixhelper.R;

import seldador.edu.tools.HLog;
import seldador.edu.tools.M;

public class Minor implements OperationBehavior{
	
	/**
	 * Replaced on every calc call and returned to the caller.
	 */
	private Matrix result;
	private HLog log=HLog.getInstance();
	Context context=M.c();
	public Minor(){
		
	}
	
	@Override
	public Matrix calc(Matrix... args) {
		// Only square input is accepted; otherwise NOT_SQUARE is raised and null is returned.
		if(args[0].getHeight()==args[0].getWidth())
		{
			log.i("<font color=\"#0000FF\"><strong>"+context.getString(R.string.CO)+"</strong></font>"+context.getString(R.string.MIS1));
			log.i("<font color=\"#0000FF\"><center><font color=\"#0000FF\"><strong>"+context.getString(R.string.MA)+"</center></font></font></strong>");
			log.i(log.table(args[0], "matrix"));
			log.s("<font color=\"#0000FF\"><center><font color=\"#0000FF\"><strong>"+context.getString(R.string.MIS1)
					+"</center></font></font></strong><br>");
			result=new Matrix();
			result.setMatrix(1, 1);
			// The first index of getElement and setElement runs over the width, as the loops in
			// getMinor show, so (0,0) is the top-left cell.
			result.setElement(0, 0, getMinor(args[0]));
			log.r(context.getString(R.string.MIS2)+String.valueOf(result.getElement(0, 0))+"<br>");
			return result;
		}
		else {
			Exeptions.e(Exeptions.NOT_SQUARE);
			return null;
		}
	}
	
	protected float getMinor(Matrix m){
		float sum=0;
		String long_s=new String();
		// Counts the "+" signs still to place between the cofactor terms, so no "+" follows the
		// last term.
		int plusCounter=m.getWidth()-1;
		if(m.getWidth()==1)
		{
			log.s(String.valueOf(m.getElement(0, 0)));
			sum=m.getElement(0, 0);
		}
		else 
		     if(m.getWidth()==2)
		{
			 log.s(context.getString(R.string.MIS3)+"<br>");
			// Computes a*d - b*c, where getElement(1,0) is the top-right b and getElement(0,1) is
			// the bottom-left c; for example, [[1,2],[3,4]] gives 1*4-2*3 = -2.
			sum=(m.getElement(0, 0)*m.getElement(1, 1)-m.getElement(1, 0)*m.getElement(0, 1));
			String res=String.valueOf(m.getElement(0, 0))+"*"+String.valueOf(m.getElement(1, 1))
					+"-"
					+String.valueOf(m.getElement(1, 0))+"*"+String.valueOf(m.getElement(0, 1));
			// A negative second product prints as "--". This changes it to "+" for display only,
			// so "1.0*4.0--2.0*3.0" becomes "1.0*4.0+2.0*3.0".
			res=res.replace("--", "+");
			log.s(res+"="+String.valueOf(sum)+"<br>");
		}
		else
		{
			String s=new String();
			log.s(context.getString(R.string.MIS4)+"<br>");
			for(int x=0;x<m.getWidth();x++)
			{
				s+=String.valueOf(m.getElement(x, 0));
				if(x<m.getWidth()-1)
					s+=" , ";
			}
			log.s(s+"<br>");
			// For each column k, the submatrix drops row 0 and column k, and the term is (-1)^k *
			// element(k,0) * its determinant. For example, [[1,2,3],[4,5,6],[7,8,10]] gives 1*2 -
			// 2*(-2) + 3*(-3) = -3.
			for(int k=0;k<m.getWidth();k++)
			{
				Matrix tmp=new Matrix();
				tmp.setMatrix(m.getHeight()-1, m.getWidth()-1);
				for(int y=1;y<m.getHeight();y++)
				{
					int n=0;	
					// Bounded by height while indexing columns; the two are equal because the
					// matrices passed here are square and each submatrix stays square.
					for(int x=0;x<m.getHeight();x++)
						if(x!=k)
						{
							tmp.setElement(n,y-1,m.getElement(x, y));
							n++;
						}		
				}
						log.s("<font color=\"#0000FF\"><center>(-1)<sup>"+String.valueOf(k)+"</sup>*"+String.valueOf(m.getElement(k, 0))+
								"*</center></font>"+
								log.table(tmp, "matrix"));
					float r=getMinor(tmp);
					long_s+=String.valueOf(((float)Math.pow(-1,k)*r))+"*"+String.valueOf(m.getElement(k, 0));
					if(plusCounter>0)
					{
						long_s+="+";
						plusCounter--;
					}
					sum+=((float)Math.pow(-1,k)*m.getElement(k, 0)*r);
			}
				// A negative cofactor value follows a "+", so this turns "+-" into "-" in the
				// logged sum.
				long_s=long_s.replace("+-", "-");
	
				log.s(String.valueOf(m.getHeight())+"x"+String.valueOf(m.getHeight())+
						context.getString(R.string.MIS2)+long_s+" = "+String.valueOf(sum)+"<br>");
		}
		return sum;
	}
	
}
