/*
 * Shows a paged list of Manual entries from the catalog-and-news service, with pull-to-refresh and
 * more pages loaded as the user scrolls down. Every fetch goes through CallService, which cancels
 * a running List_Manuals_Task and starts a new one. The task fetches page currentPage with
 * viewType off the main thread, then merges the result into the shared manuals list. The scroll
 * listener, onRefresh, the lifecycle methods and the task share the page fields and flags, and
 * these decide whether a response appends, replaces or is dropped.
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

import ixlanix.celimacliente.Backend.Entity.Manual;
import ixlanix.celimacliente.Backend.Entity.ServiceResponse;
import ixlanix.celimacliente.Backend.Network.GeneralService;
import ixlanix.celimacliente.R;
import ixlanix.celimacliente.Utils.SessionManager;
import ixlanix.celimacliente.Views.Activitys.MainActivity;
import ixlanix.celimacliente.Views.Adapters.ManualAdapter;

import java.util.ArrayList;
import java.util.List;

public class CatalogNewsFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    LinearLayout llLoading;
    SwipeRefreshLayout srlManuals;
    RecyclerView recyclerManuals;

    List_Manuals_Task list_manuals_task;
    private ServiceResponse serviceResponse;
    GeneralService generalService;
    SessionManager sessionManager;

    /**
     * loading gates the next page request. loadingMore marks a page fetch whose footer row must be
     * removed. loadingInit adds the 500 ms start delay until a refresh clears it. isResume marks
     * that the first load has started.
     */
    private boolean isRefreshing, isResume, loading, loadingInit = true, loadingMore;
    /**
     * viewType is sent with each request and replaced by each ok response; totalPage comes from
     * the latest ok response and bounds the scroll paging.
     */
    private int viewType, totalPage, currentPage;

    /**
     * Created once per fragment instance and handed to ManualAdapter by reference, so each change
     * here needs a matching notify call.
     */
    List<Manual> manuals = new ArrayList<Manual>();
    ManualAdapter manualAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_catalog_news, container, false);

        ((MainActivity)getActivity()).getSupportActionBar().setTitle(R.string.title_catalog_news_upper);

        sessionManager = new SessionManager(getActivity());
        isResume = false;

        llLoading = view.findViewById(R.id.ll_loading_manuals);
        srlManuals = view.findViewById(R.id.srl_manuals);
        recyclerManuals = view.findViewById(R.id.recycler_manuals);

        srlManuals.setColorSchemeResources(R.color.colorPrimary);
        srlManuals.setOnRefreshListener(this);

        // The list outlives a destroyed view while the adapter is created anew, so rows from an
        // earlier view are dropped here.
        manuals.clear();
        manualAdapter = new ManualAdapter(manuals, getActivity());
        recyclerManuals.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerManuals.setAdapter(manualAdapter);
        recyclerManuals.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // loading lets through one page request per response. It is cleared here and set
                // again only when a non-null response arrives or a page fails, so fast scrolling
                // cannot queue duplicate pages.
                if(dy > 0 && loading){
                    loading = false;

                    // Paging stops at the last known page; for example, after page 3 of 3 nothing
                    // more is requested.
                    if(currentPage < totalPage){
                        // A null entry acts as the loading footer row. It is removed when the next
                        // response is handled.
                        manuals.add(null);
                        // The insertion notice is posted instead of sent directly because
                        // RecyclerView rejects adapter changes made inside a scroll callback.
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                manualAdapter.notifyItemInserted(manuals.size() - 1);
                            }
                        });

                        LoadingMore();
                    }
                }
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Only the first resume after view creation starts a load. Later resumes keep the list as
        // it is, and only ask again for a load that a pause cancelled.
        if(!isResume){
            isResume = true;

            // Page 1 with viewType 0 is the starting request; loadingMore false makes the result
            // append without removing a footer.
            currentPage = 1;
            loadingMore = false;
            viewType = 0;

            CallService();
        } else if (list_manuals_task != null && list_manuals_task.isCancelled()) {
            CallService();
        }
    }

    @Override
    public void onPause() {
        // A cancelled task never reaches onPostExecute and reports isCancelled, which is what
        // onResume checks to restart it.
        CancelTask();

        super.onPause();
    }

    @Override
    public void onDestroy() {
        CancelTask();

        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        // After the 3000 ms delay, the request restarts at page 1 with viewType reset.
        // isRefreshing makes the result replace the list. loadingInit false skips the initial 500
        // ms wait.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                currentPage = 1;
                isRefreshing = true;
                loadingInit = false;
                viewType = 0;

                CallService();
            }
        }, 3000);
    }

    private void LoadingMore(){
        // The page is advanced before the call so the task asks for the next one; onPostExecute
        // steps it back if the page fails.
        currentPage++;
        loadingMore = true;
        CallService();
    }

    private void CallService(){
        // Only a running task is cancelled; since a cancelled AsyncTask skips onPostExecute, only
        // the newest task updates the list.
        if (list_manuals_task != null && list_manuals_task.getStatus() == AsyncTask.Status.RUNNING)
            list_manuals_task.cancel(true);

        list_manuals_task = new List_Manuals_Task();
        list_manuals_task.execute();
    }

    private void CancelTask(){

        if(list_manuals_task != null && list_manuals_task.getStatus() == AsyncTask.Status.RUNNING)
            list_manuals_task.cancel(true);

    }

    /**
     * Stores its result in the serviceResponse field instead of returning it, so onPostExecute
     * reads whatever that field holds when it runs.
     */
    private class List_Manuals_Task extends AsyncTask<Void, Void, Void>{

        @Override
        protected Void doInBackground(Void... voids) {

            // The 500 ms wait applies only until the first refresh, which sets loadingInit false
            // for good.
            if(loadingInit){
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            generalService = new GeneralService(getActivity());
            // Page and viewType are read from the fields at this moment; for example, after
            // LoadingMore from page 1 this asks for page 2.
            serviceResponse = generalService.ListCatalogAndNews(currentPage, viewType);

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            // With no view left, the result is dropped without touching the list or the flags.
            if (getView() != null) {
                // The full-screen loading layout is hidden at the first response that reaches
                // here, and the refresh layout is shown in its place.
                if (llLoading.getVisibility() != View.GONE) {
                    llLoading.setVisibility(View.GONE);
                    srlManuals.setVisibility(View.VISIBLE);
                }

                // A refresh replaces the list, so old rows are cleared even when the new response
                // is null or not ok.
                if (isRefreshing) {
                    isRefreshing = false;
                    manuals.clear();
                    manualAdapter.notifyDataSetChanged();
                    srlManuals.setRefreshing(false);
                }

                if (serviceResponse != null) {
                    // Any non-null response, ok or not, re-arms scroll paging.
                    loading = true;

                    if (serviceResponse.getIdentity().equals("ok")) {
                        // viewType is carried forward from each ok response into the next page
                        // request.
                        viewType = serviceResponse.getTypeITem();
                        totalPage = serviceResponse.getTotalPage();

                        if(loadingMore){
                            loadingMore = false;

                            // Drops the null footer, which is the last entry; for example, 10
                            // manuals plus the footer give size 11, which falls to 10, and item 10
                            // is reported removed.
                            if(manuals.size() > 0){
                                manuals.remove(manuals.size() - 1);
                                manualAdapter.notifyItemRemoved(manuals.size());
                            }
                        }

                        // An empty page appends nothing and sends no change notice.
                        if(serviceResponse.Manuals.size() > 0){

                            for(Manual manual : serviceResponse.Manuals){
                                manuals.add(manual);
                            }

                            manualAdapter.notifyDataSetChanged();
                        }
                    }
                }

                // A page that did not come drops its footer and is asked again on the next scroll.
                if (loadingMore && (serviceResponse == null || !serviceResponse.getIdentity().equals("ok"))) {
                    loadingMore = false;
                    loading = true;
                    // For example, if page 3 fails, currentPage goes back to 2 and the next scroll
                    // advances it to 3 again.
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
