/*
 * Immutable id and label pair whose toString yields only the label, for display in list widgets.
 */
package ixlanix.celimacliente.Backend.Entity;

public class Sex {

    private String SexID;
    private String Sex;

    public Sex(String sexID, String sex) {
        SexID = sexID;
        Sex = sex;
    }

    public String getSexID() {
        return SexID;
    }

    public String getSex() {
        return Sex;
    }

    @Override
    public String toString() {
        return getSex();
    }
}
