/*
 * Mutable holder for one promotion entry (points, product, a master's points and a product image
 * reference), filled through setters after the no-argument constructor.
 */
package ixlanix.celimacliente.Backend.Entity;

public class Promotion {

    /**
     * Every field, points included, is kept as an unparsed String, so any arithmetic or comparison
     * needs a parse by the caller.
     */
    private String Points;
    private String Product;
    private String MasterPoints;
    private String ImageProduct;

    public String getPoints() {
        return Points;
    }

    public void setPoints(String points) {
        Points = points;
    }

    public String getProduct() {
        return Product;
    }

    public void setProduct(String product) {
        Product = product;
    }

    public String getMasterPoints() {
        return MasterPoints;
    }

    public void setMasterPoints(String masterPoints) {
        MasterPoints = masterPoints;
    }

    public String getImageProduct() {
        return ImageProduct;
    }

    public void setImageProduct(String imageProduct) {
        ImageProduct = imageProduct;
    }
}
