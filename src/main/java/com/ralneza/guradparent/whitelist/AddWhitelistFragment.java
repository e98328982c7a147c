/*
 * Lets the user pick apps to add to the whitelist and submit them. onCreate starts loading the
 * disallowed apps, and the result is stored in appList. It is pushed into the adapter if the views
 * already exist, and initViews pushes a list that arrived earlier, so either order works. The
 * search box filters appList when the keyboard's done action fires. Submitting sends the adapter's
 * selection to WhitelistManager.allowApps, and the owner hears about submit start, root clicks and
 * success through Listener.
 */
package com.ralneza.guradparent.whitelist;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralneza.guradparent.R;
import com.ralneza.guradparent.account.AccountStore;
import com.ralneza.guradparent.os.AppRuntime;
import com.ralneza.guradparent.util.DialogUtils;
import com.ralneza.guradparent.util.ICallback;
import com.ralneza.guradparent.util.KeyboardUtil;
import com.ralneza.guradparent.whitelist.entity.AppInfoEntity;
import com.ralneza.library.log.wlb.StatisticEvent;
import com.ralneza.library.log.wlb.StatisticLogger;
import com.ralneza.library.ui.fragment.BaseFragment;

import java.util.List;

public class AddWhitelistFragment
        extends BaseFragment
        implements View.OnClickListener,
        AddWhitelistAdapter.Listener {

    private ViewGroup searchEntrance;
    private EditText searchBox;
    private TextView submitButton;

    /**
     * The full, unfiltered load result. The adapter only ever holds this list or a filtered subset
     * of it.
     */
    private List<AppInfoEntity> appList;
    private AddWhitelistAdapter adapter;

    private Listener listener;

    /**
     * These guards let the method be called before the views exist.
     */
    private void applySearchFilter() {
        if (this.searchBox == null) return;
        if (this.adapter == null) return;

        String key = this.searchBox.getText().toString();
        // Filters the full appList rather than what is currently shown, so a new search never
        // narrows an earlier result.
        List<AppInfoEntity> filteredApps = WhitelistManager.filterApps(this.appList, key);
        this.adapter.setApps(filteredApps);
    }

    private void loadAppList() {
        WhitelistManager.loadDisallowedApps(new ICallback<List<AppInfoEntity>>() {
            @Override
            public void onSuccess(List<AppInfoEntity> apps) {
                // Stored even before the adapter exists, so that initViews can show it later.
                appList = apps;
                if (adapter != null) {
                    adapter.setApps(apps);
                }
            }

            // On failure nothing changes: appList keeps its previous value and the grid stays as
            // it was.
            @Override
            public void onFailed() {
            }
        });
    }

    private void initViews(View rootView) {
        this.searchEntrance = rootView.findViewById(R.id.vg_search_entrance);
        this.searchEntrance.setOnClickListener(this);
        this.searchBox = rootView.findViewById(R.id.et_search_box);
        this.searchBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the done action leaves search mode and applies the filter. Returning false
                // leaves the event unconsumed, so the editor still runs its own handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    setSearchMode(false);
                    applySearchFilter();
                }
                return false;
            }
        });

        RecyclerView listRecyclerView = rootView.findViewById(R.id.rv_app_list);
        // Four columns per row.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getContext(), 4);
        listRecyclerView.setLayoutManager(layoutManager);

        this.adapter = new AddWhitelistAdapter(getContext());
        this.adapter.setSelectListener(this);
        listRecyclerView.setAdapter(this.adapter);

        if (this.appList != null && !this.appList.isEmpty()) {
            adapter.setApps(this.appList);
        }

        // Clicks on the fragment's root view go to onClick, which hands them to the owner through
        // onOutsideClicked.
        View addWhitelistRoot = rootView.findViewById(R.id.vg_add_whitelist_root);
        addWhitelistRoot.setOnClickListener(this);

        this.submitButton = rootView.findViewById(R.id.tv_submit);
        this.submitButton.setOnClickListener(this);

        StatisticLogger.log(new StatisticEvent.StatisticEventBuilder()
                .setAction("show")
                .setModule("whitelist")
                .setTarget("window")
                .build());
    }

    public static AddWhitelistFragment newInstance() {
        return new AddWhitelistFragment();
    }

    private void submitSelection() {
        if (adapter == null) return;
        // The list may be null when nothing is picked. How allowApps treats null is decided inside
        // WhitelistManager.
        List<AppInfoEntity> selectedApps = adapter.getSelectedApps();
        WhitelistManager.allowApps(selectedApps, new ICallback<Boolean>() {
            @Override
            public void onSuccess(Boolean retransmission) {
                // The field is read when the result arrives, so a listener that was replaced or
                // cleared in the meantime is respected.
                Listener listener = AddWhitelistFragment.this.listener;
                if (listener != null){
                    listener.onSubmitSuccess();
                }
            }

            @Override
            public void onFailed() {
            }
        });
        // onDoSubmit runs right after the request starts, not after it finishes. The owner learns
        // of the result only through onSubmitSuccess.
        Listener listener = this.listener;
        if (listener != null) {
            listener.onDoSubmit();
        }
    }

    private void setSearchMode(boolean searchMode) {
        if (searchMode) {
            searchEntrance.setVisibility(View.GONE);
            searchBox.setVisibility(View.VISIBLE);
            // Entering search clears the old key and shows the full list again, while the
            // adapter's selection map is kept.
            searchBox.setText("");
            searchBox.requestFocus();
            KeyboardUtil.showKeyboard(AppRuntime.getContext(), searchBox);
            adapter.setApps(this.appList);
        } else {
            searchEntrance.setVisibility(View.VISIBLE);
            searchBox.setVisibility(View.GONE);
            // getActivity() is null when the fragment is detached, and then the keyboard is left
            // as it is.
            if (getActivity() != null) {
                KeyboardUtil.hideKeyboard(AppRuntime.getContext(), getActivity().getCurrentFocus());
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.vg_search_entrance:
                setSearchMode(true);
                break;
            case R.id.tv_submit:
                // Leaving search mode does not reset the shown list. Apps picked under any filter
                // are still submitted, because the selection lives in the adapter's map.
                setSearchMode(false);
                // Without valid VIP status only a dialog is shown and nothing is sent. The click
                // event is logged in both cases.
                if (AccountStore.isVipValid()) {
                    submitSelection();
                } else {
                    DialogUtils.showVipSupportDialog(getActivity());
                }
                StatisticLogger.log(new StatisticEvent.StatisticEventBuilder()
                        .setAction("click")
                        .setModule("whitelist")
                        .setTarget("yes")
                        .build());
                break;
            case R.id.vg_add_whitelist_root:
                Listener listener = this.listener;
                if (listener != null) {
                    listener.onOutsideClicked();
                }
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadAppList();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_add_whitelist, container, false);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onSelectItemsChanged(List<AppInfoEntity> selectItems) {
        // Enables submit only when at least one app is picked. getSelectedApps reports no picks as
        // null, which is why null is checked alongside empty.
        submitButton.setEnabled(selectItems != null && !selectItems.isEmpty());
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        void onDoSubmit();
        void onOutsideClicked();
        void onSubmitSuccess();
    }
}
