/*
 * Shows a paged list of masters fetched five at a time from GeneralService, with pull-to-refresh,
 * loading on scroll and a search screen opened from the menu. Every load goes through callService,
 * which starts a Get_Masters_Task. Its background step sends the filter ids stored in
 * SessionManager together with currentPage. Its onPostExecute merges the result into the masters
 * list and switches between the loading, empty and list views. The task and the UI callbacks share
 * state through this fragment's fields, so currentPage and the flags are set before each
 * callService. Pausing cancels the task, and onResume decides whether to load again.
 */
package ixlanix.celimacliente.Views.Fragments;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import ixlanix.celimacliente.Backend.Entity.Master;
import ixlanix.celimacliente.Backend.Entity.ServiceResponse;
import ixlanix.celimacliente.Backend.Network.GeneralService;
import ixlanix.celimacliente.R;
import ixlanix.celimacliente.Utils.SessionManager;
import ixlanix.celimacliente.Views.Activitys.MainActivity;
import ixlanix.celimacliente.Views.Activitys.SearchMastersActivity;
import ixlanix.celimacliente.Views.Adapters.MastersAdapter;

import java.util.ArrayList;
import java.util.List;

public class MastersFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    SessionManager sessionManager;
    RecyclerView recyclerMasters;
    SwipeRefreshLayout srlMasters;
    TextView notMasters;
    LinearLayout llLoading;
    MastersAdapter mastersAdapter;
    GeneralService generalService;
    /**
     * Written by the background step and read by onPostExecute; onPostExecute treats null as a
     * failed load.
     */
    private ServiceResponse serviceResponse;

    Get_Masters_Task get_masters_task;

    /**
     * currentPage is the 1-based page last requested, and totalPage comes from the last ok
     * response and caps paging.
     */
    int currentPage, totalPage;
    /**
     * Set true when a response arrives or a next page fails, and consumed by the first downward
     * scroll after that. This allows at most one next-page request per arrival.
     */
    boolean loading;
    /**
     * While true, the background step waits 500 ms before requesting; refresh and search reloads
     * clear it.
     */
    boolean loadingInit = true;
    boolean isRefreshing;
    boolean isBack = true;
    /**
     * Set only by a search reload, so an empty result from that search shows the no-masters text
     * instead of an empty list.
     */
    boolean verify;
    /**
     * True while a next-page request is in flight; it tells onPostExecute to remove the
     * placeholder row first.
     */
    boolean loadingMore;

    /**
     * Changes to this list are reported to mastersAdapter with notify calls, and a trailing null
     * entry stands for a page still loading.
     */
    List<Master> masters = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_masters, container, false);
        ((MainActivity) getActivity()).getSupportActionBar().setTitle(R.string.title_masters_upper);
        setHasOptionsMenu(true);

        sessionManager = new SessionManager(getActivity());

        // Resets the stored department, province and location ids that every request sends, so a
        // new view does not reuse values left from before.
        sessionManager.saveDepartmentID("00");
        sessionManager.saveProvinceID("00");
        sessionManager.saveLocationID("0");
        // Cleared here so the first onResume after this view is built loads page 1.
        isBack = false;

        srlMasters = view.findViewById(R.id.srl_masters);
        llLoading = view.findViewById(R.id.ll_loading_masters);
        notMasters = view.findViewById(R.id.text_not_masters);
        recyclerMasters = view.findViewById(R.id.recycler_masters);

        srlMasters.setColorSchemeResources(R.color.colorPrimary);
        srlMasters.setOnRefreshListener(this);

        mastersAdapter = new MastersAdapter(masters, getActivity());
        recyclerMasters.setLayoutManager(new LinearLayoutManager(getContext(),
                LinearLayoutManager.VERTICAL, false));
        recyclerMasters.setAdapter(mastersAdapter);

        //load the next page when scrolling down
        recyclerMasters.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // For example, with currentPage 1 and totalPage 3, the first downward scroll after
                // a response adds the placeholder and requests page 2. Once currentPage reaches
                // totalPage, loading stays false and scrolling requests nothing more.
                if (dy > 0){
                    if (loading){
                        loading = false;
                        if (currentPage < totalPage ){
                            masters.add(null);
                            // Posting defers the insert notification until this scroll callback
                            // has returned, since RecyclerView should not be changed from inside
                            // one.
                            new Handler().post(new Runnable() {
                                @Override
                                public void run() {
                                    mastersAdapter.notifyItemInserted(masters.size() - 1);
                                }
                            });
                            loadingMore();
                        }
                    }
                }
            }
        });

        showAlert();

        return view;
    }

    private void showAlert(){
        final AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_conditions, null);

        final TextView text = view.findViewById(R.id.text_condition);
        final TextView title = view.findViewById(R.id.title_condition);
        final Button btnClose = view.findViewById(R.id.btn_close_conditions);

        title.setText(R.string.text_title_masters_list);
        text.setText(R.string.text_condition_masters_list);

        dialog.setView(view);

        final AlertDialog alertCondition = dialog.create();

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertCondition.dismiss();
            }
        });

        // With cancelable false, back presses and outside touches leave the dialog up, so only the
        // close button dismisses it.
        alertCondition.setCancelable(false);
        alertCondition.show();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.main, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_search) {
            //Start activity for search
            Intent intent = new Intent(getActivity(), SearchMastersActivity.class);
            startActivity(intent);
            // The screen being left plays splash_out, and the search screen enters with no
            // animation.
            getActivity().overridePendingTransition(0, R.anim.splash_out);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // isBack starts false, so the first resume loads page 1. Later resumes reload only when
        // the search screen has set the search flag, or ask again for a load that a pause
        // cancelled.
        if (!isBack){
            isBack = true;
            currentPage = 1;
            loadingMore = false;
            sessionManager.saveMasterType(0);
            callService();
        }else {
            if (sessionManager.getIsSearchMaster()){
                sessionManager.saveIsSearchMaster(false);
                sessionManager.saveMasterType(0);
                llLoading.setVisibility(View.VISIBLE);
                srlMasters.setVisibility(View.GONE);
                currentPage = 1;
                // verify lets onPostExecute show the empty text if this search returns no masters,
                // and isRefreshing makes it clear the old rows first.
                verify = true;
                loadingInit =  false;
                isRefreshing = true;
                callService();
            } else if (get_masters_task != null && get_masters_task.isCancelled()) {
                // The cancelled request may have moved the row colour on. Pages hold five rows, so
                // the page number tells the colour that the page starts with.
                sessionManager.saveMasterType((currentPage - 1) % 2);
                callService();
            }
        }
    }

    @Override
    public void onPause() {
        // The cancelled state set here is what onResume later detects through isCancelled() to
        // load again.
        cancelTask();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        cancelTask();
        super.onDestroy();
    }

    private void loadingMore(){
        // The page number goes up before the request, and a failed page is undone by the decrement
        // in onPostExecute.
        currentPage++;
        loadingMore = true;
        callService();
    }

    private void callService() {
        // Only a running task is cancelled, but the reference is replaced either way, so
        // get_masters_task always points at the latest request.
        if (get_masters_task != null && get_masters_task.getStatus() == AsyncTask.Status.RUNNING) {
            get_masters_task.cancel(true);
        }

        get_masters_task = new Get_Masters_Task();
        get_masters_task.execute();
    }

    private void cancelTask(){
        if (get_masters_task != null && get_masters_task.getStatus() == AsyncTask.Status.RUNNING) {
            get_masters_task.cancel(true);
        }
    }

    //refresh page
    @Override
    public void onRefresh() {
        // The 3000 ms delay keeps the refresh spinner showing before the reload. After the delay,
        // isRefreshing makes onPostExecute clear the list and stop the spinner.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                currentPage = 1;
                isRefreshing = true;
                loadingInit = false;
                sessionManager.saveMasterType(0);
                callService();
            }
        }, 3000);
    }

    //classes
    private class Get_Masters_Task extends AsyncTask<Void, Void, Void>{

        @Override
        protected Void doInBackground(Void... voids) {
            // Initial loads wait 500 ms. An interrupt from cancel(true) ends the wait early and is
            // only printed, and the request still runs.
            if (loadingInit){
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // Page size 5 and currentPage are read on the background thread, so they take the
            // field values at the moment the task runs.
            generalService = new GeneralService(getActivity());
            serviceResponse = generalService.ListMastersForSearch(sessionManager.getDepartmentID(),
                    sessionManager.getProvinceID(), sessionManager.getLocationID(), 5, currentPage);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Results are dropped once the fragment no longer has a view, so the views below are
            // not touched after it is gone.
            if (getView() != null){
                if (llLoading.getVisibility() != View.GONE){
                    llLoading.setVisibility(View.GONE);
                    srlMasters.setVisibility(View.VISIBLE);
                }

                if (notMasters.getVisibility() != View.GONE){
                    notMasters.setVisibility(View.GONE);
                }

                // A refresh or search reload replaces the list: old rows are cleared before the
                // new page is appended, and the swipe spinner is stopped.
                if (isRefreshing){
                    isRefreshing = false;
                    masters.clear();
                    mastersAdapter.notifyDataSetChanged();
                    srlMasters.setRefreshing(false);
                }

                // With no response the loading flag stays false, so scrolling will not request
                // another page, unless it was a next page (see the end).
                if (serviceResponse != null){
                    loading = true;
                    if (serviceResponse.getIdentity().equals("ok")){
                        totalPage = serviceResponse.getTotalPage();

                        if (loadingMore){
                            loadingMore = false;
                            // The placeholder added by the scroll listener is the last entry, so
                            // five rows plus a null become five rows again before page 2 is
                            // appended.
                            if (masters.size() > 0){
                                masters.remove(masters.size() - 1);
                                mastersAdapter.notifyItemRemoved(masters.size());
                            }
                        }

                        // Rows are appended, so page 2 follows page 1, and an empty page leaves
                        // the list as it is.
                        if (serviceResponse.Masters.size() > 0){
                            for (Master master : serviceResponse.Masters){
                                masters.add(master);
                            }
                            mastersAdapter.notifyDataSetChanged();
                        }

                        if (verify){
                            if (serviceResponse.Masters.size() == 0){
                                verify = false;
                                notMasters.setVisibility(View.VISIBLE);
                                srlMasters.setVisibility(View.GONE);
                            }
                        }
                    }
                }

                // A page that did not come drops its footer and is asked again on the next scroll.
                if (loadingMore && (serviceResponse == null || !serviceResponse.getIdentity().equals("ok"))) {
                    loadingMore = false;
                    loading = true;
                    // For example, if page 2 fails, currentPage goes back to 1 and the next scroll
                    // asks for page 2 again.
                    currentPage--;
                    if (masters.size() > 0) {
                        masters.remove(masters.size() - 1);
                        mastersAdapter.notifyItemRemoved(masters.size());
                    }
                }
            }
        }
    }
}
