/*
 * Drives four content sections of the main screen (trainings, tutorials, technical sheets and
 * catalog) against the stub server. It checks what a user sees: tab titles, row counts and view
 * types, dialog text and the intents rows start. Most tests sign in and open a section through
 * open, which builds MainActivity and waits for its loads to settle; the catalog test instead
 * leaves and reopens the app mid-load. Category pages are located by page, which scans the shown
 * fragment's child fragments for the category-id argument. Row types come as a digit string in
 * which 0 and 1 alternate and 2 marks the loading footer.
 */
package ixlanix.celimacliente;

import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import ixlanix.celimacliente.Backend.Entity.Manual;
import ixlanix.celimacliente.Views.Activitys.MainActivity;
import ixlanix.celimacliente.Views.Activitys.SearchTrainingActivity;
import ixlanix.celimacliente.Views.Adapters.ManualAdapter;
import ixlanix.celimacliente.Views.Fragments.CatalogNewsFragment;
import ixlanix.celimacliente.Views.Fragments.TechnicalSheetsFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BrowseJobsTest extends AppTest {

    /**
     * Signs in as a master with the tutorial marked seen, builds MainActivity, then taps the
     * drawer item and settles.
     */
    private ActivityController<MainActivity> open(int item) throws Exception {
        signIn("1", "40123456", true, true);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        navigate(controller.get(), item);
        return controller;
    }

    /**
     * Joins tab titles with "|": two tabs Enchape and Gasfitería give "Enchape|Gasfitería".
     */
    private static String tabs(MainActivity main, int id) {
        TabLayout tabs = main.findViewById(id);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < tabs.getTabCount(); i++)
            titles.append(i > 0 ? "|" : "").append(tabs.getTabAt(i).getText());
        return titles.toString();
    }

    /** The view of the category page whose argument is this id. */
    private static View page(MainActivity main, String argument, int id) {
        // Only pages the pager currently holds are in the child manager, so asking for any other
        // id ends in the AssertionError.
        for (Fragment page : ((Fragment) shown(main)).getChildFragmentManager().getFragments()) {
            if (page.getArguments().getInt(argument) == id)
                return page.getView();
        }
        throw new AssertionError("no page " + id);
    }

    private static String dialogText(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void trainingsListByCategoryAndPlaceWithTheirDetail() throws Exception {
        ActivityController<MainActivity> controller = open(R.id.nav_trainings);
        MainActivity main = controller.get();
        assertEquals("Enchape|Gasfitería", tabs(main, R.id.tl_categories_trainings));
        // The category 1 page, whose list holds the two trainings of the stub data.
        RecyclerView list = page(main, "CategoryTrainingID", 1).findViewById(R.id.recycler_trainings);
        assertEquals(2, list.getAdapter().getItemCount());
        // startsWith lets any ending after "Ene" pass.
        assertTrue(text(list, 0, R.id.month_training).startsWith("Ene"));
        assertEquals("15", text(list, 0, R.id.day_training));

        clickRow(list, 0);
        // The detail dialog just opened by the tap is the latest one.
        Dialog detail = ShadowDialog.getLatestDialog();
        assertEquals("Enchape de porcelanato", dialogText(detail, R.id.theme_training));
        assertEquals("15/01/2027 9:00 AM", dialogText(detail, R.id.date_training));
        assertEquals("1 hora", dialogText(detail, R.id.duration_training));
        assertEquals(string(R.string.text_yes_certificate_training), dialogText(detail, R.id.certificate_training));
        // Dismissed so that the next row's dialog becomes the latest.
        detail.dismiss();
        clickRow(list, 1);
        assertEquals("03/02/2027 12:30 PM", dialogText(ShadowDialog.getLatestDialog(), R.id.date_training));
        assertEquals("3 horas", dialogText(ShadowDialog.getLatestDialog(), R.id.duration_training));
        assertEquals(string(R.string.text_not_certificate_training), dialogText(ShadowDialog.getLatestDialog(), R.id.certificate_training));
        ShadowDialog.getLatestDialog().dismiss();

        // openSearch stops MainActivity, as the app does when the search screen covers it.
        SearchTrainingActivity search = openSearch(controller, SearchTrainingActivity.class);
        // Each select waits until its spinner lists the name, since a selection starts the load of
        // the next level only on a later layout.
        select(search.findViewById(R.id.spinner_department), "Arequipa");
        select(search.findViewById(R.id.spinner_province), "Arequipa");
        select(search.findViewById(R.id.spinner_district), "Cayma");
        click(search, R.id.btn_search);
        // Search ends by finishing itself; its effect is checked only after MainActivity restarts
        // below.
        assertTrue(search.isFinishing());

        // After the restart, the category 1 page holds a single training.
        controller.restart().start().resume();
        settle();
        RecyclerView filtered = page(main, "CategoryTrainingID", 1).findViewById(R.id.recycler_trainings);
        assertEquals(1, filtered.getAdapter().getItemCount());
        assertEquals("Fraguado", text(filtered, 0, R.id.name_training));
        assertEquals("Arequipa - Arequipa - Cayma", text(filtered, 0, R.id.location_training));
        // Category 2 has nothing in Cayma, so its empty-state view shows.
        assertEquals(View.VISIBLE, page(main, "CategoryTrainingID", 2).findViewById(R.id.not_training).getVisibility());
    }

    /**
     * Reads a TextView inside the row at this adapter position. The row must be laid out, or
     * findViewHolderForAdapterPosition returns null.
     */
    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void tutorialsListVideosThatOpenTheirUrl() throws Exception {
        // Gives the first video an image before the screen loads, so its row has a drawable for
        // the rebind check below. resetServer undoes this before the next test.
        server.data().getJSONArray("Videos").getJSONObject(0).put("Image", "files/inodoro.png");
        MainActivity main = open(R.id.nav_tutorials).get();
        assertEquals("Instalación|Mantenimiento", tabs(main, R.id.tl_categories_tutorials));
        RecyclerView list = page(main, "CategoryVideoID", 1).findViewById(R.id.recycler_tutorials);
        assertEquals(2, list.getAdapter().getItemCount());
        clickRow(list, 0);
        Intent video = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        // The expected address swaps the api/ part of the server address for the video's path, for
        // example ".../api/" becoming ".../videos/inodoro.mp4".
        assertEquals(server.url().replace("api/", "videos/inodoro.mp4"), video.getDataString());
        assertEquals(View.VISIBLE, page(main, "CategoryVideoID", 2).findViewById(R.id.not_tutorials).getVisibility());

        // a row used again for a video without an image shows none
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        ImageView image = row.itemView.findViewById(R.id.image_tutorial);
        // Waits for video 0's image to arrive, so that the drawable is really there before the
        // rebind.
        waitUntil(() -> image.getDrawable() != null);
        // Rebinds the same holder to position 1, a video without an image, as recycling would. A
        // leftover drawable would fail the assertNull.
        list.getAdapter().bindViewHolder(row, 1);
        settle();
        assertNull(image.getDrawable());
    }

    @Test
    public void technicalSheetsPageBySevenRefreshAndDownload() throws Exception {
        MainActivity main = open(R.id.nav_technical_sheets).get();
        assertEquals("Porcelanatos|Sanitarios", tabs(main, R.id.tl_categories_technical));
        View page = page(main, "CategoryTechnicalID", 1);
        RecyclerView list = page.findViewById(R.id.recycler_technical_sheets);
        // The first page gives seven rows of alternating types 0 and 1; scrolling to the end
        // fetches more and adds two rows, making nine.
        assertEquals("0101010", rowTypes(list));
        scrollDown(list);
        assertEquals("010101010", rowTypes(list));

        TechnicalSheetsFragment sheets = null;
        // Finds the fragment that owns the page view, so onRefresh can be called on it directly.
        for (Fragment fragment : ((Fragment) shown(main)).getChildFragmentManager().getFragments()) {
            if (fragment.getView() == page)
                sheets = (TechnicalSheetsFragment) fragment;
        }
        // The refresh waits 3 s (passed by afterRefresh) and then reloads, leaving only the first
        // seven rows.
        sheets.onRefresh();
        afterRefresh();
        assertEquals("0101010", rowTypes(list));

        list.scrollToPosition(0);
        step();
        // Row 0's download button starts a view intent of type application/pdf for the sheet's
        // file.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.download_manual).performClick();
        Intent pdf = shadowOf(main).getNextStartedActivity();
        assertEquals("application/pdf", pdf.getType());
        assertEquals(server.url().replace("api/", "files/ficha1.pdf"), pdf.getDataString());
        assertEquals(View.VISIBLE, page(main, "CategoryTechnicalID", 2).findViewById(R.id.not_technical).getVisibility());

        // a refresh that finds none empties the list
        server.data().put("Sheets", new JSONArray());
        // With Sheets now empty on the server, the refresh must leave the list with no child
        // views.
        sheets.onRefresh();
        afterRefresh();
        assertEquals(0, list.getChildCount());
    }

    @Test
    public void catalogAndNewsPageWithAlternatingRowsAndDownload() throws Exception {
        signIn("1", "40123456", true, true);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Leaves the app as soon as the catalog fragment is shown with its first load under way,
        // then returns. The list must still show the full first page.
        openAndLeave(controller, R.id.nav_catalog, () -> shown(controller.get()) instanceof CatalogNewsFragment);
        MainActivity main = controller.get();
        RecyclerView list = main.findViewById(R.id.recycler_manuals);
        assertEquals("0101010", rowTypes(list));
        // a next page that fails drops its loading row and is asked again on the next scroll
        server.data().remove("Catalogs");
        // With Catalogs gone from the stub data, the page-two load fails and the rows stay the
        // seven of page one.
        scrollDown(list);
        assertEquals("0101010", rowTypes(list));
        // Restores the stub data, then scrolls up a little so the next scrollDown is a fresh move
        // to the end.
        server.reset();
        list.scrollBy(0, -200);
        scrollDown(list);
        assertEquals("010101010", rowTypes(list));
        // A further scroll leaves nine rows with no loading row, so nothing more is added.
        scrollDown(list);
        assertEquals(9, list.getAdapter().getItemCount());

        ((CatalogNewsFragment) shown(main)).onRefresh();
        afterRefresh();
        assertEquals("0101010", rowTypes(list));

        // Row 1 is a type 1 row, whose download button is download_manual_white.
        list.scrollToPosition(1);
        step();
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.download_manual_white).performClick();
        Intent pdf = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, pdf.getAction());
        assertEquals("application/pdf", pdf.getType());
        assertEquals(server.url().replace("api/", "files/enero.pdf"), pdf.getDataString());

        // an image name too short to be a link shows the placeholder art
        Manual manual = new Manual();
        manual.setImage("a.p");
        // Both view types are bound with this manual, and each must still end up with a drawable
        // in its image view.
        for (int type = 0; type < 2; type++) {
            manual.setViewType(type);
            // A single-entry list, so position 0 is the only row. The adapter is built apart from
            // the screen's list, which only serves as parent for the new view.
            ManualAdapter adapter = new ManualAdapter(Collections.singletonList(manual), main);
            RecyclerView.ViewHolder row = adapter.onCreateViewHolder(list, type);
            adapter.onBindViewHolder(row, 0);
            assertNotNull(((ImageView) row.itemView.findViewById(type == 0 ? R.id.image_manual : R.id.image_manual_white)).getDrawable());
        }
    }
}
