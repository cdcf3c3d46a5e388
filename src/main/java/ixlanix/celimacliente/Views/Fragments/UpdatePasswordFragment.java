/*
 * Lets the signed-in user change their password. The button runs a chain of input checks, and only
 * when every check passes are the trimmed values copied into fields and a background request sent
 * with the session's master ID. The background thread reads those fields, not the EditTexts. The
 * server's answer is shown in an alert, and the inputs are cleared on success.
 */
package ixlanix.celimacliente.Views.Fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import ixlanix.celimacliente.Backend.Entity.ServiceResponse;
import ixlanix.celimacliente.Backend.Network.GeneralService;
import ixlanix.celimacliente.R;
import ixlanix.celimacliente.Utils.Functions;
import ixlanix.celimacliente.Utils.SessionManager;
import ixlanix.celimacliente.Views.Activitys.MainActivity;

public class UpdatePasswordFragment extends Fragment {

    EditText etPassword, etNewPassword, etRepeatPassword;

    SessionManager sessionManager;
    GeneralService generalService;

    private String oldPassword, newPassword, repeatPassword;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_update_password, container, false);

        ((MainActivity) getActivity()).getSupportActionBar().setTitle(R.string.title_update_password);

        // Created here, before the click listener can fire, because the background task reads the
        // master ID from it.
        sessionManager = new SessionManager(getActivity());
        etPassword = rootView.findViewById(R.id.et_password_current);
        etNewPassword = rootView.findViewById(R.id.et_new_password);
        etRepeatPassword = rootView.findViewById(R.id.et_repeat_password);
        Button btnUpdate = rootView.findViewById(R.id.btn_update_password);
        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validate();
            }
        });

        return  rootView;
    }

    /**
     * The checks run in order and stop at the first failure, so each tap shows only one alert. For
     * example, an empty current password is reported even if the two new entries also differ.
     */
    private void validate() {
        if(Functions.isEmpty(etPassword.getText().toString().trim())){
            Functions.showAlert(getActivity(), null, getString(R.string.text_empty_password));
        }else if(Functions.isEmpty(etNewPassword.getText().toString().trim())){
            Functions.showAlert(getActivity(), null, getString(R.string.text_empty_new_password));
        }else if(etNewPassword.getText().toString().trim().length() < 8){
            Functions.showAlert(getActivity(), null, getString(R.string.text_invalid_new_password));
        }else if(!etNewPassword.getText().toString().trim().equals(etRepeatPassword.getText().toString().trim())){
            Functions.showAlert(getActivity(), null, getString(R.string.text_repeat_not_password));
        }else{
            // The values are captured here on the main thread because doInBackground reads these
            // fields, not the views.
            oldPassword = etPassword.getText().toString().trim();
            newPassword = etNewPassword.getText().toString().trim();
            repeatPassword = etRepeatPassword.getText().toString().trim();
            new Update_Password_Task().execute();
        }
    }

    private class Update_Password_Task extends AsyncTask<Void, Void, ServiceResponse> {

        @Override
        protected ServiceResponse doInBackground(Void... params) {
            generalService = new GeneralService(getActivity());
            return generalService.UpdatePassword(sessionManager.getMasterID(), oldPassword, newPassword, repeatPassword);
        }

        @Override
        protected void onPostExecute(ServiceResponse serviceResponse) {
            // The server message is shown whatever the outcome, while the screen is still shown;
            // fields are cleared only on "ok", so a failed attempt keeps the input for a retry.
            if (!isAdded())
                return;
            Functions.showAlert(getActivity(), null, serviceResponse.getMessage());
            if(serviceResponse.getIdentity().equals("ok")){
                cleanFields();
            }
        }
    }

    /**
     * Called only after an "ok" response; it empties all three inputs so the entered passwords do
     * not stay on screen.
     */
    private void cleanFields(){
        etPassword.setText("");
        etNewPassword.setText("");
        etRepeatPassword.setText("");
    }
}
