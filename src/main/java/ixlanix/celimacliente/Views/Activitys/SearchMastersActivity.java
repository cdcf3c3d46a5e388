/*
 * Lets the user pick a department, province and district from three cascading spinners loaded
 * through GeneralService, storing each choice in SessionManager. Departments load first. Picking a
 * department saves its ID and loads provinces, picking a province saves its ID and loads districts
 * for both IDs, and picking a district saves its location ID. Each load reselects the saved ID
 * when present, restoring an earlier choice, and the spinner's selection callback drives the next
 * step. Closing and searching both leave through onBackPressed, which sets the search-master flag
 * in the session.
 */
package ixlanix.celimacliente.Views.Activitys;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Spinner;

import ixlanix.celimacliente.Backend.Entity.Department;
import ixlanix.celimacliente.Backend.Entity.District;
import ixlanix.celimacliente.Backend.Entity.Province;
import ixlanix.celimacliente.Backend.Entity.ServiceResponse;
import ixlanix.celimacliente.Backend.Network.GeneralService;
import ixlanix.celimacliente.R;
import ixlanix.celimacliente.Utils.Functions;
import ixlanix.celimacliente.Utils.SessionManager;

import java.util.ArrayList;
import java.util.List;

public class SearchMastersActivity extends AppCompatActivity implements View.OnClickListener {

    ImageButton ibClose;
    Button btnSearch;
    Spinner spDepartment;
    Spinner spProvince;
    Spinner spDistrict;
    /**
     * Shown in onCreate and dismissed when a district load finishes, so it stays up until the
     * whole cascade has run once, or when a department or province load fails or finds none.
     */
    private AlertDialog dialog;

    SessionManager sessionManager;
    /**
     * Replaced by a new instance in each task's background step.
     */
    GeneralService generalService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_masters);

        if(android.os.Build.VERSION.SDK_INT >=android.os.Build.VERSION_CODES.LOLLIPOP){
            getWindow().setStatusBarColor(ContextCompat.getColor(this,R.color.colorPrimary));}

        sessionManager = new SessionManager(this);
        ibClose = findViewById(R.id.ib_close_masters);
        btnSearch = findViewById(R.id.btn_search_masters);
        spDepartment = findViewById(R.id.spinner_department_masters);
        spProvince = findViewById(R.id.spinner_province_masters);
        spDistrict = findViewById(R.id.spinner_district_masters);

        // Each department selection, including the one a spinner reports after receiving a new
        // adapter, saves the ID before starting the province task. The task reads the ID back from
        // the session, so this order matters.
        spDepartment.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                Department department = (Department) adapterView.getItemAtPosition(i);
                sessionManager.saveDepartmentID(department.getDepartmentID());
                new Get_Provinces_Task().execute();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // The province ID is saved before the district task starts, because that task reads both
        // IDs from the session.
        spProvince.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                Province province = (Province) adapterView.getItemAtPosition(i);
                sessionManager.saveProvinceID(province.getProvinceID());
                new Get_Districts_Task().execute();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // The district is the last level, so choosing one only saves its location ID.
        spDistrict.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                District district = (District) adapterView.getItemAtPosition(i);
                sessionManager.saveLocationID(district.getLocationID());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        ibClose.setOnClickListener(this);
        btnSearch.setOnClickListener(this);

        // The dialog is shown before the first task starts. It is dismissed by one of the tasks
        // below, depending on how far the cascade gets.
        dialog = Functions.showAlertProgress(this,getString(R.string.title_loading_filters),getString(R.string.text_wait_a_moment));
        new Get_Departments_Task().execute();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The flag is saved after super.onBackPressed, which finishes this activity, so whatever
        // screen resumes next can read it.
        sessionManager.saveIsSearchMaster(true);
        overridePendingTransition(0, R.anim.splash_out);
    }

    @Override
    public void onClick(View view) {
        // Close and search share one exit, so both set the same session flag.
        switch (view.getId()){
            case R.id.ib_close_masters:
            case R.id.btn_search_masters:
                onBackPressed();
                break;
        }
    }

    private class Get_Departments_Task extends AsyncTask<Void, Void, ServiceResponse> {

        @Override
        protected ServiceResponse doInBackground(Void... params) {
            generalService = new GeneralService(SearchMastersActivity.this);
            return generalService.ListDepartmentsMasters();
        }

        @Override
        protected void onPostExecute(ServiceResponse result) {
            // The dialog is closed here when the call fails or returns no departments, because no
            // selection will follow to continue the cascade.
            if(!result.getIdentity().equals("ok") || result.Departments.isEmpty())
                dialog.dismiss();
            if(result.getIdentity().equals("ok")){
                List<Department> departData = new ArrayList<Department>();
                for (int i = 0; i < result.Departments.size(); i++) {
                    departData.add(result.Departments.get(i));
                }
                ArrayAdapter<Department> departmentsArrayAdapter = new ArrayAdapter<Department>(SearchMastersActivity.this, android.R.layout.simple_spinner_item, departData);
                departmentsArrayAdapter.setDropDownViewResource(R.layout.item_spinner);
                spDepartment.setAdapter(departmentsArrayAdapter);
                // This is a linear search for the saved department ID, and the first match is
                // selected. With no match the spinner keeps position 0, and its selection still
                // starts the province load.
                for (int i = 0; i < departData.size(); i++) {
                    if(departData.get(i).getDepartmentID().equals(sessionManager.getDepartmentID())){
                        spDepartment.setSelection(i);
                        break;
                    }
                }
            }
        }
    }

    private class Get_Provinces_Task extends AsyncTask<Void, Void, ServiceResponse> {
        @Override
        protected ServiceResponse doInBackground(Void... params) {
            generalService = new GeneralService(SearchMastersActivity.this);
            // Uses the department ID that the department listener saved just before starting this
            // task.
            return generalService.ListProvinces(sessionManager.getDepartmentID(),2);
        }

        @Override
        protected void onPostExecute(ServiceResponse result) {
            // As with departments, a failed or empty result ends the cascade here, so the dialog
            // is closed.
            if(!result.getIdentity().equals("ok") || result.Provinces.isEmpty())
                dialog.dismiss();
            if(result.getIdentity().equals("ok")){
                List<Province> provinceData = new ArrayList<Province>();
                for (int i = 0; i < result.Provinces.size(); i++) {
                    provinceData.add(result.Provinces.get(i));
                }
                ArrayAdapter<Province> provinceArrayAdapter = new ArrayAdapter<Province>(SearchMastersActivity.this, android.R.layout.simple_spinner_item, provinceData);
                provinceArrayAdapter.setDropDownViewResource(R.layout.item_spinner);
                spProvince.setAdapter(provinceArrayAdapter);

                // This restores the saved province when the new list contains it. Otherwise
                // position 0 stays selected and its callback loads districts for that province.
                for (int i = 0; i < provinceData.size(); i++) {
                    if(provinceData.get(i).getProvinceID().equals(sessionManager.getProvinceID())){
                        spProvince.setSelection(i);
                        break;
                    }
                }
            }
        }
    }

    private class Get_Districts_Task extends AsyncTask<Void, Void, ServiceResponse> {
        @Override
        protected ServiceResponse doInBackground(Void... params) {
            generalService = new GeneralService(SearchMastersActivity.this);
            // Both IDs come from the session, so they reflect the latest department and province
            // selections.
            return generalService.LisDistrict(sessionManager.getDepartmentID(),sessionManager.getProvinceID(),2);
        }

        @Override
        protected void onPostExecute(ServiceResponse result) {
            // Reaching districts ends the cascade, so the dialog is closed whatever the result.
            dialog.dismiss();
            if(result.getIdentity().equals("ok")){
                List<District> districtsData = new ArrayList<District>();
                for (int i = 0; i < result.Districts.size(); i++) {
                    districtsData.add(result.Districts.get(i));
                }
                ArrayAdapter<District> districtsArrayAdapter = new ArrayAdapter<District>(SearchMastersActivity.this, android.R.layout.simple_spinner_item, districtsData);
                districtsArrayAdapter.setDropDownViewResource(R.layout.item_spinner);
                spDistrict.setAdapter(districtsArrayAdapter);

                // The saved location ID is reselected when present. The district listener then
                // saves it again, which leaves the stored value unchanged.
                for(int i=0;i<districtsData.size();i++){
                    if(districtsData.get(i).getLocationID().equals(sessionManager.getLocationID())){
                        spDistrict.setSelection(i);
                        break;
                    }
                }
            }
        }
    }
}
