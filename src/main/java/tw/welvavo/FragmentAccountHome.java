/*
 * Account screen that lists the stored user's e-mail and display name, plus a masked row for
 * accounts without a provider, and offers delete and export actions. Clicks and dialog buttons
 * send requests through DeviceRequestHelper. Their results come back as ApiRequest events on the
 * main thread, and onMessageEvent routes each subtype to a toast, a logout and jump to login, or
 * writing and sharing an exported JSON file. Events arrive only between onStart and onStop.
 * viewModel is set in onActivityCreated and the views in onCreateView, so the handlers check for
 * null before acting.
 */
package tw.welvavo;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.gson.Gson;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Response;

import tw.selvitro.model.backend.ResponseForgetPassword;
import tw.selvitro.model.backend.ResponseGdprAllInfo;

import unnamed.AccountViewModel;
import unnamed.ApiEvents.ApiRequest;
import unnamed.DeviceEvents.AccountDeleteRequest;
import unnamed.DeviceEvents.ForgetPasswordRequest;
import unnamed.DeviceEvents.GdprExportRequest;
import unnamed.ApiResponseHelper;
import unnamed.DebugLog;
import unnamed.DeviceConfigStore;
import unnamed.DeviceRequestHelper;
import unnamed.ShowFragmentEvent;
import unnamed.MessageDialog;
import unnamed.RelayItem;
import unnamed.RelayListAdapter;
import unnamed.SnackbarFragment;
import unnamed.UserAccount;

public class FragmentAccountHome extends SnackbarFragment {
    @BindView(R.id.tv_user_account)     public TextView tvUserAccount;
    @BindView(R.id.rv_account_info_list) public RecyclerView rvAccountInfoList;

    public Unbinder unbinder = null;
    public AccountViewModel viewModel = null;
    /**
     * Each dialog field holds the latest dialog, so the button lambdas and result callbacks can
     * reach it and the show methods can skip opening a second one while it is visible.
     */
    public MessageDialog exportDialog = null;
    public MessageDialog deleteDialog = null;

    /**
     * Shows the e-mail address from the response in a toast.
     */
    public final void onForgetPasswordEvent(ForgetPasswordRequest request) {
        Response response = request.getResponse();
        Context context = getContext();
        if (context == null || response == null || response.body() == null) {
            DebugLog.logInvalidPrecondition();
            return;
        }

        // The cast assumes the body of a ForgetPasswordRequest response is a
        // ResponseForgetPassword; the e-mail is followed by a space and a fixed message.
        Toast.makeText(context, ((ResponseForgetPassword) response.body()).getEmail() + " " + getString(2131887174), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The ViewModel is scoped to this fragment. Until this runs, viewModel is null, which
        // onBtExportAccountClicked and exportUserInfo both check.
        viewModel = ViewModelProviders.of(this).get(AccountViewModel.class);
    }

    @OnClick(R.id.bt_delete_account)
    public void onBtDeleteAccountClicked() {
        showDeleteAccountDialog();
    }

    @OnClick(R.id.bt_export_account)
    public void onBtExportAccountClicked() {
        FragmentActivity activity = getActivity();
        if (activity == null || viewModel == null) {
            DebugLog.logInvalidPrecondition();
            return;
        }

        // Without storage permission, the click only raises the system request with request code 1
        // and stops; the export is sent only on a click made while the permissions are already
        // held.
        if (!viewModel.hasPermissions(activity)) {
            // We don't have permission to read/write files
            ActivityCompat.requestPermissions(activity, new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE},
                    1);
            return;
        }

        // The response returns as a GdprExportRequest event and is handled by exportUserInfo.
        DeviceRequestHelper.exportGdpr(null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(2131558522, container, false);
        unbinder = ButterKnife.bind(this, view);
        showTitleWithIcon(getString(2131887057), 2131230848);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }



    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ApiRequest request) {

        // A response that ApiResponseHelper rejects stops here for every subtype; ApiRequest
        // subtypes not listed below are ignored.
        if (!ApiResponseHelper.checkResponse(getContext(), request, null)) {
            return;
        }
        if (request instanceof ForgetPasswordRequest) {
            onForgetPasswordEvent((ForgetPasswordRequest)request);
        } else if (request instanceof AccountDeleteRequest) {
            navigateToLogin();
        } else if (request instanceof GdprExportRequest) {
            exportUserInfo((GdprExportRequest) request);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupAccountInfoList();
    }

    public final void navigateToLogin() {
        // Logout runs before the context check, so the session ends even when the fragment is
        // detached and no login screen can be started.
        PKApplication.logout();

        Context context = getContext();
        if (context == null) {
            DebugLog.logInvalidPrecondition();
            return;
        }

        Intent intent = new Intent(context, LoginActivity.class);
        // clear the activities above the login screen
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    public final void showDeleteAccountDialog() {
        // guard
        if (deleteDialog != null && deleteDialog.isVisible()) {
            return;
        }

        // Every call that passes the guard replaces the field with a new dialog.
        deleteDialog = MessageDialog.newInstance();
        MessageDialog dialog = deleteDialog;
        dialog.setTitle(getString(2131886338));
        dialog.setMessage(getString(2131886337));

        // Only the negative button gets an action here, and it is the one that sends the request.
        dialog.setPositiveButton(getString(2131887118), null);
        dialog.setNegativeButton(getString(2131887142), v -> {
            if (deleteDialog == null) {
                DebugLog.logInvalidPrecondition();
                return;
            }

            // disable buttons to prevent extra request
            if (deleteDialog.getPositiveButton() != null) {
                deleteDialog.getPositiveButton().setEnabled(false);
            }
            if (deleteDialog.getNegativeButton() != null) {
                deleteDialog.getNegativeButton().setEnabled(false);
            }

            // send request
            if (!DeviceRequestHelper.deleteAccount(result -> {
                if (deleteDialog != null) {
                    deleteDialog.dismissDialog();
                }
            })) {
                deleteDialog.dismissDialog();
            }
        });

        dialog.show(getChildFragmentManager());
    }

    public final void showExportConfirmDialog() {
        // guard
        if (exportDialog != null && exportDialog.isVisible()) {
            return;
        }

        exportDialog = MessageDialog.newInstance();
        MessageDialog dialog = exportDialog;
        dialog.setTitle(getString(2131887003));
        dialog.setMessage(getString(2131887002));

        dialog.setPositiveButton(getString(2131887118), null);
        dialog.setNegativeButton(getString(2131887142), v -> {
            // sanity check
            UserAccount userAccount = DeviceConfigStore.getInstance().getAccount();
            if (userAccount == null || exportDialog == null) {
                DebugLog.logInvalidPrecondition();
                return;
            }

            // disable buttons to prevent extra request
            if (exportDialog.getPositiveButton() != null) {
                exportDialog.getPositiveButton().setEnabled(false);
            }
            if (exportDialog.getNegativeButton() != null) {
                exportDialog.getNegativeButton().setEnabled(false);
            }

            // send request
            if (!DeviceRequestHelper.forgetPassword(userAccount.getEmail(), result -> {
                if (exportDialog != null) {
                    exportDialog.dismissDialog();
                }
            })) {
                exportDialog.dismissDialog();
            }
        });

        dialog.show(getChildFragmentManager());
    }

    public final void setupAccountInfoList() {
        // sanity check
        UserAccount userInfo = DeviceConfigStore.getInstance().getAccount();
        if (userInfo == null) {
            DebugLog.logInvalidPrecondition();
            return;
        }
        final String userNameCipher = userInfo.getDisplayName();
        final String userEmailCipher = userInfo.getEmail();
        Context context = getContext();
        if (context == null || userEmailCipher == null || userNameCipher == null) {
            DebugLog.logInvalidPrecondition();
            return;
        }

        // setup account user info cards
        tvUserAccount.setText(userEmailCipher);
        // The e-mail is written to tvUserAccount, but that view is hidden; the list shows the
        // e-mail instead.
        tvUserAccount.setVisibility(View.GONE);
        ArrayList<RelayItem> itemList = new ArrayList<>();
        // Row order fixes the positions the click listener uses: 0 is the e-mail, 1 the display
        // name, and 2 the masked row, which exists only when the account has no provider.
        itemList.add(createInfoItem(2131886647, userEmailCipher));
        itemList.add(createInfoItem(2131887078, userNameCipher));
        if (DeviceConfigStore.getInstance().getAccount().getProvider() == null) {
            itemList.add(createInfoItem(2131886642, "****************"));
        }

        final RelayListAdapter adapter = new RelayListAdapter(context, itemList);
        adapter.setClickListener(v -> {
            FragmentManager fragmentManager = getFragmentManager();
            if (rvAccountInfoList == null || fragmentManager == null) {
                DebugLog.logInvalidPrecondition();
                return;
            }

            // getChildAdapterPosition returns -1 for a view without an adapter position; the name
            // check rejects any position for which the adapter has no name.
            int itemPosition = rvAccountInfoList.getChildAdapterPosition(v);
            if (adapter.getItemName(itemPosition) == null) {
                DebugLog.logInvalidPrecondition();
                return;
            }

            // Position 1 (the display name row) posts a ShowFragmentEvent with a new
            // FragmentAccountEditor on the default bus. Position 2 (the masked row) opens the
            // confirm dialog. Position 0 does nothing.
            switch (itemPosition) {
                case 1:
                    // open the account editor
                    ShowFragmentEvent deviceStatusEvent = new ShowFragmentEvent(new FragmentAccountEditor());
                    EventBus.getDefault().post(deviceStatusEvent);
                    break;
                case 2:
                    showExportConfirmDialog();
                    break;
            }
        });

        // The layout manager refuses vertical scrolling, so the list itself never scrolls.
        LinearLayoutManager llm = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        rvAccountInfoList.setLayoutManager(llm);
        rvAccountInfoList.setAdapter(adapter);
    }


    public final RelayItem createInfoItem(int nameId, String itemDetail) {
        // Every row uses the same icon resource; only the label and the detail differ.
        return new RelayItem(getString(nameId), itemDetail, 2131231111);
    }

    public final void exportUserInfo(GdprExportRequest request) {
        Response<ResponseGdprAllInfo> response = request.getResponse();

        Context context = getContext();
        if (response == null || response.body() == null || viewModel == null || context == null) {
            DebugLog.logInvalidPrecondition();
            return;
        }

        ResponseGdprAllInfo userInfo = response.body();

        // dump user info into json
        Gson gson = new Gson();
        // Locale.US keeps the date digits in ASCII. The pattern joins year, month and day with
        // underscores, which gives names of the form <prefix>UserInfo_yyyy_MM_dd.txt.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd", Locale.US);
        Date now = new Date();
        String filename = getString(2131886164) + "UserInfo_" + sdf.format(now) + ".txt";
        // Gson serializes the whole response body.
        String jsonText = gson.toJson(userInfo);
        if (jsonText == null) {
            DebugLog.logInvalidPrecondition();
            return;
        }

        // save file to disk
        File file = viewModel.saveFile(context, filename, Environment.DIRECTORY_DOWNLOADS, jsonText);
        if (file == null) {
            DebugLog.logInvalidPrecondition();
            return;
        }

        // show file export status
        if (!file.exists()) {
            String alertMsg = "Cannot create the file, file AbsolutePath = " + file.getAbsolutePath();
            DebugLog.logError(alertMsg);
            Toast.makeText(context, alertMsg, Toast.LENGTH_LONG).show();
            return;
        }

        // share file with third party
        viewModel.shareFile(context, file, "text/plain", "Export " + getString(2131886164) + "UserInfo", "Export file: " + file.getName());
    }
}
