/*
 * Shows one master's profile. onCreate reads the id, photo URL and speciality from the launching
 * Intent and wires the views. The first onResume shows a progress dialog and starts a background
 * fetch of the profile. When that fetch answers "ok", FillFields fills the views, starts a second
 * fetch that turns the location id into a department, province and district line, closes the
 * progress dialog and shows a non-cancelable conditions dialog. The two call icons record the
 * tapped number in numberToCall, so onRequestPermissionsResult can dial it once CALL_PHONE is
 * granted.
 */
package ixlanix.celimacliente.Views.Activitys;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import ixlanix.celimacliente.Backend.Entity.Master;
import ixlanix.celimacliente.Backend.Entity.ServiceResponse;
import ixlanix.celimacliente.Backend.Network.GeneralService;
import ixlanix.celimacliente.R;
import ixlanix.celimacliente.Utils.Functions;

import com.bumptech.glide.Glide;
import com.github.johnpersano.supertoasts.library.SuperToast;

public class DetailMasterActivity extends AppCompatActivity {

    /**
     * Set from the launching Intent's extras in onCreate. getStringExtra returns null for an
     * absent extra, which replaces these empty defaults.
     */
    private String MasterId = "";
    private String Photo = "";
    private String Speciality = "";
    /**
     * Set by FillFields only when the profile carries a location other than empty or "0". It is
     * set before Get_Place_Task starts and is read by that task on its worker thread.
     */
    private String LocationID = "";

    ImageButton ibHomeUp;
    ImageView image;
    ImageView imageProminent;
    ImageView ivPhoneCall;
    ImageView ivCellPhoneCall;
    TextView name;
    TextView speciality;
    TextView training;
    TextView typeDocument;
    TextView document;
    TextView email;
    TextView sex;
    TextView phone;
    TextView cellPhone;
    TextView location;
    TextView address;

    /**
     * Progress dialog shared by onResume, onPause, the profile task and FillFields. showAlert
     * builds its own local dialog and does not touch this field.
     */
    AlertDialog dialog;

    /**
     * Each task creates a new GeneralService into this field inside doInBackground.
     */
    GeneralService generalService;

    /**
     * False until the first onResume flips it, so the profile is fetched once per activity
     * instance rather than on every return to the foreground.
     */
    private boolean isBack;
    /** The number whose call icon was tapped last, dialled once the permission is granted. */
    private TextView numberToCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_master);
        this.isBack = false;

        //Colocando color a la barra de notificaciones(para lollipop en adelante)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this,R.color.colorPrimary));
        }
        MasterId = getIntent().getStringExtra("MasterId");
        Photo = getIntent().getStringExtra("Photo");
        Speciality = getIntent().getStringExtra("Speciality");
        ibHomeUp = findViewById(R.id.home_up_detail_master);
        image = findViewById(R.id.image_detail_master);
        imageProminent = findViewById(R.id.image_prominent_detail_master);
        ivPhoneCall = findViewById(R.id.iv_phone_call);
        ivCellPhoneCall = findViewById(R.id.iv_cellphone_call);
        name = findViewById(R.id.name_detail_master);
        speciality = findViewById(R.id.speciality_detail_master);
        training = findViewById(R.id.training_detail_master);
        typeDocument = findViewById(R.id.type_document_detail_master);
        document = findViewById(R.id.document_detail_master);
        email = findViewById(R.id.email_detail_master);
        sex = findViewById(R.id.sex_detail_master);
        phone = findViewById(R.id.phone_detail_master);
        cellPhone = findViewById(R.id.cellphone_detail_master);
        location = findViewById(R.id.location_detail_master);
        address = findViewById(R.id.address_detail_master);

        ibHomeUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ivPhoneCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recording the tapped view before the permission check lets
                // onRequestPermissionsResult dial the same number if the permission has to be
                // asked for first.
                numberToCall = phone;
                if(checkPermission(DetailMasterActivity.this)) {
                    Intent callIntent = new Intent(Intent.ACTION_CALL);
                    // ACTION_CALL places the call directly instead of opening the dialer, which is
                    // why the CALL_PHONE permission is checked first.
                    callIntent.setData(Uri.parse("tel:" + phone.getText().toString()));
                    startActivity(callIntent);
                }
            }
        });

        ivCellPhoneCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow as the landline icon, but it records and dials the cell phone view.
                numberToCall = cellPhone;
                if(checkPermission(DetailMasterActivity.this)) {
                    Intent callIntent = new Intent(Intent.ACTION_CALL);
                    callIntent.setData(Uri.parse("tel:" + cellPhone.getText().toString()));
                    startActivity(callIntent);
                }
            }
        });

    }

    /**
     * Builds a dialog from the dialog_conditions layout, filled with the masters-list title and
     * conditions text. With setCancelable(false), neither the back key nor an outside tap closes
     * it, so only its Close button dismisses it.
     */
    private void showAlert(){
        final AlertDialog.Builder builder=new AlertDialog.Builder(this);
        View dialogView= LayoutInflater.from(this).inflate(R.layout.dialog_conditions,null);
        //buscamos los controles de nuestro alertdialog
        TextView title=dialogView.findViewById(R.id.title_condition);
        TextView text=dialogView.findViewById(R.id.text_condition);
        Button btnClose=dialogView.findViewById(R.id.btn_close_conditions);
        //personalizamos los mensajes
        title.setText(R.string.text_title_masters_list);
        text.setText(R.string.text_condition_masters_list);

        builder.setView(dialogView);
        // Declared final so the Close listener can capture it. This local dialog shadows the
        // progress-dialog field.
        final AlertDialog dialog=builder.create();

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        //no cancelable
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Returns true at once below API 23, where CALL_PHONE is granted at install, or when the
     * permission is already held. Otherwise it starts the runtime request with code 123 and
     * returns false, so the caller skips the call and dialling happens later in
     * onRequestPermissionsResult. The context is cast to Activity, so it must be one.
     */
    private boolean checkPermission(final Context context)
    {
        int currentAPIVersion = Build.VERSION.SDK_INT;
        if(currentAPIVersion>=android.os.Build.VERSION_CODES.M)
        {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.CALL_PHONE)) {
                    ActivityCompat.requestPermissions((Activity) context,new String[]{Manifest.permission.CALL_PHONE}, 123);
                } else {
                    ActivityCompat.requestPermissions((Activity) context,new String[]{Manifest.permission.CALL_PHONE}, 123);
                }
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!this.isBack) {
            this.isBack = true;
            // The progress dialog opened here is closed by onPause, by the profile task on
            // failure, or by FillFields on success.
            this.dialog = Functions.showAlertProgress(DetailMasterActivity.this,getString(R.string.title_get_detail),getString(R.string.text_wait_a_moment));
            new Get_Detail_Master_Task().execute();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closing the dialog here keeps it from outliving the window when the screen is left.
        // FillFields checks isShowing before closing it again.
        if(dialog != null && dialog.isShowing()){
            dialog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            // 123 must match the request code passed in checkPermission. Once granted, this dials
            // the number whose call icon was tapped. An empty grantResults array means the request
            // was interrupted and is treated as a denial.
            case 123:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent callIntent = new Intent(Intent.ACTION_CALL);
                    // numberToCall holds whichever TextView the last tapped call icon recorded.
                    callIntent.setData(Uri.parse("tel:" + numberToCall.getText().toString()));
                    startActivity(callIntent);
                } else {
                    // A denial shows a bold toast at the bottom with the not_call text for 2750
                    // milliseconds, and no call is placed.
                    SuperToast toast = new SuperToast(DetailMasterActivity.this);
                    toast.setText(getString(R.string.not_call));
                    toast.setColor(ContextCompat.getColor(DetailMasterActivity.this,R.color.colorPrimary));
                    toast.setTypefaceStyle(Typeface.BOLD);
                    toast.setAnimations(3);
                    toast.setFrame(2);
                    toast.setGravity(Gravity.BOTTOM);
                    toast.setDuration(2750);
                    toast.show();
                }
                return;
        }
    }

    /**
     * Fetches the profile for MasterId off the main thread. onPostExecute runs back on the main
     * thread, where the views may be touched.
     */
    private class Get_Detail_Master_Task extends AsyncTask<Void,Void,ServiceResponse> {

        @Override
        protected ServiceResponse doInBackground(Void... params) {
            generalService = new GeneralService(DetailMasterActivity.this);
            return generalService.GetProfileMaster(MasterId);
        }

        @Override
        protected void onPostExecute(ServiceResponse response) {
            // Fields are filled only when the identity is "ok"; otherwise the progress dialog
            // just closes.
            if (response.getIdentity().equals("ok")) {
                FillFields(response.Master);
            } else {
                dialog.dismiss();
            }
        }
    }

    /**
     * Turns LocationID into place names off the main thread. On any identity other than "ok", the
     * location view keeps whatever text it already had.
     */
    private class Get_Place_Task extends AsyncTask<Void,Void,ServiceResponse> {

        @Override
        protected ServiceResponse doInBackground(Void... params) {
            generalService = new GeneralService(DetailMasterActivity.this);
            return generalService.GetPlace(LocationID);
        }

        @Override
        protected void onPostExecute(ServiceResponse response) {
            if (response.getIdentity().equals("ok")) {
                // For example, department Lima, province Lima and district Miraflores give "Lima -
                // Lima - Miraflores".
                location.setText(response.Ubigeo.getDepaName() + " - " + response.Ubigeo.getProvName() + " - " + response.Ubigeo.getDistName());
            }
        }
    }

    /**
     * Called from the profile task's onPostExecute on the main thread. The photo, training,
     * e-mail, phone, cell phone and address are each shown only when non-empty. A missing phone
     * number also hides its call icon, so that icon's listener cannot be tapped with an empty
     * number.
     */
    private void FillFields(final Master objMaster) {
        //Cargando la imagen desde glide
        if(!Photo.equals("")){
            // Photo comes from the Intent, not from objMaster. An empty URL leaves the layout's
            // default image in place.
            Glide.with(this).load(Photo).into(image);
        }
        //Ocultando el ícono si el master no es prominente
        if(objMaster.getProminent()!=1){
            // Any value other than 1 hides the prominence badge.
            imageProminent.setVisibility(View.GONE);
        }
        //Mostrando el nombre del profesional
        this.name.setText(objMaster.getFirstName() + " " + objMaster.getLastName() + " " + objMaster.getMaidName());
        //Mostrando las especialidades del profesional
        this.speciality.setText(Speciality);
        //Verificando si se tenga alguna capacitación para mostrarla
        if (!objMaster.getTraining().equals("")) {
            this.training.setText(objMaster.getTraining());
        } else {
            this.training.setVisibility(View.GONE);
        }
        //Tipo de documento del profesional
        if (objMaster.getTypeDocument().equals("1")) {
            this.typeDocument.setText(R.string.hint_dni);
        } else if (objMaster.getTypeDocument().equals("2")) {
            this.typeDocument.setText(R.string.hint_carnet);
        } else {
            this.typeDocument.setText(R.string.hint_ruc);
        }
        //Mostramos el número del documento
        this.document.setText(objMaster.getDocument());
        //Verificando si se tiene el correo para mostrarlo
        if (!objMaster.getEmail().equals("")) {
            this.email.setText(objMaster.getEmail());
        }
        //Sexo del profesional
        if (objMaster.getSex().equals("1")) {
            this.sex.setText(R.string.text_sex_male);
        } else if (objMaster.getSex().equals("2")) {
            this.sex.setText(R.string.text_sex_female);
        } else if (objMaster.getSex().equals("3")) {
            this.sex.setText(R.string.text_sex_others);
        }
        //Verificando si se tiene el número de teléfono
        if (!objMaster.getPhone().equals("")) {
            this.phone.setText(objMaster.getPhone());
        } else {
            this.ivPhoneCall.setVisibility(View.GONE);
        }
        //Verificando si se tiene el número celular
        if (!objMaster.getCellPhone().equals("")) {
            this.cellPhone.setText(objMaster.getCellPhone());
        } else {
            this.ivCellPhoneCall.setVisibility(View.GONE);
        }
        //Verificando si se tiene la dirección para mostrarla
        if (!objMaster.getAddress().equals("")) {
            this.address.setText(objMaster.getAddress());
        }
        //Hallando la ubicación del profesional
        if (!objMaster.getLocationID().equals("") && ! objMaster.getLocationID().equals("0")) {
            this.LocationID = objMaster.getLocationID();
            new Get_Place_Task().execute();
        }

        if (!objMaster.getAddress().equals("")) {
            this.address.setText(objMaster.getAddress());
        }

        // The null and isShowing checks cover the case where onPause has already closed the
        // progress dialog.
        if(this.dialog!=null && this.dialog.isShowing()){
            this.dialog.dismiss();
        }

        // Shown after the fields are filled, on each successful profile load, which isBack limits
        // to once per activity instance.
        showAlert();

    }
}
