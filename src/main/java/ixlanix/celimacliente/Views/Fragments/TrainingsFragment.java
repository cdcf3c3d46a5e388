/*
 * Loads, once each time its view is created, the trainings of the category passed to newInstance.
 * The list is filtered by the department, province and location stored in the session. The result
 * appears either as a vertical list or as a message saying there are none.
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
import ixlanix.celimacliente.Utils.SessionManager;
import ixlanix.celimacliente.Views.Adapters.TrainingsAdapter;

public class TrainingsFragment extends Fragment {

    GeneralService generalService;
    SessionManager sessionManager;

    //Diseño de carga
    LinearLayout llLoading;

    /**
     * The category ID is read from the arguments and stays 0 when the fragment was created without
     * any.
     */
    private int CategoryTrainingID;

    RecyclerView recyclerTrainings;
    TextView tvNotTraining;

    public TrainingsFragment() {
        // Required empty public constructor
    }

    public static TrainingsFragment newInstance(int categoryTrainingID) {

        TrainingsFragment fragment = new TrainingsFragment();
        Bundle args = new Bundle();
        args.putInt("CategoryTrainingID", categoryTrainingID);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            CategoryTrainingID = getArguments().getInt("CategoryTrainingID");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_trainings, container, false);

        sessionManager = new SessionManager(getActivity());

        //Diseño de carga
        llLoading = view.findViewById(R.id.ll_loading_trainings);

        //Recycler View Capacitaciones
        recyclerTrainings = view.findViewById(R.id.recycler_trainings);

        tvNotTraining = view.findViewById(R.id.not_training);

        // Each time the view is created, a new task is started and the whole list is fetched
        // again.
        new Get_Trainings_Task().execute();

        return view;
    }

    private class Get_Trainings_Task extends AsyncTask<Void,Void,ServiceResponse> {

        @Override
        protected ServiceResponse doInBackground(Void... params) {
            generalService = new GeneralService(getActivity());

            return generalService.ListTrainingsForSearch(CategoryTrainingID,sessionManager.getDepartmentID(),
                    sessionManager.getProvinceID(), sessionManager.getLocationID());
        }

        @Override
        protected void onPostExecute(ServiceResponse serviceResponse) {
            // A response whose identity is not "ok" changes nothing, so the loading layout stays
            // visible.
            if(serviceResponse.getIdentity().equals("ok")){
                if (serviceResponse.Trainings.size() > 0){
                    llLoading.setVisibility(View.GONE);
                    // The layout manager and a new adapter holding the returned trainings are set
                    // only when there is at least one item to show.
                    recyclerTrainings.setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false));
                    recyclerTrainings.setAdapter(new TrainingsAdapter(serviceResponse.Trainings,getActivity()));
                    recyclerTrainings.setVisibility(View.VISIBLE);
                }else{
                    llLoading.setVisibility(View.GONE);
                    tvNotTraining.setVisibility(View.VISIBLE);

                }
            }
        }
    }
}
