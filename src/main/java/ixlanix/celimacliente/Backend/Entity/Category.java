/*
 * Plain holder for one category, a numeric CategoryID and its display name, read and written
 * through one getter and one setter each.
 */
package ixlanix.celimacliente.Backend.Entity;

public class Category {

    private int CategoryID;
    private String Category;

    public int getCategoryID() {
        return CategoryID;
    }

    public void setCategoryID(int categoryID) {
        CategoryID = categoryID;
    }

    public String getCategory() {
        return Category;
    }

    public void setCategory(String category) {
        Category = category;
    }
}
