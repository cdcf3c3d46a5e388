/*
 * Shows tutorial categories as ViewPager tabs. onCreateView finds the tab and pager views, and
 * each resume runs Get_Categories_Task, which fetches the categories in the background. On an ok
 * response while the fragment is attached, it installs a CategoryTutorialPagerAdapter and links
 * the TabLayout to the pager.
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
import ixlanix.celimacliente.Views.Adapters.CategoryTutorialPagerAdapter;

public class CategoryTutorialsFragment extends Fragment {

    TabLayout tlCategories;
    ViewPager vpCategories;
    GeneralService generalService;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_category_tutorials, container, false);

        ((MainActivity)getActivity()).getSupportActionBar().setTitle(R.string.title_tutorials_upper);

        tlCategories = view.findViewById(R.id.tl_categories_tutorials);
        vpCategories = view.findViewById(R.id.vp_categories_tutorials);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Fetches on every resume, so a return to the screen rebuilds the tabs from fresh data.
        new Get_Categories_Task().execute();
    }

    private class Get_Categories_Task extends AsyncTask<Void, Void, ServiceResponse>{

        @Override
        protected ServiceResponse doInBackground(Void... voids) {
            generalService = new GeneralService(getActivity());
            return generalService.GetCategoriesTutorials();
        }

        @Override
        protected void onPostExecute(ServiceResponse serviceResponse) {

            // A response that is not ok, or a fragment detached during the request, leaves any
            // earlier pager adapter in place.
            if(serviceResponse.getIdentity().equals("ok") && isAdded()){
                vpCategories.setAdapter(new CategoryTutorialPagerAdapter(getChildFragmentManager(),
                        serviceResponse.Categories));
                // setupWithViewPager builds one tab per pager page from the adapter's page titles.
                tlCategories.setupWithViewPager(vpCategories);
            }
        }
    }
}
