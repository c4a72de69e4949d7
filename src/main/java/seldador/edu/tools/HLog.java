/*
 * Builds an HTML solution report by inserting text into a template. loadSource stores the
 * template, and reload copies it into the working buffer. After that, i, r and s append text
 * before the closing tag of each div whose id is "inp", "res" or "sbs". Each of those three calls
 * first checks its flags, so the on/off methods decide which kinds of output reach the buffer. The
 * table and rounding helpers only build HTML strings for callers to pass in, a single shared
 * instance comes from getInstance, and getLog returns the buffer as it currently stands.
 */
package seldador.edu.tools;

import VelleLor.System.Matrix;

import java.util.Locale;

/**
 * Builds an HTML solution log by inserting text into the div blocks of a loaded source.
 *
 * Kinds of output:
 * 1) input [call i()]
 * 2) result, without details [call r()]
 * 3) step by step solution [call s()]
 *
 * Filters:
 * Global level: [offAll()/onAll()]
 * Input level: [off()/on()]
 * Context level: [offS()/onS()] [offR()/onR()]
 */
public class HLog {

    /**
     * These are the div ids that add looks for in the loaded template.
     */
    public final static  String NONE = "none";
    public static final String INPUT ="inp";
    public static final String RESULT = "res";
    public static final String STEP_BY_STEP = "sbs";
    public static final String RUN_TIME = "runtime";
    public static final String MATRIX = "matrix";
    public static final String DET = "determ";

    /**
     * Tag fragments for callers composing text; each opening constant is meant to be paired with
     * its closing one, for example CENTER_O with CENTER_C.
     */
    public static final String BLUE_O = "<font color=\"#0000FF\">" ;
    public static final String CENTER_O = "<font color=\"#0000FF\"><center>";
    public static final String CENTER_C = "</center></font>";
    public static final String RED_O = "<font color=\"#FF0000\">";
    public static final String FONT_C = "</font>";
    public static final String ITALIC_O ="<em>" ;
    public static final String ITALIC_C ="</em>";
    public static final String BOLD_O ="<strong>" ;
    public static final String BOLD_C ="</strong>";
    public static final String SUP_O ="<sup>";
    public static final String SUP_C ="</sup>";
    public static final String SUB_O ="<sub>";
    public static final String SUB_C ="</sub>";
    public static final String LN = "<br>";

    private String source;
    /**
     * Stays null until loadSource or reload runs, so any output call or getLog made before that
     * fails.
     */
    private StringBuilder log;
    private boolean turn = true;
    private boolean sbs = true;
    private boolean res = true;

    public static final String LANG_RU = "ru";
    public static final String LANG_EN = "en";
    public static final String LANG_NONE = "none";
    public static final String LANG_DEFAULT = "en";
    /**
     * Set only by offAll and cleared only by onAll, so it overrides the finer switches: after
     * offAll, calling onS alone still produces no step output.
     */
    private boolean globalSilence = false;
    private String language = Locale.getDefault().getLanguage();


    public static final String INPUT_TEXT = "input";
    public static final String RESULT_TEXT = "result";
    public static final String STEP_BY_STEP_TEXT = "step_by_step";


    public void offAll(){
        turn = false;
        sbs = false;
        res = false;
        globalSilence = true;
    }

    public void onAll(){
        turn = true;
        sbs = true;
        res = true;
        globalSilence = false;
    }

    public void offR() {
        res = false;
    }
    public void onR() {
        res = true;
    }

    public void offS() {
        sbs = false;
    }
    public void onS() {
        sbs = true;
    }


    public boolean isTurn (){
        return turn;
    }
    /**
     * on and off change only the input switch and leave the global silence untouched.
     */
    public void on() {
        turn = true;
    }
    public void off() {
        turn = false;
    }

    public void loadSource(String source){
        this.source = source;
        reload();
    }


    /**
     * Also calls onAll, so every filter is turned back on each time the buffer is reset.
     */
    public void reload(){
        onAll();
        if (source != null)
            log = new StringBuilder(source);
        else
            log = new StringBuilder();
    }

    public void s(String text) {
        if (!globalSilence & sbs){
            add(STEP_BY_STEP, text);
        }
    }
    public void r(String text) {
        if (!globalSilence & res) {
            add(RESULT, text);
        }
    }
    public void i(String text) {
        if (!globalSilence & turn){
            add(INPUT, text);
        }
    }
    // Inserts text before the closing tag of every div with the given id
    public void add(String div, String text){
        int pos;
        int lastIndex=0;
        // The search text is the attribute written exactly as id="name" with double quotes, so
        // other spellings in the template are not matched. Each match gets the text inserted
        // before the first "</div>" after it. That closing tag must exist, since a missing one
        // passes -1 to insert.
        while (log.indexOf("id=\""+div+"\"",lastIndex)!=-1){
            pos = log.indexOf("id=\""+div+"\"",lastIndex);
            pos = log.indexOf("</div>",pos);
            log.insert(pos,text);
            // The next search starts at the insertion point, so later divs with the same id are
            // still found. Example: with two divs id="res" holding "a" and "b", r("X") turns them
            // into "aX" and "bX".
            lastIndex = pos;
        }
    }



    /**
     * Lays values out row by row: cell (i, j) takes values[col * i + j], rounded to 3 decimals.
     * Cells past the end of the array stay empty; with col = 2, row = 2 and three values, the
     * bottom-right cell is blank. The type becomes the table's CSS class.
     */
    public String table(Float[] values, int col, int row, String type){
        String table = new String();
        table = table.concat("<font color=\"#0000FF\"><table  class=\""+type+"\">");
        for(int i=0;i<row;i++){
            table = table.concat("<tr>");
            for(int j=0;j<col;j++){
                table = table.concat("<td>");
                if ((col*i+j)<values.length)
                    table = table.concat(round(values[col*i+j], 3).toString());
                table = table.concat("</td>");
            }
            table = table.concat("</tr>");

        }
        table = table.concat("</table></font>");
        return table;
    }
    /**
     * The size comes from the matrix itself. getElement is called with the column index first and
     * the row index second, and values are written unrounded.
     */
    public String table(Matrix values,String type){
        String table = new String();
        table = table.concat("<font color=\"#0000FF\"><table  class=\""+type+"\">");
        for(int i=0;i<values.getHeight();i++){
            table = table.concat("<tr>");
            for(int j=0;j<values.getWidth();j++){
                table = table.concat("<td>");
                table = table.concat(String.valueOf(values.getElement(j,i))).concat("</td>");
            }
            table = table.concat("</tr>");

        }
        table = table.concat("</table></font>");
        return table;
    }
    /**
     * Same layout as the Float version, but the strings are written as given.
     */
    public String table(String[] values, int col, int row, String type){
        String table = new String();
        table = table.concat("<font color=\"#0000FF\"><table  class=\""+type+"\">");
        for(int i=0;i<row;i++){
            table = table.concat("<tr>");
            for(int j=0;j<col;j++){
                table = table.concat("<td>");
                if ((col*i+j)<values.length) {
                    table = table.concat(values[col * i + j].toString());
                }
                table = table.concat("</td>");
            }
            table = table.concat("</tr>");

        }
        table = table.concat("</table></font>");
        return table;
    }

    /**
     * Scales by 10^decimal and moves the value one unit away from zero when its fractional part is
     * at least one half. It then truncates and scales back. Example: round(2.3456, 3) scales to
     * 2345.6, the fraction 0.6 pushes it to 2346.6, truncation gives 2346, and the result is
     * 2.346. All work is done in float, so results carry float precision.
     */
    private static Float round(Float d, int decimal) {
        decimal  = (int) Math.pow(10, decimal);
        d  = d * decimal;
        // A negative value has a negative fraction, and rounds away from zero the same way.
        if ((d-(int)(float)d)>=0.5f)
            d += 1;
        else if ((d-(int)(float)d)<=-0.5f)
            d -= 1;
        return (float)(int)(float) d / decimal;
    }
    public static String sRound(Float d, int decimal) {
        return String.valueOf(round(d,decimal));
    }


    private static HLog uniqueHLog = null;

    private HLog() {
    }

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized HLog getInstance() {
        if (uniqueHLog == null) {
            uniqueHLog = new HLog();
        }

        return uniqueHLog;
    }

    public String getLog(){
        return log.toString();
    }

}
