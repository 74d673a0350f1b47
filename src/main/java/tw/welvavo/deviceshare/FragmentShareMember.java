/*
 * Collects one or more user IDs in an editable list and submits them for the device named by the
 * "Uid" argument. The submission either creates a new shared group or adds the users to an
 * existing group, and the group id passed in chooses which. Each list row writes its text back
 * into its own UidItem through that item's TextWatcher, so the button handler only has to read
 * getUids. The create path takes its other form values from a view model scoped to the host
 * activity. Results arrive as EventBus events, handled on the main thread and only while the
 * fragment is started, and are shown in progress and error dialogs that end by leaving this
 * screen.
 */
package tw.welvavo.deviceshare;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Response;

import ru.rambler.libs.swipe_layout.SwipeLayout;

import tw.selvitro.model.backend.ResponseSharedGroupCreate;
import tw.selvitro.model.backend.ResponseSharedGroupUsersAdd;
import tw.selvitro.model.backend.SharedDeviceInfoBase;
import tw.welvavo.PKApplication;
import tw.welvavo.R;

import unnamed.ApiEvents;
import unnamed.ApiResponseHelper;
import unnamed.BaseDialog;
import unnamed.Device;
import unnamed.DebugLog;
import unnamed.DeviceEvents;
import unnamed.DeviceRequestHelper;
import unnamed.ShowFragmentEvent;
import org.greenrobot.eventbus.EventBus;
import unnamed.GateDevice;
import unnamed.KeyboardUtils;
import unnamed.ProgressDialog;
import unnamed.ShareFormViewModel;
import unnamed.SnackbarFragment;
import org.greenrobot.eventbus.Subscribe;
import androidx.lifecycle.ViewModelProviders;

public class FragmentShareMember extends SnackbarFragment
{
	/**
	 * Shows one EditText row per UidItem. The list starts with one blank item and can never shrink
	 * below one, because delete and swipe are turned off while a single item remains.
	 */
	public static class ShareMemberAdapter extends RecyclerView.Adapter<ShareMemberAdapter.ItemViewHolder>
	{
		public static class UidItem
		{
			public String uid;
			/**
			 * Each item owns exactly one watcher, which copies the edited text into uid. Whichever
			 * recycled row currently shows the item carries this watcher, so the typed value lives
			 * in the item and not in the view.
			 */
			public TextWatcher textWatcher;

			public UidItem(String uid)
			{
				this.uid = uid;
				textWatcher = new TextWatcher()
				{
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after)
					{
					}

					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count)
					{
					}

					@Override
					public void afterTextChanged(Editable s)
					{
						UidItem.this.uid = s.toString();
					}
				};
			}

			public String getUid()
			{
				return uid;
			}
		}

		public static class ItemViewHolder extends RecyclerView.ViewHolder
		{
			public SwipeLayout swipeLayout;
			public EditText editText;
			public ImageView deleteButton;

			public ItemViewHolder(View itemView)
			{
				super(itemView);
				swipeLayout = (SwipeLayout)itemView.findViewById(2131362699);
				editText = (EditText)itemView.findViewById(2131362142);
				deleteButton = (ImageView)itemView.findViewById(2131362837);
			}
		}

		/**
		 * List order is display order, and getUids returns the IDs in this same order.
		 */
		public List<UidItem> items = new ArrayList<>();

		public ShareMemberAdapter()
		{
			// Start with one item initially.
			items.add(new UidItem(""));
		}

		@Override
		public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
		{
			final View ret = LayoutInflater.from(parent.getContext())
			                               .inflate(R.layout.shared_member_item, parent, false);
			return new ItemViewHolder(ret);
		}

		@Override
		public void onBindViewHolder(ItemViewHolder holder, int position)
		{
			final UidItem item = items.get(position);
			// Every row except the last gets NEXT, so the keyboard moves down the list; the last
			// or only row gets DONE. With three items, positions 0 and 1 get NEXT and position 2
			// gets DONE.
			if (items.size() > 1 && position != items.size() - 1)
			{
				holder.editText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
			}
			else
			{
				holder.editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
			}
			// The tag holds the watcher of the item this recycled holder showed last. Removing it
			// before setText stops this item's text from being written into that old item.
			final Object textWatcherData = holder.editText.getTag();
			if (textWatcherData instanceof TextWatcher)
				holder.editText.removeTextChangedListener((TextWatcher)textWatcherData);
			holder.editText.setText(item.getUid());
			// The watcher is attached only after setText, so filling the row does not fire it. It
			// is also stored in the tag so the next bind can detach it.
			holder.editText.addTextChangedListener(item.textWatcher);
			holder.editText.setTag(item.textWatcher);

			// Empty rows, such as a blank row that was just added, call KeyboardUtils.showKeyboard
			// on their field.
			if (holder.editText.getText().toString().equals(""))
			{
				KeyboardUtils.showKeyboard(holder.editText);
			}

			// Resetting the swipe layout on every bind keeps a recycled row from staying swiped
			// open from the item it showed before.
			holder.swipeLayout.reset();
			if (items.size() <= 1)
			{
				// Do not allow deletion of the only item.
				holder.deleteButton.setOnClickListener(null);
				holder.swipeLayout.setLeftSwipeEnabled(false);
				holder.swipeLayout.setRightSwipeEnabled(false);
			}
			else
			{
				// removeItem notifies a full data set change, so every row is bound again and gets
				// a listener with its new position.
				holder.deleteButton.setOnClickListener(v -> removeItem(position));
				holder.swipeLayout.setLeftSwipeEnabled(true);
				holder.swipeLayout.setRightSwipeEnabled(true);
			}
		}

		@Override
		public int getItemCount()
		{
			return items.size();
		}

		/**
		 * Refuses to add while any row is blank, returning false so the caller can show a dialog.
		 * For example, ["abc", ""] returns false and the list stays unchanged.
		 */
		public boolean addEmptyItem()
		{
			if (!allItemsFilled())
			{
				return false;
			}
			items.add(new UidItem(""));
			notifyDataSetChanged();
			return true;
		}

		public final void removeItem(int index)
		{
			items.remove(index);
			notifyDataSetChanged();
		}

		public List<String> getUids()
		{
			final List<String> ret = new ArrayList<>();
			for (UidItem item : items)
			{
				ret.add(item.getUid());
			}
			return ret;
		}

		/**
		 * Only an exact empty string counts as unfilled, so a row holding only spaces passes.
		 */
		public boolean allItemsFilled()
		{
			for (int i = 0; i < items.size(); ++i)
			{
				if (items.get(i).getUid().equals(""))
					return false;
			}
			return true;
		}
	}

	/**
	 * Creates an instance without a group id, which creates a new shared group
	 * instead of adding users to an existing one.
	 */
	public static FragmentShareMember newInstance(String uid)
	{
		final Bundle args = new Bundle();
		args.putString("Uid", uid);
		final FragmentShareMember fragment = new FragmentShareMember();
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Sets "Group Id", which makes the button add users to that group instead of creating a new
	 * one.
	 */
	public static FragmentShareMember newInstanceWithGroup(String uid, int groupId)
	{
		final Bundle args = new Bundle();
		args.putString("Uid", uid);
		args.putInt("Group Id", groupId);
		final FragmentShareMember fragment = new FragmentShareMember();
		fragment.setArguments(args);
		return fragment;
	}

	@BindView(2131362657)
	public RecyclerView rvShareMember;
	@BindView(2131361960)
	public Button btmShareMember;
	public Unbinder unbinder;

	/**
	 * Each dialog is kept in a field so its show method can return early while the previous dialog
	 * of that kind is still visible.
	 */
	public BaseDialog emptyInputDialog;
	public BaseDialog limitReachedDialog;
	public ProgressDialog createGroupDialog;
	public ProgressDialog addUsersDialog;
	public BaseDialog errorMessageDialog;

	public ShareMemberAdapter shareAdapter;
	public String uid;
	/**
	 * Read from the device in onViewCreated. onOptionsItemSelected compares these against the row
	 * count to enforce the share limit.
	 */
	public int sharedCount;
	public int maxShareCount;
	/**
	 * -1 means "no group". newInstance leaves the "Group Id" key out, so getInt falls back to -1
	 * and the create path is used.
	 */
	public int groupId = -1;
	public ShareFormViewModel shareFormViewModel;

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		inflater.inflate(R.menu.add_item, menu);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.fragment_add_member, container, false);

		unbinder = ButterKnife.bind(this, v);

		return v;
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		unbinder.unbind();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(DeviceEvents.SharedGroupCreateRequest event)
	{
		// When handleResponse returns false, the event is dropped. The anonymous callback only
		// defers to the base onError.
		if (!ApiResponseHelper.handleResponse(getContext(), event, new ApiResponseHelper.ApiErrorCallback()
		{
			@Override
			public boolean onError(ApiEvents.ApiRequest callback, Response response,
			                           String method, int apiId)
			{
				response.code();
				return super.onError(callback, response, method, apiId);
			}
		}))
		{
			return;
		}
		final Response<ResponseSharedGroupCreate> body = event.getResponse();
		// A missing response or body is logged and otherwise ignored, with no dialog shown.
		if (null == body || null == body.body())
		{
			DebugLog.logInvalidPrecondition();
			return;
		}

		ResponseSharedGroupCreate result = body.body();
		showCreateGroupResult(result);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		final int id = item.getItemId();
		if (id != R.id.add_device_field)
			return super.onOptionsItemSelected(item);

		// Show an alert when the share limit is reached.
		if (shareAdapter.getItemCount() + sharedCount >= maxShareCount)
		{
			showLimitReachedDialog();
			return true;
		}

		// A false result means a row is still blank, so the user is told to fill it in first.
		if (!shareAdapter.addEmptyItem())
		{
			showEmptyInputDialog();
			return true;
		}

		// Scrolls to the newly added last row.
		rvShareMember.scrollToPosition(shareAdapter.getItemCount() - 1);
		return true;
	}

	@Override
	public void onStart()
	{
		super.onStart();
		// Events are received only between onStart and onStop; a result that arrives while the
		// fragment is stopped is not handled here. The isRegistered checks keep register and
		// unregister from being called twice.
		if (!EventBus.getDefault().isRegistered(this))
		{
			EventBus.getDefault().register(this);
		}
	}

	@Override
	public void onStop()
	{
		super.onStop();
		if (EventBus.getDefault().isRegistered(this))
		{
			EventBus.getDefault().unregister(this);
		}
	}

	@OnClick(R.id.btn_add_member)
	public void onViewClicked()
	{
		// shareAdapter is null until setupRecyclerView runs, and stays null if onViewCreated
		// returned early.
		if (shareAdapter == null)
		{
			DebugLog.logInvalidPrecondition();
			return;
		}

		if (!shareAdapter.allItemsFilled())
		{
			showEmptyInputDialog();
			return;
		}

		final List<String> uids = shareAdapter.getUids();
		// Create path: group name, dates, time zone and authority all come from the
		// activity-scoped form view model. Any missing required value aborts the request with only
		// a log entry.
		if (groupId == -1)
		{
			final String groupName = shareFormViewModel.getGroupName();
			final Date startDate = shareFormViewModel.getStartDate();
			final Date endDate = shareFormViewModel.getEndDate();
			final TimeZone timeZone = shareFormViewModel.getTimeZone();
			final GateDevice gateDevice = PKApplication.getDevice(uid);
			final int authority = shareFormViewModel.getAuthority();
			if (null == gateDevice || null == groupName || null == startDate || null == endDate ||
			    null == timeZone)
			{
				DebugLog.logInvalidPrecondition();
				return;
			}
			DeviceRequestHelper.createSharedGroup(uid, groupName, uids, startDate, endDate,
			                                      timeZone, new SharedDeviceInfoBase.SharedPinPriority(
							gateDevice.getPinCode(), 2), shareFormViewModel.getFixTimes(), null, authority);
		}
		else
		{
			// Existing group: only the IDs are sent, and the result arrives as a
			// SharedGroupUsersAddRequest event.
			DeviceRequestHelper.addGroupUsers(groupId, uids, null);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

		// Without arguments there is no device to work on, so the fragment backs out.
		if (null == getArguments())
		{
			DebugLog.logInvalidPrecondition();
			getActivity().onBackPressed();
			return;
		}

		uid = getArguments().getString("Uid", null);
		groupId = getArguments().getInt("Group Id", -1);

		// A uid that resolves to no device also backs out, before the share counts are read.
		final Device device = PKApplication.getDevice(uid);
		if (null == device)
		{
			getActivity().onBackPressed();
			return;
		}

		sharedCount = device.getSharedCount();
		maxShareCount = device.getMaxShareCount();

		// Scoped to the activity, so every fragment in the same host activity shares this form
		// state.
		shareFormViewModel = ViewModelProviders.of(getActivity()).get(ShareFormViewModel.class);

		showDetailTitle(getString(R.string.please_input_title));

		// Enables the add-row menu item that onOptionsItemSelected handles.
		setHasOptionsMenu(true);

		// The adapter exists only after this runs; the menu and button handlers depend on it.
		setupRecyclerView();
	}

	public void setupRecyclerView()
	{
		shareAdapter = new ShareMemberAdapter();
		rvShareMember.setLayoutManager(new LinearLayoutManager(getContext()));
		rvShareMember.setAdapter(shareAdapter);
	}

	/**
	 * Returns early if the same dialog is already visible, so repeated taps do not stack copies.
	 */
	public void showEmptyInputDialog()
	{
		if (null != emptyInputDialog && emptyInputDialog.isVisible())
			return;
		emptyInputDialog = new BaseDialog();
		emptyInputDialog.setTitle(getString(R.string.tips));
		emptyInputDialog.setMessage(getString(R.string.please_input_all_info));
		emptyInputDialog.setPositiveButton(getString(2131887108), null);
		emptyInputDialog.show(getChildFragmentManager());
	}

	public void showLimitReachedDialog()
	{
		if (null != limitReachedDialog && limitReachedDialog.isVisible())
			return;
		limitReachedDialog = new BaseDialog();
		limitReachedDialog.setTitle(getString(R.string.tips));
		limitReachedDialog.setMessage(getString(R.string.you_can_no_longer_add));
		limitReachedDialog.setPositiveButton(getString(2131887108), null);
		limitReachedDialog.show(getChildFragmentManager());
	}

	/**
	 * Shown when adding users succeeds. The user cannot dismiss the progress dialog; once it is
	 * dismissed, reported errors are shown first and back navigation happens after they are
	 * confirmed, otherwise navigation happens at once.
	 */
	public void showAddUsersResult(ResponseSharedGroupUsersAdd result)
	{
		if (null != addUsersDialog && addUsersDialog.isVisible())
			return;
		addUsersDialog = new ProgressDialog(getString(R.string.please_input_title));
		addUsersDialog.setDismissible(false);
		addUsersDialog.setOnDismiss(() -> {
			if (result.getErrorIdentity() != null)
				showErrorDialog(result.getErrorIdentity(),
				                view -> getActivity().onBackPressed());
			else
				getActivity().onBackPressed();
		});
		addUsersDialog.show(getChildFragmentManager());
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(DeviceEvents.SharedGroupUsersAddRequest event)
	{
		if (!ApiResponseHelper.handleResponse(getContext(), event, new ApiResponseHelper.ApiErrorCallback()
		{
			@Override
			public boolean onError(ApiEvents.ApiRequest callback, Response response,
			                           String method, int apiId)
			{
				response.code();
				return super.onError(callback, response, method, apiId);
			}
		}))
		{
			return;
		}
		final Response<ResponseSharedGroupUsersAdd> body = event.getResponse();
		if (null == body || null == body.body())
		{
			DebugLog.logInvalidPrecondition();
			return;
		}

		// At least one branch runs for each body: a dynamic link means success, otherwise an error
		// map is shown, otherwise the case is only logged. The group info is requested again in
		// all three cases.
		ResponseSharedGroupUsersAdd result = body.body();
		if (result.getDynamicLink() != null)
		{
			//發訊駐停成功跳出dialog
			showAddUsersResult(result);
		}
		else if (result.getErrorIdentity() != null)
		{
			showErrorDialog(result.getErrorIdentity(),
			                view -> getActivity().onBackPressed());
		}
		else
		{
			DebugLog.logInvalidPrecondition();
		}
		//更新共享群組
		DeviceRequestHelper.requestGroupInfo(groupId, null);
	}

	/**
	 * Builds one "key: text" line per map entry. Known values map to fixed strings, and any other
	 * value is formatted through R.string.message. For example, {"u1": "-1102"} produces "u1: "
	 * followed by the already-sharing text and a newline.
	 */
	public void showErrorDialog(Map<String, String> map, View.OnClickListener onClickListener)
	{
		if (errorMessageDialog != null && errorMessageDialog.isVisible())
			return;

		StringBuilder errorMessage = new StringBuilder();

		for (Map.Entry<String, String> entry : map.entrySet())
		{
			errorMessage.append(entry.getKey()).append(": ");
			switch (entry.getValue())
			{
				case "-1101":
					errorMessage.append(getString(R.string.no_need_to_run_invite));
					break;
				case "-1102":
					errorMessage.append(getString(R.string.The_user_is_already_sharing));
					break;
				case "-1110":
					errorMessage.append(getString(R.string.this_device_is_set_up));
					break;
				case "-1111":
					errorMessage.append(getString(R.string.already_a_member_of));
					break;
				case "-1114":
					errorMessage.append(getString(R.string.you_can_be_invited));
					break;
				case "-1116":
					errorMessage.append(getString(2131887048));
					break;
				default:
					errorMessage.append(getString(R.string.message, entry.getValue()));
			}
			errorMessage.append("\n");
		}

		errorMessageDialog = new BaseDialog();
		// The dialog is not dismissible, so the positive button is the only way out. It closes the
		// dialog first and then runs the caller's listener, which navigates away.
		errorMessageDialog.setDismissible(false);
		errorMessageDialog.setTitle(getString(R.string.error));
		errorMessageDialog.setMessage(errorMessage.toString());
		errorMessageDialog.setPositiveButton(getString(2131887108),
		                                     view -> {
			                                     errorMessageDialog.dismissDialog();
			                                     if (onClickListener != null)
				                                     onClickListener.onClick(view);
		                                     });
		errorMessageDialog.show(getChildFragmentManager());
	}

	/**
	 * After the progress dialog is dismissed, a ShowFragmentEvent for FragmentHomeDeviceShare with
	 * the same uid is posted in both outcomes. When errors were reported, it is posted only after
	 * the error dialog is confirmed.
	 */
	public void showCreateGroupResult(ResponseSharedGroupCreate result)
	{
		if (null != createGroupDialog && createGroupDialog.isVisible())
			return;
		createGroupDialog = new ProgressDialog(getString(R.string.creating_group));
		createGroupDialog.setDismissible(false);
		createGroupDialog
				.setOnDismiss(() -> {
					if (result.getErrorIdentity() != null)
						showErrorDialog(result.getErrorIdentity(), view ->
								EventBus.getDefault().post(new ShowFragmentEvent(
										FragmentHomeDeviceShare.newInstance(uid, false),
										true)));
					else
						EventBus.getDefault().post(new ShowFragmentEvent(
								FragmentHomeDeviceShare.newInstance(uid, false), true));
				});
		createGroupDialog.show(getChildFragmentManager());
	}
}
