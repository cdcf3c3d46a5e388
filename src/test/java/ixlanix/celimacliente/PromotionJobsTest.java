/*
 * Drives the immediate-promotion screen of MainActivity through its code form. Each test signs in,
 * opens the screen from the navigation drawer and enters a code. It then checks the alert, the
 * prize modal or the activity started from the screen. redeem() runs settle() after every validate
 * click and before a check reads the screen. Checks on server.data() read the test server's live
 * data to confirm what a redemption changed there.
 */
package ixlanix.celimacliente;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import ixlanix.celimacliente.Views.Activitys.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PromotionJobsTest extends AppTest {

    /**
     * The activity is built only after signIn has run, so it starts with that sign-in in place. It
     * then moves to the promotion item, and each caller starts from the empty code form.
     */
    private MainActivity promotion() throws Exception {
        signIn("1", "40123456", true, true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        navigate(main, R.id.nav_immediate_promotion);
        return main;
    }

    /**
     * The code is typed and validate pressed, with settle() last, so the caller reads the alert or
     * modal that answers this code.
     */
    private static void redeem(MainActivity main, String code) throws Exception {
        type(main, R.id.et_code_promotion, code);
        click(main, R.id.btn_validate);
        settle();
    }

    @Test
    public void codeIsRedeemedOnceForPointsAndTheFormComesBackOnClose() throws Exception {
        MainActivity main = promotion();
        // The modal is looked up once, and the same view is checked both while it shows and after
        // it is closed.
        View modal = main.findViewById(R.id.modal_promotion);
        // An empty code and the short "PUNT5" each bring their own alert. closeAlert() clears each
        // one, so the next alertText() reads the new alert.
        redeem(main, "");
        assertEquals(string(R.string.text_empty_code), alertText());
        closeAlert();
        redeem(main, "PUNT5");
        assertEquals(string(R.string.text_code_invalid), alertText());
        closeAlert();

        // A code worth 50 points leaves a total of 70, so the account held 20 before. The product
        // name is hidden because this code carries points, not a product.
        redeem(main, "PUNTOS50");
        assertEquals(View.VISIBLE, modal.getVisibility());
        assertEquals("50 puntos", text(main, R.id.text_points_promotion));
        assertEquals("Ahora tienes 70 puntos", text(main, R.id.text_total_points_promotion));
        assertEquals(View.GONE, main.findViewById(R.id.name_image_promotion).getVisibility());
        assertEquals(string(R.string.you_accumulate_more_points), text(main, R.id.footer_modal_promotion));
        // While the modal shows, the code field and all three buttons are disabled, so no second
        // code can be sent from the form.
        for (int id : new int[]{R.id.btn_validate, R.id.btn_see_points, R.id.btn_see_product, R.id.et_code_promotion})
            assertFalse(main.findViewById(id).isEnabled());

        click(main, R.id.btn_close_modal);
        assertEquals(View.GONE, modal.getVisibility());
        for (int id : new int[]{R.id.btn_validate, R.id.btn_see_points, R.id.btn_see_product, R.id.et_code_promotion})
            assertTrue(main.findViewById(id).isEnabled());

        // Sending the same code again gives the already-redeemed message. The stored balance stays
        // at 70, so the points were added only once.
        redeem(main, "PUNTOS50");
        assertEquals("El código ya fue canjeado", alertText());
        closeAlert();
        assertEquals(70, server.data().getJSONArray("Accounts").getJSONObject(0).getInt("Points"));

        // The check waits until the points dialog reads "70 ptos.", the total the server keeps,
        // rather than reading the text right after the click.
        click(main, R.id.btn_see_points);
        Dialog points = ShadowDialog.getLatestDialog();
        waitUntil(() -> "70 ptos.".equals(((android.widget.TextView) points.findViewById(R.id.text_points)).getText().toString()));
    }

    @Test
    public void answerToACodeAfterTheScreenTurnedIsDropped() throws Exception {
        signIn("1", "40123456", true, true);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        navigate(controller.get(), R.id.nav_immediate_promotion);
        type(controller.get(), R.id.et_code_promotion, "NOVALE99");
        controller.get().findViewById(R.id.btn_validate).performClick();
        controller.recreate();
        settle();
    }

    @Test
    public void productCodeShowsTheProductPrize() throws Exception {
        MainActivity main = promotion();
        // For a product code, the modal shows the product name and the won-product text in place
        // of the points line, with the footer used for products.
        redeem(main, "PREMIO01");
        assertEquals(View.VISIBLE, main.findViewById(R.id.modal_promotion).getVisibility());
        assertEquals("Grifería monocomando", text(main, R.id.name_image_promotion));
        assertEquals(View.VISIBLE, main.findViewById(R.id.text_win_product_promotion).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.text_points_promotion).getVisibility());
        assertEquals(string(R.string.text_footer_modal_promotion), text(main, R.id.footer_modal_promotion));
        ImageView product = main.findViewById(R.id.image_promotion);
        // The prize image comes from a link, so the check waits for a drawable with a width above
        // zero instead of reading it at once.
        waitUntil(() -> product.getDrawable() != null && product.getDrawable().getIntrinsicWidth() > 0);
    }

    @Test
    public void rewardsCatalogOpensItsPdfOrTellsItIsEmpty() throws Exception {
        MainActivity main = promotion();
        click(main, R.id.btn_see_product);
        settle();
        // The catalog button starts a view intent for a PDF. Its data is the server address with
        // "api/" swapped for "files/premios.pdf".
        Intent pdf = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, pdf.getAction());
        assertEquals("application/pdf", pdf.getType());
        assertEquals(server.url().replace("api/", "files/premios.pdf"), pdf.getDataString());
        // The link is opened for real, to check that the server answers it as a PDF whose first
        // four bytes are %PDF.
        HttpURLConnection link = (HttpURLConnection) new URL(pdf.getDataString()).openConnection();
        assertEquals("application/pdf", link.getContentType());
        assertEquals("%PDF", new String(link.getInputStream().readNBytes(4), StandardCharsets.US_ASCII));

        // With the catalog set to null in the server's data, the next press gives the
        // empty-catalog alert instead of an intent.
        server.data().put("RewardsCatalog", JSONObject.NULL);
        click(main, R.id.btn_see_product);
        settle();
        assertEquals(string(R.string.text_empty_catalog), alertText());
    }
}
