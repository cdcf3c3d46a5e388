/*
 * Shows technical sheet categories as ViewPager tabs. Each resume runs Get_Categories_Task, which
 * fetches the categories in the background. On an ok response while the fragment is still
 * attached, it installs a CategoryTechnicalSheetsAdapter and links the TabLayout to the pager. The
 * task uses the views found in onCreateView, which runs before onResume.
 */
package ixlanix.celimacliente.Views.Fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ixlanix.celimacliente.Backend.Entity.ServiceResponse;
import ixlanix.celimacliente.Backend.Network.GeneralService;
import ixlanix.celimacliente.R;
import ixlanix.celimacliente.Views.Activitys.MainActivity;
import ixlanix.celimacliente.Views.Adapters.CategoryTechnicalSheetsAdapter;

public class CategoryTechnicalSheetsFragment extends Fragment {

    TabLayout tabLayoutTechnical;
    ViewPager viewPagerTechnical;
    GeneralService generalService;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_category_technical_sheets, container, false);

        ((MainActivity)getActivity()).getSupportActionBar().setTitle(R.string.title_technical_sheets_upper);

        tabLayoutTechnical = view.findViewById(R.id.tl_categories_technical);
        viewPagerTechnical = view.findViewById(R.id.vp_categories_technical);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so returning to the screen fetches the categories again and
        // replaces the pager adapter.
        new Get_Categories_Task().execute();
    }

    private class Get_Categories_Task extends AsyncTask<Void, Void, ServiceResponse>{

        @Override
        protected ServiceResponse doInBackground(Void... voids) {
            generalService = new GeneralService(getActivity());
            // The response is handed by AsyncTask to onPostExecute on the main thread.
            return generalService.GetCategoriesTechnical();
        }

        @Override
        protected void onPostExecute(ServiceResponse serviceResponse) {

            // isAdded skips the update when the fragment was detached while the request ran; the
            // child fragment manager needs an attached fragment.
            if(serviceResponse.getIdentity().equals("ok") && isAdded()){
                viewPagerTechnical.setAdapter(new CategoryTechnicalSheetsAdapter(getChildFragmentManager(),
                        serviceResponse.Categories));
                // setupWithViewPager builds the tabs from the pager adapter's page titles and
                // keeps tabs and pages in step.
                tabLayoutTechnical.setupWithViewPager(viewPagerTechnical);
            }
        }
    }
}
