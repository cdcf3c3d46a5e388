package ixlanix.celimacliente.Backend.Entity;

public class Province {

    private String ProvinceID;
    private String Province;

    public String getProvinceID() {
        return ProvinceID;
    }

    public void setProvinceID(String provinceID) {
        ProvinceID = provinceID;
    }

    public String getProvince() {
        return Province;
    }

    public void setProvince(String province) {
        Province = province;
    }

    /**
     * Returns the name, so a spinner showing these objects displays it, not ProvinceID.
     */
    @Override
    public String toString() {
        return getProvince();
    }
}
