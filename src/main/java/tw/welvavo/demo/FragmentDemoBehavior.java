/*
 * Builds a debug screen in which a RecyclerView lists titled actions, each opening a dialog or
 * calling a static helper to inspect or change app state. onCreateView inflates and binds the
 * views, onViewCreated fills the adapter, and onDestroyView releases the bindings, so rvDemoList
 * is usable only between those calls. The remote config action goes through showRemoteConfig,
 * which shows the chosen setting as pretty JSON in an editable field and, on save, parses the text
 * back into the matching type and stores it. The video mode and decode actions walk every
 * preloaded device and change only those with the matching connection class.
 */
package tw.welvavo.demo;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import tw.welvavo.PKApplication;
import tw.welvavo.R;

import unnamed.AvapiSettingType;
import unnamed.PhoneInfo;
import unnamed.DebugLog;
import unnamed.Device;
import unnamed.DeviceUtil;
import unnamed.DoorBellConnection;
import unnamed.DoorbellSettingType;
import unnamed.FreeTrialCountryType;
import unnamed.GateDevice;
import unnamed.IftttSettingType;
import unnamed.IpCamConnection;
import unnamed.ManualInfoType;
import unnamed.NotifySettingType;
import unnamed.RemoteConfig;
import unnamed.SoundAssistantInfoType;

public class FragmentDemoBehavior extends Fragment {

  /**
   * Filled by ButterKnife.bind in onCreateView and set back to null by the unbinder.
   */
  @BindView(R.id.rv_demo_list) public RecyclerView rvDemoList;

  /**
   * Kept so onDestroyView can release the view references; it is null until onCreateView has run.
   */
  public Unbinder unbinder;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_demo_behavior, container, false);
    // Binding must happen here, before onViewCreated calls setAdapter on rvDemoList.
    unbinder = ButterKnife.bind(this, view);
    return view;
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
    // Clears rvDemoList; the fragment can outlive its view, so the field must not be used after
    // this.
    unbinder.unbind();
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Captured once for the click lambdas below; the dialogs that use getActivity instead read it
    // at click time.
    Context context = getContext();
    List<DemoAdapter.DemoItem> demoItemList = new ArrayList<>();
    // Each DemoItem pairs a row title with the click handler that the adapter attaches to that
    // row.
    demoItemList.add(new DemoAdapter.DemoItem("Remote Config", v -> {
      AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
      dialog.setTitle("Remote Config");
      // These strings are both the dialog choices and the keys switched on in showRemoteConfig, so
      // they must match its case labels exactly.
      final String[] items = {
          "avapi_setting", "doorbell_setting", "notify_setting", "ifttt_settings",
          "ifttt_allow_free_trial_country", "manual_info", "sound_assistant_info_android"
      };
      dialog.setItems(items, (dialog12, which) -> {
        // which is the tapped row's index into items, so tapping the first row passes
        // avapi_setting.
        String item = items[which];
        showRemoteConfig(item);
      });
      dialog.show();
    }));
    demoItemList.add(new DemoAdapter.DemoItem("Show Network Link", v -> {
      DeviceUtil.logNetworkState(context);
    }));
    demoItemList.add(new DemoAdapter.DemoItem("Get Cellphone Info", v -> {
      new AlertDialog.Builder(context).setTitle("get cellphone info")
          .setMessage("當前設備類型 = " + PhoneInfo.getDeviceType() + "\n, abi = " + PhoneInfo.getAbi() + "\n, android version = "
              + Build.VERSION.SDK_INT)
          .show();
    }));
    demoItemList.add(new DemoAdapter.DemoItem("Export Current Location", v -> {
      // Reads the country and coordinates from the application's settings snapshot and shows them
      // as plain text.
      Device.SettingsSnapshot snapshot = PKApplication.getSettingsSnapshot();
      new AlertDialog.Builder(context).setTitle("exportCurrentLocation")
          .setMessage(
              "Country = " + snapshot.getCountry() + "\n, Latitude = " + snapshot.getLatitude() + "\n, Longitude = "
                  + snapshot.getLongitude())
          .show();
    }));
    demoItemList.add(new DemoAdapter.DemoItem("Set avapi decode mode", v -> {
      AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
      dialog.setTitle("Set avapi decode mode");
      dialog.setItems(
          new String[] { "set software decode (true)", "set software decode (false)" },
          (dialog1, which) -> {
            // Row 0 turns software decode on and row 1 turns it off; any other index does nothing.
            switch (which) {
              case 0:
                setSoftwareDecode(true);
                break;
              case 1:
                setSoftwareDecode(false);
                break;
            }
          });
      dialog.show();
    }));
    demoItemList.add(new DemoAdapter.DemoItem("Set door bell mode", v -> {
      AlertDialog.Builder dialog2 = new AlertDialog.Builder(getActivity());
      dialog2.setTitle("Set door bell mode");
      dialog2.setItems(new String[] {
          "set video mode low (0)", "set video mode mid (2)", "set video mode high (1)",
          "set video mode others (3)", "set video mode others (-1)"
      }, (dialog1, which) -> {
        // Menu order is not value order: row 1 sends 2 and row 2 sends 1, matching the number in
        // each label, so tapping "set video mode high (1)" calls setVideoMode(1).
        switch (which) {
          case 0:
            setVideoMode(0);
            break;
          case 1:
            setVideoMode(2);
            break;
          case 2:
            setVideoMode(1);
            break;
          case 3:
            setVideoMode(3);
            break;
          case 4:
            setVideoMode(-1);
            break;
        }
      });
      dialog2.show();
    }));
    demoItemList.add(new DemoAdapter.DemoItem("Set Alarm", v -> {
      AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
      dialog.setTitle("Set Alarm");
      dialog.setItems(new String[] { "startAlarm", "stopAlarm" }, (dialog1, which) -> {
        // Row 0 hands the activity to handleRingerMode; row 1 calls DeviceUtil.stopAll.
        switch (which) {
          case 0:
            DeviceUtil.handleRingerMode(getActivity());
            break;
          case 1:
            DeviceUtil.stopAll();
            break;
        }
      });
      dialog.show();
    }));
    demoItemList.add(new DemoAdapter.DemoItem("Firebase", v -> {
      AlertDialog.Builder dialog2 = new AlertDialog.Builder(getActivity());
      dialog2.setTitle("Firebase");
      dialog2.setItems(new String[] {
          "logE"
      }, (dialog1, which) -> {
        switch (which) {
          case 0: {
            // The second flag is true only around this single logError call and is set back to
            // false right after, so other logs run with it off.
            DebugLog.configure(true, true);
            DebugLog.logError("test firebase log");
            DebugLog.configure(true, false);
            break;
          }
        }
      });
      dialog2.show();
    }));
    // The adapter keeps this list as it is, so the order of the add calls above is the row order.
    rvDemoList.setAdapter(new DemoAdapter(demoItemList));
  }

  /**
   * Looks up the current value for remoteKey and shows it as pretty JSON in an editable dialog. On
   * save, it parses the edited text into the type for the same key and stores it.
   */
  public final void showRemoteConfig(String remoteKey) {
    // Stays empty when remoteKey matches none of the cases below.
    String remoteJson = "";
    switch (remoteKey) {
      case "avapi_setting":
        // Each branch serializes the current setting object with a fresh default Gson.
        remoteJson = new Gson().toJson(RemoteConfig.getAvapiSetting());
        break;
      case "doorbell_setting":
        remoteJson = new Gson().toJson(RemoteConfig.getDoorbellSetting());
        break;
      case "notify_setting":
        remoteJson = new Gson().toJson(RemoteConfig.getNotifySetting());
        break;
      case "ifttt_settings":
        remoteJson = new Gson().toJson(RemoteConfig.getIftttSettings());
        break;
      case "ifttt_allow_free_trial_country":
        remoteJson = new Gson().toJson(RemoteConfig.getIftttAllowFreeTrialCountry());
        break;
      case "manual_info":
        remoteJson = new Gson().toJson(RemoteConfig.getManualInfo());
        break;
      case "sound_assistant_info_android":
        remoteJson = new Gson().toJson(RemoteConfig.getSoundAssistantInfo());
        break;
    }
    AlertDialog.Builder dialog2 = new AlertDialog.Builder(getActivity());
    dialog2.setTitle("Remote Config::" + remoteKey);
    final EditText input = new EditText(getContext());
    // this value can edit
    remoteJson = formatJson(remoteJson);
    input.setText(remoteJson);
    dialog2.setView(input);
    // set save button
    final String finalRemoteKey = remoteKey;
    // The listener reads the EditText only when save is tapped, so the text as edited in the
    // dialog is what gets parsed.
    dialog2.setPositiveButton("save", (dialog1, which) -> {
      switch (finalRemoteKey) {
        case "avapi_setting":
          try {
            // Each case parses into the type given by its matching Type helper; if parsing throws,
            // the setter is skipped and the stack trace is printed.
            RemoteConfig.AvapiSetting type =
                new Gson().fromJson(input.getText().toString(), new AvapiSettingType(this).getType());
            RemoteConfig.setAvapiSetting(type);
          } catch (Exception e) {
            e.printStackTrace();
          }
          break;
        case "doorbell_setting":
          try {
            RemoteConfig.DoorbellSetting type =
                new Gson().fromJson(input.getText().toString(), new DoorbellSettingType(this).getType());
            RemoteConfig.setDoorbellSetting(type);
          } catch (Exception e) {
            e.printStackTrace();
          }
          break;
        case "notify_setting":
          try {
            RemoteConfig.NotifySetting type =
                new Gson().fromJson(input.getText().toString(), new NotifySettingType(this).getType());
            RemoteConfig.setNotifySetting(type);
          } catch (Exception e) {
            e.printStackTrace();
          }
          break;
        case "ifttt_settings":
          try {
            RemoteConfig.IftttSetting type =
                new Gson().fromJson(input.getText().toString(), new IftttSettingType(this).getType());
            RemoteConfig.setIftttSetting(type);
          } catch (Exception e) {
            e.printStackTrace();
          }
          break;
        case "ifttt_allow_free_trial_country":
          try {
            // This key and sound_assistant_info_android parse into a raw Map instead of a settings
            // class.
            Map type =
                new Gson().fromJson(input.getText().toString(), new FreeTrialCountryType(this).getType());
            RemoteConfig.setIftttAllowFreeTrialCountry(type);
          } catch (Exception e) {
            e.printStackTrace();
          }
          break;
        case "manual_info":
          try {
            RemoteConfig.ManualInfo type =
                new Gson().fromJson(input.getText().toString(), new ManualInfoType(this).getType());
            RemoteConfig.setManualInfo(type);
          } catch (Exception e) {
            e.printStackTrace();
          }
          break;
        case "sound_assistant_info_android":
          try {
            Map type =
                new Gson().fromJson(input.getText().toString(), new SoundAssistantInfoType(this).getType());
            RemoteConfig.setSoundAssistantInfo(type);
          } catch (Exception e) {
            e.printStackTrace();
          }
          break;
      }
    });
    dialog2.show();
  }

  public final String formatJson(String originalJson) {
    String json = originalJson;
    // Parses the text into a tree; for example, a compact {"a":1} is returned with each member on
    // its own indented line.
    JsonElement el = JsonParser.parseString(json);
    // Throws if the parsed JSON is not an object, such as an array or a bare value.
    JsonObject jobj = el.getAsJsonObject();
    Gson gson = new GsonBuilder().setPrettyPrinting().create();
    json = gson.toJson(jobj);
    return json;
  }

  public final void setVideoMode(int value) {
    // A null device list leaves everything unchanged; otherwise only devices whose connection is a
    // DoorBellConnection get the new mode.
    ArrayList<GateDevice> preloadDevices = PKApplication.getDevices();
    if (preloadDevices != null) {
      for (GateDevice device : preloadDevices) {
        if (device.getConnection() instanceof DoorBellConnection) {
          ((DoorBellConnection) device.getConnection()).setLiveVideoMode(value);
        }
      }
    }
  }

  public final void setSoftwareDecode(boolean isSoftwareDecode) {
    // Same walk as setVideoMode, but only devices with an IpCamConnection are updated.
    ArrayList<GateDevice> preloadDevices = PKApplication.getDevices();
    if (preloadDevices != null) {
      for (GateDevice device : preloadDevices) {
        if (device.getConnection() instanceof IpCamConnection) {
          ((IpCamConnection) device.getConnection()).setSoftwareDecode(isSoftwareDecode);
        }
      }
    }
  }

  /**
   * Adapter over a fixed list of DemoItems, with one row per item that shows its title and fires
   * its listener when the title is tapped.
   */
  public static class DemoAdapter extends RecyclerView.Adapter<DemoAdapter.DemoViewHolder> {
    /**
     * Held by reference; the adapter gets no notice if the list changes later.
     */
    public List<DemoItem> items;

    public DemoAdapter(List<DemoItem> items) {
      this.items = items;
    }

    @Override public DemoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View view = LayoutInflater.from(parent.getContext())
          .inflate(R.layout.fragment_demo_behavior_item, parent, false);
      DemoViewHolder viewHolder = new DemoViewHolder(view);
      return viewHolder;
    }

    @Override public void onBindViewHolder(DemoViewHolder holder, int position) {
      DemoItem itemData = items.get(position);
      holder.titleView.setText(itemData.getTitle());
      // The listener goes on the title view, not the whole row, and is replaced on every bind so a
      // recycled holder runs the current item's action.
      holder.titleView.setOnClickListener(itemData.getClickListener());
    }

    @Override public int getItemCount() {
      return items.size();
    }

    public static class DemoViewHolder extends RecyclerView.ViewHolder {
      public TextView titleView;

      public DemoViewHolder(View itemView) {
        super(itemView);
        // Looked up once per holder, so binding needs no further findViewById.
        titleView = itemView.findViewById(R.id.tv_item_title);
      }
    }

    public static class DemoItem {
      public String title;
      public View.OnClickListener clickListener;

      public DemoItem(String title, View.OnClickListener clickListener) {
        this.title = title;
        this.clickListener = clickListener;
      }

      public View.OnClickListener getClickListener() {
        return clickListener;
      }

      public String getTitle() {
        return title;
      }
    }
  }
}
