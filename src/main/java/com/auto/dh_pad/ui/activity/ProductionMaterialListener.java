package com.auto.dh_pad.ui.activity;

import app.process.CallbackHolder;

/**
 * Material callback used by ProductionActivity.
 */
public final class ProductionMaterialListener implements CallbackHolder.Callback {

}
