/*
 * Drives the login flow through real activities: launching the app, signing in, checking the
 * fields, and resetting a forgotten password. Each outcome is checked against the saved session,
 * the alert text and the next started activity. signIn stores a session directly, while logIn
 * types and submits the credentials through the login screen. Server replies arrive later, so
 * tests wait with waitUntil or waitForAlert before they assert.
 */
package ixlanix.celimacliente;

import android.app.Activity;

import org.junit.Test;

import ixlanix.celimacliente.Backend.Network.GeneralService;
import ixlanix.celimacliente.Utils.SessionManager;
import ixlanix.celimacliente.Views.Activitys.ForgotPasswordActivity;
import ixlanix.celimacliente.Views.Activitys.LoginActivity;
import ixlanix.celimacliente.Views.Activitys.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginJobsTest extends AppTest {

    @Test
    public void launcherOpensLoginOrMainWithAStoredSession() throws Exception {
        // With no stored session, the launcher stays on LoginActivity, keeps it open and shows the
        // enter button.
        Activity first = launch().get();
        assertTrue(first instanceof LoginActivity);
        assertFalse(first.isFinishing());
        assertTrue(first.findViewById(R.id.btn_to_enter).isShown());

        // Once a session is stored, the same launch finishes at once and hands over to
        // MainActivity.
        signIn("1", "40123456", true, true);
        Activity again = launch().get();
        assertTrue(again.isFinishing());
        next(again, MainActivity.class);
    }

    @Test
    public void logInSavesTheSessionAndOpensMain() throws Exception {
        Activity login = launch().get();
        // The server accepts maestro123 for document 40123456, and the login screen finishes only
        // after that reply, so the test waits for it.
        logIn(login, "40123456", "maestro123");
        waitUntil(login::isFinishing);

        // The saved session holds master ID 1 and the document from the reply, and marks the user
        // as a master.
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
        logIn(login, "40123456", "otra-clave");
        // The alert shows the server's own message, and nothing is saved or started, so the user
        // stays on the login screen.
        waitForAlert("Documento o contraseña incorrectos");
        assertFalse(login.isFinishing());
        assertFalse(new SessionManager(context()).isLoggedIn());
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void logInChecksTheFieldsInOrderBeforeCallingTheServer() throws Exception {
        Activity login = launch().get();
        // Each row is document, password and expected alert: an empty document is reported before
        // an empty password, and a document of 7 or 10 characters, or with a letter, is rejected
        // while 8 digits passes.
        String[][] cases = {
                {"", "clave", string(R.string.text_empty_document)},
                {"40123456", "", string(R.string.text_empty_password)},
                {"4012345", "clave", string(R.string.text_document_invalid)},
                {"4012345a", "clave", string(R.string.text_document_invalid)},
                {"4012345678", "clave", string(R.string.text_document_invalid)},
        };
        for (String[] c : cases) {
            logIn(login, c[0], c[1]);
            // The inputs label a failed assertion, and the alert is closed so the next case reads
            // its own message.
            assertEquals(c[0] + "/" + c[1], c[2], alertText());
            closeAlert();
        }
        // 11 (RUC) and 12 (carnet) digits pass on to the server
        for (String document : new String[]{"20123456789", "000123456789"}) {
            // The session is cleared before each launch, because a session left by the previous
            // login would send launch() straight to MainActivity.
            new SessionManager(context()).salir();
            Activity other = launch().get();
            logIn(other, document, "maestro123");
            waitUntil(other::isFinishing);
        }
    }

    @Test
    public void forgotPasswordResetsItAndBackReturnsToLogin() throws Exception {
        Activity login = launch().get();
        // The forgot-password link finishes the login screen and opens the reset screen.
        click(login, R.id.tv_forgot_password);
        assertTrue(login.isFinishing());
        ForgotPasswordActivity forgot = next(login, ForgotPasswordActivity.class);

        click(forgot, R.id.btn_reset_password);
        assertEquals(string(R.string.text_empty_document), alertText());
        closeAlert();
        type(forgot, R.id.et_number_document, "123456789");
        click(forgot, R.id.btn_reset_password);
        assertEquals(string(R.string.text_document_invalid), alertText());
        closeAlert();
        type(forgot, R.id.et_number_document, "99999999");
        click(forgot, R.id.btn_reset_password);
        waitForAlert("El documento no está registrado");
        closeAlert();

        // The padded document is accepted and reset, so spaces around it are ignored.
        type(forgot, R.id.et_number_document, " 40123456 ");
        click(forgot, R.id.btn_reset_password);
        waitForAlert("Su contraseña fue restablecida: ahora es su número de documento");
        // Logging in with the document as the password confirms that the server applied the reset.
        assertEquals("ok", new GeneralService(forgot).Login("40123456", "40123456").getIdentity());

        // The up button finishes the reset screen and reopens LoginActivity, which the first click
        // had finished.
        click(forgot, R.id.home_up_forgot_password);
        assertTrue(forgot.isFinishing());
        next(forgot, LoginActivity.class);
    }
}
