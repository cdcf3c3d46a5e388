/*
 * Builds the home screen as a set of image buttons, hides some of them according to the role
 * SessionManager reports, and gives each button a shrink animation while it is pressed. A tap goes
 * through onClick, which does nothing unless SaveTutorial.getSaveTuto() returns true. Otherwise it
 * asks the hosting MainActivity to swap in the matching fragment and marks an item of its
 * navigation drawer as checked. The drawer index for a destination depends on the role, so these
 * indices have to stay in step with the order of the drawer items the activity shows for each
 * role.
 */
package ixlanix.celimacliente.Views.Fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.TextView;

import ixlanix.celimacliente.R;
import ixlanix.celimacliente.Utils.SaveTutorial;
import ixlanix.celimacliente.Utils.SessionManager;
import ixlanix.celimacliente.Views.Activitys.MainActivity;

public class HomeFragment extends Fragment implements View.OnClickListener {

    /**
     * Both helpers are created in onCreateView and read again in onClick, which can only fire once
     * that view exists.
     */
    SessionManager sessionManager;
    SaveTutorial saveTutorial;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_home, container, false);

        ((MainActivity) getActivity()).getSupportActionBar().setTitle(R.string.title_principal_home);

        sessionManager = new SessionManager(getActivity());
        saveTutorial = new SaveTutorial(getActivity());

        final ImageButton ibPromotion = view.findViewById(R.id.ib_master_promotion);
        final ImageButton ibSearchMasters = view.findViewById(R.id.ib_client_masters);
        final ImageButton ibCatalogNovelty = view.findViewById(R.id.ib_catalog_novelty);
        final ImageButton ibTechnicalSheets = view.findViewById(R.id.ib_technical_sheets);
        final ImageButton ibTraining = view.findViewById(R.id.ib_master_training);
        final ImageButton ibTutorials = view.findViewById(R.id.ib_tutorials);

        final TextView textPromotion = view.findViewById(R.id.text_master_promotion);
        final TextView textSearchMasters = view.findViewById(R.id.text_client_masters);
        final TextView textTraining = view.findViewById(R.id.text_master_training);

        // Masters lose the search-masters button and its label, while everyone else loses
        // promotion and training. For example, a non-master is left with catalog, search masters,
        // technical sheets and tutorials.
        if (sessionManager.isMaster()){
            ibSearchMasters.setVisibility(View.GONE);
            textSearchMasters.setVisibility(View.GONE);
        }else {
            ibPromotion.setVisibility(View.GONE);
            ibTraining.setVisibility(View.GONE);
            textPromotion.setVisibility(View.GONE);
            textTraining.setVisibility(View.GONE);
        }

        // One Animation instance is loaded once and shared by all six touch listeners below.
        final Animation zoomOut = AnimationUtils.loadAnimation(getActivity(), R.anim.zoom_out);

        //listener animations
        ibPromotion.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // The button shrinks from the moment the finger goes down and snaps back when it
                // is lifted.
                switch (motionEvent.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        ibPromotion.startAnimation(zoomOut);
                        break;
                    case MotionEvent.ACTION_UP:
                        ibPromotion.clearAnimation();
                        break;
                }
                // Returning false leaves the event unconsumed, so the button still treats it as a
                // click and onClick runs. Returning true would stop every tap from navigating.
                return false;
            }
        });

        // The five listeners that follow repeat the same down/up animation, each on its own
        // button.
        ibCatalogNovelty.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        ibCatalogNovelty.startAnimation(zoomOut);
                        break;
                    case MotionEvent.ACTION_UP:
                        ibCatalogNovelty.clearAnimation();
                        break;
                }
                return false;
            }
        });

        ibSearchMasters.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        ibSearchMasters.startAnimation(zoomOut);
                        break;
                    case MotionEvent.ACTION_UP:
                        ibSearchMasters.clearAnimation();
                        break;
                }
                return false;
            }
        });

        ibTechnicalSheets.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        ibTechnicalSheets.startAnimation(zoomOut);
                        break;
                    case MotionEvent.ACTION_UP:
                        ibTechnicalSheets.clearAnimation();
                        break;
                }
                return false;
            }
        });

        ibTraining.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        ibTraining.startAnimation(zoomOut);
                        break;
                    case MotionEvent.ACTION_UP:
                        ibTraining.clearAnimation();
                        break;
                }
                return false;
            }
        });

        ibTutorials.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        ibTutorials.startAnimation(zoomOut);
                        break;
                    case MotionEvent.ACTION_UP:
                        ibTutorials.clearAnimation();
                        break;
                }
                return false;
            }
        });

        //listener button
        ibPromotion.setOnClickListener(this);
        // These buttons share this fragment's onClick, which tells them apart by view id. Buttons
        // hidden with GONE receive no touches, so their branches cannot run for the other role.
        ibCatalogNovelty.setOnClickListener(this);
        ibSearchMasters.setOnClickListener(this);
        ibTechnicalSheets.setOnClickListener(this);
        ibTraining.setOnClickListener(this);
        ibTutorials.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View view) {
        // Each case has the same shape: check the tutorial flag, replace the fragment, then check
        // the drawer item so the drawer highlights the new screen.
        switch (view.getId()){
            // Promotion is visible only to masters, and for them it maps to drawer item 2.
            case R.id.ib_master_promotion:
                // While getSaveTuto() returns false, a tap only plays the press animation and
                // opens nothing.
                if (saveTutorial.getSaveTuto()){
                    ((MainActivity) getActivity()).changeFragment(new PromotionFragment());
                    ((MainActivity) getActivity()).navigationView.getMenu().getItem(2).setChecked(true);
                }
                break;
            case R.id.ib_catalog_novelty:
                if (saveTutorial.getSaveTuto()){
                    // The same catalog screen opens for both roles; only the drawer item differs,
                    // 5 for masters and 3 for others.
                    if (sessionManager.isMaster()){
                        ((MainActivity) getActivity()).changeFragment(new CatalogNewsFragment());
                        ((MainActivity) getActivity()).navigationView.getMenu().getItem(5).setChecked(true);
                    }else {
                        ((MainActivity) getActivity()).changeFragment(new CatalogNewsFragment());
                        ((MainActivity) getActivity()).navigationView.getMenu().getItem(3).setChecked(true);
                    }
                }
                break;
            // Only non-masters can reach this branch, and they also use drawer item 2, the index
            // masters use for promotion.
            case R.id.ib_client_masters:
                if (saveTutorial.getSaveTuto()){
                    ((MainActivity) getActivity()).changeFragment(new MastersFragment());
                    ((MainActivity) getActivity()).navigationView.getMenu().getItem(2).setChecked(true);
                }
                break;
            case R.id.ib_technical_sheets:
                if (saveTutorial.getSaveTuto()){
                    // Technical sheets map to drawer item 6 for masters and 5 for others.
                    if (sessionManager.isMaster()){
                        ((MainActivity) getActivity()).changeFragment(new CategoryTechnicalSheetsFragment());
                        ((MainActivity) getActivity()).navigationView.getMenu().getItem(6).setChecked(true);
                    }else {
                        ((MainActivity) getActivity()).changeFragment(new CategoryTechnicalSheetsFragment());
                        ((MainActivity) getActivity()).navigationView.getMenu().getItem(5).setChecked(true);
                    }
                }
                break;
            // Training is visible only to masters and checks drawer item 3.
            case R.id.ib_master_training:
                if (saveTutorial.getSaveTuto()){
                    ((MainActivity) getActivity()).changeFragment(new CategoryTrainingsFragment());
                    ((MainActivity) getActivity()).navigationView.getMenu().getItem(3).setChecked(true);
                }
                break;
            // Tutorials check drawer item 4 for either role.
            case R.id.ib_tutorials:
                if (saveTutorial.getSaveTuto()){
                    ((MainActivity) getActivity()).changeFragment(new CategoryTutorialsFragment());
                    ((MainActivity) getActivity()).navigationView.getMenu().getItem(4).setChecked(true);
                }
                break;
        }
    }
}
