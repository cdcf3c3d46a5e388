/*
 * Lets a user ask for a password reset by document number. The reset button validates the entered
 * number and, only when it passes, shows a progress dialog and runs Reset_Password_Task. That task
 * sends the trimmed number to the service and shows the service's message whatever the outcome.
 * The running task is kept in a field so onDestroy can cancel it, and both the back arrow and the
 * back key return to LoginActivity and finish this screen.
 */
package ixlanix.celimacliente.Views.Activitys;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import ixlanix.celimacliente.Backend.Entity.ServiceResponse;
import ixlanix.celimacliente.Backend.Network.GeneralService;
import ixlanix.celimacliente.R;
import ixlanix.celimacliente.Utils.Functions;

public class ForgotPasswordActivity extends AppCompatActivity implements View.OnClickListener {

    EditText etForgotPassword;
    ImageButton ibHomeUp;
    Button btnReset;

    AlertDialog dialog;

    GeneralService generalService;
    Reset_Password_Task reset_password_task;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);

        //Colocando color a la barra de notificaciones(para lollipop en adelante)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this,R.color.colorPrimaryDark));
        }

        this.ibHomeUp = findViewById(R.id.home_up_forgot_password);
        this.etForgotPassword = findViewById(R.id.et_number_document);
        this.btnReset = findViewById(R.id.btn_reset_password);

        this.ibHomeUp.setOnClickListener(this);
        this.btnReset.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.home_up_forgot_password:
                onBackPressed();
                break;
            // Last case, so no break is needed.
            case R.id.btn_reset_password:
                getField();
        }
    }

    @Override
    protected void onDestroy() {
        // A reset still running when the screen goes has no window left to answer in.
        if (reset_password_task != null)
            reset_password_task.cancel(true);
        super.onDestroy();
    }

    /**
     * Replaces the default back behaviour by starting LoginActivity again, because LoginActivity
     * finished itself when it opened this screen.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(ForgotPasswordActivity.this,LoginActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * The document must be non-empty, all digits, and accepted by at least one of isDni, isRuc or
     * isCarnet. Because && binds tighter than ||, a string with any non-digit is rejected even if
     * one of those checks accepts it; for example, "1234567a" fails isDigitsOnly and is rejected.
     * Only the first failing rule is shown.
     */
    private void getField(){
        boolean correct = true;
        if (Functions.isEmpty(this.etForgotPassword.getText().toString().trim())){
            correct = false;
            Functions.showAlert(ForgotPasswordActivity.this,null,getResources().getString(R.string.text_empty_document));
        } else if (!Functions.isDni(this.etForgotPassword.getText().toString().trim()) &&
                !Functions.isRuc(this.etForgotPassword.getText().toString().trim()) &&
                !Functions.isCarnet(this.etForgotPassword.getText().toString().trim()) ||
                !TextUtils.isDigitsOnly(this.etForgotPassword.getText().toString().trim())){
            correct = false;
            Functions.showAlert(ForgotPasswordActivity.this,null,getResources().getString(R.string.text_document_invalid));
        }
        if (correct){
            dialog = Functions.showAlertProgress(ForgotPasswordActivity.this,getResources().getString(R.string.text_reset_pass),getResources().getString(R.string.text_wait_a_moment));
            reset_password_task = new Reset_Password_Task();
            reset_password_task.execute();
        }
    }

    private class Reset_Password_Task extends AsyncTask<Void,Void,ServiceResponse> {

        @Override
        protected ServiceResponse doInBackground(Void... params) {
            generalService = new GeneralService(ForgotPasswordActivity.this);
            // The field is read again when the task runs and trimmed as in getField, so the value
            // sent is what the field holds at that moment.
            return generalService.ForgetPassword(etForgotPassword.getText().toString().trim());
        }

        @Override
        protected void onPostExecute(ServiceResponse response) {
            // Success and failure both end here, with the service's message shown in an alert, so
            // this screen stays open either way.
            dialog.dismiss();
            Functions.showAlert(ForgotPasswordActivity.this,null,response.getMessage());
        }
    }
}
