/*
 * Lets the user enter a promotion code, check it with the backend and see the result in a modal
 * that is drawn inside the screen and grows into view. It also opens the rewards catalog as a PDF
 * and shows the user's point balance in a dialog. A click on validate runs GetField, which checks
 * the text, keeps it in the shared code field, opens a progress dialog and starts
 * Get_Promotion_Task. That task reads code in the background, then dismisses the dialog and fills
 * the modal with either a won product or the points earned. While the modal is open, the inputs
 * stay disabled until the close button turns them back on.
 */
package ixlanix.celimacliente.Views.Fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ixlanix.celimacliente.Backend.Entity.ServiceResponse;
import ixlanix.celimacliente.Backend.Network.GeneralService;
import ixlanix.celimacliente.R;
import ixlanix.celimacliente.Utils.Functions;
import ixlanix.celimacliente.Utils.SessionManager;
import ixlanix.celimacliente.Views.Activitys.MainActivity;

import com.bumptech.glide.Glide;
import com.google.firebase.crash.FirebaseCrash;

import nl.dionsegijn.konfetti.KonfettiView;
import nl.dionsegijn.konfetti.models.Shape;
import nl.dionsegijn.konfetti.models.Size;

public class PromotionFragment extends Fragment implements View.OnClickListener {

    Button btnValidate, btnSeePoints, btnCloseModal, btnCatalogRewards;
    EditText codePromotion;
    TextView textMasterPoints, textPoints, textWinner, nameProduct, footer, textPreviousProduct, textWinProduct, points;

    SessionManager sessionManager;
    GeneralService generalService;

    ImageView imageProduct;

    Interpolator interpolator;

    LinearLayout modalPromotion;
    private AlertDialog dialog;
    private KonfettiView konfettiView;

    private String code;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_promotion, container, false);
        ((MainActivity) getActivity()).getSupportActionBar().setTitle(R.string.title_immediate_promotion_upper);

        setHasOptionsMenu(true);

        sessionManager = new SessionManager(getActivity());

        konfettiView = view.findViewById(R.id.konfetti);

        codePromotion = view.findViewById(R.id.et_code_promotion);

        modalPromotion = view.findViewById(R.id.modal_promotion);

        textWinner = view.findViewById(R.id.text_winner_promotion);
        textPoints = view.findViewById(R.id.text_points_promotion);
        textMasterPoints = view.findViewById(R.id.text_total_points_promotion);
        textPreviousProduct = view.findViewById(R.id.text_previous_image);
        textWinProduct = view.findViewById(R.id.text_win_product_promotion);

        imageProduct = view.findViewById(R.id.image_promotion);

        nameProduct = view.findViewById(R.id.name_image_promotion);

        footer = view.findViewById(R.id.footer_modal_promotion);

        btnValidate = view.findViewById(R.id.btn_validate);
        btnSeePoints = view.findViewById(R.id.btn_see_points);
        btnCloseModal = view.findViewById(R.id.btn_close_modal);
        btnCatalogRewards = view.findViewById(R.id.btn_see_product);

        btnValidate.setOnClickListener(this);
        btnSeePoints.setOnClickListener(this);
        btnCloseModal.setOnClickListener(this);
        btnCatalogRewards.setOnClickListener(this);

        // The modal starts at scale zero so that the open animation in Get_Promotion_Task grows it
        // from nothing to full size.
        modalPromotion.setScaleX(0);
        modalPromotion.setScaleY(0);
        // This bounce interpolator is shared by the open animation and the close animation of the
        // modal.
        interpolator = AnimationUtils.loadInterpolator(getActivity(), android.R.interpolator.bounce);

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing the menu removes any items already placed in the shared options menu, so this
        // screen shows no action items.
        menu.clear();
    }

    //Metodo que captura los campos ingresados por el usuario
    private void GetField(){

        // The trimmed text goes into a field rather than a local because Get_Promotion_Task reads
        // it on its background thread. A field holding only spaces becomes empty here and takes
        // the first branch.
        code = codePromotion.getText().toString().trim();

        if (code.length() == 0){
            Functions.showAlert(getActivity(),null,getString(R.string.text_empty_code));
        }
        else if(Functions.isCode(code)){
            Functions.showAlert(getActivity(),null,getString(R.string.text_code_invalid));
        }
        else{
            // The progress dialog is kept in a field so that Get_Promotion_Task can dismiss it
            // when the answer arrives.
            dialog = Functions.showAlertProgress(getActivity(),
                    getString(R.string.title_validate_promotion),
                    getString(R.string.text_wait_a_moment));

            new Get_Promotion_Task().execute();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_validate:
                GetField();
                break;
            case R.id.btn_close_modal:
                // Closing undoes what a successful validation did: it hides the modal and enables
                // again the four controls that were disabled when the modal opened.
                modalPromotion.animate().scaleX(0f).scaleY(0f).setInterpolator(interpolator).setDuration(600).setStartDelay(1000);
                modalPromotion.setVisibility(View.GONE);
                btnValidate.setEnabled(true);
                btnSeePoints.setEnabled(true);
                codePromotion.setEnabled(true);
                btnCatalogRewards.setEnabled(true);
                break;
            case R.id.btn_see_product:
                new Get_Catalog_Reward_Task().execute();
                break;
            case R.id.btn_see_points:
                // The task starts before the dialog exists, yet onPostExecute runs on the UI
                // thread only after this click handler returns. By then the points field is
                // already bound to the new dialog's text view.
                new Get_Points_Task().execute();
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                // The layout is inflated with no parent because the AlertDialog supplies its own
                // container once setView is called.
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.modal_points, null);
                points = view.findViewById(R.id.text_points);
                builder.setView(view);
                AlertDialog pointsDialog = builder.create();
                pointsDialog.show();
                break;
        }
    }

    private class Get_Catalog_Reward_Task extends AsyncTask<Void,Void,ServiceResponse> {

        @Override
        protected ServiceResponse doInBackground(Void... params) {
            // The service is built and called inside doInBackground, so the network request runs
            // off the UI thread.
            generalService = new GeneralService(getActivity());

            return generalService.GetCatalogProduct();
        }

        @Override
        protected void onPostExecute(ServiceResponse serviceResponse) {
            // A response whose identity is not "ok", or that comes after the screen is gone, shows
            // nothing to the user.
            if (serviceResponse.getIdentity().equals("ok") && isAdded()){
                // An empty file URL means there is no catalog, and the empty-catalog alert is
                // shown instead of opening anything.
                if (!serviceResponse.getFile().equals("")){
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        // The intent asks any installed app that handles the application/pdf type
                        // to open the URL. If no such app exists, startActivity throws
                        // ActivityNotFoundException.
                        intent.setDataAndType(Uri.parse(serviceResponse.getFile()), "application/pdf");
                        startActivity(intent);
                    }
                    catch (ActivityNotFoundException e){
                        //No existe una aplicación instaladda para abrir documentos pdf
                        Functions.showAlert(getActivity(),null,getString(R.string.text_not_app_pdf));
                        // Each caught exception is wrapped in a new Exception before it is
                        // reported, so the report also carries the trace of this line.
                        FirebaseCrash.report(new Exception(e));
                    }catch (IllegalStateException e){
                        //Error al abrir el archivo
                        Functions.showAlert(getActivity(),null,getString(R.string.text_error_open_pdf));
                        FirebaseCrash.report(new Exception(e));
                    }
                }else {
                    Functions.showAlert(getActivity(),null,getString(R.string.text_empty_catalog));
                }
            }
        }
    }

    private class Get_Points_Task extends AsyncTask<Void,Void,ServiceResponse> {

        @Override
        protected ServiceResponse doInBackground(Void... params) {
            generalService = new GeneralService(getActivity());

            // The balance is requested for the master ID stored in the session.
            return generalService.GetMyPoints(sessionManager.getMasterID());
        }

        @Override
        protected void onPostExecute(ServiceResponse serviceResponse) {
            if (serviceResponse.getIdentity().equals("ok")){

                // The singular label is used only when the points string is exactly "1". For
                // example, "1" shows "1 pto.", while "0" and "12" show "0 ptos." and "12 ptos.".
                points.setText(serviceResponse.Promotion.getPoints().equals("1") ?
                        serviceResponse.Promotion.getPoints() + " pto." : serviceResponse.Promotion.getPoints() + " ptos.");
            }
        }
    }

    private class Get_Promotion_Task extends AsyncTask<Void,Void,ServiceResponse>{

        @Override
        protected ServiceResponse doInBackground(Void... params) {
            generalService = new GeneralService(getActivity());

            return generalService.GetPromotion(code,sessionManager.getMasterID());
        }

        @Override
        protected void onPostExecute(ServiceResponse serviceResponse) {
            // The dialog is dismissed and the field cleared before branching, so both success and
            // failure leave them reset. A screen gone meanwhile took its dialog along.
            if (!isAdded())
                return;
            dialog.dismiss();
            codePromotion.setText("");
            if (serviceResponse.getIdentity().equals("ok")){

                // Both point texts are filled before the branch, but only the points-only branch
                // below makes them visible.
                textPoints.setText(serviceResponse.Promotion.getPoints() + " puntos");
                textMasterPoints.setText("Ahora tienes " + serviceResponse.Promotion.getMasterPoints() + " puntos");

                // A non-empty product image URL marks a won product. That branch hides the point
                // texts and shows the product's name, image and footer instead.
                if (!serviceResponse.Promotion.getImageProduct().equals("")){

                    textWinner.setVisibility(View.GONE);
                    textPoints.setVisibility(View.GONE);
                    textMasterPoints.setVisibility(View.GONE);
                    textPreviousProduct.setVisibility(View.GONE);

                    nameProduct.setText(serviceResponse.Promotion.getProduct());
                    Glide.with(getActivity()).load(serviceResponse.Promotion.getImageProduct()).into(imageProduct);
                    footer.setText(R.string.text_footer_modal_promotion);
                    textWinProduct.setVisibility(View.VISIBLE);
                    imageProduct.setVisibility(View.VISIBLE);
                    nameProduct.setVisibility(View.VISIBLE);

                    konfettiView.build()
                            .addColors(Color.BLUE, Color.CYAN, Color.GRAY, Color.GREEN, Color.RED, Color.YELLOW, Color.MAGENTA)
                            .setDirection(0.0, 359.0)
                            .setSpeed(1f, 5f)
                            .setFadeOutEnabled(true)
                            .setTimeToLive(2000L)
                            .addShapes(Shape.RECT, Shape.CIRCLE)
                            .addSizes(new Size(12, 5f))
                            .setPosition(-50f, konfettiView.getWidth() + 50f, -50f, -50f)
                            .stream(300, 3000L);
                }else {
                    textWinner.setVisibility(View.VISIBLE);
                    textPoints.setVisibility(View.VISIBLE);
                    textMasterPoints.setVisibility(View.VISIBLE);
                    textPreviousProduct.setVisibility(View.GONE);
                    textWinProduct.setVisibility(View.GONE);
                    imageProduct.setVisibility(View.GONE);
                    nameProduct.setVisibility(View.GONE);
                    footer.setText(R.string.you_accumulate_more_points);
                }

                modalPromotion.setVisibility(View.VISIBLE);
                // After a 400 ms delay, the modal grows from scale 0 to 1 over 600 ms with the
                // bounce interpolator.
                modalPromotion.animate().scaleX(1f).scaleY(1f).setInterpolator(interpolator).setDuration(600).setStartDelay(400);

                // The inputs are disabled so that no second code or other request can start while
                // the modal is open. The close button enables them again.
                btnCatalogRewards.setEnabled(false);
                codePromotion.setEnabled(false);
                btnSeePoints.setEnabled(false);
                btnValidate.setEnabled(false);

            }else{
                codePromotion.setText("");
                // On failure, the server's own message is shown under the code-false title.
                Functions.showAlert(getActivity(),getString(R.string.text_code_false),serviceResponse.getMessage());
            }
        }
    }
}
