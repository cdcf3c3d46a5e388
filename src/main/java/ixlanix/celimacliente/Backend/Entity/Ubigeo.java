/*
 * Mutable record of one location entry covering department, province and district levels, each
 * with an identifier and a name, filled through setters after the no-argument constructor.
 */
package ixlanix.celimacliente.Backend.Entity;

public class Ubigeo {

    private String DepaCode;
    private String DepaName;
    private String ProvCode;
    private String ProvName;
    /**
     * Unlike the department and province levels, the district level pairs its name with LocationID
     * rather than with a field ending in Code.
     */
    private String LocationID;
    private String DistName;

    public String getDepaCode() {
        return DepaCode;
    }

    public void setDepaCode(String depaCode) {
        DepaCode = depaCode;
    }

    public String getProvCode() {
        return ProvCode;
    }

    public void setProvCode(String provCode) {
        ProvCode = provCode;
    }

    public String getLocationID() {
        return LocationID;
    }

    public void setLocationID(String locationID) {
        LocationID = locationID;
    }

    public String getDepaName() {
        return DepaName;
    }

    public void setDepaName(String depaName) {
        DepaName = depaName;
    }

    public String getProvName() {
        return ProvName;
    }

    public void setProvName(String provName) {
        ProvName = provName;
    }

    public String getDistName() {
        return DistName;
    }

    public void setDistName(String distName) {
        DistName = distName;
    }
}
