package ixlanix.celimacliente.Backend.Entity;

public class District {

    private String LocationID;
    private String District;

    public String getLocationID() {
        return LocationID;
    }

    public void setLocationID(String locationID) {
        LocationID = locationID;
    }

    public String getDistrict() {
        return District;
    }

    public void setDistrict(String district) {
        District = district;
    }

    /**
     * Returns the name, so a spinner showing these objects displays it, not LocationID.
     */
    @Override
    public String toString() {
        return getDistrict();
    }
}
