package ixlanix.celimacliente.Backend.Entity;

import java.util.ArrayList;

/**
 * What every GeneralService call returns: Identity is "ok" on success, "Ex" when the call itself
 * failed, anything else is the server's refusal with its Message. Only the public list or object
 * the call fills is set.
 */
public class ServiceResponse {

    public Master Master;
    public ArrayList<Master> Masters;
    public Ubigeo Ubigeo;
    public Promotion Promotion;
    public ArrayList<Category> Categories;
    public ArrayList<Department> Departments;
    public ArrayList<Province> Provinces;
    public ArrayList<District> Districts;
    public ArrayList<Speciality> Specialities;
    public ArrayList<Training> Trainings;
    public ArrayList<Manual> Manuals;
    public ArrayList<Video> Videos;

    private String Identity;
    private String Message;
    private String File;
    private int TotalPage;
    private int Type;
    private int TypeITem;

    public String getIdentity() {
        return Identity;
    }

    public void setIdentity(String identity) {
        Identity = identity;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public String getFile() {
        return File;
    }

    public void setFile(String file) {
        File = file;
    }

    public int getTotalPage() {
        return TotalPage;
    }

    public void setTotalPage(int totalPage) {
        TotalPage = totalPage;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public int getTypeITem() {
        return TypeITem;
    }

    public void setTypeITem(int typeITem) {
        TypeITem = typeITem;
    }
}
