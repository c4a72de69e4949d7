/*
 * Drives each matrix operation through MatrixData the way the calculator's Solve does, then checks
 * both the Matrix returned and the numbers printed in the HTML log. setUp loads the log template
 * into HLog, takes the MatrixData singleton and installs a MatrixCalc subclass that keeps what
 * calc() returns in the result field. solve sets the operation, fills the matrices, calls
 * getResult and hands back that kept value. check, assertShown and assertRefused read the log's
 * divs through div. tearDown ends the singleton so the next test gets a new one. The Cholesky
 * tests call the operation classes directly.
 */
package VelleLor;

import VelleLor.Matrix.CholeskyDecomposition;
import VelleLor.Matrix.CholeskyInverse;
import VelleLor.System.Matrix;
import VelleLor.System.MatrixCalc;

import android.content.Context;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import seldador.edu.mm.matrix.MatrixData;
import seldador.edu.tools.HLog;
import torsara.edu.matrixhelper.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static seldador.edu.mm.matrix.MatrixData.*;

/**
 * Runs each operation as the Calculator's Solve does: MatrixData.setOperation(id), the cells,
 * getResult(), with HLog loaded from the app's log.html. Checks the returned matrix and the
 * numbers shown in the result section.
 */
@RunWith(RobolectricTestRunner.class)
public class OperationsTest {

    /**
     * The tolerance for every numeric assertion, needed because fill stores each cell as a float.
     */
    private static final double D = 1e-3;
    private Context c;
    private MatrixData data;
    private Matrix result;

    @Before
    public void setUp() throws Exception {
        c = RuntimeEnvironment.getApplication();
        // Lines are concatenated with no separator, so the template reaches HLog without line
        // breaks.
        BufferedReader reader = new BufferedReader(new InputStreamReader(c.getAssets().open("log.html")));
        StringBuilder total = new StringBuilder();
        for (String line; (line = reader.readLine()) != null;) {
            total.append(line);
        }
        HLog.getInstance().loadSource(total.toString());
        data = MatrixData.getInstance(c);
        // Keeps what calc() returns, since getResult() does not hand it back.
        MatrixCalc calc = new MatrixCalc() {
            @Override
            public Matrix calc() {
                // A new test instance starts with result null, and solve returns whatever calc
                // last stored. A refusal therefore reads as null only when calc returned null or
                // never ran in that test.
                return result = super.calc();
            }
        };
        data.setMatrixCalc(calc);
        // The calculator works on the same Matrix objects that fill writes into, so the cells need
        // no copying.
        calc.setMatrix1(data.getMatrix1());
        calc.setMatrix2(data.getMatrix2());
    }

    @After
    public void tearDown() {
        // Without this, the next test would reuse this singleton together with its operation and
        // sizes.
        data.killMe();
    }

    private Matrix solve(int id, double[][] a, double[][] b) {
        data.setOperation(id);
        fill(data.getMatrix1(), a);
        // A null b leaves matrix 2 as it was, which is what one-matrix operations expect.
        if (b != null) fill(data.getMatrix2(), b);
        data.getResult();
        return result;
    }

    /** Sets size and cells the way the Calculator's grid does. */
    private static void fill(Matrix m, double[][] rows) {
        // setMatrix takes the width first, so a 2x3 array gives width 3 and height 2.
        m.setMatrix(rows[0].length, rows.length);
        for (int i = 0; i < rows.length * rows[0].length; i++) {
            // Flat index i maps to row i / width and column i % width; with width 3, i = 4 is row
            // 1, column 1.
            m.setMatrixElement(i, (float) rows[i / rows[0].length][i % rows[0].length]);
        }
    }

    private static double[][] m(double[]... rows) {
        return rows;
    }

    private static double[] v(double... values) {
        return values;
    }

    private static String div(String id) {
        String html = HLog.getInstance().getLog();
        // The first element with this id is found, and its text runs from the end of its opening
        // tag to the next </div>, so a nested div would cut the text short.
        int at = html.indexOf("id=\"" + id + "\"");
        return html.substring(html.indexOf('>', at) + 1, html.indexOf("</div>", at));
    }

    /** The numbers of the result section, leaving out tags and sub/superscripts (x<sub>1</sub>, A<sup>-1</sup>). */
    private static void assertShown(double... expected) {
        // Sub and superscript elements are removed together with their content, then any other tag
        // is removed, and each is replaced by a space so neighbouring numbers don't merge. For
        // example, x<sub>1</sub> = 2.0 becomes x = 2.0.
        String text = div("res").replaceAll("<su([bp])>.*?</su\\1>|<[^>]*>", " ");
        // Matches an optional minus, digits, an optional fraction and an optional exponent such as
        // 1.0E-4.
        Matcher matcher = Pattern.compile("-?\\d+(\\.\\d+)?(E-?\\d+)?").matcher(text);
        List<Double> shown = new ArrayList<Double>();
        while (matcher.find()) shown.add(Double.valueOf(matcher.group()));
        // The count is compared first, so an extra or missing number fails even when the leading
        // ones match. The text is the message, so a failure shows what was displayed.
        assertEquals(text, expected.length, shown.size());
        for (int i = 0; i < expected.length; i++) assertEquals(text, expected[i], shown.get(i), D);
    }

    private static void assertMatrix(double[][] rows, Matrix m) {
        assertEquals(rows.length, m.getHeight());
        assertEquals(rows[0].length, m.getWidth());
        for (int i = 0; i < rows.length; i++)
            for (int j = 0; j < rows[0].length; j++)
                assertEquals("row " + i + " col " + j, rows[i][j], m.getElement(j, i), D);
    }

    /** The result matrix and the result section both hold exactly these rows. */
    private static void check(double[][] rows, Matrix m) {
        assertMatrix(rows, m);
        double[] flat = new double[rows.length * rows[0].length];
        // Flattens row by row, in the same order the result section prints its cells.
        for (int i = 0; i < flat.length; i++) flat[i] = rows[i / rows[0].length][i % rows[0].length];
        assertShown(flat);
    }

    private void assertRefused(int message, int id, double[][] a, double[][] b) {
        assertNull("operation " + id, solve(id, a, b));
        // c.getString resolves the resource id, so the check matches the displayed message text.
        assertTrue("operation " + id, div("res").contains(c.getString(message)));
    }

    @Test
    public void addition() {
        check(m(v(1.5, 0, 3), v(5, 6, -1)), solve(ADDITION, m(v(1, 2, 3), v(4, 5, 6)), m(v(0.5, -2, 0), v(1, 1, -7))));
    }

    /** A swap after elimination began left the inverse wrong. */
    @Test
    public void gaussianInverseSwapsWholeRows() {
        check(m(v(-1, 1, -1), v(2, -1, 1), v(-2, 1, 0)), solve(GAUSSIAN_INVERSE, m(v(1, 1, 0), v(2, 2, 1), v(0, 1, 1)), null));
        check(m(v(0, 1, 0), v(0, 0, 1), v(1, 0, 0)), solve(GAUSSIAN_INVERSE, m(v(0, 0, 1), v(1, 0, 0), v(0, 1, 0)), null));
    }

    @Test
    public void multiplication() {
        check(m(v(58, 64), v(139, 154)), solve(MULTIPLICATION, m(v(1, 2, 3), v(4, 5, 6)), m(v(7, 8), v(9, 10), v(11, 12))));
    }

    @Test
    public void multiplicationByNumber() {
        // The scalar is passed as a 1x1 matrix B holding 2.5.
        check(m(v(2.5, -5), v(7.5, 10)), solve(MULTIPLICATION_BY_NUMBER, m(v(1, -2), v(3, 4)), m(v(2.5))));
    }

    @Test
    public void transpose() {
        check(m(v(1, 4), v(2, 5), v(3, 6)), solve(TRANSPOSE, m(v(1, 2, 3), v(4, 5, 6)), null));
    }

    /** Solve pressed again on the same operation gave 3, -3, 3, then threw. */
    @Test
    public void determinantStaysOnEverySolve() {
        // Expanded along row 1: 0*(0-1) - 2*(0-2) + 1*(1-2) = 3.
        check(m(v(3)), solve(DETERMINATE, m(v(0, 2, 1), v(1, 1, 1), v(2, 1, 0)), null));
        // Calls getResult again without refilling, so each extra press reuses the same cells.
        for (int press = 2; press <= 4; press++) {
            data.getResult();
            check(m(v(3)), result);
        }
    }

    @Test
    public void rank() {
        // Row 2 is twice row 1, and row 3 is independent of row 1, so the rank is 2.
        check(m(v(2)), solve(RECTRANG, m(v(1, 2, 3), v(2, 4, 6), v(1, 1, 1)), null));
        // The nonzero 2x2 minor lies where two rows and two columns are cut.
        check(m(v(2)), solve(RECTRANG, m(v(0, 0, 0, 0), v(0, 0, 0, 0), v(0, 0, 1, 0), v(0, 0, 0, 1)), null));
        // Solve again on a zero matrix: no minor is nonzero, so the rank is 0, not the last one.
        data.getMatrix1().clear();
        data.getResult();
        // result holds what calc returned for the cleared matrix.
        check(m(v(0)), result);
    }

    @Test
    public void determinantByMinors() {
        // Column 2 has a single 1, at row 3, with sign (-1)^5. Its minor
        // [[1,2,-1],[3,0,5],[1,5,0]] has determinant -30, so the determinant is 30.
        check(m(v(30)), solve(MINOR, m(v(1, 0, 2, -1), v(3, 0, 0, 5), v(2, 1, 4, -3), v(1, 0, 5, 0)), null));
    }

    @Test
    public void systemByGauss() {
        check(m(v(2), v(3), v(-1)), solve(SLAU_GAUSS, m(v(2, 1, -1), v(-3, -1, 2), v(-2, 1, 2)), m(v(8), v(-11), v(-3))));
    }

    /** A zero last pivot gave NaN instead of the message. */
    @Test
    public void systemByGaussWithZeroLastPivotHasNoSolution() {
        // Row 2 is twice row 1, so elimination leaves a zero in the second pivot.
        assertRefused(R.string.SGS18, SLAU_GAUSS, m(v(1, 2), v(2, 4)), m(v(3), v(6)));
    }

    @Test
    public void systemByCramer() {
        // det = 5; x1 = (3*3 - 1*5)/5 = 0.8 and x2 = (2*5 - 1*3)/5 = 1.4.
        check(m(v(0.8), v(1.4)), solve(SLAU_KRAMER, m(v(2, 1), v(1, 3)), m(v(3), v(5))));
        // The steps name the unknowns x1..xn only, never x0.
        Matcher named = Pattern.compile("x<sub>(\\d+)</sub>").matcher(div("sbs"));
        // A TreeSet sorts and de-duplicates the subscripts, so the check ignores order and how
        // often each unknown appears.
        Set<String> unknowns = new TreeSet<String>();
        while (named.find()) unknowns.add(named.group(1));
        assertEquals("[1, 2]", unknowns.toString());
    }

    @Test
    public void equationAXB() {
        // X = A^-1 B, with A^-1 = [[-2,1],[1.5,-0.5]], so X = (-10+6, 7.5-3) = (-4, 4.5).
        check(m(v(-4), v(4.5)), solve(AXB, m(v(1, 2), v(3, 4)), m(v(5), v(6))));
    }

    /** A one-row B was refused. */
    @Test
    public void equationXAB() {
        // X = B A^-1 = (5*-2 + 6*1.5, 5*1 + 6*-0.5) = (-1, 2).
        check(m(v(-1, 2)), solve(XAB, m(v(1, 2), v(3, 4)), m(v(5, 6))));
    }

    @Test
    public void luDecomposition() {
        // The returned matrix packs both factors: U on and above the diagonal, L's multipliers
        // below it. With U = [[2,1,1],[0,1,1],[0,0,2]] and L below the diagonal = 2, 4, 3, this
        // gives [[2,1,1],[2,1,1],[4,3,2]].
        assertMatrix(m(v(2, 1, 1), v(2, 1, 1), v(4, 3, 2)), solve(LU, m(v(2, 1, 1), v(4, 3, 3), v(8, 7, 9)), null));
        assertShown(2, 1, 1, 0, 1, 1, 0, 0, 2, /* L */ 1, 0, 0, 2, 1, 0, 4, 3, 1);
        assertTrue(div("sbs").contains("l<sub>2,1</sub> = a<sub>2,1</sub>/ u<sub>1,1</sub> = 4.0/2.0 = 2.0"));
        // A zero last pivot still gives L and U, with l2,2 = 1.
        assertMatrix(m(v(1, 2), v(2, 0)), solve(LU, m(v(1, 2), v(2, 4)), null));
        // The section lists U in full and then L in full, including L's unit diagonal.
        assertShown(1, 2, 0, 0, /* L */ 1, 0, 2, 1);
    }

    @Test
    public void inverseByMinors() {
        // The determinant is 1*(0-24) - 2*(0-20) + 3*(0-5) = 1, so the inverse equals the
        // adjugate.
        check(m(v(-24, 18, 5), v(20, -15, -4), v(-5, 4, 1)), solve(MINOR_INVERSE, m(v(1, 2, 3), v(0, 1, 4), v(5, 6, 0)), null));
        // The element of row 2, column 1, whose cofactor takes a minus sign.
        assertTrue(div("sbs").contains(" [2][1]<br>" + c.getString(R.string.MINS7) + " (-1)<sup>3</sup>* M<sub>2,1</sub>"));
    }

    @Test
    public void power() {
        // The Fibonacci matrix to the 5th power is [[F6,F5],[F5,F4]] = [[8,5],[5,3]].
        check(m(v(8, 5), v(5, 3)), solve(MATRIX_POWER, m(v(1, 1), v(1, 0)), m(v(5))));
    }

    @Test
    public void eigenvalues() {
        // The eigenvalues come back on the diagonal of the result, in the order 3+√3, 3, 3-√3.
        Matrix r = solve(EIGENVALUES, m(v(4, 1, 0), v(1, 3, 1), v(0, 1, 2)), null);
        double s = Math.sqrt(3);
        assertEquals(3 + s, r.getElement(0, 0), D);
        assertEquals(3, r.getElement(1, 1), D);
        assertEquals(3 - s, r.getElement(2, 2), D);
        // The eigenvalues, then one eigenvector each with its own component set to 1.
        assertShown(3 + s, 3, 3 - s, 1, s - 1, 2 - s, -1, 1, 1, 2 - s, 1 - s, 1);
        // The λ^2 coefficient of a 4x4 sums its 2x2 principal minors.
        solve(EIGENVALUES, m(v(1, 0, 0, 0), v(0, 2, 0, 0), v(0, 0, 3, 0), v(0, 0, 0, 4)), null);
        // For diag(1,2,3,4), (λ-1)(λ-2)(λ-3)(λ-4) has λ² coefficient 2+3+4+6+8+12 = 35.
        assertTrue(div("sbs").contains("1.0*\u03bb<sup>4</sup>-10.0*\u03bb<sup>3</sup>+35.0*\u03bb<sup>2</sup>-50.0*\u03bb<sup>1</sup>+24.0"));
    }

    /** The eigenvectors threw a NullPointerException after the eigenvalues. */
    @Test
    public void eigenvectorsOfDiagonalMatrices() {
        solve(EIGENVALUES, m(v(1, 0, 0), v(0, 1, 0), v(0, 0, 1)), null);
        // A repeated eigenvalue of the identity still gets the three unit vectors.
        assertShown(1, 1, 1, 1, 0, 0, 0, 1, 0, 0, 0, 1);
        solve(EIGENVALUES, m(v(1, 0, 0), v(0, 1, 0), v(0, 0, 2)), null);
        assertShown(1, 1, 2, 1, 0, 0, 0, 1, 0, 0, 0, 1);
    }

    @Test
    public void scalarProduct() {
        // 4 - 10 + 18 = 12.
        check(m(v(12)), solve(SCALAR_MULTIPLICATION, m(v(1, 2, 3)), m(v(4, -5, 6))));
    }

    @Test
    public void module() {
        // sqrt(4 + 9 + 36) = 7.
        check(m(v(7)), solve(MODULE, m(v(2, 3, 6)), null));
    }

    /** The y component had the wrong sign, in the value and in the formula. */
    @Test
    public void crossProduct() {
        // i: (-2)(-1) - 3*0 = 2; j: 3*4 - 1*(-1) = 13; k: 1*0 - (-2)*4 = 8.
        check(m(v(2, 13, 8)), solve(VECTOR_MULTIPLICATION, m(v(1, -2, 3)), m(v(4, 0, -1))));
        assertTrue(div("sbs").contains("j*(z<sub>1</sub>*x<sub>2</sub>-x<sub>1</sub>*z<sub>2</sub>)"));
        // k × i = j, which checks the sign of the middle component on unit vectors.
        check(m(v(0, 1, 0)), solve(VECTOR_MULTIPLICATION, m(v(0, 0, 1)), m(v(1, 0, 0))));
    }

    @Test
    public void angle() {
        assertMatrix(m(v(Math.PI / 4)), solve(ANGLE, m(v(1, 0)), m(v(1, 1))));
        // The section shows the angle in radians and then in degrees.
        assertShown(Math.PI / 4, 45);
        // Parallel vectors whose float products pass 1, and short vectors.
        assertMatrix(m(v(0)), solve(ANGLE, m(v(0.1, 0.2)), m(v(0.1, 0.2))));
        // Vectors of length 0.001 that are perpendicular should give π/2.
        assertMatrix(m(v(Math.PI / 2)), solve(ANGLE, m(v(0.001, 0)), m(v(0, 0.001))));
    }

    @Test
    public void vectorByPoints() {
        // The vector is the second point minus the first: (4-1, 0-2, -1-3).
        check(m(v(3, -2, -4)), solve(VECTOR_BY_POINTS, m(v(1, 2, 3)), m(v(4, 0, -1))));
    }

    @Test
    public void choleskyDecomposition() {
        assertMatrix(m(v(2, 0, 0), v(6, 1, 0), v(-8, 5, 3)),
                new CholeskyDecomposition().calc(new Matrix(m(v(4, 12, -16), v(12, 37, -43), v(-16, -43, 98)))));
        // A matrix made from a 2x2 array takes a 3x3 one.
        Matrix grown = new Matrix(m(v(4, 2), v(2, 3))).copy(new Matrix(m(v(4, 12, -16), v(12, 37, -43), v(-16, -43, 98))));
        // copy is expected to resize the 2x2 matrix to 3x3 before the decomposition reads it.
        assertMatrix(m(v(2, 0, 0), v(6, 1, 0), v(-8, 5, 3)), new CholeskyDecomposition().calc(grown));
    }

    @Test
    public void choleskyInverse() {
        // det = 8, so the inverse is [[3,-2],[-2,4]]/8.
        assertMatrix(m(v(0.375, -0.25), v(-0.25, 0.5)), new CholeskyInverse().calc(new Matrix(m(v(4, 2), v(2, 3)))));
    }

    @Test
    public void sizeMismatchIsRefused() {
        assertRefused(R.string.dif_size_e, ADDITION, m(v(1, 2), v(3, 4)), m(v(1, 2, 3), v(4, 5, 6)));
        assertRefused(R.string.unmutipliedable_e, MULTIPLICATION, m(v(1, 2, 3), v(4, 5, 6)), m(v(1, 2, 3), v(4, 5, 6)));
        assertRefused(R.string.unmutipliedable_e, AXB, m(v(1, 2), v(3, 4)), m(v(1), v(2), v(3)));
        assertRefused(R.string.unmutipliedable_e, XAB, m(v(1, 2), v(3, 4)), m(v(1, 2, 3)));
    }

    @Test
    public void nonSquareIsRefused() {
        double[][] a = m(v(1, 2, 3), v(4, 5, 6));
        // B is a valid 2x2 matrix, so only A's 2x3 shape can cause the refusal.
        for (int id : new int[]{GAUSSIAN_INVERSE, DETERMINATE, RECTRANG, MINOR, AXB, XAB, MINOR_INVERSE, MATRIX_POWER}) {
            assertRefused(R.string.not_square_e, id, a, m(v(1, 2), v(3, 4)));
        }
    }

    @Test
    public void singularInputShowsTheOperationsMessage() {
        // Row 2 of a is twice row 1, so every operation below meets a zero determinant or a zero
        // pivot.
        double[][] a = m(v(1, 2), v(2, 4)), b = m(v(3), v(6));
        assertRefused(R.string.GIS2, GAUSSIAN_INVERSE, a, null);
        assertRefused(R.string.GIS2, AXB, a, b);
        assertRefused(R.string.MINS10, MINOR_INVERSE, a, null);
        assertRefused(R.string.SKS7, SLAU_KRAMER, a, b);
        // This matrix's first pivot is 0, so the decomposition is refused even though the matrix
        // is invertible.
        assertRefused(R.string.LUS4, LU, m(v(0, 1), v(1, 1)), null);
        assertRefused(R.string.EVS3, EIGENVALUES, a, null);
        solve(ANGLE, m(v(0, 0, 0)), m(v(1, 2, 3)));
        // Only the message is checked here; the returned matrix is not asserted.
        assertTrue(div("res").contains(c.getString(R.string.EI)));
    }
}
