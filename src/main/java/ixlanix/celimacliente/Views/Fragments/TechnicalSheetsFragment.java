/*
 * Shows a paged, pull-to-refresh list of manuals for one category, which is passed in through
 * newInstance. Every load goes through CallService, which cancels any running
 * List_Technical_Sheets_Task and starts a new one. That task fetches page currentPage, seven items
 * at a time, into the shared serviceResponse field and then merges the result into manuals on the
 * UI thread. Scrolling down adds a null footer row and asks for the next page. A swipe resets to
 * page 1 and clears the list once the new page arrives. The loading, loadingMore and isRefreshing
 * flags, along with the page counters, tie these paths together, and the task is cancelled on
 * pause and on destroy.
 */
package ixlanix.celimacliente.Views.Fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import ixlanix.celimacliente.Backend.Entity.Manual;
import ixlanix.celimacliente.Backend.Entity.ServiceResponse;
import ixlanix.celimacliente.Backend.Network.GeneralService;
import ixlanix.celimacliente.R;
import ixlanix.celimacliente.Utils.SessionManager;
import ixlanix.celimacliente.Views.Adapters.ManualAdapter;

import java.util.ArrayList;
import java.util.List;

public class TechnicalSheetsFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    GeneralService generalService;
    SessionManager sessionManager;

    private ServiceResponse serviceResponse;

    //Diseño de carga
    LinearLayout llLoading;

    /**
     * The category ID is read from the arguments and stays 0 when the fragment was created without
     * any.
     */
    private int CategoryTechnicalID;
    private int currentPage;
    /**
     * loading acts as a gate for the scroll listener. Each response sets it to true, and the
     * listener sets it to false before asking for a page, so only one page request goes out per
     * response. isResume records whether the first load for the current view has already started.
     */
    private boolean loading, isRefreshing, isResume;
    private int totalPage;
    /**
     * type is sent with every request and replaced by the value each successful response returns.
     * It is reset to 0 whenever page 1 is requested again.
     */
    private int type;
    private boolean loadingMore;
    private boolean loadingInit = true;

    SwipeRefreshLayout srlTechnicalSheets;
    RecyclerView recyclerTechnicalSheets;
    TextView tvNotTechnical;

    List_Technical_Sheets_Task list_technical_sheets_task;
    ManualAdapter manualAdapter;

    /**
     * This is the list handed to ManualAdapter. Each change to it below is followed by a notify
     * call on the adapter.
     */
    List<Manual> manuals = new ArrayList<>();

    public TechnicalSheetsFragment() {
        // Required empty public constructor
    }

    /**
     * Keeping the ID in the arguments Bundle lets it be read again in onCreate when the fragment
     * is re-created.
     */
    public static TechnicalSheetsFragment newInstance(int CategoryTechnicalID) {
        TechnicalSheetsFragment fragment = new TechnicalSheetsFragment();
        Bundle args = new Bundle();
        args.putInt("CategoryTechnicalID", CategoryTechnicalID);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            CategoryTechnicalID = getArguments().getInt("CategoryTechnicalID");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_technical_sheets, container, false);

        sessionManager = new SessionManager(getActivity());

        // Resetting this flag makes the next onResume perform a fresh first load for the new view.
        isResume = false;

        tvNotTechnical = view.findViewById(R.id.not_technical);

        //Diseño de carga
        llLoading = view.findViewById(R.id.ll_loading_technical_sheets);

        //Swipe to Refresh
        srlTechnicalSheets = view.findViewById(R.id.srl_technical_sheets);

        //Recycler View Fichas técnicas
        recyclerTechnicalSheets = view.findViewById(R.id.recycler_technical_sheets);

        //Swipe to Refresh
        srlTechnicalSheets.setColorSchemeResources(R.color.colorPrimary);
        srlTechnicalSheets.setOnRefreshListener(this);

        // The list is a field that outlives the view, so it is cleared before a new adapter is
        // bound to it.
        manuals.clear();
        manualAdapter = new ManualAdapter(manuals,getActivity());
        recyclerTechnicalSheets.setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false));
        recyclerTechnicalSheets.setAdapter(manualAdapter);
        recyclerTechnicalSheets.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if(dy > 0) {
                    if (loading) {
                        loading = false;
                        // For example, with currentPage 2 and totalPage 3, a null footer row is
                        // added and page 3 is requested. At page 3, nothing further is asked for.
                        if (currentPage < totalPage){
                            manuals.add(null);
                            // Posting the insert notification delays it until after this scroll
                            // callback has returned.
                            new Handler().post(new Runnable() {
                                public void run () {
                                    manualAdapter.notifyItemInserted(manuals.size()-1);
                                }
                            });
                            LoadingMore();
                        }
                    }
                }
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the first resume after the view is created triggers a load. Later resumes keep the
        // list already shown, and only ask again for a load that a pause cancelled.
        if (!isResume){
            // The first load always asks for page 1 with type 0 and does not count as loading
            // more.
            type = 0;
            isResume = true;
            currentPage = 1;
            loadingMore = false;
            CallService();
        } else if (list_technical_sheets_task != null && list_technical_sheets_task.isCancelled()) {
            CallService();
        }
    }

    @Override
    public void onPause() {
        // Cancelling here is what lets onResume notice a cancelled task and start the load again.
        CancelTask();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        CancelTask();
        super.onDestroy();
    }

    //Implementamos el método onRefresh
    @Override
    public void onRefresh() {

        // The reload starts 3000 ms after the swipe, unless the view is gone by then. Setting
        // loadingInit to false skips the 500 ms start-up pause from then on.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getView() == null)
                    return;
                type = 0;
                currentPage = 1;
                isRefreshing = true;
                loadingInit = false;
                CallService();
            }
        },3000);
    }


    private void LoadingMore() {
        // The page number goes up before the request. The failure path in onPostExecute lowers it
        // again.
        currentPage++;
        loadingMore = true;
        CallService();
    }

    private void CallService() {
        // Only a task that is still running is cancelled, so the new task is the only one whose
        // onPostExecute changes the list.
        if(list_technical_sheets_task != null)
            if(list_technical_sheets_task.getStatus() == AsyncTask.Status.RUNNING) {
                list_technical_sheets_task.cancel(true);
            }
        list_technical_sheets_task = new List_Technical_Sheets_Task();
        list_technical_sheets_task.execute();
    }

    private void CancelTask(){
        if(list_technical_sheets_task != null)
            if(list_technical_sheets_task.getStatus() == AsyncTask.Status.RUNNING) {
                list_technical_sheets_task.cancel(true);
            }
    }

    private class List_Technical_Sheets_Task extends AsyncTask<Void,Void,Void> {

        @Override
        protected Void doInBackground(Void... params) {
            // Para darle una pausa en la carga inicial y que se vea mejor la animación
            if (loadingInit){
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            generalService = new GeneralService(getActivity());
            // Each request asks for seven manuals on page currentPage, along with the current
            // type.
            serviceResponse = generalService.ListTechnicalSheets(CategoryTechnicalID,currentPage,7,type);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if (getView() != null){
                // The first response, whether it succeeded or not, hides the loading layout and
                // reveals the swipe layout.
                if (llLoading.getVisibility() != View.GONE){
                    llLoading.setVisibility(View.GONE);
                    srlTechnicalSheets.setVisibility(View.VISIBLE);
                }
                // A refresh clears the old items only when its response arrives, so they stay on
                // screen while the 3000 ms delay and the request run.
                if (isRefreshing){
                    isRefreshing = false;
                    manuals.clear();
                    manualAdapter.notifyDataSetChanged();
                    srlTechnicalSheets.setRefreshing(false);
                }
                if (serviceResponse != null) {
                    loading = true;
                    if (serviceResponse.getIdentity().equals("ok")) {
                        type = serviceResponse.getType();
                        totalPage = serviceResponse.getTotalPage();
                        if (loadingMore) {
                            loadingMore = false;
                            // The null footer added by the scroll listener is removed before the
                            // new page is appended.
                            if (manuals.size() > 0) {
                                manuals.remove(manuals.size() - 1);
                                manualAdapter.notifyItemRemoved(manuals.size());
                            }
                        }
                        if (serviceResponse.Manuals.size() > 0) {
                            tvNotTechnical.setVisibility(View.GONE);
                            for (Manual manual : serviceResponse.Manuals) {
                                manuals.add(manual);
                            }
                            manualAdapter.notifyDataSetChanged();
                        } else {
                            // The empty message is shown only for page 1. An empty later page
                            // leaves the list as it was.
                            if (currentPage == 1){
                                tvNotTechnical.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }

                // A page that did not come drops its footer and is asked again on the next scroll.
                if (loadingMore && (serviceResponse == null || !serviceResponse.getIdentity().equals("ok"))) {
                    loadingMore = false;
                    loading = true;
                    // For example, if page 3 fails, currentPage goes back to 2, and the next
                    // scroll asks for page 3 again.
                    currentPage--;
                    if (manuals.size() > 0) {
                        manuals.remove(manuals.size() - 1);
                        manualAdapter.notifyItemRemoved(manuals.size());
                    }
                }
            }
        }
    }
}
