/*
 * Holds one speciality, an int id and its name; unlike Department, District and Province it has no
 * toString override, so String.valueOf on it gives Object's default text.
 */
package ixlanix.celimacliente.Backend.Entity;

public class Speciality {

    private int SpecialityID;
    private String Speciality;

    public int getSpecialityID() {
        return SpecialityID;
    }

    public void setSpecialityID(int specialityID) {
        SpecialityID = specialityID;
    }

    public String getSpeciality() {
        return Speciality;
    }

    public void setSpeciality(String speciality) {
        Speciality = speciality;
    }
}
