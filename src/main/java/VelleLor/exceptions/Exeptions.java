/*
 * Writes a red, centred HTML error message to the shared HLog for one of three error codes. The
 * text comes from string resources, read through the context that setContext must supply first.
 */
package VelleLor.exceptions;

import android.content.Context;

import torsara.edu.matrixhelper.R;

import seldador.edu.tools.HLog;

public class Exeptions{
	private static Context context;
	
	public static final int DIFFRENT_SIZES = 0x00;
	public static final int NOT_SQUARE = 0x01;
	public static final int UNMUTIPLIEDABLE = 0x02;
	private static Exeptions uniqueExeptions;



	private Exeptions(){}
	public static void setContext(Context context){
		Exeptions.context = context;
	}
	public static final void e(int id){
		
		HLog log = HLog.getInstance();
		log.onAll();
		// After onAll has been called, this returns without any message when no context was set; a
		// code outside the three constants also writes nothing.
		if(context == null)return;
		switch(id){
		case UNMUTIPLIEDABLE:
			log.r("<font color=\"#0000FF\"><center><font color=\"#FF0000\">"+context.getString(R.string.unmutipliedable_e)+"</center></font></font>");
		break;
		case NOT_SQUARE:
			log.r("<font color=\"#0000FF\"><center><font color=\"#FF0000\">"+context.getString(R.string.not_square_e)+"</center></font></font>");
		break;
		case DIFFRENT_SIZES:
			log.r("<font color=\"#0000FF\"><center><font color=\"#FF0000\">"+context.getString(R.string.dif_size_e)+"</center></font></font>");
		break;
		}
	}
}
