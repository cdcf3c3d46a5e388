package ixlanix.celimacliente.Backend.Entity;

public class Department {

    private String DepartmentID;
    private String Department;

    public String getDepartmentID() {
        return DepartmentID;
    }

    public void setDepartmentID(String departmentID) {
        DepartmentID = departmentID;
    }

    public String getDepartment() {
        return Department;
    }

    public void setDepartment(String department) {
        Department = department;
    }

    /**
     * Returns the name, so a spinner showing these objects displays it, not DepartmentID.
     */
    @Override
    public String toString() {
        return getDepartment();
    }
}
