/*
 * Keeps a MatrixCalc, and setOperation installs the subclass's behavior for an id; it does nothing
 * until setCalc supplies a calc.
 */
package seldador.edu.mm.matrix;

import VelleLor.System.MatrixCalc;
import VelleLor.System.OperationBehavior;

abstract class OperationFactory {
	private MatrixCalc calc;
	protected void setCalc(MatrixCalc calc){
		this.calc = calc;
	}
	private MatrixCalc getCalc(){
		return calc;
	}
	public void setOperation(int id){
		if(getCalc()!=null)
			getCalc().setOperation(getOperation(id));
	}
	abstract OperationBehavior getOperation(int id);
}
