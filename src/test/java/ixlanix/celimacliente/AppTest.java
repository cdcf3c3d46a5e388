package ixlanix.celimacliente;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import ixlanix.celimacliente.Backend.Entity.Master;
import ixlanix.celimacliente.Utils.SaveTutorial;
import ixlanix.celimacliente.Utils.SessionManager;
import ixlanix.celimacliente.Views.Activitys.MainActivity;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the stub server over real HTTP: the server starts once,
 * before the app's Config is read, and its data is read again before every test. Screens are
 * laid out and drawn as the start command's phone shows them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTest {

    protected static final StubServer server;

    static {
        try {
            server = new StubServer(0, Paths.get("stubs/data.json"));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("service.url", server.url());
    }

    @Before
    public void resetServer() throws Exception {
        server.reset();
    }

    @After
    public void settleTasks() throws Exception {
        settle();
    }

    /**
     * Waits until no AsyncTask runs and the main looper has had nothing to do for a few frames
     * (a selection made in one frame starts the next load at the following layout).
     */
    protected static void settle() throws Exception {
        final ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        final int[] quiet = {0};
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                boolean idle = pool.getActiveCount() == 0 && pool.getQueue().isEmpty() && shadowOf(Looper.getMainLooper()).isIdle();
                quiet[0] = idle ? quiet[0] + 1 : 0;
                return quiet[0] >= 5;
            }
        });
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper for one frame, so that posted work and layout (spinner selections) run. */
    protected static void step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** Runs the main looper, letting background tasks finish, until the condition holds. */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 15000;
        while (true) {
            step();
            if (condition.call())
                return;
            if (System.currentTimeMillis() > deadline)
                fail("condition not reached");
            Thread.sleep(10);
        }
    }

    /** Waits until the latest dialog shows this message. */
    protected static void waitForAlert(final String message) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return message.equals(alertText());
            }
        });
    }

    protected static String alertText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing())
            return null;
        TextView message = dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    protected static void closeAlert() {
        press(AlertDialog.BUTTON_POSITIVE);
    }

    /** Taps a button of the latest dialog. */
    protected static void press(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        step();
    }

    protected static String string(int id) {
        return context().getString(id);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        step();
    }

    /** Stores a session as login does, and optionally the seen tutorial. */
    protected static void signIn(String masterId, String document, boolean isMaster, boolean tutorialSeen) {
        Master master = new Master();
        master.setMasterId(masterId);
        master.setDocument(document);
        master.setMaster(isMaster);
        new SessionManager(context()).createLoginSession(master);
        new SaveTutorial(context()).saveTuto(tutorialSeen);
    }

    /** Starts the activity the way the launcher does, from the manifest's launcher intent. */
    protected static ActivityController<Activity> launch() throws Exception {
        Intent intent = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return (ActivityController<Activity>) Robolectric.buildActivity(launcher, intent).setup();
    }

    /** Waits until the spinner lists this text, then selects it. */
    protected static void select(final Spinner spinner, final String text) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return position(spinner, text) >= 0;
            }
        });
        spinner.setSelection(position(spinner, text));
        step();
    }

    protected static int position(Spinner spinner, String text) {
        for (int i = 0; spinner.getAdapter() != null && i < spinner.getAdapter().getCount(); i++) {
            if (String.valueOf(spinner.getAdapter().getItem(i)).equals(text))
                return i;
        }
        return -1;
    }

    protected static String selected(Spinner spinner) {
        return String.valueOf(spinner.getSelectedItem());
    }

    /** A drawer tap, as the user makes it. */
    protected static void navigate(MainActivity main, int itemId) throws Exception {
        main.navigationView.getMenu().performIdentifierAction(itemId, 0);
        settle();
    }

    /** A drawer tap; once the condition says its first load runs, the app is left for a while, then shown again. */
    protected static void openAndLeave(ActivityController<MainActivity> main, int itemId, Callable<Boolean> loading) throws Exception {
        main.get().navigationView.getMenu().performIdentifierAction(itemId, 0);
        waitUntil(loading);
        main.pause().stop();
        settle();
        main.restart().start().resume();
        settle();
    }

    protected static Object shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    protected static int checkedItem(MainActivity main) {
        for (int i = 0; i < main.navigationView.getMenu().size(); i++) {
            if (main.navigationView.getMenu().getItem(i).isChecked())
                return i;
        }
        return -1;
    }

    /** The view types of a list's rows, in order (2 is the loading footer). */
    protected static String rowTypes(RecyclerView list) {
        StringBuilder types = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++)
            types.append(list.getAdapter().getItemViewType(i));
        return types.toString();
    }

    /** Scrolls a list down as a finger does, then lets what that starts finish. */
    protected static void scrollDown(RecyclerView list) throws Exception {
        list.scrollBy(0, 5000);
        settle();
    }

    /** Lets the 3 s that a pull to refresh waits pass, then what it starts finish. */
    protected static void afterRefresh() throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        settle();
    }

    protected static void clickRow(RecyclerView list, int position) {
        list.scrollToPosition(position);
        step();
        step();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        step();
    }

    /** Fills the login form and taps enter. */
    protected static void logIn(Activity login, String document, String password) {
        type(login, R.id.et_document, document);
        type(login, R.id.et_password, password);
        click(login, R.id.btn_to_enter);
    }

    /** Opens a list's search screen from its menu, sending MainActivity to the background. */
    protected static <T extends Activity> T openSearch(ActivityController<MainActivity> main, Class<T> type) throws Exception {
        shadowOf(main.get()).clickMenuItem(R.id.action_search);
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        main.pause().stop();
        T search = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return search;
    }

    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
