/*
 * Exercises the main screen once a session is stored: the first-run tutorial and welcome dialog,
 * the navigation drawer, the home shortcut buttons and logging out. Each test calls signIn with a
 * master ID, a document, a master flag and a last flag whose false value leaves the tutorial
 * showing, then builds a fresh MainActivity with main(). Navigation is checked by the fragment
 * shown and the drawer item checked, and back presses show that the drawer selection follows the
 * back stack. The tutorial flag kept by SaveTutorial outlives an activity, so a test resets it
 * before building a second one.
 */
package ixlanix.celimacliente;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import ixlanix.celimacliente.Utils.SaveTutorial;
import ixlanix.celimacliente.Utils.SessionManager;
import ixlanix.celimacliente.Views.Activitys.LoginActivity;
import ixlanix.celimacliente.Views.Activitys.MainActivity;
import ixlanix.celimacliente.Views.Fragments.CatalogNewsFragment;
import ixlanix.celimacliente.Views.Fragments.CategoryTechnicalSheetsFragment;
import ixlanix.celimacliente.Views.Fragments.CategoryTrainingsFragment;
import ixlanix.celimacliente.Views.Fragments.CategoryTutorialsFragment;
import ixlanix.celimacliente.Views.Fragments.HomeFragment;
import ixlanix.celimacliente.Views.Fragments.MastersFragment;
import ixlanix.celimacliente.Views.Fragments.ProfileFragment;
import ixlanix.celimacliente.Views.Fragments.PromotionFragment;
import ixlanix.celimacliente.Views.Fragments.UpdatePasswordFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MainJobsTest extends AppTest {

    /**
     * Runs the full create, start and resume lifecycle, so the drawer and the home fragment exist
     * before a test touches them.
     */
    private MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void tutorialSkipShowsTheWelcomeWithUserAndPassword() throws Exception {
        signIn("2", "41234567", false, false);
        MainActivity main = main();
        assertTrue(main.findViewById(R.id.rl_tutorial).isShown());
        assertTrue(shown(main) instanceof HomeFragment);
        // the drawer and the home buttons do nothing until the tutorial is skipped
        navigate(main, R.id.nav_profile);
        click(main, R.id.ib_catalog_novelty);
        assertTrue(shown(main) instanceof HomeFragment);

        // Skipping saves the tutorial as seen and opens the welcome dialog, which shows the
        // document as both user and password, each with a leading space.
        click(main, R.id.btn_skip);
        assertEquals(View.GONE, main.findViewById(R.id.rl_tutorial).getVisibility());
        assertTrue(new SaveTutorial(context()).getSaveTuto());
        assertEquals(" 41234567", text(main, R.id.text_user));
        assertEquals(" 41234567", text(main, R.id.text_password));
        click(main, R.id.btn_ok);
        assertEquals(View.GONE, main.findViewById(R.id.dialog_user).getVisibility());
        navigate(main, R.id.nav_profile);
        assertTrue(shown(main) instanceof ProfileFragment);

        // Resetting the saved flag makes the next MainActivity show the tutorial again, and its
        // change-password link closes the welcome dialog and opens the password screen.
        new SaveTutorial(context()).saveTuto(false);
        MainActivity second = main();
        click(second, R.id.btn_skip);
        click(second, R.id.change_password);
        assertEquals(View.GONE, second.findViewById(R.id.dialog_user).getVisibility());
        assertTrue(shown(second) instanceof UpdatePasswordFragment);
    }

    @Test
    public void drawerOpensEachScreenForAMasterAndBackRechecksItsItem() throws Exception {
        signIn("1", "40123456", true, true);
        MainActivity main = main();
        assertEquals(View.GONE, main.findViewById(R.id.rl_tutorial).getVisibility());
        // Each row is a drawer item, the fragment it should show, and the position of the checked
        // item; for a master the positions run from 1 to 7, with home at 0.
        Object[][] items = {
                {R.id.nav_profile, ProfileFragment.class, 1},
                {R.id.nav_immediate_promotion, PromotionFragment.class, 2},
                {R.id.nav_trainings, CategoryTrainingsFragment.class, 3},
                {R.id.nav_tutorials, CategoryTutorialsFragment.class, 4},
                {R.id.nav_catalog, CatalogNewsFragment.class, 5},
                {R.id.nav_technical_sheets, CategoryTechnicalSheetsFragment.class, 6},
                {R.id.nav_pass, UpdatePasswordFragment.class, 7},
        };
        for (Object[] item : items) {
            navigate(main, (Integer) item[0]);
            assertEquals(item[1], shown(main).getClass());
            assertEquals(item[2], checkedItem(main));
        }
        // back walks the screens in reverse, re-checking each one's drawer item
        for (int i = items.length - 2; i >= 0; i--) {
            main.onBackPressed();
            settle();
            assertEquals(items[i][1], shown(main).getClass());
            assertEquals(items[i][2], checkedItem(main));
        }
        // One more back press returns home with item 0 checked while the activity stays open, and
        // a back press from home finishes it.
        main.onBackPressed();
        settle();
        assertTrue(shown(main) instanceof HomeFragment);
        assertEquals(0, checkedItem(main));
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void clientDrawerHasMastersAndItsOwnPositions() throws Exception {
        signIn("2", "41234567", false, true);
        MainActivity main = main();
        // The client drawer has eight items and puts the masters list at position 2, so its
        // positions differ from a master's; for example, the catalog sits at 3 instead of 5.
        assertEquals(8, main.navigationView.getMenu().size());
        Object[][] items = {
                {R.id.nav_masters, MastersFragment.class, 2},
                {R.id.nav_catalog, CatalogNewsFragment.class, 3},
                {R.id.nav_tutorials, CategoryTutorialsFragment.class, 4},
                {R.id.nav_technical_sheets, CategoryTechnicalSheetsFragment.class, 5},
        };
        for (Object[] item : items) {
            navigate(main, (Integer) item[0]);
            assertEquals(item[1], shown(main).getClass());
        }
        // Only the checked positions are verified on the way back, because the forward pass
        // already proved each fragment.
        for (int i = items.length - 2; i >= 0; i--) {
            main.onBackPressed();
            settle();
            assertEquals(items[i][2], checkedItem(main));
        }
    }

    @Test
    public void homeButtonsOpenTheScreensOfEachRole() throws Exception {
        // Each role pairs the master flag with its home buttons, the fragment each button opens
        // and the drawer position it checks; each position matches the one the drawer test uses
        // for the same screen.
        Object[][] roles = {
                {true, new Object[][]{
                        {R.id.ib_master_promotion, PromotionFragment.class, 2},
                        {R.id.ib_master_training, CategoryTrainingsFragment.class, 3},
                        {R.id.ib_tutorials, CategoryTutorialsFragment.class, 4},
                        {R.id.ib_catalog_novelty, CatalogNewsFragment.class, 5},
                        {R.id.ib_technical_sheets, CategoryTechnicalSheetsFragment.class, 6}}},
                {false, new Object[][]{
                        {R.id.ib_client_masters, MastersFragment.class, 2},
                        {R.id.ib_catalog_novelty, CatalogNewsFragment.class, 3},
                        {R.id.ib_tutorials, CategoryTutorialsFragment.class, 4},
                        {R.id.ib_technical_sheets, CategoryTechnicalSheetsFragment.class, 5}}},
        };
        for (Object[] role : roles) {
            boolean master = (Boolean) role[0];
            // This call replaces the previous role's session before a new MainActivity is built.
            signIn(master ? "1" : "2", master ? "40123456" : "41234567", master, true);
            MainActivity main = main();
            // The promotion and training buttons show only for a master, and the masters button
            // only for a client.
            assertEquals(master, main.findViewById(R.id.ib_master_promotion).isShown());
            assertEquals(master, main.findViewById(R.id.ib_master_training).isShown());
            assertEquals(!master, main.findViewById(R.id.ib_client_masters).isShown());
            for (Object[] button : (Object[][]) role[1]) {
                click(main, (Integer) button[0]);
                settle();
                assertEquals(button[1], shown(main).getClass());
                assertEquals(button[2], checkedItem(main));
                // Back pops the screen just opened before the next button is clicked.
                main.onBackPressed();
                settle();
            }
        }
    }

    @Test
    public void logOutClearsTheSessionButKeepsTheTutorial() throws Exception {
        signIn("1", "40123456", true, true);
        MainActivity main = main();
        // Closing the session from the drawer finishes MainActivity and leaves an empty master ID,
        // but the tutorial stays marked as seen.
        navigate(main, R.id.nav_close_session);
        assertTrue(main.isFinishing());
        assertFalse(new SessionManager(context()).isLoggedIn());
        assertEquals("", new SessionManager(context()).getMasterID());
        assertTrue(new SaveTutorial(context()).getSaveTuto());
        LoginActivity login = next(main, LoginActivity.class);
        assertFalse(login.isFinishing());
    }
}
