/*
 * Walks the registration screen the way a user reaches it from login. register() opens the screen,
 * answers the start dialog as master or client, and returns the visible form. fill() types the
 * fields that every test shares. Each test then checks a validation alert, the spinner chain, or
 * the account the test server stored. The last test skips the screen and calls GeneralService's
 * Register and Login directly. Tests that create an account read it back at index 8 of the
 * server's Accounts array.
 */
package ixlanix.celimacliente;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import ixlanix.celimacliente.Backend.Entity.Master;
import ixlanix.celimacliente.Backend.Entity.ServiceResponse;
import ixlanix.celimacliente.Backend.Network.GeneralService;
import ixlanix.celimacliente.Lib.MultiSelectionSpinner;
import ixlanix.celimacliente.Utils.SaveTutorial;
import ixlanix.celimacliente.Utils.SessionManager;
import ixlanix.celimacliente.Views.Activitys.LoginActivity;
import ixlanix.celimacliente.Views.Activitys.MainActivity;
import ixlanix.celimacliente.Views.Activitys.RegisterActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class RegisterJobsTest extends AppTest {

    /** Opens registration from the login screen and answers the start dialog. */
    private RegisterActivity register(boolean asMaster) throws Exception {
        Activity login = launch().get();
        click(login, R.id.btn_sign_up);
        RegisterActivity register = next(login, RegisterActivity.class);
        // The form stays hidden until the dialog is answered. The positive button picks master and
        // also shows the master-only section; the negative button picks client and keeps that
        // section gone.
        assertEquals(View.GONE, register.findViewById(R.id.form_register).getVisibility());
        press(asMaster ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE);
        assertEquals(View.VISIBLE, register.findViewById(R.id.form_register).getVisibility());
        assertEquals(asMaster ? View.VISIBLE : View.GONE, register.findViewById(R.id.ll_section_master_register).getVisibility());
        return register;
    }

    /**
     * Types valid values into the mandatory client fields, using the document passed in so each
     * test registers a different one. The phone, the conditions box and the master fields are left
     * to the caller.
     */
    private static void fill(Activity register, String dni) {
        type(register, R.id.et_dni_register, dni);
        type(register, R.id.et_name_register, "Ana María");
        type(register, R.id.et_last_name_register, "Pérez");
        type(register, R.id.et_maid_name_register, "Gómez");
        type(register, R.id.et_cellphone_register, "987000111");
        type(register, R.id.et_email_register, "ana@correo.pe");
    }

    @Test
    public void clientRegistersAndLandsOnMainWithTheTutorial() throws Exception {
        RegisterActivity register = register(false);
        fill(register, "47000001");
        // All fields are valid but the conditions box is unticked, so the first send stops at the
        // accept-conditions alert.
        click(register, R.id.btn_sign_in);
        assertEquals(string(R.string.text_accept_conditions), alertText());
        closeAlert();

        // The conditions text opens its own dialog, and its close button dismisses it.
        click(register, R.id.text_conditions_register);
        Dialog conditions = ShadowDialog.getLatestDialog();
        assertTrue(conditions.isShowing());
        conditions.findViewById(R.id.btn_close_conditions).performClick();
        assertFalse(conditions.isShowing());

        click(register, R.id.cb_accept_register);
        click(register, R.id.btn_sign_in);
        // The activity finishes once registration succeeds, so the test waits on isFinishing
        // rather than checking right after the click.
        waitUntil(register::isFinishing);

        // The session now holds the new document as a client, and the tutorial flag is unset.
        // MainActivity then opens with its tutorial layer visible.
        SessionManager session = new SessionManager(context());
        assertEquals("47000001", session.getDocument());
        assertFalse(session.isMaster());
        assertFalse(new SaveTutorial(context()).getSaveTuto());
        MainActivity main = next(register, MainActivity.class);
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_tutorial).getVisibility());
        // Logging in with the document as both user and password answers ok, so the new account
        // was created with its document as its password.
        assertEquals("ok", new GeneralService(main).Login("47000001", "47000001").getIdentity());
    }

    @Test
    public void masterRegistersWithPlaceSpecialitiesAndExperience() throws Exception {
        RegisterActivity register = register(true);
        fill(register, "47000002");
        click(register, R.id.cb_accept_register);
        Spinner department = register.findViewById(R.id.spinner_department_masters);
        Spinner province = register.findViewById(R.id.spinner_province_masters);
        Spinner district = register.findViewById(R.id.spinner_district_masters);

        // the lists end with "Seleccione", which stands selected: no district yet
        select(department, "Lima");
        select(province, "Lima");
        // After Lima and Lima are chosen, the district list fills. The wait holds until Miraflores
        // is listed while "Seleccione" is still selected, so the next send must give the
        // district-required alert.
        waitUntil(() -> position(district, "Miraflores") >= 0 && "Seleccione".equals(selected(district)));
        click(register, R.id.btn_sign_in);
        assertEquals("El distrito es requerido", alertText());
        closeAlert();
        select(district, "Miraflores");

        MultiSelectionSpinner specialities = register.findViewById(R.id.spinner_speciality_register);
        // The specialities arrive later, so the spinner is opened only once its adapter has items.
        // Opening it shows a multi-choice dialog.
        waitUntil(() -> specialities.getAdapter().getCount() > 0);
        specialities.performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = picker.getListView();
        // Rows 0 and 2 are ticked. The spinner then reads "Enchapador, Albañil", and the stored
        // account lists them as [1,3].
        for (int i : new int[]{0, 2})
            list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Enchapador, Albañil", ((TextView) specialities.getSelectedView()).getText().toString());

        // Answering yes to experience reveals the experience field. Its value and the address
        // reach the account along with IsInstalador set to 1.
        click(register, R.id.radio_si);
        assertEquals(View.VISIBLE, register.findViewById(R.id.et_experience_register).getVisibility());
        type(register, R.id.et_experience_register, "5");
        type(register, R.id.et_address_profile, "Jr. Unión 456");
        click(register, R.id.btn_sign_in);
        waitUntil(register::isFinishing);

        assertTrue(new SessionManager(context()).isMaster());
        next(register, MainActivity.class);
        // The new account is the ninth entry of Accounts, and LocationId 150122 is the district
        // chosen above.
        JSONObject account = server.data().getJSONArray("Accounts").getJSONObject(8);
        assertEquals("47000002", account.getString("Document"));
        assertEquals("150122", account.getString("LocationId"));
        assertEquals("[1,3]", account.getJSONArray("Oficios").toString());
        assertEquals(1, account.getInt("IsInstalador"));
        assertEquals("5", account.getString("Experience"));
        assertEquals("Jr. Unión 456", account.getString("Address"));
    }

    @Test
    public void masterWithoutSpecialitiesStillRegisters() throws Exception {
        RegisterActivity register = register(true);
        fill(register, "47000003");
        click(register, R.id.cb_accept_register);
        // No speciality is picked and the experience question is left alone, yet the account is
        // still saved, with an empty Oficios list.
        select(register.findViewById(R.id.spinner_department_masters), "Arequipa");
        select(register.findViewById(R.id.spinner_province_masters), "Arequipa");
        select(register.findViewById(R.id.spinner_district_masters), "Cayma");
        click(register, R.id.btn_sign_in);
        waitUntil(register::isFinishing);
        assertEquals("[]", server.data().getJSONArray("Accounts").getJSONObject(8).getJSONArray("Oficios").toString());
    }

    @Test
    public void documentTypeSwitchesTheField() throws Exception {
        RegisterActivity register = register(false);
        Spinner type = register.findViewById(R.id.spinner_document_register);
        // Each row pairs a document field with the hint its label shows. Row i matches item i of
        // the type spinner.
        int[][] fields = {{R.id.et_dni_register, R.string.hint_dni}, {R.id.et_carnet_register, R.string.hint_carnet},
                {R.id.et_ruc_register, R.string.hint_ruc}};
        type(register, R.id.et_dni_register, "12345678");
        // The types are chosen from last to first, so the loop ends back on the first type. Each
        // time, only the chosen type's field is visible and the label shows its hint.
        for (int i = 2; i >= 0; i--) {
            select(type, String.valueOf(type.getAdapter().getItem(i)));
            for (int j = 0; j < 3; j++)
                assertEquals(i == j ? View.VISIBLE : View.GONE, register.findViewById(fields[j][0]).getVisibility());
            assertEquals(string(fields[i][1]), ((TextView) register.findViewById(R.id.tv_document_register)).getText().toString());
        }
        // The DNI typed before the switches is empty after coming back to that type.
        assertEquals("", ((TextView) register.findViewById(R.id.et_dni_register)).getText().toString());
    }

    @Test
    public void registrationReportsTheFirstWrongField() throws Exception {
        RegisterActivity register = register(false);
        click(register, R.id.cb_accept_register);
        // Each row gives a field, a bad value and the alert it should bring over an otherwise
        // valid form. For example, "1234567" is seven digits and "1234567a" holds a letter, and
        // both give the DNI-invalid alert.
        Object[][] cases = {
                {R.id.et_dni_register, "", R.string.text_empty_dni},
                {R.id.et_dni_register, "1234567", R.string.text_dni_invalid},
                {R.id.et_dni_register, "1234567a", R.string.text_dni_invalid},
                {R.id.et_name_register, "", R.string.text_empty_name},
                {R.id.et_name_register, "Ana2", R.string.text_name_invalid},
                {R.id.et_maid_name_register, "", R.string.text_empty_maidname},
                {R.id.et_cellphone_register, "", R.string.text_empty_cell_phone_invalid},
                {R.id.et_phone_register, "12345", R.string.text_phone_invalid},
                {R.id.et_cellphone_register, "98700011", R.string.text_cellphone_invalid},
                {R.id.et_email_register, "ana@", R.string.text_email_invalid},
        };
        for (Object[] c : cases) {
            fill(register, "47000004");
            // The phone is blanked on every pass because fill() does not touch it, so the "12345"
            // from the phone case would otherwise carry into the next case.
            type(register, R.id.et_phone_register, "");
            type(register, (Integer) c[0], (String) c[1]);
            // For the phone case the cellphone is blanked too, and the expected alert is still the
            // phone one. An invalid phone is therefore reported ahead of the missing cellphone.
            if ((Integer) c[0] == R.id.et_phone_register)
                type(register, R.id.et_cellphone_register, "");
            click(register, R.id.btn_sign_in);
            // The bad value is the assertion message, so a failure names the case that broke.
            assertEquals((String) c[1], string((Integer) c[2]), alertText());
            closeAlert();
        }
        // the RUC form counts 11 digits
        select(register.findViewById(R.id.spinner_document_register), "RUC");
        // Under RUC, ten digits, one short of eleven, bring the RUC-invalid alert, and the screen
        // stays open.
        type(register, R.id.et_ruc_register, "2012345678");
        click(register, R.id.btn_sign_in);
        assertEquals(string(R.string.text_ruc_invalid), alertText());
        closeAlert();
        assertFalse(register.isFinishing());

        // Back leaves registration and returns to the login screen.
        register.onBackPressed();
        next(register, LoginActivity.class);
    }

    @Test
    public void formEncodedRegisterCreatesAnAccountThatLogsIn() throws Exception {
        // The request object is built by hand and the service is called on a plainly launched
        // activity, so no screen input is involved. The plus sign in the email checks that it
        // reaches the server intact through form encoding.
        Master master = new Master();
        master.setFirstName("Eva");
        master.setLastName("Luna");
        master.setMaidName("Sol");
        master.setTypeDocument("1");
        master.setDocument("47000005");
        master.setEmail("eva+obra@correo.pe");
        master.setCellPhone("987000222");
        master.setPhone("");
        master.setMaster(true);
        master.setSpecialityID(2);
        GeneralService service = new GeneralService(launch().get());
        ServiceResponse response = service.Register(master);
        assertEquals("ok", response.getIdentity());
        assertTrue(response.Master.isMaster());
        assertEquals("eva+obra@correo.pe", server.data().getJSONArray("Accounts").getJSONObject(8).getString("Email"));
        assertEquals("47000005", service.Login("47000005", "47000005").Master.getDocument());
        // Registering the same document a second time is refused with the already-registered
        // message.
        assertEquals("El documento ya está registrado", service.Register(master).getMessage());
    }
}
