/*
 * Covers the masters directory as a client sees it: the paged list, pull-to-refresh, opening a
 * master's detail, the location search screen and the call buttons on the detail screen. The
 * directory helper signs in as a client, opens the masters screen and closes the conditions dialog
 * it raises. It returns the controller so a test can restart the activity. Tests change the
 * server's data between steps to produce empty results and failures, then read the outcome from
 * the list, the started intents and the loading dialog.
 */
package ixlanix.celimacliente;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ixlanix.celimacliente.Utils.SessionManager;
import ixlanix.celimacliente.Views.Activitys.DetailMasterActivity;
import ixlanix.celimacliente.Views.Activitys.MainActivity;
import ixlanix.celimacliente.Views.Activitys.SearchMastersActivity;
import ixlanix.celimacliente.Views.Fragments.MastersFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MastersJobsTest extends AppTest {

    /**
     * When leaveWhileLoading is true, the screen is opened with openAndLeave and a check that
     * MastersFragment is showing; otherwise a plain drawer tap is used.
     */
    private ActivityController<MainActivity> directory(boolean leaveWhileLoading) throws Exception {
        signIn("2", "41234567", false, true);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        if (leaveWhileLoading)
            openAndLeave(controller, R.id.nav_masters, () -> shown(controller.get()) instanceof MastersFragment);
        else
            navigate(controller.get(), R.id.nav_masters);
        // Opening the directory raises a conditions dialog titled with the masters-list text, and
        // it is closed here before the list is used.
        Dialog conditions = ShadowDialog.getLatestDialog();
        assertEquals(string(R.string.text_title_masters_list), ((android.widget.TextView) conditions.findViewById(R.id.title_condition)).getText().toString());
        conditions.findViewById(R.id.btn_close_conditions).performClick();
        return controller;
    }

    @Test
    public void directoryPagesByFiveRefreshesAndOpensADetail() throws Exception {
        MainActivity main = directory(true).get();
        RecyclerView list = main.findViewById(R.id.recycler_masters);
        // The first page reads 01010, five rows; one scroll to the bottom adds more rows, giving
        // seven, and a further scroll leaves the count at 7.
        assertEquals("01010", rowTypes(list));
        scrollDown(list);
        assertEquals("0101010", rowTypes(list));
        scrollDown(list);
        assertEquals(7, list.getAdapter().getItemCount());

        ((MastersFragment) shown(main)).onRefresh();
        afterRefresh();
        assertEquals("01010", rowTypes(list));

        // Row 1 is the master with ID 3, and the detail intent carries that ID, the speciality and
        // an empty photo as extras.
        clickRow(list, 1);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailMasterActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("3", detail.getStringExtra("MasterId"));
        assertEquals("Gasfitero", detail.getStringExtra("Speciality"));
        assertEquals("", detail.getStringExtra("Photo"));

        // a refresh that finds nobody empties the list
        JSONArray accounts = server.data().getJSONArray("Accounts");
        // With IsMaster cleared on every account, the next refresh finds nobody and the list is
        // left with no child views.
        for (int i = 0; i < accounts.length(); i++)
            accounts.getJSONObject(i).put("IsMaster", 0);
        ((MastersFragment) shown(main)).onRefresh();
        afterRefresh();
        assertEquals(0, list.getChildCount());
    }

    @Test
    public void searchScreenFiltersTheListOnReturn() throws Exception {
        ActivityController<MainActivity> controller = directory(false);
        MainActivity main = controller.get();
        SearchMastersActivity search = openSearch(controller, SearchMastersActivity.class);
        Spinner department = search.findViewById(R.id.spinner_department_masters);
        assertEquals(2, department.getAdapter().getCount());
        // Department, province and district are chosen in that order; the search then finishes the
        // screen and stores location 040103 in the session.
        select(department, "Arequipa");
        select(search.findViewById(R.id.spinner_province_masters), "Arequipa");
        select(search.findViewById(R.id.spinner_district_masters), "Cayma");
        click(search, R.id.btn_search_masters);
        assertTrue(search.isFinishing());
        assertEquals("040103", new SessionManager(context()).getLocationID());

        // Restarting the directory makes it use the stored location, so the list shrinks to the
        // one master in Cayma, ID 7.
        controller.restart().start().resume();
        settle();
        RecyclerView list = main.findViewById(R.id.recycler_masters);
        assertEquals(1, list.getAdapter().getItemCount());
        clickRow(list, 0);
        assertEquals("7", shadowOf(main).getNextStartedActivity().getStringExtra("MasterId"));

        SearchMastersActivity again = openSearch(controller, SearchMastersActivity.class);
        // The search screen reopens with the stored district already selected.
        assertEquals("Cayma", selected((Spinner) again.findViewById(R.id.spinner_district_masters)));
        // meanwhile nobody is left in that district
        server.data().getJSONArray("Accounts").getJSONObject(6).put("IsMaster", 0);
        click(again, R.id.ib_close_masters);
        controller.restart().start().resume();
        settle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.text_not_masters).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.srl_masters).getVisibility());
    }

    @Test
    public void searchScreenStopsLoadingWhenAPlaceListFailsOrIsEmpty() throws Exception {
        for (String key : new String[]{"DepaName", "ProvName", "IsMaster"}) {
            // The reset restores the data, so each pass breaks only one key: department or
            // province names from Places, or IsMaster from Accounts.
            server.reset();
            JSONArray rows = server.data().getJSONArray(key.equals("IsMaster") ? "Accounts" : "Places");
            for (int i = 0; i < rows.length(); i++)
                rows.getJSONObject(i).remove(key);
            Robolectric.buildActivity(SearchMastersActivity.class).setup();
            settle();
            // In every pass the search screen still closes its loading dialog, and the key labels
            // the failing pass.
            assertFalse(key, ShadowDialog.getLatestDialog().isShowing());
        }
    }

    @Test
    public void detailShowsTheMasterAndCallsOnlyWithPermission() throws Exception {
        // The detail screen takes master ID, photo and speciality as extras; the speciality shown
        // is that extra, and the other fields come from the server for ID 1.
        Intent intent = new Intent(context(), DetailMasterActivity.class)
                .putExtra("MasterId", "1").putExtra("Photo", "").putExtra("Speciality", "Enchapador, Instalador sanitario");
        DetailMasterActivity detail = Robolectric.buildActivity(DetailMasterActivity.class, intent).setup().get();
        settle();
        assertEquals("Juan Quispe Mamani", text(detail, R.id.name_detail_master));
        assertEquals("Enchapador, Instalador sanitario", text(detail, R.id.speciality_detail_master));
        assertEquals("Enchape de porcelanato", text(detail, R.id.training_detail_master));
        assertEquals(string(R.string.hint_dni), text(detail, R.id.type_document_detail_master));
        assertEquals("40123456", text(detail, R.id.document_detail_master));
        assertEquals("juan@correo.pe", text(detail, R.id.email_detail_master));
        assertEquals(string(R.string.text_sex_male), text(detail, R.id.sex_detail_master));
        assertEquals("4445566", text(detail, R.id.phone_detail_master));
        assertEquals("987654321", text(detail, R.id.cellphone_detail_master));
        assertEquals("Av. Larco 123", text(detail, R.id.address_detail_master));
        assertEquals("Lima - Lima - Miraflores", text(detail, R.id.location_detail_master));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // Without CALL_PHONE granted, tapping the phone icon requests it with code 123 instead of
        // dialing.
        click(detail, R.id.iv_phone_call);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(detail).getNextStartedActivity().getAction());
        assertEquals(123, shadowOf(detail).getLastRequestedPermission().requestCode);
        // A denial only shows the not_call toast, while a grant for the same code dials the
        // landline 4445566 with ACTION_CALL.
        detail.onRequestPermissionsResult(123, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(string(R.string.not_call), ShadowToast.getTextOfLatestToast());
        detail.onRequestPermissionsResult(123, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4445566", call.getDataString());

        // With the permission granted beforehand, the cellphone icon dials 987654321 directly,
        // with no request.
        shadowOf(detail.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        click(detail, R.id.iv_cellphone_call);
        assertEquals("tel:987654321", shadowOf(detail).getNextStartedActivity().getDataString());

        // a master the server does not know leaves no loading dialog
        Robolectric.buildActivity(DetailMasterActivity.class, intent.putExtra("MasterId", "99")).setup();
        // ID 99 is unknown to the server, and the loading dialog is closed anyway.
        settle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
