/*
 * Holds one training session as received: theme, description, date text, duration, headquarter,
 * certificate flag and place names. Nothing here formats or validates: the date stays a String,
 * and Duration and Certificate stay ints for the list and its detail dialog to turn into text.
 */
package ixlanix.celimacliente.Backend.Entity;

public class Training {

    private int TrainingID;
    private String Theme;
    private String Description;
    /**
     * Raw text. The trainings test expects it shown as a month abbreviation and day in the row,
     * and as a day/month/year and 12-hour time in the detail dialog.
     */
    private String Date;
    private int Duration;
    private String Headquarter;
    /**
     * An int, not a boolean. In the trainings test, one entry shows the yes-certificate text and
     * another the no-certificate text.
     */
    private int Certificate;
    /**
     * Place names rather than ids. The trainings test shows them joined as "Arequipa - Arequipa -
     * Cayma".
     */
    private String Department;
    private String Province;
    private String District;

    public void setTrainingID(int trainingID) {
        TrainingID = trainingID;
    }

    public String getTheme() {
        return Theme;
    }

    public void setTheme(String theme) {
        Theme = theme;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    public int getDuration() {
        return Duration;
    }

    public void setDuration(int duration) {
        Duration = duration;
    }

    public String getHeadquarter() {
        return Headquarter;
    }

    public void setHeadquarter(String headquarter) {
        Headquarter = headquarter;
    }

    public int getCertificate() {
        return Certificate;
    }

    public void setCertificate(int certificate) {
        Certificate = certificate;
    }

    public String getDepartment() {
        return Department;
    }

    public void setDepartment(String department) {
        Department = department;
    }

    public String getProvince() {
        return Province;
    }

    public void setProvince(String province) {
        Province = province;
    }

    public String getDistrict() {
        return District;
    }

    public void setDistrict(String district) {
        District = district;
    }
}
