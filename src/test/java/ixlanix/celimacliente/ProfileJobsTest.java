/*
 * Checks the profile and password screens reached from the drawer: loading an account into fields
 * and spinners, saving edits, validation messages, and replies that arrive after the activity is
 * recreated. open builds a MainActivity and taps a drawer item, so a test stores a session with
 * signIn first. Saved values are confirmed both in the server's account data and by opening the
 * profile a second time.
 */
package ixlanix.celimacliente;

import android.view.View;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import ixlanix.celimacliente.Backend.Network.GeneralService;
import ixlanix.celimacliente.Views.Activitys.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ProfileJobsTest extends AppTest {

    /**
     * Each call builds a new MainActivity, so a second call loads the profile afresh.
     */
    private MainActivity open(int item) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        navigate(main, item);
        return main;
    }

    @Test
    public void profileLoadsEditsAndReadsBackTheSavedValues() throws Exception {
        signIn("1", "40123456", true, true);
        MainActivity main = open(R.id.nav_profile);
        // The header joins the full name, Juan Quispe Mamani, while the name field holds only the
        // first name.
        assertEquals("Juan Quispe Mamani", text(main, R.id.name_profile));
        assertEquals("Juan", text(main, R.id.et_name_profile));
        // The birth date is shown as day/month/year, while the server stores 01/02/1985 as
        // 1985-02-01, so the screen converts between the two forms.
        assertEquals("20/05/1980", text(main, R.id.et_birthdate_profile));
        assertEquals("40123456", text(main, R.id.et_dni_profile));
        assertEquals("Masculino", selected((Spinner) main.findViewById(R.id.sp_sex_profile)));
        assertEquals("Lima", selected((Spinner) main.findViewById(R.id.sp_department_profile)));
        assertEquals("Lima", selected((Spinner) main.findViewById(R.id.sp_province_profile)));
        assertEquals("Miraflores", selected((Spinner) main.findViewById(R.id.sp_district_profile)));
        assertEquals("Enchapador, Instalador sanitario", selected((Spinner) main.findViewById(R.id.spinner_speciality_register)));
        assertTrue(((RadioButton) main.findViewById(R.id.radio_si)).isChecked());
        assertEquals("10", text(main, R.id.et_experience_register));

        type(main, R.id.et_name_profile, "Juan Carlos");
        type(main, R.id.et_birthdate_profile, "01/02/1985");
        // Picking San Borja changes the stored location to 150130, and setting sex back to
        // Seleccione shows that an unchosen sex is saved and read back.
        select(main.findViewById(R.id.sp_district_profile), "San Borja");
        select(main.findViewById(R.id.sp_sex_profile), "Seleccione");
        click(main, R.id.btn_save_profile);
        waitForAlert(string(R.string.text_profile_update));
        settle();

        JSONObject account = server.data().getJSONArray("Accounts").getJSONObject(0);
        assertEquals("1985-02-01", account.getString("BirthDate"));
        assertEquals("150130", account.getString("LocationId"));
        // The specialities are stored on the account as the ID list [1,4].
        assertEquals("[1,4]", account.getJSONArray("Oficios").toString());
        MainActivity again = open(R.id.nav_profile);
        assertEquals("Juan Carlos", text(again, R.id.et_name_profile));
        assertEquals("01/02/1985", text(again, R.id.et_birthdate_profile));
        assertEquals("San Borja", selected((Spinner) again.findViewById(R.id.sp_district_profile)));
        assertEquals("Seleccione", selected((Spinner) again.findViewById(R.id.sp_sex_profile)));
    }

    @Test
    public void profileStopsLoadingWhereTheServerFails() throws Exception {
        // an unknown master, then places without the key that the location, department and
        // province steps read
        for (String key : new String[]{"MasterId", "LocationId", "DepaName", "ProvName"}) {
            // The reset restores the data, so each pass breaks only one thing.
            server.reset();
            signIn(key.equals("MasterId") ? "99" : "1", "40123456", true, true);
            JSONArray places = server.data().getJSONArray("Places");
            for (int i = 0; i < places.length(); i++)
                places.getJSONObject(i).remove(key);
            open(R.id.nav_profile);
            // Whichever step fails, the latest dialog must not be left showing, and the key labels
            // the pass.
            assertFalse(key, ShadowDialog.getLatestDialog().isShowing());
        }
    }

    @Test
    public void answersAfterTheScreenTurnedAreDropped() throws Exception {
        signIn("1", "40123456", true, true);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        navigate(controller.get(), R.id.nav_profile);
        // The save and the password update are each started, then the activity is recreated before
        // their replies arrive; with no asserts, the test passes only if delivering those replies
        // throws nothing.
        controller.get().findViewById(R.id.btn_save_profile).performClick();
        controller.recreate();
        settle();

        navigate(controller.get(), R.id.nav_pass);
        type(controller.get(), R.id.et_password_current, "maestro123");
        type(controller.get(), R.id.et_new_password, "nueva-clave");
        type(controller.get(), R.id.et_repeat_password, "nueva-clave");
        controller.get().findViewById(R.id.btn_update_password).performClick();
        controller.recreate();
        settle();
    }

    @Test
    public void clientProfileWithoutPlaceOrSpecialitiesSaves() throws Exception {
        signIn("2", "41234567", false, true);
        MainActivity main = open(R.id.nav_profile);
        // A client has no master section, and with no stored location the place spinners stay on
        // Seleccione; saving still succeeds and leaves LocationId null.
        assertEquals(View.GONE, main.findViewById(R.id.layout_master).getVisibility());
        assertEquals("Seleccione", selected((Spinner) main.findViewById(R.id.sp_department_profile)));
        assertEquals("Seleccione", selected((Spinner) main.findViewById(R.id.sp_district_profile)));
        click(main, R.id.btn_save_profile);
        waitForAlert(string(R.string.text_profile_update));
        assertTrue(server.data().getJSONArray("Accounts").getJSONObject(1).isNull("LocationId"));
    }

    @Test
    public void profileReportsTheFirstWrongField() throws Exception {
        signIn("1", "40123456", true, true);
        MainActivity main = open(R.id.nav_profile);
        // Each row is a field, a bad value and the expected message; the field is restored after
        // its case, so every save sees exactly one bad field.
        Object[][] cases = {
                {R.id.et_dni_profile, "4012345", R.string.text_dni_invalid},
                {R.id.et_name_profile, "Juan1", R.string.text_name_invalid},
                {R.id.et_lastname_mon_profile, "M4mani", R.string.text_maidname_invalid},
                {R.id.et_email_profile, "", R.string.text_email_invalid},
                {R.id.et_phone_profile, "44455", R.string.text_phone_invalid},
                {R.id.et_cellphone_profile, "9876543", R.string.text_cellphone_invalid},
        };
        for (Object[] c : cases) {
            String before = text(main, (Integer) c[0]);
            type(main, (Integer) c[0], (String) c[1]);
            click(main, R.id.btn_save_profile);
            assertEquals((String) c[1], string((Integer) c[2]), alertText());
            closeAlert();
            type(main, (Integer) c[0], before);
        }
    }

    @Test
    public void passwordChangeIsCheckedThenSavedByTheServer() throws Exception {
        signIn("1", "40123456", true, true);
        MainActivity main = open(R.id.nav_pass);
        // Each row is current, new and repeat password, then the alert: empty current, empty new,
        // a five-letter new password that is too short, and a repeat that is one character short.
        String[][] cases = {
                {"", "", "", string(R.string.text_empty_password)},
                {"maestro123", "", "", string(R.string.text_empty_new_password)},
                {"maestro123", "corta", "corta", string(R.string.text_invalid_new_password)},
                {"maestro123", "nueva-clave", "nueva-clav", string(R.string.text_repeat_not_password)},
        };
        for (String[] c : cases) {
            type(main, R.id.et_password_current, c[0]);
            type(main, R.id.et_new_password, c[1]);
            type(main, R.id.et_repeat_password, c[2]);
            click(main, R.id.btn_update_password);
            assertEquals(c[3], alertText());
            closeAlert();
        }
        // A wrong current password gets the server's message and leaves the typed fields as they
        // were.
        type(main, R.id.et_password_current, "otra-clave");
        type(main, R.id.et_new_password, "nueva-clave");
        type(main, R.id.et_repeat_password, "nueva-clave");
        click(main, R.id.btn_update_password);
        waitForAlert("La contraseña actual es incorrecta");
        closeAlert();
        assertEquals("nueva-clave", text(main, R.id.et_new_password));

        // Only the current field is retyped because the other two kept their values, and success
        // clears all three fields.
        type(main, R.id.et_password_current, "maestro123");
        click(main, R.id.btn_update_password);
        waitForAlert("Su contraseña fue actualizada");
        assertEquals("", text(main, R.id.et_password_current));
        assertEquals("", text(main, R.id.et_new_password));
        assertEquals("", text(main, R.id.et_repeat_password));
        // Logging in with the new password confirms that the server stored it.
        assertEquals("ok", new GeneralService(main).Login("40123456", "nueva-clave").getIdentity());
    }
}
