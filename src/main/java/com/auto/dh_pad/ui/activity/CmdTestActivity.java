/*
 * Test screen for driving the serial link by hand. Butter Knife fills the annotated view fields,
 * and setupListeners then registers this activity as the click handler on every button and
 * attaches a vertical RecyclerView list. onClick dispatches on the clicked view id to the shared
 * SerialManager instance. One button connects, one closes its serialConnection, and four send a
 * sauce-selection command built by CommandFactory.
 */
package com.auto.dh_pad.ui.activity;

import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.auto.dh_pad.R;
import com.auto.dh_pad.ui.base.BaseActivity;

import app.production.SerialManager;

import adapter.CmdInfoAdapter;

import java.util.ArrayList;

import command.CommandFactory;

public class CmdTestActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.rv_cmd_info)
    public RecyclerView mRvCmdInfo;
    /**
     * Created in setupListeners over commandList, and null until then.
     */
    public CmdInfoAdapter adapter;

    /**
     * Backing list for the command-info RecyclerView; it starts empty.
     */
    public ArrayList<String> commandList = new ArrayList<>();

    @BindView(R.id.btn_open)
    public Button mBtnOpen;
    @BindView(R.id.btn_close)
    public Button mBtnClose;
    @BindView(R.id.btn_select_sauce_1)
    public Button mBtnSelectSauce1;
    @BindView(R.id.btn_select_sauce_2)
    public Button mBtnSelectSauce2;
    @BindView(R.id.btn_select_sauce_3)
    public Button mBtnSelectSauce3;
    @BindView(R.id.btn_select_sauce_4)
    public Button mBtnSelectSauce4;

    @BindView(R.id.btn_material_update)
    public Button mBtnMaterialUpdate;

    @BindView(R.id.btn_query)
    public Button mBtnQuery;
    @BindView(R.id.btn_device_shut_down)
    public Button mBtnDeviceShutDown;
    @BindView(R.id.btn_device_power_on)
    public Button mBtnDevicePowerOn;
    @BindView(R.id.btn_device_lock)
    public Button mBtnDeviceLock;
    @BindView(R.id.btn_device_reboot)
    public Button mBtnDeviceReboot;
    @BindView(R.id.btn_device_reset)
    public Button mBtnDeviceReset;
    @BindView(R.id.btn_device_query)
    public Button mBtnDeviceQuery;
    @BindView(R.id.btn_device_setting)
    public Button mBtnDeviceSetting;


    @Override
    public final int getLayoutId() {
        return R.layout.activity_cmd_test;
    }

    @Override
    public final void setupViews() {
    }

    @Override
    public final void releaseResources() {
    }

    @Override
    public final void setupListeners() {
            mBtnOpen.setOnClickListener(this);
            mBtnClose.setOnClickListener(this);
            mBtnSelectSauce1.setOnClickListener(this);
            mBtnSelectSauce2.setOnClickListener(this);
            mBtnSelectSauce3.setOnClickListener(this);
            mBtnSelectSauce4.setOnClickListener(this);
            mBtnQuery.setOnClickListener(this);
            mBtnMaterialUpdate.setOnClickListener(this);
            mBtnDeviceShutDown.setOnClickListener(this);
            mBtnDevicePowerOn.setOnClickListener(this);
            mBtnDeviceLock.setOnClickListener(this);
            mBtnDeviceReboot.setOnClickListener(this);
            mBtnDeviceReset.setOnClickListener(this);
            mBtnDeviceQuery.setOnClickListener(this);
            mBtnDeviceSetting.setOnClickListener(this);

            // Vertical, non-reversed list; the RecyclerView lays out no rows until a layout
            // manager is set.
            mRvCmdInfo.setLayoutManager(new LinearLayoutManager(CmdTestActivity.this, LinearLayoutManager.VERTICAL, false));
            adapter = new CmdInfoAdapter(commandList);
            mRvCmdInfo.setAdapter(adapter);
    }

    /**
     * Every registered button routes here, so the action is chosen only by view id, and all serial
     * work goes through the single SerialManager instance.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_open) {
            // Opening goes through the manager's connect rather than serialConnection directly;
            // close and the sauce sends then use the serialConnection field of that same instance.
            SerialManager.getInstance().connect();
        } else if (id == R.id.btn_close) {
            SerialManager.getInstance().serialConnection.close();
        } else if (id == R.id.btn_select_sauce_1) {
            // Sauce numbers 1 to 4 map one-to-one to the four buttons, and each built command is
            // handed to send as is.
            SerialManager.getInstance().serialConnection.send(CommandFactory.selectSauce(1));

        } else if (id == R.id.btn_select_sauce_2) {
            SerialManager.getInstance().serialConnection.send(CommandFactory.selectSauce(2));

        } else if (id == R.id.btn_select_sauce_3) {
            SerialManager.getInstance().serialConnection.send(CommandFactory.selectSauce(3));

        } else if (id == R.id.btn_select_sauce_4) {
            SerialManager.getInstance().serialConnection.send(CommandFactory.selectSauce(4));
        }
    }

}
