package contract;

import app.base.BaseView;

/**
 * View of the device registration page. The callbacks reach the rest through RegisterDeviceActivity.
 */
public interface RegisterDeviceView extends BaseView {
}
