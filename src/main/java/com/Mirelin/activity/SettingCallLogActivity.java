/*
 * Lists the user's call logs page by page from the API, loading the next page when the list is
 * scrolled to its end, and starts a call to a log's number when it is tapped. pull is the single
 * entry for loading: it starts a request only when no earlier one is still running and the last
 * page was full. The response handler stores the page and advances the page counter, and the
 * success handler adds that page to the adapter and shows the empty view once the list turns out
 * to have no logs at all.
 */
package com.Mirelin.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.Mirelin.R;
import com.Mirelin.adapter.GlobalCallLogAdapter;
import com.Mirelin.model.CallLog;
import com.Mirelin.model.GlobalCallLog;
import com.Mirelin.model.UserEcoLogged;
import com.Mirelin.network.ApiService;
import com.Mirelin.network.AsyncManager;
import com.Mirelin.network.exception.AppException;
import com.Mirelin.network.match.GlobalCallLogs__;
import com.Mirelin.network.run.AsyncRun;
import com.Mirelin.network.run.RequestAsyncRun;
import com.Mirelin.tool.Util;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class SettingCallLogActivity extends BackableActivity
{
    @BindView(R.id.settings_calllog_act_list)           ListView listView;
    @BindView(R.id.settings_calllog_act_linear_no_data) View viewNoData;
    @BindView(R.id.settings_calllog_act_progress_loader) View progressLoader;

    /**
     * Inflated once and reused: added as a list footer while an older page loads, removed again
     * afterwards.
     */
    View             frameOlderLoader;

    /**
     * Holds only the last page received: written by onResponse, then read by onSuccess to add it
     * to the adapter.
     */
    List<GlobalCallLog> globalCallLogs;
    GlobalCallLogAdapter adapter;

    /**
     * Cleared when a page holds fewer than 50 logs, which stops all further loads.
     */
    boolean hasMoreLog          = true;
    int             nextPage    = 0;

    UserEcoLogged user;

    /**
     * The current or last request; pull checks it so two loads never run at once.
     */
    AsyncManager asyncManager;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_calllog);
        ButterKnife.bind(this);

        overridePendingTransition(R.anim.transition_activity_in_enter, R.anim.transition_activity_in_exit);

        user = getIntent().getParcelableExtra(Util.Parcelable.USER);

        adapter = new GlobalCallLogAdapter(SettingCallLogActivity.this, new ArrayList<GlobalCallLog>())
        {
            @Override
            public void onClick(GlobalCallLog callLog)
            {
                Util.launchCall(SettingCallLogActivity.this, user, callLog.getNumber());
            }
        };

        listView.setAdapter(adapter);
        nextPage = 0;
        frameOlderLoader = View.inflate(this, R.layout.include_loader, null);
        // The first load shows the central loader, not the list footer.
        pull(false);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override public void onScrollStateChanged(AbsListView view, int scrollState) {}
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // True whenever the last item is visible, and also for an empty list, where 0 + 0
                // == 0; pull's guard ignores these calls while a request runs or after the last
                // page.
                if (firstVisibleItem + visibleItemCount == totalItemCount) { pull(true); }
            }
        });
    }

    private void pull(boolean older)
    {
        // No request running (none yet or finished) and more logs left.
        if ((asyncManager == null || asyncManager.hasFinish()) && hasMoreLog) {

            asyncManager = new AsyncManager(getApplicationContext()) {
                @Override
                public void onStart()
                {
                    // An older-page load shows the footer loader and the first load shows the
                    // central one; always() clears both, whichever was shown.
                    if (older){
                        listView.addFooterView(frameOlderLoader);
                    }
                    else {
                        progressLoader.setVisibility(View.VISIBLE);
                    }
                }

                @Override public void onSuccess()
                {
                    adapter.addAll(globalCallLogs);
                    adapter.notifyDataSetChanged();
                    // The empty view appears only when no more logs will come and nothing has been
                    // listed, for example when page 0 returns 0 logs.
                    if (!hasMoreLog && adapter.getCount() == 0)
                        viewNoData.setVisibility(View.VISIBLE);
                }

                @Override public void onError(AppException e)
                {
                    // The error is shown as a toast; nextPage and hasMoreLog are unchanged, so the
                    // next scroll to the end tries the same page again.
                    e.toast(getApplicationContext());
                }

                @Override
                public void always()
                {
                    progressLoader.setVisibility(View.INVISIBLE);
                    listView.removeFooterView(frameOlderLoader);
                }
            };

            asyncManager.execute(new AsyncRun[]{new RequestAsyncRun<GlobalCallLogs__>()
            {
                @Override
                public Call<GlobalCallLogs__> getCall(ApiService apiService) {
                    // The first load requests page 0, and each older load asks for the page after
                    // the last one received; a failed page is asked for again.
                    return apiService.getGlobalLog(user.getApiToken().getAuthHeader(), nextPage);
                }

                @Override
                public void onResponse(GlobalCallLogs__ response)
                {
                    // Each log is initialised with the context before the adapter shows it.
                    globalCallLogs = response.getCallLogs();
                    for (CallLog c : globalCallLogs)
                        c.init(getContext());

                    // A full page of 50 logs means more may follow.
                    hasMoreLog = globalCallLogs.size() == 50;
                    // For example after pages 0 and 1 each return 50 logs nextPage is 2, and if
                    // page 2 returns 17 logs hasMoreLog becomes false and loading stops.
                    nextPage++;
                }
            }});
        }
    }
}
