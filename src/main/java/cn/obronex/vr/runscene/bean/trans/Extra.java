/*
 * Pairs a clazz string with a data string; Environment keeps its lights as a list of these.
 */
package cn.obronex.vr.runscene.bean.trans;

public class Extra {

    private String clazz;
    private String data;

    public String getClazz() {
        return clazz;
    }

    public String getData() {
        return data;
    }

    public void setClazz(String clazz) {
        this.clazz = clazz;
    }

    public void setData(String data) {
        this.data = data;
    }
}
