/*
 * Keeps the logged-in user's session and related choices in one private preferences file.
 * createLoginSession writes the login flag together with the master id, document and master status
 * in a single commit. Each save method adds one value and commits it at once, and the getters fall
 * back to an empty string, false or 0 when nothing has been stored. One editor is created per
 * instance and reused by every write.
 */
package ixlanix.celimacliente.Utils;

import android.content.Context;
import android.content.SharedPreferences;

import ixlanix.celimacliente.Backend.Entity.Master;

public class SessionManager {

    private static final String PREF_NAME = "Android";

    private static final String IS_LOGIN = "isLoggedIn";

    private static final String KEY_DOCUMENT = "Document";

    private static final String KEY_MASTER_ID = "MasterID";

    private static final String KEY_IS_MASTER = "IsMaster";

    private static final String KEY_DEPARTMENT_ID = "DepartmentID";

    private static final String KEY_PROVINCE_ID = "ProvinceID";

    private static final String KEY_LOCATION_ID = "LocationID";

    private static final String KEY_MASTER_TYPE = "MasterType";

    private static final String KEY_SEARCH_MASTER = "SearchMaster";

    private static final String KEY_SEE_DISCLAIMER = "DisclaimerMasters";

    private SharedPreferences pref;

    private SharedPreferences.Editor editor;

    public SessionManager(Context context) {

        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        editor = pref.edit();
    }

    /**
     * Requires a non-null master; the four values are written in one commit, so they change
     * together.
     */
    public void createLoginSession(Master master) {

        editor.putBoolean(IS_LOGIN, true);

        editor.putString(KEY_MASTER_ID, master.getMasterId());

        editor.putString(KEY_DOCUMENT, master.getDocument());

        editor.putBoolean(KEY_IS_MASTER, master.isMaster());

        editor.commit();
    }

    public void saveDepartmentID(String departmentID){

        editor.putString(KEY_DEPARTMENT_ID, departmentID);

        editor.commit();
    }

    public void saveProvinceID(String provinceID){

        editor.putString(KEY_PROVINCE_ID, provinceID);

        editor.commit();
    }

    public void saveLocationID(String locationID){

        editor.putString(KEY_LOCATION_ID, locationID);

        editor.commit();
    }

    public void saveMasterType(int type){

        editor.putInt(KEY_MASTER_TYPE, type);

        editor.commit();
    }

    public void saveIsSearchMaster(boolean search){

        editor.putBoolean(KEY_SEARCH_MASTER, search);

        editor.commit();
    }

    public void saveDisclaimerMasters(boolean disclaimer){

        editor.putBoolean(KEY_SEE_DISCLAIMER, disclaimer);

        editor.commit();
    }

    /**
     * False until createLoginSession runs, and false again after salir clears the file.
     */
    public boolean isLoggedIn() {

        return pref.getBoolean(IS_LOGIN, false);
    }

    /**
     * Returns "" rather than null when nothing is stored, so a stored empty id cannot be told
     * apart from a missing one.
     */
    public String getMasterID() {

        return pref.getString(KEY_MASTER_ID, "");
    }

    public String getDocument() {

        return pref.getString(KEY_DOCUMENT, "");
    }

    public boolean isMaster() {

        return pref.getBoolean(KEY_IS_MASTER, false);
    }

    public String getDepartmentID(){

        return pref.getString(KEY_DEPARTMENT_ID, "");
    }

    public String getProvinceID(){

        return pref.getString(KEY_PROVINCE_ID, "");
    }

    public String getLocationID(){

        return pref.getString(KEY_LOCATION_ID, "");
    }

    /**
     * 0 is also what comes back when no type was ever saved.
     */
    public int getMasterType(){

        return pref.getInt(KEY_MASTER_TYPE, 0);
    }

    public boolean getIsSearchMaster(){

        return pref.getBoolean(KEY_SEARCH_MASTER, false);
    }

    public boolean getDisclaimerMasters(){

        return pref.getBoolean(KEY_SEE_DISCLAIMER, false);
    }

    /**
     * clear drops every key in this file, not only the login data: department, province, location,
     * master type and both flags go as well. The tutorial flag lives in SaveTutorial's separate
     * file and stays.
     */
    public void salir() {

        editor.clear();
        editor.commit();
    }
}
