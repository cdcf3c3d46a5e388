/*
 * Logs a user in with a document number and password, then opens MainActivity. If SessionManager
 * reports a stored session in onCreate, it goes straight to MainActivity. Otherwise the enter
 * button validates the fields and runs Master_Login_Service_Task. On an "ok" identity, that task
 * stores the returned master as the session before moving on. The forgot-password and sign-up
 * links open their screens and finish this one, which is why ForgotPasswordActivity starts
 * LoginActivity again on back.
 */
package ixlanix.celimacliente.Views.Activitys;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import ixlanix.celimacliente.Backend.Entity.ServiceResponse;
import ixlanix.celimacliente.Backend.Network.GeneralService;
import ixlanix.celimacliente.R;
import ixlanix.celimacliente.Utils.Functions;
import ixlanix.celimacliente.Utils.SessionManager;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener{

    EditText etDocument, etPassword;
    TextView btnSignUp, forgotPassword;
    Button btnToEnter;

    /**
     * Copied from the EditTexts in getFields and read by the login task on its worker thread, so
     * the task sends exactly the values that were validated.
     */
    String document = "", password = "";

    AlertDialog dialog;

    GeneralService generalService;
    Master_Login_Service_Task master_login_service_task;
    SessionManager sessionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        this.sessionManager = new SessionManager(LoginActivity.this);

        // finish() does not end onCreate, so the views below are still found and wired before the
        // activity closes.
        if (this.sessionManager.isLoggedIn()){
            goMainActivity();
        }

        this.etDocument = findViewById(R.id.et_document);
        this.etPassword = findViewById(R.id.et_password);
        this.forgotPassword = findViewById(R.id.tv_forgot_password);
        this.btnToEnter = findViewById(R.id.btn_to_enter);
        this.btnSignUp = findViewById(R.id.btn_sign_up);

        this.forgotPassword.setOnClickListener(this);
        this.btnToEnter.setOnClickListener(this);
        this.btnSignUp.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each link finishes this activity after starting the next one, so the login screen is not
        // left on the back stack.
        switch (v.getId()){
            case R.id.tv_forgot_password:
                Intent intentForgotPassword =new Intent(LoginActivity.this,ForgotPasswordActivity.class);
                startActivity(intentForgotPassword);
                finish();
                break;
            case R.id.btn_to_enter:
                getFields();
                break;
            case R.id.btn_sign_up:
                Intent intentSignUp =new Intent(LoginActivity.this,RegisterActivity.class);
                startActivity(intentSignUp);
                finish();
        }
    }

    @Override
    protected void onDestroy() {
        // A log-in still running when the screen goes has no window left to answer in.
        if (master_login_service_task != null)
            master_login_service_task.cancel(true);
        super.onDestroy();
    }

    private void goMainActivity(){
        Intent mainActivity =new Intent(LoginActivity.this,MainActivity.class);
        startActivity(mainActivity);
        finish();
    }

    /**
     * Validates the raw, untrimmed text, unlike the reset screen. The checks run in order: empty
     * document, empty password, then document format, and only the first failure is shown. The
     * format rule matches ForgotPasswordActivity: && binds before ||, so any non-digit character
     * fails even if isDni, isRuc or isCarnet accepts the string.
     */
    private void getFields(){
        this.document = this.etDocument.getText().toString();
        this.password = this.etPassword.getText().toString();

        boolean correct = true;

        if (Functions.isEmpty(this.document)){
            Functions.showAlert(LoginActivity.this,null,getResources().getString(R.string.text_empty_document));
            correct = false;
        } else if(Functions.isEmpty(this.password)){

            Functions.showAlert(LoginActivity.this,null,getResources().getString(R.string.text_empty_password));
            correct = false;
        } else if (!Functions.isDni(this.document) &&
                !Functions.isRuc(this.document) &&
                !Functions.isCarnet(this.document)  ||
                !TextUtils.isDigitsOnly(this.document)){
            Functions.showAlert(LoginActivity.this,null,getResources().getString(R.string.text_document_invalid));
            correct = false;
        }

        if (correct){
            // The progress dialog opened here is closed first thing in the task's onPostExecute,
            // whatever the outcome.
            this.dialog = Functions.showAlertProgress(LoginActivity.this,getResources().getString(R.string.text_Authenticating),getResources().getString(R.string.text_wait_a_moment));
            master_login_service_task = new Master_Login_Service_Task();
            master_login_service_task.execute();
        }
    }

    private class Master_Login_Service_Task extends AsyncTask<Void,Void,ServiceResponse> {

        @Override
        protected ServiceResponse doInBackground(Void... params) {
            generalService = new GeneralService(LoginActivity.this);
            return generalService.Login(document,password);
        }

        @Override
        protected void onPostExecute(ServiceResponse response) {
            dialog.dismiss();
            if (response.getIdentity().equals("ok")){
                // The returned master is handed to SessionManager before navigating. On any other
                // identity, the service's message is shown and the typed fields stay as they were.
                sessionManager.createLoginSession(response.Master);
                goMainActivity();
            } else {
                Functions.showAlert(LoginActivity.this,null,response.getMessage());
            }
        }
    }
}
