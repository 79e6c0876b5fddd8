/*
 * Shows the user's call log as a paged list with pull-to-refresh, loading of older entries when
 * the end is scrolled to, tap-to-call and a delete mode. pull replaces the list with the newest
 * page, pullOlder appends the page before the last shown row, and removeCheckedItem deletes the
 * checked rows. All three jobs go through the single asyncManager field, so a new one starts only
 * when none exists or the last one reports finished. hasOlderLog, set by each page load, decides
 * whether reaching the end fetches more. Each successful job ends in updateList.
 */
package com.Mirelin.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.Mirelin.R;
import com.Mirelin.adapter.CallLogAdapter;
import com.Mirelin.adapter.helper.viewholder.checkbox.Checkable;
import com.Mirelin.dao.CallLogDao;
import com.Mirelin.model.CallLog;
import com.Mirelin.network.AsyncManager;
import com.Mirelin.network.exception.AppException;
import com.Mirelin.network.run.AsyncRun;
import com.Mirelin.tool.MenuProcessable;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements MenuProcessable so callers can ask whether delete mode is on (isProceed) and leave it
 * (clearMenu).
 */
public class CallLogFragment extends RootFragment implements MenuProcessable{

    @BindView(R.id.calllog_frag_swipe)
    SwipeRefreshLayout swipe;

    @BindView(R.id.calllog_frag_list)
    ListView list;

    @BindView(R.id.calllog_frag_linear_no_data)
    View linearNoData;

    /**
     * Loading row, inflated once in onCreateView and attached as a list footer only while an older
     * page is loading.
     */
    View frameOlderLoader;

    public CallLogAdapter adapter;

    AsyncManager asyncManager;

    /**
     * True when the last page load returned a full page of CallLogDao.PAGER rows, which is read as
     * "older rows may exist"; a shorter page stops pullOlder.
     */
    boolean hasOlderLog = false;

    /**
     * The page's menu, kept to swap menu_delete for confirm and cancel in delete mode.
     */
    Menu menu;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(R.layout.fragment_calllog, container, false);

        ButterKnife.bind(this, rootView);

        // Without this, onCreateOptionsMenu is never called and menu stays null, so delete mode
        // could not swap the menu items.
        setHasOptionsMenu(true);

        swipe.setColorSchemeResources(R.color.primary);

        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pull();
            }
        });

        // A row tap dials that row's number; a null entry is ignored.
        adapter = new CallLogAdapter(getContext(), new ArrayList<CallLog>()){
            @Override
            public void onClick(CallLog callLog) {
                if (callLog != null){
                    call(callLog.getNumber());
                }
            }
        };

        list.setAdapter(adapter);

        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // True once the last row is on screen, e.g. first visible 10 plus 5 visible equals
                // 15 in total. It fires on every scroll callback while at the end, and pullOlder's
                // own checks keep this to one load at a time. An empty list also passes (0 + 0 ==
                // 0), but before the first load hasOlderLog is still false.
                if (firstVisibleItem + visibleItemCount == totalItemCount){
                    pullOlder();
                }
            }
        });

        frameOlderLoader = View.inflate(getActivity(), R.layout.include_loader, null);

        // Starts the first load as soon as the view exists.
        pull();

        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        inflater.inflate(R.menu.menu_delete, menu);

        this.menu = menu;

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean result;

        // Each of the three delete-mode items is handled here and reports true; any other item
        // goes to the superclass.
        switch (item.getItemId()){
            case R.id.menu_delete:
                setDisplayMenuDelete(true);

                result = true;
                break;

            case R.id.menu_delete_confirm:
                // Delete mode is left only after the deletion succeeds, inside removeCheckedItem's
                // onSuccess.
                removeCheckedItem();

                result = true;
                break;

            case R.id.menu_delete_cancel:

                clearMenu();

                result = true;
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    /**
     * Enters or leaves delete mode: the rows' check boxes show, and menu_delete gives way to
     * confirm and cancel.
     */
    private void setDisplayMenuDelete(boolean visible){

        adapter.getCheckBoxManager().setShowCheckBox(visible);

        // menu is null until onCreateOptionsMenu has run, so before then only the check boxes
        // change.
        if (menu != null) {
            menu.findItem(R.id.menu_delete).setVisible(!visible);
            menu.findItem(R.id.menu_delete_confirm).setVisible(visible);
            menu.findItem(R.id.menu_delete_cancel).setVisible(visible);
        }
    }

    @Override
    public void clearMenu() {
        setDisplayMenuDelete(false);
    }

    @Override
    public boolean isProceed() {
        // Delete mode is read from the adapter's check box state, the same flag
        // setDisplayMenuDelete sets.
        return adapter.getCheckBoxManager().isShowCheckBox();
    }

    /**
     * Reloads the first page. It is skipped while any load is running (first page, older page or
     * delete), because all three share asyncManager; a swipe's spinner then stops at once.
     */
    private void pull(){

        if (asyncManager == null || asyncManager.hasFinish()) {

            // Filled on the background run and given to the adapter only in onSuccess, so a failed
            // load leaves the shown rows as they were.
            final List<CallLog> callLogs = new ArrayList<>();

            asyncManager = new AsyncManager(getContext()){

                @Override
                public void onStart() {

                    swipe.setRefreshing(true);
                }

                @Override
                public void onSuccess() {

                    // Replaces the whole list, which drops any older pages appended earlier.
                    adapter.setAll(callLogs);

                    updateList();
                }

                @Override
                public void onError(AppException e) {
                    e.toast(getContext());
                }

                @Override
                public void always() {

                    swipe.setRefreshing(false);
                }
            };

            asyncManager.execute(new AsyncRun() {
                @Override
                public void run() throws Exception {
                    CallLogDao dao = new CallLogDao(getContext());

                    // Passes -1 where pullOlder passes the id of the last shown row, and asks for
                    // up to PAGER rows for this user.
                    callLogs.addAll(dao.getBefore(getUser().getId(), -1, CallLogDao.PAGER));

                    hasOlderLog = (callLogs.size() == CallLogDao.PAGER);
                }
            });
        } else {
            swipe.setRefreshing(false);
        }
    }

    private void pullOlder(){

        // Runs only when more rows may exist and no other job is running; otherwise the scroll
        // event is dropped and a later one retries.
        if (hasOlderLog && (asyncManager == null || asyncManager.hasFinish())) {

            final List<CallLog> callLogs = new ArrayList<>();

            asyncManager = new AsyncManager(getContext()){

                @Override
                public void onStart() {

                    // The footer shows while the page loads; always removes it after both success
                    // and error.
                    list.addFooterView(frameOlderLoader);
                }

                @Override
                public void onSuccess() {

                    // Appends straight into the adapter's list, so the new rows only appear
                    // through updateList's notifyDataSetChanged.
                    adapter.getItems().addAll(callLogs);

                    updateList();
                }

                @Override
                public void onError(AppException e) {
                    e.toast(getContext());
                }

                @Override
                public void always() {

                    list.removeFooterView(frameOlderLoader);
                }
            };

            asyncManager.execute(new AsyncRun() {
                @Override
                public void run() throws Exception {
                    CallLogDao dao = new CallLogDao(getContext());

                    // The next page is keyed off the id of the last row now in the adapter.
                    callLogs.addAll(dao.getBefore(getUser().getId(), adapter.getItem(adapter.getItems().size() - 1).getId(), CallLogDao.PAGER));

                    hasOlderLog = (callLogs.size() == CallLogDao.PAGER);
                }
            });
        }
    }

    private void removeCheckedItem(){

        // While another job runs, the confirm tap does nothing and delete mode stays on.
        if (asyncManager == null || asyncManager.hasFinish()) {

            // The checked rows are captured before the job starts, and these same objects are
            // removed from the adapter on success.
            final List<Checkable> checkedItems = adapter.getCheckBoxManager().getCheckedItems();

            asyncManager = new AsyncManager(getContext()){

                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess() {

                    adapter.getItems().removeAll(checkedItems);

                    updateList();

                    setDisplayMenuDelete(false);

                    // Resets the action bar title once the deletion is done.
                    getMainActivity().getSupportActionBar().setTitle(R.string.calllog_frag_title);
                }

                @Override
                public void onError(AppException e) {

                }

                @Override
                public void always() {

                }
            };

            asyncManager.execute(new AsyncRun() {
                @Override
                public void run() throws Exception {

                    new CallLogDao(getContext()).delete(checkedItems);
                }
            });
        }
    }

    public void updateList(){

        // Shows the no-data view only when the adapter is empty, then redraws the rows.
        linearNoData.setVisibility((adapter.getCount() == 0 ? View.VISIBLE : View.GONE));

        adapter.notifyDataSetChanged();
    }
}
