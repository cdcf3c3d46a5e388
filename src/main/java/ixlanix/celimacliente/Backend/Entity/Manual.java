/*
 * Holds one manual entry: title, description, image name, file name and an int ViewType. In the
 * catalog test, view type 0 rows show their picture in image_manual and type 1 rows in
 * image_manual_white. Nothing here validates or formats a value.
 */
package ixlanix.celimacliente.Backend.Entity;

public class Manual {

    private int ManualID;
    private String Title;
    private String Description;
    private String Image;
    private String File;
    /**
     * No range check is made here; the test binds rows with only the values 0 and 1.
     */
    private int ViewType;

    public void setManualID(int manualID) {
        ManualID = manualID;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getImage() {
        return Image;
    }

    public void setImage(String image) {
        Image = image;
    }

    public String getFile() {
        return File;
    }

    public void setFile(String file) {
        File = file;
    }

    public int getViewType() {
        return ViewType;
    }

    public void setViewType(int viewType) {
        ViewType = viewType;
    }
}
