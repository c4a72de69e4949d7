package torsara.edu.matrixhelper;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
