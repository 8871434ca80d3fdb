/*
 * Holds a type code and an analysis flag. The three TYPE_ constants are the values 1 to 3, but
 * setType accepts any int and nothing here checks it against them.
 */
package com.bralavio.teacher.Mode.Data;

public class SpirtSelectData {
    public static final int TYPE_1 = 1;
    public static final int TYPE_2 = 2;
    public static final int TYPE_3 = 3;
    /**类型*/
    private int type;
    /**解析*/
    private boolean analysis;

    public int getType() {
        return type;
    }

    public boolean isAnalysis() {
        return analysis;
    }

    public void setAnalysis(boolean analysis) {
        this.analysis = analysis;
    }

    public void setType(int type) {
        this.type = type;
    }
}
