/*
 * Plain data holder for one person's account: document and identity, personal and contact details,
 * experience and training text, and two role flags. Every field starts at Java's default (null, 0
 * or false) and changes only through its setter, with nothing checked or derived. Next to the list
 * of specialities sit a single SpecialityID and Speciality pair and the Department, Province and
 * District names beside LocationID. A directory row can therefore carry readable place and
 * speciality text without a separate lookup. The tests build a session from one of these with only
 * MasterId, Document and the Master flag set, leaving every other field at its default.
 */
package ixlanix.celimacliente.Backend.Entity;

import java.util.ArrayList;

/**
 * A master or client account. The directory rows also carry Speciality, the place names, Image and
 * ViewType (0 standard row, 1 white row).
 */
public class Master {

    private String MasterId;
    private String FirstName;
    private String LastName;
    private String MaidName;
    private String Sex;
    private String State;
    private String TypeDocument;
    private String Document;
    /**
     * A String, like the LocationID field of District.
     */
    private String LocationID;
    /**
     * Kept as text: no parsing happens here, so the format is whatever the setter was given.
     */
    private String BirthDate;
    private String Address;
    private String Email;
    private String Phone;
    private String CellPhone;
    private String Experience;
    /**
     * An int rather than a boolean, so callers test it against a number; no range is enforced.
     */
    private int Prominent;
    private String Training;
    /**
     * The field shares the class's name. Inside this class, the bare name Master in an expression
     * resolves to this boolean. From outside, it is reached through isMaster and setMaster.
     */
    private boolean Master;
    private boolean Instalador;
    /**
     * Null until setEspecialides runs. The getter returns this same list object, so changes made
     * through it show up in this Master.
     */
    private ArrayList<Speciality> Especialides;
    /**
     * A single speciality id and name, kept apart from Especialides; nothing here keeps the two in
     * step.
     */
    private int SpecialityID;
    private String Speciality;
    /**
     * Names only, not ids: unlike LocationID, these are meant for showing.
     */
    private String Department;
    private String Province;
    private String District;
    private String Image;
    private int ViewType;

    public String getMasterId() {
        return MasterId;
    }

    public void setMasterId(String masterId) {
        MasterId = masterId;
    }

    public String getFirstName() {
        return FirstName;
    }

    public void setFirstName(String firstName) {
        FirstName = firstName;
    }

    public String getLastName() {
        return LastName;
    }

    public void setLastName(String lastName) {
        LastName = lastName;
    }

    public String getMaidName() {
        return MaidName;
    }

    public void setMaidName(String maidName) {
        MaidName = maidName;
    }

    public String getSex() {
        return Sex;
    }

    public void setSex(String sex) {
        Sex = sex;
    }

    public void setState(String state) {
        State = state;
    }

    public String getTypeDocument() {
        return TypeDocument;
    }

    public void setTypeDocument(String typeDocument) {
        TypeDocument = typeDocument;
    }

    public String getDocument() {
        return Document;
    }

    public void setDocument(String document) {
        Document = document;
    }

    public String getLocationID() {
        return LocationID;
    }

    public void setLocationID(String locationID) {
        LocationID = locationID;
    }

    public String getBirthDate() {
        return BirthDate;
    }

    public void setBirthDate(String birthDate) {
        BirthDate = birthDate;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }

    public String getCellPhone() {
        return CellPhone;
    }

    public void setCellPhone(String cellPhone) {
        CellPhone = cellPhone;
    }

    public String getExperience() {
        return Experience;
    }

    public void setExperience(String experience) {
        Experience = experience;
    }

    public int getProminent() {
        return Prominent;
    }

    public void setProminent(int prominent) {
        Prominent = prominent;
    }

    public String getTraining() {
        return Training;
    }

    public void setTraining(String training) {
        Training = training;
    }

    public boolean isMaster() {
        return Master;
    }

    public void setMaster(boolean master) {
        Master = master;
    }

    public boolean isInstalador() {
        return Instalador;
    }

    public void setInstalador(boolean instalador) {
        Instalador = instalador;
    }

    public ArrayList<Speciality> getEspecialides() {
        return Especialides;
    }

    public void setEspecialides(ArrayList<Speciality> especialides) {
        Especialides = especialides;
    }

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

    public String getImage() {
        return Image;
    }

    public void setImage(String image) {
        Image = image;
    }

    public int getViewType() {
        return ViewType;
    }

    public void setViewType(int viewType) {
        ViewType = viewType;
    }
}
