/*
 * Shows the videos of one category. The category number travels in the argument bundle from
 * newInstance to onCreate, and onCreateView then starts a background request that uses it. When
 * the request returns, its result decides which view replaces the loading layout: the filled list,
 * or the empty-state text when there are no videos.
 */
package ixlanix.celimacliente.Views.Fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import ixlanix.celimacliente.Backend.Entity.ServiceResponse;
import ixlanix.celimacliente.Backend.Network.GeneralService;
import ixlanix.celimacliente.R;
import ixlanix.celimacliente.Views.Adapters.VideosAdapter;

public class TutorialsFragment extends Fragment {
    /**
     * Set in onCreate from the arguments; it stays 0 when the fragment has no arguments, and that
     * 0 is then sent as the category.
     */
    private int CategoryVideoID;

    LinearLayout llLoading;
    RecyclerView recyclerTutorials;
    TextView notTutorials;

    GeneralService generalService;
    public TutorialsFragment() {
        // Required empty public constructor
    }

    /**
     * Keeps the category in the arguments bundle rather than a field, so the framework restores it
     * when it re-creates the fragment through the empty constructor.
     */
    public static TutorialsFragment newInstance(int CategoryVideoID) {
        TutorialsFragment fragment = new TutorialsFragment();
        Bundle args = new Bundle();
        args.putInt("CategoryVideoID", CategoryVideoID);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            CategoryVideoID = getArguments().getInt("CategoryVideoID");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_tutorials, container, false);
        llLoading = rootView.findViewById(R.id.ll_loading_tutorials);
        recyclerTutorials = rootView.findViewById(R.id.recycler_tutorials);
        notTutorials = rootView.findViewById(R.id.not_tutorials);

        // Started only after the three views are looked up, because onPostExecute writes to all of
        // them.
        new List_Videos_Task().execute();
        return rootView;
    }

    private class List_Videos_Task extends AsyncTask<Void, Void, ServiceResponse> {
        @Override
        protected ServiceResponse doInBackground(Void... params) {
            generalService = new GeneralService(getActivity());
            // Runs off the main thread; the first two arguments are fixed at 1 and 5, and only the
            // category varies.
            return generalService.ListVideos(1, 5, CategoryVideoID);
        }

        @Override
        protected void onPostExecute(ServiceResponse serviceResponse) {
        // Only an "ok" identity changes any view; any other identity leaves the loading layout
        // showing.
        if(serviceResponse.getIdentity().equals("ok")){
            if(serviceResponse.Videos.size() > 0){
                llLoading.setVisibility(View.GONE);
                recyclerTutorials.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
                recyclerTutorials.setAdapter(new VideosAdapter(serviceResponse.Videos, getActivity()));
                recyclerTutorials.setVisibility(View.VISIBLE);
            }else{
                llLoading.setVisibility(View.GONE);
                notTutorials.setVisibility(View.VISIBLE);
            }
        }
        }
    }

}
