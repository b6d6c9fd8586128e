package app.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import adapter.OptionAdapter;
import app.bean2.DeviceInfoBean;
import app.helpers.AppLog;
import app.serial2.ActionRouter;
import app.serial2.TaskRouter;
import app.ui.ActionClickListener;
import app.ui.MultiActionClickListener;
import r5.a_2;

/**
 * Option picker of one product (CategoryActivity): the flavours (primaryRows, one must be chosen),
 * the toppings (secondaryRows, optional) and the materials always added (extraMaterials). The pay
 * button goes to MultiActionClickListener, which builds the PayEntity from the selection. The
 * picker closes itself after 120 s (LoadingCountDownTimer).
 */
public final class PayWayPicker extends a_2<PayWayPicker> {
    public static final int FLAG_DECOR_SYSTEM_UI_VISIBILITY = 0;
    public static final int DEFAULT_CODE = 2;
    public static final int DEFAULT_SELECTION = 0;
    /**
     * materialType of a flavour row; other typed rows are toppings.
     */
    public static final String TYPE_FLAVOR = "1";
    /**
     * defaultMaterial of a row that is always added and not offered for choice.
     */
    public static final String DEFAULT_MATERIAL = "1";

    public final float price;
    public final DeviceInfoBean.DeviceRow deviceRow;
    public final PickerCallback callback;
    public final List<DeviceInfoBean.DeviceRow.MaterialRow> primaryRows = new ArrayList<>();
    public final List<DeviceInfoBean.DeviceRow.MaterialRow> secondaryRows = new ArrayList<>();
    public final List<DeviceInfoBean.DeviceRow.MaterialRow> extraMaterials = new ArrayList<>();
    /**
     * Chosen flavour in primaryRows, -1 for none.
     */
    public int selectedIndex = -1;
    /**
     * Chosen topping in secondaryRows, -1 for none.
     */
    public int selectedSubIndex = -1;
    public boolean showing;
    public View contentView;
    public View confirmView;
    public Button payButton;
    public TextView timerInfoView;
    public OptionAdapter primaryAdapter;
    public OptionAdapter secondaryAdapter;
    public LoadingCountDownTimer countDownTimer;

    public PayWayPicker(Context context, float price, DeviceInfoBean.DeviceRow deviceRow, PickerCallback callback) {
        super(context);
        this.price = price;
        this.deviceRow = deviceRow;
        this.callback = callback;
    }

    /**
     * Sorts the product's materials into the three lists (all unchecked) and builds the views.
     */
    public final void init() {
        primaryRows.clear();
        secondaryRows.clear();
        extraMaterials.clear();
        if (deviceRow.getSysEquipmentProductMaterialList() != null) {
            for (DeviceInfoBean.DeviceRow.MaterialRow row : deviceRow.getSysEquipmentProductMaterialList()) {
                row.setCheckBox(false);
                if (DEFAULT_MATERIAL.equals(row.getDefaultMaterial())) {
                    extraMaterials.add(row);
                } else if (TYPE_FLAVOR.equals(row.getMaterialType())) {
                    primaryRows.add(row);
                } else {
                    secondaryRows.add(row);
                }
            }
        }
        // A single flavour is chosen for the customer.
        if (primaryRows.size() == 1) {
            primaryRows.get(0).setCheckBox(true);
            selectedIndex = 0;
        }
        contentView = createView();
    }

    public final View createView() {
        Context context = getContext();
        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (16 * density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(padding, padding, padding, padding);

        LinearLayout header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER_VERTICAL);
        TextView titleView = new TextView(context);
        titleView.setTextSize(24);
        titleView.setTextColor(Color.parseColor("#333333"));
        titleView.setText(deviceRow.getProductName() + "  " + price);
        header.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        timerInfoView = new TextView(context);
        timerInfoView.setTextSize(20);
        timerInfoView.setText("120s");
        header.addView(timerInfoView);
        ImageView closeView = new ImageView(context);
        closeView.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        header.addView(closeView, new LinearLayout.LayoutParams((int) (48 * density), (int) (48 * density)));
        confirmView = closeView;
        root.addView(header);

        primaryAdapter = new OptionAdapter(primaryRows);
        primaryAdapter.flavorSelectListener = new TaskRouter(this, DEFAULT_SELECTION);
        root.addView(createList(context, primaryAdapter));
        secondaryAdapter = new OptionAdapter(secondaryRows);
        secondaryAdapter.selectListener = new ActionRouter(this, DEFAULT_SELECTION);
        root.addView(createList(context, secondaryAdapter));

        payButton = new Button(context);
        payButton.setTextSize(24);
        payButton.setText("OK");
        payButton.setOnClickListener(new MultiActionClickListener(this, 3));
        root.addView(payButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    /**
     * Nothing to prepare before showing: init() already filled the views.
     */
    public final void a() {
    }

    public static RecyclerView createList(Context context, OptionAdapter adapter) {
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }

    /**
     * Checks row position of list after a tap. kind 1 (flavour): exactly one row is checked and the
     * tap always selects. kind 2 (topping): the tapped row toggles and the others are unchecked.
     * Returns false for a position outside the list or a row that cannot be applied ("1").
     */
    public final boolean canSelect(List<DeviceInfoBean.DeviceRow.MaterialRow> list, int position, int kind) {
        if (list == null || position < 0 || position >= list.size()) {
            return false;
        }
        if ("1".equals(list.get(position).getIsApply())) {
            return false;
        }
        boolean checked = kind == 1 || !list.get(position).isCheckBox();
        for (int i = 0; i < list.size(); i++) {
            list.get(i).setCheckBox(i == position && checked);
        }
        return true;
    }

    /**
     * Clears the selection so the rows are unchecked when the product is picked again.
     */
    public final void reset() {
        for (DeviceInfoBean.DeviceRow.MaterialRow row : primaryRows) {
            row.setCheckBox(false);
        }
        for (DeviceInfoBean.DeviceRow.MaterialRow row : secondaryRows) {
            row.setCheckBox(false);
        }
        selectedIndex = -1;
        selectedSubIndex = -1;
    }

    public final void hideSystemUi() {
        if (getWindow() != null) {
            getWindow().setFlags(1024, 1024);
            // Immersive sticky fullscreen with the navigation bar hidden
            getWindow().getDecorView().setSystemUiVisibility(5894);
        }
    }

    public final void onCreate(Bundle bundle) {
        if (contentView == null) {
            init();
        }
        LinearLayout container = new LinearLayout(getContext());
        container.setGravity(Gravity.CENTER);
        container.addView(contentView, new LinearLayout.LayoutParams(
                (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.8f), ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(container, new ViewGroup.LayoutParams(-1, -1));
        // A tap outside the content closes the picker when it is showing.
        container.setOnClickListener(new ActionClickListener(this, DEFAULT_CODE));
        contentView.setClickable(true);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    public final void show() {
        if (getWindow() != null) {
            // Show without focus so the system bars are not brought back
            getWindow().setFlags(8, 8);
            hideSystemUi();
            super.show();
            getWindow().clearFlags(8);
            getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new SystemUiVisibilityListener(this, 1));
        } else {
            super.show();
        }
        showing = true;
        if (countDownTimer == null) {
            countDownTimer = new LoadingCountDownTimer(this);
        } else {
            countDownTimer.cancel();
        }
        countDownTimer.start();
    }

    public final void dismiss() {
        AppLog.debug("PayWayPicker -> dismiss()");
        showing = false;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (getWindow() != null) {
            getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(null);
        }
        super.dismiss();
    }

    /**
     * Receives the picker's result; implemented by app.ui.CategoryDialogCallback (activity + product).
     */
    public interface PickerCallback {
    }
}
