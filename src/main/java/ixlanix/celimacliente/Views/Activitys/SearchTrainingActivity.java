/*
 * Lets the user pick a department, province and district from three chained spinners and stores
 * each choice in SessionManager. Get_Departments_Task fills the first spinner on create. Selecting
 * a department saves its ID and starts Get_Provinces_Task, which asks for provinces of the saved
 * department. Selecting a province saves it and starts Get_Districts_Task, which reads both saved
 * IDs. Each task reselects the entry whose ID matches the stored one, so an earlier choice is
 * restored level by level, and both buttons just leave the screen.
 */
package ixlanix.celimacliente.Views.Activitys;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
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
import ixlanix.celimacliente.Utils.SessionManager;

import java.util.ArrayList;
import java.util.List;

public class SearchTrainingActivity extends AppCompatActivity {

    ImageButton ibClose;
    Spinner spDepartment, spProvince, spDistrict;
    Button btnSearch;
    SessionManager sessionManager;
    GeneralService generalService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_training);

        // setStatusBarColor exists only from API 21, so older devices keep the theme's default
        // status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimary));
        }

        // Must exist before the listeners and tasks run, since every selection writes to it and
        // every task reads from it.
        sessionManager = new SessionManager(this);

        ibClose = findViewById(R.id.ib_close);
        spDepartment = findViewById(R.id.spinner_department);
        spProvince = findViewById(R.id.spinner_province);
        spDistrict = findViewById(R.id.spinner_district);
        btnSearch = findViewById(R.id.btn_search);

        // No query runs here: the chosen IDs are already saved each time a spinner changes, so
        // searching only closes the screen.
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        ibClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Fires for user picks and also for selections made by code after a task sets the adapter.
        // Each one overwrites the saved department ID and reloads provinces, which in turn reloads
        // districts.
        spDepartment.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position,
                                               long id) {
                        Department department = (Department) parent.getItemAtPosition(position);
                        sessionManager.saveDepartmentID(department.getDepartmentID());
                        // A fresh task is created every time because an AsyncTask instance can be
                        // executed only once.
                        new Get_Provinces_Task().execute();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });

        spProvince.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position,
                                               long id) {
                        Province province = (Province) parent.getItemAtPosition(position);
                        sessionManager.saveProvinceID(province.getProvinceID());
                        new Get_Districts_Task().execute();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });

        // Last level of the chain, so it only saves the location ID and starts no further load.
        spDistrict.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position,
                                               long id) {
                        District district = (District) parent.getItemAtPosition(position);
                        sessionManager.saveLocationID(district.getLocationID());
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });

        // Started after all listeners are registered, so the selection made once departments
        // arrive triggers the province load.
        new Get_Departments_Task().execute();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Enter animation 0 means the screen underneath appears without animation, while this one
        // leaves with splash_out.
        overridePendingTransition(0, R.anim.splash_out);
    }

    /**
     * Loads the top level: network call on a background thread, spinner update in onPostExecute on
     * the UI thread.
     */
    private class Get_Departments_Task extends AsyncTask<Void, Void, ServiceResponse> {

        @Override
        protected ServiceResponse doInBackground(Void... params) {
            // Each task reassigns this shared field before its call, so the field holds whichever
            // service was created last.
            generalService = new GeneralService(SearchTrainingActivity.this);
            return generalService.ListDepartmentsTraining();
        }

        @Override
        protected void onPostExecute(ServiceResponse serviceResponse) {
            // Only an "ok" response updates the spinner; otherwise it keeps its previous adapter
            // and the chain below does not advance.
            if (serviceResponse.getIdentity().equals("ok")) {
                List<Department> departments = new ArrayList<Department>();
                for (int i = 0; i < serviceResponse.Departments.size(); i++) {
                    departments.add(serviceResponse.Departments.get(i));
                }

                // ArrayAdapter shows each department through its toString text.
                ArrayAdapter<Department> spinnerArrayAdapter = new ArrayAdapter<Department>(
                        SearchTrainingActivity.this, android.R.layout.simple_spinner_item,
                        departments);
                spinnerArrayAdapter.setDropDownViewResource(R.layout.item_spinner);
                spDepartment.setAdapter(spinnerArrayAdapter);

                // Restores the stored choice by matching IDs. If none matches, the spinner stays
                // on position 0 and that department's ID is then saved by the listener.
                for (int i = 0; i < departments.size(); i++) {
                    if (departments.get(i).getDepartmentID().equals(sessionManager.getDepartmentID())) {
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
            generalService = new GeneralService(SearchTrainingActivity.this);
            // Provinces depend on the department ID the listener saved just before this task
            // started.
            return generalService.ListProvinces(sessionManager.getDepartmentID(), 3);
        }

        @Override
        protected void onPostExecute(ServiceResponse serviceResponse) {
            if (serviceResponse.getIdentity().equals("ok")) {
                List<Province> provinces = new ArrayList<Province>();
                for (int i = 0; i < serviceResponse.Provinces.size(); i++) {
                    provinces.add(serviceResponse.Provinces.get(i));
                }

                ArrayAdapter<Province> spinnerArrayAdapter = new ArrayAdapter<Province>(
                        SearchTrainingActivity.this, android.R.layout.simple_spinner_item, provinces);
                spinnerArrayAdapter.setDropDownViewResource(R.layout.item_spinner);
                spProvince.setAdapter(spinnerArrayAdapter);

                for (int i = 0; i < provinces.size(); i++) {
                    // Matching uses the same province ID the province listener saves, so a
                    // restored choice survives the reload.
                    if (provinces.get(i).getProvinceID().equals(sessionManager.getProvinceID())) {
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
            generalService = new GeneralService(SearchTrainingActivity.this);
            // Needs both the department and the province ID, so it only makes sense after the two
            // levels above have been saved.
            return generalService.LisDistrict(sessionManager.getDepartmentID(),
                    sessionManager.getProvinceID(), 3);
        }

        @Override
        protected void onPostExecute(ServiceResponse serviceResponse) {
            if (serviceResponse.getIdentity().equals("ok")) {
                List<District> districts = new ArrayList<District>();
                for (int i = 0; i < serviceResponse.Districts.size(); i++) {
                    districts.add(serviceResponse.Districts.get(i));
                }

                ArrayAdapter<District> spinnerArrayAdapter = new ArrayAdapter<District>(
                        SearchTrainingActivity.this, android.R.layout.simple_spinner_item, districts);
                spinnerArrayAdapter.setDropDownViewResource(R.layout.item_spinner);
                spDistrict.setAdapter(spinnerArrayAdapter);

                for (int i = 0; i < districts.size(); i++) {
                    // Compared against the location ID, the same key the district listener stores.
                    if (districts.get(i).getLocationID().equals(sessionManager.getLocationID())) {
                        spDistrict.setSelection(i);
                        break;
                    }
                }

            }
        }
    }

}
