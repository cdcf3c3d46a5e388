/*
 * Shows training categories as ViewPager tabs and adds a search action to the toolbar. Each view
 * creation resets the department, province and location IDs stored through SessionManager. Each
 * resume runs Get_Categories_Task, which fetches categories off the main thread. On an ok response
 * while the fragment is attached, it installs a CategoryTrainingsPagerAdapter and links the tabs
 * to it. The search item opens SearchTrainingActivity.
 */
package ixlanix.celimacliente.Views.Fragments;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import ixlanix.celimacliente.Backend.Entity.ServiceResponse;
import ixlanix.celimacliente.Backend.Network.GeneralService;
import ixlanix.celimacliente.R;
import ixlanix.celimacliente.Utils.SessionManager;
import ixlanix.celimacliente.Views.Activitys.MainActivity;
import ixlanix.celimacliente.Views.Activitys.SearchTrainingActivity;
import ixlanix.celimacliente.Views.Adapters.CategoryTrainingsPagerAdapter;

public class CategoryTrainingsFragment extends Fragment {

    TabLayout tabLayoutCategories;
    ViewPager viewPagerTraining;
    GeneralService generalService;
    SessionManager sessionManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_category_trainings, container, false);

        ((MainActivity)getActivity()).getSupportActionBar().setTitle(R.string.title_trainings_upper);

        setHasOptionsMenu(true); //para que se pueda detectar el menu

        // The three IDs below are overwritten each time the view is created, so values stored
        // earlier do not carry into this visit.
        sessionManager = new SessionManager(getActivity());

        //borrando el cache de ubigeo
        sessionManager.saveDepartmentID("00");
        sessionManager.saveProvinceID("00");
        sessionManager.saveLocationID("0");

        tabLayoutCategories = view.findViewById(R.id.tl_categories_trainings);
        viewPagerTraining = view.findViewById(R.id.vp_categories_trainings);

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The framework calls this only because setHasOptionsMenu(true) was set in onCreateView.
        inflater.inflate(R.menu.main, menu);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.action_search){
            startActivity(new Intent(getActivity(), SearchTrainingActivity.class));
            // Replaces the default transition: 0 gives the opening activity no enter animation,
            // and splash_out animates the one being left.
            getActivity().overridePendingTransition(0, R.anim.splash_out);
        }

        // The search item is not reported as handled; the super result is returned for every item.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so the tabs are rebuilt from a fresh fetch each time the screen
        // returns.
        new Get_Categories_Task().execute();
    }

    private class Get_Categories_Task extends AsyncTask<Void, Void, ServiceResponse> {

        @Override
        protected ServiceResponse doInBackground(Void... voids) {

            generalService = new GeneralService(getActivity());
            return generalService.GetCategories();
        }

        @Override
        protected void onPostExecute(ServiceResponse serviceResponse) {

            // Both conditions must hold; a response that is not ok leaves any earlier pager
            // adapter in place.
            if(serviceResponse.getIdentity().equals("ok") && isAdded()){
                viewPagerTraining.setAdapter(new CategoryTrainingsPagerAdapter(getChildFragmentManager(),
                        serviceResponse.Categories));
                // Links the tabs to the pager so each category page gets a tab and selection stays
                // in step.
                tabLayoutCategories.setupWithViewPager(viewPagerTraining);
            }
        }
    }
}
