/*
 * Shows the signed-in user's profile in a form, lets them edit it, and saves it back through
 * GeneralService. Opening the screen runs a chain of AsyncTasks in which each onPostExecute starts
 * the next step. The cascading department, province and district spinners carry the chain on
 * through their selection listeners, and each request reads IDs that the previous step stored in
 * fields. DepartmentID, ProvinceID, LocationID, selectDepartment and dialog are state shared by
 * the listeners and tasks, so the order of these steps matters. The save button runs GetFields,
 * which validates the inputs, builds a Master from them and sends it with Update_Profile_Task.
 */
package ixlanix.celimacliente.Views.Fragments;

import android.app.DatePickerDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import ixlanix.celimacliente.Backend.Entity.Department;
import ixlanix.celimacliente.Backend.Entity.District;
import ixlanix.celimacliente.Backend.Entity.Document;
import ixlanix.celimacliente.Backend.Entity.Master;
import ixlanix.celimacliente.Backend.Entity.Province;
import ixlanix.celimacliente.Backend.Entity.ServiceResponse;
import ixlanix.celimacliente.Backend.Entity.Sex;
import ixlanix.celimacliente.Backend.Entity.Speciality;
import ixlanix.celimacliente.Backend.Network.GeneralService;
import ixlanix.celimacliente.Lib.MultiSelectionSpinner;
import ixlanix.celimacliente.R;
import ixlanix.celimacliente.Utils.Functions;
import ixlanix.celimacliente.Utils.SessionManager;
import ixlanix.celimacliente.Views.Activitys.MainActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Lives inside MainActivity and retitles its support action bar. Every network call runs in an
 * inner AsyncTask whose onPostExecute checks isAdded before it touches any view, so a result that
 * arrives after the fragment is detached is dropped.
 */
public class ProfileFragment extends Fragment {
    /**
     * Each task's doInBackground replaces this with a new GeneralService built from the activity,
     * so it holds whichever instance the latest task created.
     */
    GeneralService generalService;
    SessionManager sessionManager;

    Spinner spTypeDocument, spSex, spDepartment, spProvince, spDistrict;
    MultiSelectionSpinner spSpeciality;
    LinearLayout partMaster;
    ImageView ivPhoto;
    TextView tvName, tvEmail, tvNameDocument, tv_anios_experiencia;
    EditText etName, etLastNameDad, etLastNameMon, etDNI, etRUC, etCarnet, etBirthDate, etAddress, etEmail, etPhone, etCellPhone, etExperience;
    RadioButton radio_si, radio_no;
    /**
     * Progress dialog shared by the load chain and by saving. GetFields replaces it with a new one
     * before each update, and the tasks dismiss whichever instance the field holds when they
     * finish.
     */
    AlertDialog dialog;

    /**
     * Document type picked in spTypeDocument: 1 DNI, 2 Carnet Extranjero, 3 RUC, matching the list
     * in LoadTypesDocuments. GetFields treats any value other than 1 or 2 as RUC.
     */
    private int DocumentID;
    /**
     * LocationID starts at "0", meaning no district is chosen, and in that case it is sent as
     * "00". SexID starts at "0", and "3" is the placeholder entry, which is sent as an empty
     * string. DepartmentID and ProvinceID are the query keys for the province and district
     * requests.
     */
    private String LocationID = "0", DepartmentID, ProvinceID, SexID = "0";
    /**
     * Birth date exactly as the profile returned it. Only FillFields sets it, so a date picked in
     * the dialog changes the text field but not this value, and the picker keeps opening on the
     * stored date.
     */
    private String birthDay;
    private SimpleDateFormat dateFormat;
    private DatePickerDialog pickerDialog;
    /**
     * True while the load chain restores a stored location. While it is set, the department,
     * province and district tasks select the entry whose ID matches the stored one instead of the
     * last entry. Only Get_Districts_Task clears it, so later choices by the user fall back to the
     * last entry.
     */
    private boolean selectDepartment;

    /**
     * Holds the profile built by GetFields until Update_Profile_Task sends it from its background
     * thread.
     */
    Master master;
    /**
     * especialidades is the catalog, kept in the same order as the strings given to spSpeciality,
     * so a spinner index is also an index into this list. especialidades_seleccionadas is the list
     * that gets saved.
     */
    ArrayList<Speciality> especialidades, especialidades_seleccionadas;
    private int SpecialityID;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile, container, false);

        ((MainActivity) getActivity()).getSupportActionBar().setTitle(R.string.title_my_profile_upper);
        // Needed so that onCreateOptionsMenu below is called; that method clears the activity's
        // menu items on this screen.
        setHasOptionsMenu(true);

        sessionManager = new SessionManager(getActivity());
        // Locale.US keeps the formatted digits ASCII whatever the device language. Dates picked in
        // the dialog are written in this day/month/year form, and GetFields sends the field text
        // as it is.
        dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.US);

        partMaster = view.findViewById(R.id.layout_master);
        ivPhoto = view.findViewById(R.id.image_profile);
        tvName = view.findViewById(R.id.name_profile);
        tvEmail = view.findViewById(R.id.email_profile);
        tvNameDocument = view.findViewById(R.id.tv_name_document);
        etName = view.findViewById(R.id.et_name_profile);
        etLastNameDad = view.findViewById(R.id.et_lastname_dad_profile);
        etLastNameMon = view.findViewById(R.id.et_lastname_mon_profile);
        etDNI = view.findViewById(R.id.et_dni_profile);
        etRUC = view.findViewById(R.id.et_ruc_profile);
        etCarnet = view.findViewById(R.id.et_carnet_profile);
        etBirthDate = view.findViewById(R.id.et_birthdate_profile);
        etEmail = view.findViewById(R.id.et_email_profile);
        etPhone = view.findViewById(R.id.et_phone_profile);
        etCellPhone = view.findViewById(R.id.et_cellphone_profile);
        etAddress = view.findViewById(R.id.et_address_profile);
        etExperience = view.findViewById(R.id.et_experience_register);
        radio_si = view.findViewById(R.id.radio_si);
        radio_no = view.findViewById(R.id.radio_no);
        tv_anios_experiencia = view.findViewById(R.id.tv_anios_experiencia);
        spTypeDocument = view.findViewById(R.id.sp_document_profile);
        spSex = view.findViewById(R.id.sp_sex_profile);
        spDepartment = view.findViewById(R.id.sp_department_profile);
        spProvince = view.findViewById(R.id.sp_province_profile);
        spDistrict = view.findViewById(R.id.sp_district_profile);
        spSpeciality = view.findViewById(R.id.spinner_speciality_register);
        Button btnUpdate = view.findViewById(R.id.btn_save_profile);
        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Validation starts here, and the upload follows only if every check passes.
                GetFields();
            }
        });


        spSpeciality.setListener(new MultiSelectionSpinner.OnMultipleItemsSelectedListener() {
            @Override
            public void selectedIndices(List<Integer> indices) {
                // Rebuilds the saved list from scratch on every change by mapping each selected
                // index into the catalog. For example, indices [0, 2] over a catalog of three
                // specialities keep the first and the third. With an empty catalog, as after a
                // failed load, the result is an empty list.
                especialidades_seleccionadas = new ArrayList<>();
                if (especialidades.size() > 0) {
                    for (Integer p : indices) {
                        Speciality especialidad = especialidades.get(p);
                        especialidades_seleccionadas.add(especialidad);
                    }
                }
            }

            @Override
            public void selectedStrings(List<String> strings) {

            }
        });

        spTypeDocument.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The entries are Document objects from LoadTypesDocuments, so the cast holds.
                // switchDocument then shows only the matching number field.
                Document doc = (Document) parent.getItemAtPosition(position);
                DocumentID = doc.getDocumentID();
                switchDocument();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spSex.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Sex se = (Sex) parent.getItemAtPosition(position);
                // Choosing the "Seleccione" entry stores "3", which GetFields turns into an empty
                // sex value.
                SexID = se.getSexID();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        spDepartment.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Department departamento = (Department) parent.getItemAtPosition(position);
                DepartmentID = departamento.getDepartmentID();
                // Each department change reloads its provinces. That sets a province selection,
                // which in turn reloads the districts.
                new Get_Provinces_Task().execute();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spProvince.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Province provincia = (Province) parent.getItemAtPosition(position);
                ProvinceID = provincia.getProvinceID();
                // Reloads the districts for the current DepartmentID and ProvinceID pair.
                new Get_Districts_Task().execute();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spDistrict.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                District distrito = (District) parent.getItemAtPosition(position);
                // GetFields saves LocationID, so it changes only through this listener or the load
                // chain.
                LocationID = distrito.getLocationID();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // TYPE_NULL keeps the keyboard from opening, so the date can only be set through the
        // picker dialog.
        etBirthDate.setInputType(InputType.TYPE_NULL);
        etBirthDate.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Builds a new picker each time the field gains focus. The picker starts on today
                // when no date is stored, and otherwise on the stored date parsed by
                // Functions.dateTime.
                if (b) {
                    if (birthDay == null) {
                        Calendar newCalendar = Calendar.getInstance();
                        pickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                Calendar newDate = Calendar.getInstance();
                                // DatePicker months are zero-based like Calendar months, so the
                                // values pass through unchanged. For example, 5 March 1990 arrives
                                // as (1990, 2, 5) and is written as 05/03/1990.
                                newDate.set(year, monthOfYear, dayOfMonth);
                                etBirthDate.setText(dateFormat.format(newDate.getTime()));
                            }
                        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
                        // Caps the picker at the current moment so no future birth date can be
                        // chosen.
                        pickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                        pickerDialog.show();
                    } else {
                        Calendar myCalendar = Functions.dateTime(birthDay);
                        Calendar newCalendar = Calendar.getInstance();
                        // Copies only the year, month and day into a fresh Calendar, which then
                        // seeds the dialog.
                        newCalendar.set(myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH));
                        pickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                Calendar newDate = Calendar.getInstance();
                                newDate.set(year, monthOfYear, dayOfMonth);
                                etBirthDate.setText(dateFormat.format(newDate.getTime()));
                            }
                        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
                        pickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                        pickerDialog.show();
                    }
                }
            }
        });

        etBirthDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reopens the dialog built by the focus listener. This covers taps while the field
                // already has focus, when no focus change fires.
                pickerDialog.show();
            }
        });

        radio_si.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The experience label and field appear only while the yes option is checked.
                // radio_no hides them again.
                if (radio_si.isChecked()) {
                    tv_anios_experiencia.setVisibility(View.VISIBLE);
                    etExperience.setVisibility(View.VISIBLE);
                }
            }
        });

        radio_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (radio_no.isChecked()) {
                    tv_anios_experiencia.setVisibility(View.GONE);
                    etExperience.setVisibility(View.GONE);
                }
            }
        });

        // The progress dialog opened here stays up through the whole load chain: specialities,
        // then profile, then location or departments, then provinces and districts.
        // Get_Districts_Task dismisses it, or the step whose request fails, as the chain stops
        // there.
        dialog = Functions.showAlertProgress(getActivity(), getString(R.string.title_get_profile), getString(R.string.text_wait_a_moment));
        // First step of the load chain. The profile request follows it whether or not the
        // specialities arrive.
        new Get_Specialities_Task().execute();

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Removes every item the hosting activity put in the menu, leaving this screen with none.
        menu.clear();
    }

    private void LoadTypesDocuments(int documentID) {
        List<Document> tipos = new ArrayList<>();
        tipos.add(new Document(1, "DNI"));
        tipos.add(new Document(2, "Carnet Extranjero"));
        tipos.add(new Document(3, "RUC"));
        ArrayAdapter<Document> arrayAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, tipos);
        arrayAdapter.setDropDownViewResource(R.layout.item_spinner);
        spTypeDocument.setAdapter(arrayAdapter);
        // A spinner position is the ID minus one: ID 1, DNI, is position 0, and ID 3, RUC, is
        // position 2.
        spTypeDocument.setSelection(documentID - 1);
    }

    private void LoadSex(int sexID) {
        List<Sex> sexs = new ArrayList<>();
        sexs.add(new Sex("1", "Masculino"));
        sexs.add(new Sex("2", "Femenino"));
        // Placeholder shown when the profile has no sex. Its ID "3" is mapped back to an empty
        // value on save.
        sexs.add(new Sex("3", "Seleccione"));
        ArrayAdapter<Sex> arrayAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, sexs);
        arrayAdapter.setDropDownViewResource(R.layout.item_spinner);
        spSex.setAdapter(arrayAdapter);
        // sexID 2 selects position 1, Femenino. FillFields passes 3 when the stored value is
        // empty.
        spSex.setSelection(sexID - 1);
    }

    private void switchDocument() {
        // Shows the number field for the chosen document type, hides the other two and relabels
        // the caption. An unknown ID leaves the layout as it is.
        switch (DocumentID) {
            case 1:
                tvNameDocument.setText(R.string.hint_dni);
                etDNI.setVisibility(View.VISIBLE);
                etCarnet.setVisibility(View.GONE);
                etRUC.setVisibility(View.GONE);
                break;
            case 2:
                tvNameDocument.setText(R.string.hint_carnet);
                etDNI.setVisibility(View.GONE);
                etCarnet.setVisibility(View.VISIBLE);
                etRUC.setVisibility(View.GONE);
                break;
            case 3:
                tvNameDocument.setText(R.string.hint_ruc);
                etDNI.setVisibility(View.GONE);
                etCarnet.setVisibility(View.GONE);
                etRUC.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    private void FillFields(final Master master) {
        // The header line joins the first name and both surnames with single spaces.
        tvName.setText(master.getFirstName() + " " + master.getLastName() + " " + master.getMaidName());
        tvEmail.setText(master.getEmail());
        etName.setText(master.getFirstName());
        etLastNameDad.setText(master.getLastName());
        etLastNameMon.setText(master.getMaidName());
        etEmail.setText(master.getEmail());

        // Only a non-empty birth date is kept in birthDay, which makes the picker open on that
        // date. The field shows it after formatting by Functions.datePeruvian.
        if (!master.getBirthDate().equals("")) {
            birthDay = master.getBirthDate();
            etBirthDate.setText(Functions.datePeruvian(birthDay));
        }
        if (!master.getAddress().equals(""))
            etAddress.setText(master.getAddress());
        if (!master.getPhone().equals(""))
            etPhone.setText(master.getPhone());
        if (!master.getCellPhone().equals(""))
            etCellPhone.setText(master.getCellPhone());

        // Installer data and specialities are filled in only for master accounts. For other
        // accounts the whole master section is hidden.
        if (sessionManager.isMaster()) {
            if (master.isInstalador()) {
                radio_si.setChecked(true);
                etExperience.setText(master.getExperience());
                tv_anios_experiencia.setVisibility(View.VISIBLE);
                etExperience.setVisibility(View.VISIBLE);
            }
            // Maps each speciality stored on the profile to its catalog index by ID. With stored
            // IDs 4 and 9 and a catalog of IDs 2, 4, 7, only 4 matches, at index 1, so po ends at
            // 1 and the spinner gets [1]. Stored specialities missing from the catalog are
            // skipped. The matched ones are pre-filled into the saved list, so saving without
            // touching the spinner keeps them.
            int cantidad_oficios = master.getEspecialides().size();
            if (cantidad_oficios > 0) {
                int total_oficios = especialidades.size();
                int[] seleccionados = new int[cantidad_oficios];
                int po = 0;
                especialidades_seleccionadas = new ArrayList<>();
                for (int i = 0; i < cantidad_oficios; i++) {
                    Speciality especialidad = master.getEspecialides().get(i);
                    for (int j = 0; j < total_oficios; j++) {
                        if (especialidades.get(j).getSpecialityID() == especialidad.getSpecialityID()) {
                            seleccionados[po] = j;
                            po++;
                            especialidades_seleccionadas.add(especialidad);
                            break;
                        }
                    }
                }
                // copyOf trims the array to the po matches found, dropping the unused trailing
                // slots.
                spSpeciality.setSelection(Arrays.copyOf(seleccionados, po));
            }
        } else {
            partMaster.setVisibility(View.GONE);
        }

        // The document spinner's selection listener sets DocumentID and shows the right field. The
        // stored number is then written into the field that matches its type.
        LoadTypesDocuments(Integer.valueOf(master.getTypeDocument()));
        if (!master.getSex().equals("")) {
            LoadSex(Integer.valueOf(master.getSex()));
        } else {
            LoadSex(3);
        }

        switch (Integer.valueOf(master.getTypeDocument())) {
            case 1:
                etDNI.setText(master.getDocument());
                break;
            case 2:
                etCarnet.setText(master.getDocument());
                break;
            case 3:
                etRUC.setText(master.getDocument());
                break;
            default:
                break;
        }
        // A stored location that is neither empty nor "0" is first resolved to its department and
        // province, so all three spinners can be restored. Otherwise the department list loads
        // with its last entry selected.
        if (!master.getLocationID().equals("") && !master.getLocationID().equals("0")) {
            selectDepartment = true;
            LocationID = master.getLocationID();
            new Get_Location_Task().execute();
        } else {
            selectDepartment = false;
            new Get_Departments_Task().execute();
        }
    }


    private void GetFields() {
        boolean correct = true;
        // Accepts ASCII letters, underscore, lowercase accented vowels, ñ and whitespace. The *
        // also accepts an empty name.
        Pattern nameLastNameCorrect = Pattern.compile("^[a-zA-Z_áéíóúñ\\s]*$");
        Pattern phone = Pattern.compile("^[0-9]+$");
        String document;

        // Only the number field for the current DocumentID is read and checked. A failure shows
        // one alert and skips all the remaining checks.
        if (DocumentID == 1) {
            document = etDNI.getText().toString().trim();
            if (Functions.isEmpty(document)) {
                Functions.showAlert(getActivity(), null, getString(R.string.text_empty_dni));
                correct = false;
            } else if (!Functions.isDni(document) || !TextUtils.isDigitsOnly(document)) {
                Functions.showAlert(getActivity(), null, getString(R.string.text_dni_invalid));
                correct = false;
            }
        } else {
            if (DocumentID == 2) {
                document = etCarnet.getText().toString().trim();
                if (Functions.isEmpty(document)) {
                    Functions.showAlert(getActivity(), null, getString(R.string.text_empty_carnet));
                    correct = false;
                } else if (!Functions.isCarnet(document) || !TextUtils.isDigitsOnly(document)) {
                    Functions.showAlert(getActivity(), null, getString(R.string.text_carnet_invalid));
                    correct = false;
                }
            } else {
                document = etRUC.getText().toString().trim();
                if (Functions.isEmpty(document)) {
                    Functions.showAlert(getActivity(), null, getString(R.string.text_empty_ruc));
                    correct = false;
                } else if (!Functions.isRuc(document) || !TextUtils.isDigitsOnly(document)) {
                    Functions.showAlert(getActivity(), null, getString(R.string.text_ruc_invalid));
                    correct = false;
                }
            }
        }

        // The checks run in order and stop at the first failure, which gets its own alert. Nothing
        // is sent unless all of them pass.
        if (correct) {
            if (!nameLastNameCorrect.matcher(etName.getText().toString().trim()).matches()) {
                Functions.showAlert(getActivity(), null, getString(R.string.text_name_invalid));
            } else if (!nameLastNameCorrect.matcher(etLastNameDad.getText().toString().trim()).matches()) {
                Functions.showAlert(getActivity(), null, getString(R.string.text_lastname_invalid));
            } else if (!nameLastNameCorrect.matcher(etLastNameMon.getText().toString().trim()).matches()) {
                Functions.showAlert(getActivity(), null, getString(R.string.text_maidname_invalid));
            } else if (!Patterns.EMAIL_ADDRESS.matcher(etEmail.getText().toString().trim()).matches()) {
                Functions.showAlert(getActivity(), null, getString(R.string.text_email_invalid));
            } else if (etPhone.getText().toString().trim().length() > 0 && etPhone.getText().toString().trim().length() != 7 || etPhone.getText().toString().trim().length() > 0 && !phone.matcher(etPhone.getText().toString().trim()).matches()) {
                Functions.showAlert(getActivity(), null, getString(R.string.text_phone_invalid));
            } else if (etCellPhone.getText().toString().trim().length() > 0 && etCellPhone.getText().toString().trim().length() != 9 || etCellPhone.getText().toString().trim().length() > 0 && !phone.matcher(etCellPhone.getText().toString().trim()).matches()) {
                Functions.showAlert(getActivity(), null, getString(R.string.text_cellphone_invalid));
            } else {
                // Builds a new Master instead of editing the loaded one. The master ID and the
                // master flag come from the session, not from the form.
                master = new Master();
                master.setMasterId(sessionManager.getMasterID());
                master.setFirstName(etName.getText().toString().trim());
                master.setLastName(etLastNameDad.getText().toString().trim());
                master.setMaidName(etLastNameMon.getText().toString().trim());
                master.setTypeDocument(String.valueOf(DocumentID));
                master.setDocument(document);
                master.setEmail(etEmail.getText().toString().trim());
                master.setPhone(etPhone.getText().toString().trim());
                master.setCellPhone(etCellPhone.getText().toString().trim());
                master.setMaster(sessionManager.isMaster());
                // A missing district is sent as "00", and the placeholder sex "3" as an empty
                // string.
                master.setLocationID(LocationID.equals("0") ? "00" : LocationID);
                master.setSex(!SexID.equals("3") ? SexID : "");
                master.setBirthDate(etBirthDate.getText().toString().trim());
                master.setAddress(etAddress.getText().toString().trim());
                // Experience is set only when yes is checked. Otherwise the installer flag goes
                // out false with no experience value.
                master.setInstalador(false);
                if (radio_si.isChecked()) {
                    master.setInstalador(true);
                    master.setExperience(etExperience.getText().toString().trim());
                }
                // Sends whatever list the spinner listener or FillFields last built.
                master.setEspecialides(especialidades_seleccionadas);
                // Replaces the dialog field, so Update_Profile_Task dismisses this new dialog.
                dialog = Functions.showAlertProgress(getActivity(), getString(R.string.title_update_profile), getString(R.string.text_wait_a_moment));
                new Update_Profile_Task().execute();
            }

        }
    }

    private class Update_Profile_Task extends AsyncTask<Void, Void, ServiceResponse> {
        @Override
        protected ServiceResponse doInBackground(Void... voids) {
            generalService = new GeneralService(getActivity());
            // Runs off the main thread and reads the master field set just before execute.
            return generalService.UpdateProfile(master);
        }

        @Override
        protected void onPostExecute(ServiceResponse serviceResponse) {
            // A result that arrives after the fragment left its activity is dropped, because
            // getActivity and getString need an attached fragment.
            if (!isAdded())
                return;
            dialog.dismiss();
            // Success is signalled by the identity "ok". Any other identity shows the server's
            // message instead.
            if (serviceResponse.getIdentity().equals("ok")) {
                Functions.showAlert(getActivity(), null, getString(R.string.text_profile_update));
            } else {
                Functions.showAlert(getActivity(), null, serviceResponse.getMessage());
            }
        }
    }

    private class Get_Districts_Task extends AsyncTask<Void, Void, ServiceResponse> {
        @Override
        protected ServiceResponse doInBackground(Void... voids) {
            generalService = new GeneralService(getActivity());
            // Uses the DepartmentID and ProvinceID fields as they stand when the background work
            // runs.
            return generalService.LisDistrict(DepartmentID, ProvinceID, 1);
        }

        @Override
        protected void onPostExecute(ServiceResponse serviceResponse) {
            if (!isAdded())
                return;
            // Dismissed before the result is checked, so it closes on success and on failure
            // alike. As the last step of the load chain, this ends the progress shown since
            // onCreateView.
            dialog.dismiss();
            if (serviceResponse.getIdentity().equals("ok")) {
                List<District> distritos = new ArrayList<>();
                for (int j = 0; j < serviceResponse.Districts.size(); j++) {
                    distritos.add(serviceResponse.Districts.get(j));
                }
                ArrayAdapter<District> arrayAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, distritos);
                arrayAdapter.setDropDownViewResource(R.layout.item_spinner);
                spDistrict.setAdapter(arrayAdapter);
                // While restoring, picks the district whose LocationID matches the stored one and
                // then clears the flag. Later department or province changes therefore fall back
                // to the last district.
                if (selectDepartment) {
                    selectDepartment = false;
                    for (int i = 0; i < distritos.size(); i++) {
                        if (distritos.get(i).getLocationID().equals(LocationID)) {
                            spDistrict.setSelection(i);
                            break;
                        }
                    }
                } else {
                    // Outside restoration the last district is selected, which also sets
                    // LocationID through the spinner listener.
                    spDistrict.setSelection(distritos.size() - 1);
                }
            }
        }
    }

    private class Get_Provinces_Task extends AsyncTask<Void, Void, ServiceResponse> {
        @Override
        protected ServiceResponse doInBackground(Void... voids) {
            generalService = new GeneralService(getActivity());
            return generalService.ListProvinces(DepartmentID, 1);
        }

        @Override
        protected void onPostExecute(ServiceResponse serviceResponse) {
            if (!isAdded())
                return;
            // On success the new adapter and selection fire spProvince's listener, which goes on
            // to the districts. On failure the chain stops here and the dialog is closed.
            if (serviceResponse.getIdentity().equals("ok")) {
                List<Province> provincias = new ArrayList<>();
                for (int j = 0; j < serviceResponse.Provinces.size(); j++) {
                    provincias.add(serviceResponse.Provinces.get(j));
                }
                ArrayAdapter<Province> arrayAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, provincias);
                arrayAdapter.setDropDownViewResource(R.layout.item_spinner);
                spProvince.setAdapter(arrayAdapter);
                // The flag stays set so Get_Districts_Task can still match the stored district.
                if (selectDepartment) {
                    for (int i = 0; i < provincias.size(); i++) {
                        if (provincias.get(i).getProvinceID().equals(ProvinceID)) {
                            spProvince.setSelection(i);
                            break;
                        }
                    }
                } else {
                    spProvince.setSelection(provincias.size() - 1);
                }
            } else {
                dialog.dismiss();
            }
        }
    }

    private class Get_Departments_Task extends AsyncTask<Void, Void, ServiceResponse> {
        @Override
        protected ServiceResponse doInBackground(Void... voids) {
            generalService = new GeneralService(getActivity());
            return generalService.ListDepartmentsProfile();
        }

        @Override
        protected void onPostExecute(ServiceResponse serviceResponse) {
            if (!isAdded())
                return;
            if (serviceResponse.getIdentity().equals("ok")) {
                List<Department> departamentos = new ArrayList<>();
                for (int j = 0; j < serviceResponse.Departments.size(); j++) {
                    departamentos.add(serviceResponse.Departments.get(j));
                }
                ArrayAdapter<Department> arrayAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, departamentos);
                arrayAdapter.setDropDownViewResource(R.layout.item_spinner);
                spDepartment.setAdapter(arrayAdapter);
                // Selecting a department fires its listener, which stores DepartmentID and starts
                // Get_Provinces_Task.
                if (selectDepartment) {
                    for (int i = 0; i < departamentos.size(); i++) {
                        if (departamentos.get(i).getDepartmentID().equals(DepartmentID)) {
                            spDepartment.setSelection(i);
                            break;
                        }
                    }
                } else {
                    spDepartment.setSelection(departamentos.size() - 1);
                }
            } else {
                // On failure no selection fires, so the chain stops and the dialog is closed here.
                dialog.dismiss();
            }
        }
    }

    private class Get_Location_Task extends AsyncTask<Void, Void, ServiceResponse> {
        @Override
        protected ServiceResponse doInBackground(Void... voids) {
            generalService = new GeneralService(getActivity());
            return generalService.GetLocation(LocationID);
        }

        @Override
        protected void onPostExecute(ServiceResponse serviceResponse) {
            if (!isAdded())
                return;
            // Ubigeo supplies the department and province codes plus the LocationID, which
            // overwrites the stored one before the department list loads.
            if (serviceResponse.getIdentity().equals("ok")) {
                DepartmentID = serviceResponse.Ubigeo.getDepaCode();
                ProvinceID = serviceResponse.Ubigeo.getProvCode();
                LocationID = serviceResponse.Ubigeo.getLocationID();
                new Get_Departments_Task().execute();
            } else {
                dialog.dismiss();
            }
        }
    }

    private class Get_Specialities_Task extends AsyncTask<Void, Void, ServiceResponse> {
        @Override
        protected ServiceResponse doInBackground(Void... voids) {
            generalService = new GeneralService(getActivity());
            return generalService.ListSpecialities();
        }

        @Override
        protected void onPostExecute(ServiceResponse serviceResponse) {
            if (!isAdded())
                return;
            // The catalog and the spinner strings are filled in the same order so their indices
            // line up. The selection is cleared before FillFields marks the stored specialities.
            if (serviceResponse.getIdentity().equals("ok")) {
                String[] specialities_array = new String[serviceResponse.Specialities.size()];
                especialidades = new ArrayList<>();
                for (int j = 0; j < serviceResponse.Specialities.size(); j++) {
                    specialities_array[j] = serviceResponse.Specialities.get(j).getSpeciality();
                    especialidades.add(serviceResponse.Specialities.get(j));
                }
                spSpeciality.setItems(specialities_array);
                spSpeciality.clearSelection();
            } else {
                // On failure the spinner shows a single placeholder while the catalog stays empty,
                // so no index chosen there maps to a speciality.
                String[] no_internet = {"Sin Internet"};
                especialidades = new ArrayList<>();
                spSpeciality.setItems(no_internet);
                spSpeciality.clearSelection();
            }
            // Runs after either branch, so the profile loads even without the catalog.
            new Get_Profile_Task().execute();
        }
    }


    private class Get_Profile_Task extends AsyncTask<Void, Void, ServiceResponse> {
        @Override
        protected ServiceResponse doInBackground(Void... voids) {
            generalService = new GeneralService(getActivity());
            return generalService.GetProfileMaster(sessionManager.getMasterID());
        }

        @Override
        protected void onPostExecute(ServiceResponse serviceResponse) {
            if (!isAdded())
                return;
            if (serviceResponse.getIdentity().equals("ok")) {
                // FillFields needs the catalog that Get_Specialities_Task has already set, so it
                // can mark the stored specialities.
                FillFields(serviceResponse.Master);
            } else {
                dialog.dismiss();
            }
        }
    }
}
