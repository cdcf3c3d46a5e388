package ixlanix.celimacliente;

import android.app.Activity;

import org.junit.Test;

import ixlanix.celimacliente.Utils.SessionManager;
import ixlanix.celimacliente.Views.Activitys.LoginActivity;
import ixlanix.celimacliente.Views.Activitys.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginJobsTest extends AppTest {

    @Test
    public void launcherOpensLoginOrMainWithAStoredSession() throws Exception {
        Activity first = launch().get();
        assertTrue(first instanceof LoginActivity);
        assertFalse(first.isFinishing());
        assertTrue(first.findViewById(R.id.btn_to_enter).isShown());

        signIn("1", "40123456", true, true);
        Activity again = launch().get();
        assertTrue(again.isFinishing());
        next(again, MainActivity.class);
    }

    @Test
    public void logInSavesTheSessionAndOpensMain() throws Exception {
        Activity login = launch().get();
        type(login, R.id.et_document, "40123456");
        type(login, R.id.et_password, "maestro123");
        click(login, R.id.btn_to_enter);
        waitUntil(login::isFinishing);

        SessionManager session = new SessionManager(context());
        assertTrue(session.isLoggedIn());
        assertEquals("1", session.getMasterID());
        assertEquals("40123456", session.getDocument());
        assertTrue(session.isMaster());
        next(login, MainActivity.class);
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        Activity login = launch().get();
        type(login, R.id.et_document, "40123456");
        type(login, R.id.et_password, "otra-clave");
        click(login, R.id.btn_to_enter);
        waitForAlert("Documento o contraseña incorrectos");
        assertFalse(login.isFinishing());
        assertFalse(new SessionManager(context()).isLoggedIn());
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }
}
