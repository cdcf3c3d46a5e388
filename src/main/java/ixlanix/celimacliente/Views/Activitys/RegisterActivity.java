/*
 * Runs the sign-up screen. A dialog that cannot be dismissed first picks one of two forms; the
 * user then fills in identity and contact data, and for one form also a district, experience and
 * specialities. The spinners write into shared fields: the document spinner sets DocumentID and
 * toggles which document box is shown. The department, province and district spinners form a
 * cascade in which each selection starts an AsyncTask that loads the next list and selects its
 * last item, ending in LocationID. getFields validates in a fixed order, stops at the first
 * failure with an alert, and otherwise fills master and starts Register_User_Task. On an "ok"
 * reply the returned record becomes the login session and MainActivity opens.
 */
package ixlanix.celimacliente.Views.Activitys;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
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
import ixlanix.celimacliente.Backend.Entity.Speciality;
import ixlanix.celimacliente.Backend.Network.GeneralService;
import ixlanix.celimacliente.Lib.MultiSelectionSpinner;
import ixlanix.celimacliente.R;
import ixlanix.celimacliente.Utils.Functions;
import ixlanix.celimacliente.Utils.SaveTutorial;
import ixlanix.celimacliente.Utils.SessionManager;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Every AsyncTask below is an inner class, so its onPostExecute runs on the UI thread and writes
 * straight into this activity's views and fields.
 */
public class RegisterActivity extends AppCompatActivity implements View.OnClickListener{

    ImageButton ivHomeUp;
    Spinner spDocument;
    MultiSelectionSpinner spSpeciality;
    EditText etDNI,etCarnet,etRUC,etName,etDireccion,etLastName,etMaidName,etPhone,etCellPhone,etEmail,etExperience;
    CheckBox cbRegister;
    TextView tvConditions,tvDocument,tv_anios_experiencia;
    Button btnRegister;
    NestedScrollView form;
    GeneralService generalService;
    SessionManager sessionManager;
    /**
     * Built by getFields just before submission and read by Register_User_Task on its background
     * thread, so it must be filled before that task is executed.
     */
    Master master;
    /**
     * Progress dialog opened by getFields right before the registration task starts;
     * Register_User_Task dismisses it in onPostExecute. The dialog built in showAlert is a
     * separate local variable and never lands here.
     */
    AlertDialog dialog;
    /**
     * Kept so onDestroy can cancel a registration that is still running.
     */
    Register_User_Task register_user_task;
    /**
     * Document type from the document spinner: 1, 2 or 3 as listed by listDocuments. It stays 0
     * until the spinner reports a selection, and getFields treats any value other than 1 or 2 the
     * way it treats 3.
     */
    private int DocumentID;
    /**
     * Mirrors the terms checkbox; getFields will not submit while this is false.
     */
    private boolean isAccept = false;
    RadioButton radio_no,radio_si;
    LinearLayout llSectionMaster;
    Spinner spDepartament,spProvince,spDistrict;
    SaveTutorial saveTutorial;
    /**
     * Set to 1 or 2 by the button pressed in the opening dialog and 0 before that. getFields takes
     * its shorter branch, without district or specialities, only for 2, and its longer branch for
     * every other value.
     */
    private int typeForm;
    /**
     * Remembered from the department spinner because the district query needs both the department
     * and the province ID.
     */
    String DepartmentID = "";
    /**
     * District ID copied from the district spinner; the longer form in getFields refuses to submit
     * while it is "" or "0".
     */
    String LocationID = "";
    /**
     * Specialities in the same order as the names handed to spSpeciality, so an index reported by
     * the spinner maps straight into this list. It is empty after a failed load.
     */
    ArrayList<Speciality> especialidades;
    /**
     * Rebuilt from scratch on each selection change and null until the picker first reports one.
     */
    ArrayList<Speciality> especialidades_seleccionadas;


    /**
     * Binds every view, then attaches all listeners before listDocuments sets the document
     * adapter, so the spinner's first selection already reaches switchDocument. The speciality and
     * department loads start next and may finish at any time, before or after the user answers the
     * form-choice dialog that is shown last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // Window.setStatusBarColor exists only from API 21, hence the version check; older devices
        // keep the theme's status bar colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(ContextCompat.getColor(this,R.color.colorPrimary));
        }
        sessionManager = new SessionManager(this);
        saveTutorial = new SaveTutorial(this);
        ivHomeUp = findViewById(R.id.home_up_register);
        form = findViewById(R.id.form_register);
        spDocument = findViewById(R.id.spinner_document_register);
        spSpeciality = findViewById(R.id.spinner_speciality_register);
        tvDocument = findViewById(R.id.tv_document_register);
        tvConditions = findViewById(R.id.text_conditions_register);
        etDNI = findViewById(R.id.et_dni_register);
        etCarnet = findViewById(R.id.et_carnet_register);
        etRUC = findViewById(R.id.et_ruc_register);
        etName = findViewById(R.id.et_name_register);
        etDireccion = findViewById(R.id.et_address_profile);
        etLastName = findViewById(R.id.et_last_name_register);
        etMaidName = findViewById(R.id.et_maid_name_register);
        etPhone = findViewById(R.id.et_phone_register);
        etCellPhone = findViewById(R.id.et_cellphone_register);
        etEmail = findViewById(R.id.et_email_register);
        llSectionMaster = findViewById(R.id.ll_section_master_register);
        etExperience = findViewById(R.id.et_experience_register);
        cbRegister = findViewById(R.id.cb_accept_register);
        btnRegister = findViewById(R.id.btn_sign_in);

        radio_si = findViewById(R.id.radio_si);
        radio_no = findViewById(R.id.radio_no);
        tv_anios_experiencia = findViewById(R.id.tv_anios_experiencia);
        spDepartament = findViewById(R.id.spinner_department_masters);
        spProvince = findViewById(R.id.spinner_province_masters);
        spDistrict = findViewById(R.id.spinner_district_masters);

        tvConditions.setOnClickListener(this);
        btnRegister.setOnClickListener(this);
        ivHomeUp.setOnClickListener(this);

        spDocument.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The Document's numeric ID drives switchDocument, which clears all three document
                // boxes and shows only the matching one.
                Document document = (Document) parent.getItemAtPosition(position);
                DocumentID = document.getDocumentID();
                switchDocument();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        spDepartament.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Department department = (Department) parent.getItemAtPosition(position);
                DepartmentID = department.getDepartmentID();
                // Each department change starts a fresh province load. When it returns, selecting
                // the last province fires the province listener, which loads districts, so one
                // change here ripples down to LocationID.
                new List_Province_Task().execute(DepartmentID);
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        spProvince.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Province province = (Province) parent.getItemAtPosition(position);
                // DepartmentID travels along because the district service is called with the
                // department and province IDs together, in that order.
                new List_District_Task().execute(DepartmentID,province.getProvinceID());
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        spDistrict.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                District district = (District) parent.getItemAtPosition(position);
                // Only the ID reaches the registration record, through master.setLocationID in
                // getFields.
                LocationID = district.getLocationID();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        spSpeciality.setListener(new MultiSelectionSpinner.OnMultipleItemsSelectedListener() {
            @Override
            public void selectedIndices(List<Integer> indices) {
                // A new list replaces the old one so deselected items drop out. Each index points
                // into especialidades, which holds the same order as the displayed names; after a
                // failed load that list is empty, so picking the "Sin Internet" entry adds
                // nothing.
                especialidades_seleccionadas = new ArrayList<Speciality>();
                if (especialidades.size() > 0){
                    for (Integer i: indices) {
                        Speciality especialidad = especialidades.get(i);
                        especialidades_seleccionadas.add(especialidad);
                    }
                }
            }

            // Left empty on purpose in effect: the selection is taken from selectedIndices, not
            // from the names.
            @Override
            public void selectedStrings(List<String> strings) {

            }
        });

        cbRegister.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isAccept = isChecked;
            }
        });

        radio_si.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The experience label and box appear only while "si" is checked, and getFields
                // sends the experience text only in that same case.
                if (radio_si.isChecked()){
                    tv_anios_experiencia.setVisibility(View.VISIBLE);
                    etExperience.setVisibility(View.VISIBLE);
                }
            }
        });

        radio_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding the box keeps whatever was typed in it, but getFields ignores that text
                // unless radio_si is checked.
                if (radio_no.isChecked()){
                    tv_anios_experiencia.setVisibility(View.GONE);
                    etExperience.setVisibility(View.GONE);
                }
            }
        });

        listDocuments();
        new List_Speciality_Task().execute();
        new List_Departament_Task().execute();
        showAlert();

    }

    /**
     * A cancelled AsyncTask gets onCancelled instead of onPostExecute, so the registration result
     * is never applied to this destroyed screen.
     */
    @Override
    protected void onDestroy() {
        // A registration still running when the screen goes has no window left to answer in.
        if (register_user_task != null)
            register_user_task.cancel(true);
        super.onDestroy();
    }

    /**
     * The dialog cannot be closed by back or an outside touch, so one button must be pressed. The
     * positive button sets typeForm 1 and also reveals llSectionMaster; the negative button sets
     * typeForm 2 and leaves that section's visibility untouched. Both make the form and the
     * register button visible.
     */
    private void showAlert(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.DialogTheme);
        builder.setMessage(R.string.text_alert_register);
        builder.setPositiveButton(R.string.text_btn_like_master, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                typeForm = 1;
                form.setVisibility(View.VISIBLE);
                llSectionMaster.setVisibility(View.VISIBLE);
                btnRegister.setVisibility(View.VISIBLE);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.text_btn_like_client, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                typeForm = 2;
                form.setVisibility(View.VISIBLE);
                btnRegister.setVisibility(View.VISIBLE);
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Handles the three views registered in onCreate. The back arrow reuses onBackPressed, so both
     * routes lead to LoginActivity.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.home_up_register:
                onBackPressed();
                break;
            case R.id.text_conditions_register:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                View v = LayoutInflater.from(this).inflate(R.layout.dialog_conditions,null);
                Button btnClose = v.findViewById(R.id.btn_close_conditions);
                builder.setView(v);
                // Declared final so the close button's anonymous listener can dismiss this exact
                // dialog. Because the dialog is not cancelable, that button is the only way out.
                final AlertDialog dialog = builder.create();
                btnClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.setCancelable(false);
                dialog.show();
                break;
            case R.id.btn_sign_in:
                // getFields both validates and, when every check passes, submits; nothing else
                // starts a registration.
                getFields();
                break;
            default:
                break;
        }
    }

    /**
     * Clears the document boxes first so a number typed for one document type is not carried over
     * to another. An ID outside 1–3 changes nothing, not even the boxes' text.
     */
    private void switchDocument(){
        switch (DocumentID){
            case 1:
                cleaFields();
                tvDocument.setText(R.string.hint_dni);
                etDNI.setVisibility(View.VISIBLE);
                etCarnet.setVisibility(View.GONE);
                etRUC.setVisibility(View.GONE);
                break;
            case 2:
                cleaFields();
                tvDocument.setText(R.string.hint_carnet);
                etDNI.setVisibility(View.GONE);
                etCarnet.setVisibility(View.VISIBLE);
                etRUC.setVisibility(View.GONE);
                break;
            case 3:
                cleaFields();
                tvDocument.setText(R.string.hint_ruc);
                etDNI.setVisibility(View.GONE);
                etCarnet.setVisibility(View.GONE);
                etRUC.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    private void cleaFields(){
        etDNI.setText("");
        etCarnet.setText("");
        etRUC.setText("");
    }

    /**
     * These IDs are fixed here and must agree with the cases in switchDocument and getFields.
     * ArrayAdapter shows each Document through its toString.
     */
    private void listDocuments(){
        List<Document> documents = new ArrayList<>();
        documents.add(new Document(1,"DNI"));
        documents.add(new Document(2,"Carnet Extranjero"));
        documents.add(new Document(3,"RUC"));
        ArrayAdapter<Document> arrayAdapter = new ArrayAdapter<>(this,android.R.layout.simple_spinner_item,documents);
        arrayAdapter.setDropDownViewResource(R.layout.item_spinner);
        spDocument.setAdapter(arrayAdapter);
    }

    /**
     * Back opens LoginActivity as a new screen and finishes this one, instead of simply returning
     * to whatever was below.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this,LoginActivity.class));
        finish();
    }

    /**
     * finish() removes the registration screen, so back from MainActivity does not show the form
     * again.
     */
    private void goMainActivity(){
        startActivity(new Intent(RegisterActivity.this,MainActivity.class));
        finish();
    }

    /**
     * Both branches, chosen by typeForm, run the same document, name, phone, email and terms
     * checks. The branch for 2 builds a record with master and installer set to false. The other
     * branch also needs a district and adds address, location, experience and specialities. The
     * document step records failure in correct; the rest is an if-else chain where the first
     * failing check shows its alert and only the final else submits, so each tap gives at most one
     * alert.
     */
    private void getFields(){
        boolean correct = true;
        // Accepts ASCII letters, underscore, whitespace and the six escaped lowercase letters. The
        // * quantifier would also accept an empty string, which is why emptiness is checked before
        // each match.
        Pattern nameLastNameCorrect = Pattern.compile( "^[a-zA-Z_\u00e1\u00e9\u00ed\u00f3\u00fa\u00f1\\s]*$" );
        // One or more ASCII digits. It is used for both phones and, in the longer branch, for
        // documents: "987654321" matches, "98765 4321" does not.
        Pattern phone = Pattern.compile("^[0-9]+$");
        if (typeForm == 2){
            String document;
            // DocumentID 1, 2 and everything else select which box is read, so the text validated
            // is the one switchDocument made visible.
            if (DocumentID == 1){
                 // trim() drops surrounding spaces before any check, and the trimmed value is what
                 // gets sent.
                 document = etDNI.getText().toString().trim();
                if (Functions.isEmpty(document)){
                    Functions.showAlert(this,null,getString(R.string.text_empty_dni));
                    correct = false;
                }else if (!Functions.isDni(document)){
                    Functions.showAlert(this,null,getString(R.string.text_dni_invalid));
                    correct = false;
                }else if (!TextUtils.isDigitsOnly(document) ){
                    // Reached only for input that already passed Functions.isDni.
                    // TextUtils.isDigitsOnly returns true for an empty string, but empty input was
                    // already rejected above.
                    Functions.showAlert(this,null,getString(R.string.text_dni_invalid));
                    correct = false;
                }
            }else if (DocumentID == 2){
                document = etCarnet.getText().toString().trim();
                if (Functions.isEmpty(document)){
                    Functions.showAlert(this,null,getString(R.string.text_empty_carnet));
                    correct = false;
                }else if (!Functions.isCarnet(document)){
                    Functions.showAlert(this,null,getString(R.string.text_carnet_invalid));
                    correct = false;
                }else if (!TextUtils.isDigitsOnly(document) ){
                    Functions.showAlert(this,null,getString(R.string.text_carnet_invalid));
                    correct = false;
                }
            }else {
                document = etRUC.getText().toString().trim();
                if (Functions.isEmpty(document)){
                    Functions.showAlert(this,null,getString(R.string.text_empty_ruc));
                    correct = false;
                }else if (!Functions.isRuc(document)){
                    Functions.showAlert(this,null,getString(R.string.text_ruc_invalid));
                    correct = false;
                }else if (!TextUtils.isDigitsOnly(document) ){
                    Functions.showAlert(this,null,getString(R.string.text_ruc_invalid));
                    correct = false;
                }
            }
            // The identity checks run only when the document passed, so a bad document and a bad
            // name never produce two alerts.
            if (correct){
                // Checked in order: etName, etLastName, etMaidName, then phones, email and terms.
                // Each name is tested for emptiness first, then against nameLastNameCorrect.
                if (Functions.isEmpty(etName.getText().toString().trim())){
                    Functions.showAlert(this,null,getString(R.string.text_empty_name));
                }else if (!nameLastNameCorrect.matcher(etName.getText().toString().trim()).matches()){
                    Functions.showAlert(this,null,getString(R.string.text_name_invalid));
                }else if (Functions.isEmpty(etLastName.getText().toString().trim())){
                    Functions.showAlert(this,null,getString(R.string.text_empty_lastname));
                }else if (!nameLastNameCorrect.matcher(etLastName.getText().toString().trim()).matches()){
                    Functions.showAlert(this,null,getString(R.string.text_lastname_invalid));
                }else if (Functions.isEmpty(etMaidName.getText().toString().trim())){
                    Functions.showAlert(this,null,getString(R.string.text_empty_maidname));
                }else if (!nameLastNameCorrect.matcher(etMaidName.getText().toString().trim()).matches()){
                    Functions.showAlert(this,null,getString(R.string.text_maidname_invalid));
                }else if (etPhone.getText().toString().trim().length() == 0 && etCellPhone.getText().toString().trim().length() == 0 ){
                    // At least one of etPhone and etCellPhone must be filled; the other may stay
                    // empty.
                    Functions.showAlert(this,null,getString(R.string.text_empty_cell_phone_invalid));
                }else if (etPhone.getText().toString().trim().length() > 0 && etPhone.getText().toString().trim().length() != 7){
                    // A filled landline must be exactly 7 characters and all ASCII digits.
                    // "2345678" passes, "234567" fails on length and "23a5678" fails on the
                    // pattern.
                    Functions.showAlert(this,null,getString(R.string.text_phone_invalid));
                }else if (etPhone.getText().toString().trim().length() > 0 && !phone.matcher(etPhone.getText().toString().trim()).matches()){
                    Functions.showAlert(this,null,getString(R.string.text_phone_invalid));
                }else if (etCellPhone.getText().toString().trim().length() > 0 && etCellPhone.getText().toString().trim().length() != 9){
                    // A filled mobile must be exactly 9 ASCII digits, e.g. "912345678"; an 8-digit
                    // entry stops here.
                    Functions.showAlert(this,null,getString(R.string.text_cellphone_invalid));
                }else if (etCellPhone.getText().toString().trim().length() > 0 && !phone.matcher(etCellPhone.getText().toString().trim()).matches()){
                    Functions.showAlert(this,null,getString(R.string.text_cellphone_invalid));
                }else if (etEmail.getText().toString().trim().length() > 0 && !Patterns.EMAIL_ADDRESS.matcher(etEmail.getText().toString().trim()).matches()){
                    // Email is optional, but when given it must match Patterns.EMAIL_ADDRESS.
                    Functions.showAlert(this,null,getString(R.string.text_email_invalid));
                }else if (!isAccept){
                    Functions.showAlert(this,null,getString(R.string.text_accept_conditions));
                }else {
                    // The progress dialog opens before the task starts, and Register_User_Task's
                    // onPostExecute is what dismisses it.
                    dialog = Functions.showAlertProgress(RegisterActivity.this,getString(R.string.text_registering),getString(R.string.text_wait_a_moment));
                    master = new Master();
                    master.setFirstName(etName.getText().toString().trim());
                    master.setLastName(etLastName.getText().toString().trim());
                    master.setMaidName(etMaidName.getText().toString().trim());
                    master.setTypeDocument(String.valueOf(DocumentID));
                    // document is definitely assigned by whichever branch of the document checks
                    // ran.
                    master.setDocument(document);
                    master.setEmail(etEmail.getText().toString().trim());
                    master.setCellPhone(etCellPhone.getText().toString().trim());
                    master.setPhone(etPhone.getText().toString().trim());
                    // Both flags are false in this branch, and no address, location, experience or
                    // specialities are set.
                    master.setMaster(false);
                    master.setInstalador(false);
                    // Each submission needs a new AsyncTask because one instance can be executed
                    // only once.
                    register_user_task = new Register_User_Task();
                    register_user_task.execute();
                }
            }
        }else{
            // Same document checks as the other branch, except that digits are tested with the
            // phone pattern, which accepts only ASCII 0–9.
            String document;
            if (DocumentID == 1){
                document = etDNI.getText().toString().trim();
                if (Functions.isEmpty(document)){
                    Functions.showAlert(this,null,getString(R.string.text_empty_dni));
                    correct = false;
                }else if (!Functions.isDni(document)){
                    Functions.showAlert(this,null,getString(R.string.text_dni_invalid));
                    correct = false;
                } else if (!phone.matcher(document).matches()){
                    Functions.showAlert(this,null,getString(R.string.text_dni_invalid));
                    correct = false;
                }
            }else if (DocumentID == 2){
                document = etCarnet.getText().toString().trim();
                if (Functions.isEmpty(document)){
                    Functions.showAlert(this,null,getString(R.string.text_empty_carnet));
                    correct = false;
                }else if (!Functions.isCarnet(document)){
                    Functions.showAlert(this,null,getString(R.string.text_carnet_invalid));
                    correct = false;
                }else if (!phone.matcher(document).matches()){
                    Functions.showAlert(this,null,getString(R.string.text_carnet_invalid));
                    correct = false;
                }
            }else {
                document = etRUC.getText().toString().trim();
                if (Functions.isEmpty(document)){
                    Functions.showAlert(this,null,getString(R.string.text_empty_ruc));
                    correct = false;
                }else if (!Functions.isRuc(document)){
                    Functions.showAlert(this,null,getString(R.string.text_ruc_invalid));
                    correct = false;
                }else if (!phone.matcher(document).matches()){
                    Functions.showAlert(this,null,getString(R.string.text_ruc_invalid));
                    correct = false;
                }
            }
            if (correct){
                if (Functions.isEmpty(etName.getText().toString().trim())){
                    Functions.showAlert(this,null,getString(R.string.text_empty_name));
                }else if (!nameLastNameCorrect.matcher(etName.getText().toString().trim()).matches()){
                    Functions.showAlert(this,null,getString(R.string.text_name_invalid));
                }else if (Functions.isEmpty(etLastName.getText().toString().trim())){
                    Functions.showAlert(this,null,getString(R.string.text_empty_lastname));
                }else if (!nameLastNameCorrect.matcher(etLastName.getText().toString().trim()).matches()){
                    Functions.showAlert(this,null,getString(R.string.text_lastname_invalid));
                }else if (Functions.isEmpty(etMaidName.getText().toString().trim())){
                    Functions.showAlert(this,null,getString(R.string.text_empty_maidname));
                }else if (!nameLastNameCorrect.matcher(etMaidName.getText().toString().trim()).matches()){
                    Functions.showAlert(this,null,getString(R.string.text_maidname_invalid));
                }else if (etPhone.getText().toString().trim().length() == 0 && etCellPhone.getText().toString().trim().length() == 0 ){
                    Functions.showAlert(this,null,getString(R.string.text_empty_cell_phone_invalid));
                }else if (etPhone.getText().toString().trim().length() > 0 && etPhone.getText().toString().trim().length() != 7){
                    Functions.showAlert(this,null,getString(R.string.text_phone_invalid));
                }else if (etPhone.getText().toString().trim().length() > 0 && !phone.matcher(etPhone.getText().toString().trim()).matches()){
                    Functions.showAlert(this,null,getString(R.string.text_phone_invalid));
                }else if (etCellPhone.getText().toString().trim().length() > 0 && etCellPhone.getText().toString().trim().length() != 9){
                    Functions.showAlert(this,null,getString(R.string.text_cellphone_invalid));
                }else if (etCellPhone.getText().toString().trim().length() > 0 && !phone.matcher(etCellPhone.getText().toString().trim()).matches()){
                    Functions.showAlert(this,null,getString(R.string.text_cellphone_invalid));
                }else if (etEmail.getText().toString().trim().length() > 0 && !Patterns.EMAIL_ADDRESS.matcher(etEmail.getText().toString().trim()).matches()){
                    Functions.showAlert(this,null,getString(R.string.text_email_invalid));
                }else if (!isAccept){
                    Functions.showAlert(this,null,getString(R.string.text_accept_conditions));
                }else if (LocationID.equals("") || LocationID.equals("0")){
                    // A district ID of "0" is rejected just like an empty one, so the last
                    // selected district must carry some other ID.
                    Functions.showAlert(this,null,"El distrito es requerido");
                }else {
                    // Here the record is built before the progress dialog opens, the reverse of
                    // the other branch.
                    master = new Master();
                    // The installer flag and experience are set only when radio_si is checked;
                    // otherwise setInstalador is never called on this record.
                    if (radio_si.isChecked()){
                        master.setInstalador(true);
                        master.setExperience(etExperience.getText().toString().trim());
                    }

                    // Only the district's ID is sent; DepartmentID and the province are not stored
                    // in the record.
                    master.setLocationID(LocationID);
                    master.setFirstName(etName.getText().toString().trim());
                    master.setLastName(etLastName.getText().toString().trim());
                    master.setMaidName(etMaidName.getText().toString().trim());
                    master.setAddress(etDireccion.getText().toString().trim());
                    master.setTypeDocument(String.valueOf(DocumentID));
                    master.setDocument(document);
                    master.setEmail(etEmail.getText().toString().trim());
                    master.setCellPhone(etCellPhone.getText().toString().trim());
                    master.setPhone(etPhone.getText().toString().trim());
                    master.setMaster(true);
                    // This is null if the user never used the speciality picker; Registerv2 then sends none.
                    master.setEspecialides(especialidades_seleccionadas);
                    // Opened after master is complete, so the background task never sees a
                    // half-built record.
                    dialog = Functions.showAlertProgress(RegisterActivity.this,getString(R.string.text_registering),getString(R.string.text_wait_a_moment));
                    register_user_task = new Register_User_Task();
                    register_user_task.execute();
                }
            }
        }
    }

    /**
     * Sends master to GeneralService.Registerv2 on a background thread and applies the reply on
     * the UI thread.
     */
    private class Register_User_Task extends AsyncTask<Void,Void,ServiceResponse>{

        @Override
        protected ServiceResponse doInBackground(Void... params) {
            // Each run creates its own GeneralService and stores it in the field that the loading
            // tasks also write.
            generalService = new GeneralService(RegisterActivity.this);
            return generalService.Registerv2(master);
        }

        /**
         * Dismisses the progress dialog first, so it closes on success and failure alike. On "ok",
         * serviceResponse.Master becomes the login session, saveTuto(false) is stored and
         * MainActivity opens. Any other identity shows the reply's message and leaves the form as
         * typed for another try.
         */
        @Override
        protected void onPostExecute(ServiceResponse serviceResponse) {
            dialog.dismiss();
            if (serviceResponse.getIdentity().equals("ok")){
                sessionManager.createLoginSession(serviceResponse.Master);
                saveTutorial.saveTuto(false);
                goMainActivity();
            }else {
                Functions.showAlert(RegisterActivity.this,null,serviceResponse.getMessage());
            }
        }
    }

    /**
     * Fills spSpeciality with names and especialidades with the matching objects, index for index,
     * then clears the picker so nothing starts out chosen.
     */
    private class List_Speciality_Task extends AsyncTask<Void, Void, ServiceResponse> {
        @Override
        protected ServiceResponse doInBackground(Void... params) {
            generalService = new GeneralService(RegisterActivity.this);
            return generalService.ListSpecialities();
        }
        @Override
        protected void onPostExecute(ServiceResponse serviceResponse) {
            if (serviceResponse.getIdentity().equals("ok")) {
                // Sized to the reply so index i fills both specialities_array and especialidades
                // in step: with 3 specialities, entries 0–2 of each line up.
                String[] specialities_array = new String[serviceResponse.Specialities.size()];
                especialidades = new ArrayList<>();
                for(int i = 0; i < serviceResponse.Specialities.size(); i++){
                    specialities_array[i] = serviceResponse.Specialities.get(i).getSpeciality();
                    especialidades.add(serviceResponse.Specialities.get(i));
                }
                spSpeciality.setItems(specialities_array);
                spSpeciality.clearSelection();
            }else{
                // On any non-"ok" reply the picker shows this single entry while especialidades
                // stays empty, so choosing it selects no speciality.
                String[] no_internet = {"Sin Internet"};
                especialidades = new ArrayList<>();
                spSpeciality.setItems(no_internet);
                spSpeciality.clearSelection();
            }
        }
    }

    /**
     * Expects params[0] to be the department ID and params[1] the province ID, in that order.
     */
    private class List_District_Task extends AsyncTask<String,Void,ServiceResponse> {

        @Override
        protected ServiceResponse doInBackground(String... params) {
            generalService = new GeneralService(RegisterActivity.this);
            return generalService.LisDistrict(params[0],params[1],1);
        }

        @Override
        protected void onPostExecute(ServiceResponse serviceResponse) {
            // On a non-"ok" reply the previous district list and LocationID stay as they were.
            if (serviceResponse.getIdentity().equals("ok")){
                ArrayAdapter<District> arrayAdapter = new ArrayAdapter<>(RegisterActivity.this,android.R.layout.simple_spinner_item,serviceResponse.Districts);
                arrayAdapter.setDropDownViewResource(R.layout.item_spinner);
                spDistrict.setAdapter(arrayAdapter);
                // Selecting the last district fires the district listener, which copies its ID
                // into LocationID without any user action; with 5 districts the chosen index is 4.
                spDistrict.setSelection(serviceResponse.Districts.size()-1);
            }
        }
    }

    /**
     * Expects params[0] to be the department ID.
     */
    private class List_Province_Task extends AsyncTask<String,Void,ServiceResponse> {

        @Override
        protected ServiceResponse doInBackground(String... params) {
            generalService = new GeneralService(RegisterActivity.this);
            return generalService.ListProvinces(params[0],1);
        }

        @Override
        protected void onPostExecute(ServiceResponse serviceResponse) {
            // On a non-"ok" reply the old provinces stay, and no district reload follows.
            if (serviceResponse.getIdentity().equals("ok")){
                ArrayAdapter<Province> arrayAdapter = new ArrayAdapter<>(RegisterActivity.this,android.R.layout.simple_spinner_item,serviceResponse.Provinces);
                arrayAdapter.setDropDownViewResource(R.layout.item_spinner);
                spProvince.setAdapter(arrayAdapter);
                // Selecting the last province fires the province listener, which starts
                // List_District_Task, so districts reload whenever provinces do.
                spProvince.setSelection(serviceResponse.Provinces.size()-1);
            }
        }
    }

    /**
     * Started once from onCreate; the department list is the root of the location cascade.
     */
    private class List_Departament_Task extends AsyncTask<Void,Void,ServiceResponse> {
        @Override
        protected ServiceResponse doInBackground(Void... params) {
            generalService = new GeneralService(RegisterActivity.this);
            return generalService.ListDepartmentsProfile();
        }

        @Override
        protected void onPostExecute(ServiceResponse serviceResponse) {
            // On a non-"ok" reply the spinner stays without an adapter, so no province or district
            // load ever starts and LocationID stays "".
            if (serviceResponse.getIdentity().equals("ok")){
                ArrayAdapter<Department> arrayAdapter = new ArrayAdapter<>(RegisterActivity.this,android.R.layout.simple_spinner_item,serviceResponse.Departments);
                arrayAdapter.setDropDownViewResource(R.layout.item_spinner);
                spDepartament.setAdapter(arrayAdapter);
                // Selecting the last department fires its listener, which starts the province
                // load; with 25 departments the chosen index is 24.
                spDepartament.setSelection(serviceResponse.Departments.size()-1);
            }
        }
    }

}
