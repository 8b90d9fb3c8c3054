/*
 * Event payload holding one ID string, null until setMatrialId is called.
 */
package gwy.lorratix.app.bus.bean;

public class MatrialBean {
    private String matrialId;

    public String getMatrialId() {
        return matrialId;
    }

    public void setMatrialId(String matrialId) {
        this.matrialId = matrialId;
    }
}
