/*
 * Runs the production page for one paid order: it claims one of two production channels, builds a
 * process command from the order's PayEntity, sends it through SerialManager and animates progress
 * until a report callback moves the page on. setupListeners creates the report presenter, progress
 * state, progress views and video controller. releaseResources reads the pay entity and claims
 * channel AAF1 or AAF2 in the shared ProductionReporter. setupViews must run after it, since it
 * reads productionChannel and payEntity to build and send the command and start the check timer.
 * EventBus events update temperatures and progress only while the page is resumed, and report or
 * material callbacks route to the result, category or unavailable page.
 */
package com.auto.dh_pad.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.BindView;

import com.auto.dh_pad.R;
import com.auto.dh_pad.ui.base.BaseActivity;
import com.auto.dh_pad.ui.widget.ArcProgressBar;
import com.auto.dh_pad.ui.widget.StripedProgressBar;

import app.serial2.ProductionCallback;

import app.core.AppState;
import app.startup.ByteUtils;
import app.util2.CommonUtils;
import app.view.ScreenHelper;
import app.core.MaterialManager;
import app.core.OrderConfigHolder;
import app.core.StatusReporter;

import app.vending.PayEntity;

import app.event.QueryCodeEvent;
import app.event.QueryEvent;

import app.helpers.AppLog;
import app.helpers.AppPrefs;
import app.helpers.PlaybackUtils;
import app.helpers.SharedPrefs;
import app.helpers.TimerManager;

import app.json.JsonUtils;

import app.audio.VideoPlayerController;

import navigation.ActivityManager;
import navigation.ActivityStack;

import payload.ProductionReportBody;

import app.payment.presenter.ProductionReportPresenter;

import app.process.CallbackHolder;
import app.process.ProcessListener;
import app.process.ProgressState;
import app.process.ProgressViews;

import app.protocol.CommandParam;
import app.protocol.CommandFrame;

import app.response.BaseResponse;

import app.production.ProductionReporter;
import app.production.SerialManager;

import app.config.AppLanguage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;

public class ProductionActivity extends BaseActivity implements contract.ProductionListener {
  /**
   * Order id from the "intent_order_id" extra; it is stored against the claimed channel and
   * appears in every report and log line.
   */
  public String orderId;

  /**
   * Groups the arcs, temperature text, language layouts and striped bar; the event handlers reach
   * the views through it rather than through the bound fields.
   */
  public ProgressViews progressViews;

  /**
   * Shared progress state. label holds the channel, tracker holds the sent command, and
   * maxProgress holds the last percentage animated, which the progress handler compares against to
   * skip repeats.
   */
  public ProgressState presenter;

  public VideoPlayerController videoHelper;

  /**
   * Sends production reports. Its view is cleared in onStop and onDestroy, and onDestroy only
   * cancels the timers while this is still non-null.
   */
  public ProductionReportPresenter failureHandler;

  public CallbackHolder materialPresenter;

  public final ProgressState.ProgressCallback productionListener =
      new ProductionListener();

  /**
   * Progress callback of this page (ProgressState.callback): gives the tasks the activity back.
   */
  public final class ProductionListener implements ProgressState.ProgressCallback {
    public final ProductionActivity activity = ProductionActivity.this;

    public final ProductionActivity getActivity() {
      return activity;
    }
  }

  /**
   * Empty ProcessProvider handed to ProgressViews.
   */
  public final ProgressViews.ProcessProvider progressListener =
      new ProgressViews.ProcessProvider() {
      };

  public final ProductionMaterialListener materialListener =
      new ProductionMaterialListener();

  /**
   * Order contents from the "intent_pay_entity" extra; a null value stops production in both
   * releaseResources and setupViews.
   */
  public PayEntity payEntity;
  public CommandFrame reportCommand;
  /**
   * AAF1 or AAF2 when a channel was free, null when both were taken; setupViews treats an empty
   * value as occupied.
   */
  public String productionChannel;

  @BindView(R.id.arcProgressBarCake)
  public ArcProgressBar mArcProgressBarCake;
  @BindView(R.id.arcProgressBarPot)
  public ArcProgressBar mArcProgressBarPot;
  @BindView(R.id.stripe_progress_bar)
  public StripedProgressBar mStripedProgressBar;

  @BindView(R.id.video_player)
  public VideoView mVideoPlayer;

  @BindView(R.id.tv_temperature)
  public TextView mTvTemperature;

  @BindView(R.id.linear_process_zh)
  public LinearLayout mLinearProcessZh;
  @BindView(R.id.linear_process_en)
  public LinearLayout mLinearProcessEn;

  @Override
  public final int getLayoutId() {
    return R.layout.fragment_production_1024x768_new;
  }

  @Override
  public final void setupListeners() {
    // Created first so that a failure report from releaseResources or setupViews has a handler
    // even when no channel gets claimed.
    failureHandler = new ProductionReportPresenter(this);
    //初始化成员变量
    orderId = getIntent().getStringExtra("intent_order_id");
    AppState.recordPage(orderId, "ProductionActivity");

    //制作进度控制类
    presenter = new ProgressState(productionListener);
    materialPresenter = new CallbackHolder(materialListener);
    // Uses the bound view fields, so view binding must have run before this method.
    progressViews = new ProgressViews(mArcProgressBarPot, mArcProgressBarCake,mTvTemperature,
        mLinearProcessZh,mLinearProcessEn,
        mStripedProgressBar, progressListener, new ProductionCallback(this));

    //初始化视频播放控制类
    videoHelper = new VideoPlayerController(mVideoPlayer);
    String videoPath;
    // Large screens get the 1920x1024 clip; either path is an android.resource URI built from the
    // package name and the raw resource id.
    if(ScreenHelper.isLargeScreen()) {
      videoPath = "android.resource://" + getPackageName() + "/" + R.raw.production_1920x1024;
    }else{
      videoPath = "android.resource://" + getPackageName() + "/" + R.raw.production;
    }
    videoHelper.setResource(videoPath);
  }

  @Override
  public final void releaseResources() {
    //初始化制作通道号
    presenter.label = productionChannel;
    presenter.tracker = null;

    payEntity = (PayEntity) getIntent().getSerializableExtra("intent_pay_entity");
    // Without a pay entity no channel is claimed, so productionChannel keeps its value and
    // setupViews also sees the null and stops before sending.
    if(payEntity == null){
      AppLog.logMessage("mPayEntity is empty");
      failureHandler.reportProduction(new ProductionReportBody(orderId,"mPayEntity is empty"));
      return;
    }

    //占用空闲的制作通道，两个通道都被占用时通道号为 null
    ProductionReporter channelManager = ProductionReporter.getInstance();
    // A single ProcessListener over this page's ProgressState is stored on whichever channel gets
    // claimed.
    ProcessListener processListener = new ProcessListener(presenter);
    String channel = null;
    // A channel counts as free when its map entry is null or empty. AAF1 is tried first, so with
    // AAF1 busy and AAF2 free the order lands on AAF2.
    if (TextUtils.isEmpty(channelManager.monitorMap.get("AAF1"))) {
      channelManager.monitorMap.put("AAF1", orderId);
      channelManager.orderIdOne = orderId;
      channelManager.monitorOne = processListener;
      // Records the claim time in uptime seconds and resets this channel's uploading and listening
      // flags for the new order.
      channelManager.startedAtOne = CommonUtils.uptimeSeconds();
      channelManager.uploading = false;
      channelManager.listening = false;
      // Materials are prepared only after a channel is claimed; with both channels busy this call
      // is skipped.
      MaterialManager.INSTANCE.prepareMaterials(orderId, payEntity);
      channel = "AAF1";
    } else if (TextUtils.isEmpty(channelManager.monitorMap.get("AAF2"))) {
      channelManager.monitorMap.put("AAF2", orderId);
      channelManager.orderIdTwo = orderId;
      channelManager.monitorTwo = processListener;
      channelManager.startedAtTwo = CommonUtils.uptimeSeconds();
      channelManager.uploadingSecond = false;
      channelManager.listeningSecond = false;
      MaterialManager.INSTANCE.prepareMaterials(orderId, payEntity);
      channel = "AAF2";
    }
    productionChannel = channel;
  }

  @Override
  public final void setupViews() {
    // Returns before any command is sent when no channel was claimed or the pay entity is missing,
    // reporting the occupied-channel message in both cases.
    if(TextUtils.isEmpty(productionChannel) || payEntity == null){
      AppLog.logMessage("mProId-> "+productionChannel+", orderId->"+orderId+", mPayEntity->"+payEntity);
      failureHandler.reportProduction(new ProductionReportBody(orderId,"制作通道被占用"));
      return;
    }
    //1.显示文本
    ProgressViews views = progressViews;
    String language = SharedPrefs.getPref("current_language", "zh");
    // Only "zh", which is also the default when nothing is stored, shows the Chinese step layout;
    // every other value shows the English one.
    if (language.equals("zh")) {
      views.zhProcessLayout.setVisibility(View.VISIBLE);
      views.enProcessLayout.setVisibility(View.GONE);
    } else {
      views.enProcessLayout.setVisibility(View.VISIBLE);
      views.zhProcessLayout.setVisibility(View.GONE);
    }
    AppLog.logMessage("mPayEntity->"+payEntity);

    //2.初始化制作指令
    String channel = productionChannel;
    String paramName = payEntity.getTaste();
    String paramValue = payEntity.getTasteAisle();
    String thirdParamName = payEntity.getIngredients();
    String thirdParamValue = payEntity.getIngredientsAisle();
    ArrayList<PayEntity.MaterialBean> toppings = payEntity.getDefaultMaterialList();
    // The address, function code and parameter-count header values are fixed and do not depend on
    // the order.
    CommandFrame command = new CommandFrame();
    command.commandName = "工艺过程";
    command.active = true;
    command.address = new CommandParam("单元地址", "6A", 1);
    command.functionCode = new CommandParam("制作工艺", "5300", 2);
    command.paramCount = new CommandParam("参数个数", "05", 1);
    ArrayList<CommandParam> params = new ArrayList<>();
    // Parameters go in this order: channel id, taste aisle, the optional third aisle, then one
    // entry per default topping.
    params.add(new CommandParam("工艺饼ID", channel, 2));
    params.add(new CommandParam(paramName, paramValue, 2));
    int paramTotal;
    // The third parameter is added only when its aisle value is non-empty, and takes the name
    // "参数3" when the entity gives none. paramTotal starts at 2 with it and 1 without, so the
    // channel id is not counted.
    if (!TextUtils.isEmpty(thirdParamValue)) {
      String name = TextUtils.isEmpty(thirdParamName) ? "参数3" : thirdParamName;
      params.add(new CommandParam(name, thirdParamValue, 2));
      paramTotal = 2;
    } else {
      paramTotal = 1;
    }
    // Each topping adds one parameter and adds one to paramTotal. For example, a third aisle plus
    // three toppings gives paramTotal 5 and six parameters.
    if (toppings != null && !toppings.isEmpty()) {
      paramTotal += toppings.size();
      for (PayEntity.MaterialBean topping : toppings) {
        params.add(new CommandParam("小料参数", topping.getMaterialDefault(), 2));
      }
    }
    //参数字节长度为两位十六进制
    String lengthHex = Integer.toHexString(paramTotal & 0xff).toUpperCase();
    command.paramLen = new CommandParam("参数字节长度",
        lengthHex.length() == 1 ? "0" + lengthHex : lengthHex, 1);
    command.params = params;
    reportCommand = command;
    //更新制作状态
    presenter.label = productionChannel;
    presenter.tracker = command;
    AppLog.logMessage("开始制作 - mOrderId -> "+orderId+", 指令-> "+ByteUtils.toHexString(reportCommand.getBytes()));
    SerialManager.getInstance().sendCommand(reportCommand);
    // onDestroy cancels this timer by the same "check_production_process" key. The callback here
    // wraps presenter, not the activity.
    TimerManager.getInstance().startTimer("check_production_process", 1000L, new ProductionCallback(presenter));

    //3.进度条开始转动
    mStripedProgressBar.animateProgress(0.3f);
  }

  @Override
  public final void onDestroy() {
    AppLog.logMessage("Production->>>onDestroy");
    // Unregisters before super.onDestroy, mirroring onCreate, which registers before
    // super.onCreate.
    EventBus.getDefault().unregister(this);
    super.onDestroy();
    if (failureHandler != null) {
      failureHandler.view = null;
      //取消进度
      if(presenter != null){
        TimerManager.getInstance().cancelTimer("check_production_process");
      }
      //取消小料
      if(materialPresenter != null){
        // Cancels the material status timer and removes the balance observer by their fixed keys.
        TimerManager.getInstance().cancelTimer("GET_MATERIAL_STATUS_CATEGORY_AFTER_PRODUCTION");
        SerialManager.getInstance().removeObserver("check_production_process_MaterialBalance_CMD_4D00");
      }
      failureHandler = null;
    }
  }

  @Override
  public final void onResume() {
    super.onResume();
    // One-shot flag: it is cleared before playing, so the production voice plays once each time
    // the flag is set.
    if (AppLanguage.playProductionVoice) {
      AppLanguage.playProductionVoice = false;
      StatusReporter.reporter.play(3, 1);
    }
    // Sets the path on every resume so the view that onStop stopped and suspended gets its source
    // back.
    videoHelper.videoView.setVideoPath(videoHelper.currentRes);
  }

  @Override
  public final void onStop() {
    AppLog.logMessage("Production->>>onStop");
    super.onStop();
    // The handler stays set until onDestroy, which cancels the progress timer and observer only
    // while it is set.
    if (failureHandler != null) {
      failureHandler.view = null;
    }
    // Stops and suspends only while playing; a paused or finished video is left as it is.
    if (videoHelper.videoView.isPlaying()) {
      videoHelper.videoView.stopPlayback();
      videoHelper.videoView.suspend();
    }
  }

  @Override
  public final void onProductionReportSuccess() {
    AppLog.logMessage(orderId + "-> 制作状态-> 上报成功");
    finishProduction(false);
  }

  @Override
  public final void onProductionReportFail() {
    AppLog.logMessage(orderId + "-> 制作状态-> 上报失败");
    finishProduction(false);
  }

  @Override
  public final void onMaterialReportFail(String materialId, int errorCode, String errorMessage) {
    AppLog.debug("onLoadReportMaterialFail->" + errorCode + "," + errorMessage);
    AppLog.logMessage("startCategoryActivity-> Pro-Result, onLoadReportMaterialFail");
    navigateToNextPage();
  }

  @Override
  public final void onMaterialReportSuccess(String materialId, BaseResponse response) {
    AppLog.logMessage("onLoadProductionSuccess->" + response);
    AppLog.logMessage("startCategoryActivity-> Pro-Result, onLoadReportMaterialSuccess");
    navigateToNextPage();
  }

  @Override
  public final void showLoading() {
    super.showLoading();
  }

  @Override
  public final void hideLoading() {
    super.hideLoading();
  }

  public final void finishProduction(boolean isSuccess) {
    // Both branches call navigateToNextPage; false only adds a log line.
    if (isSuccess) {
      navigateToNextPage();
    } else {
      AppLog.logMessage("Production ->>> 制作失败，不上报物料");
      navigateToNextPage();
    }
  }

  public final void navigateToNextPage() {
    // A device in maintenance or disabled state goes to UnAvailableActivity, started only if it is
    // not already in the stack, and this page finishes either way.
    if (!AppPrefs.isDeviceAvailable()) {
      AppLog.logMessage("Production ->>> 设备处于维护/禁用状态，进入维护页");
      if (!ActivityStack.INSTANCE.contains(UnAvailableActivity.class.getName())) {
        ActivityManager.getInstance().startUnAvailableActivity(this);
      }
      ActivityStack.INSTANCE.finish(ProductionActivity.this);
      return;
    }
    // pageState is set to 1 on both remaining paths. Non-cute style finishes this page and then
    // opens the result page with a true result flag and the pay entity. Cute style opens the
    // category page before finishing.
    boolean status = !OrderConfigHolder.isCuteStyle();
    AppLanguage.pageState = 1;
    if (status) {
      ActivityStack.INSTANCE.finish(ProductionActivity.this);
      Intent intent = new Intent(this, ProductionResultActivity.class);
      intent.putExtra("intent_pro_result", true);
      intent.putExtra("intent_pay_entity", payEntity);
      startActivity(intent);
    } else {
      ActivityManager.getInstance().startCategoryActivity(this);
      ActivityStack.INSTANCE.finish(ProductionActivity.this);
    }
  }

  /**
   * 更新锅体、饼体温度。
   * @param codeEvent QueryCodeEvent
   */
  @Subscribe
  public void onMessage(QueryCodeEvent codeEvent) {
    ProgressViews views = progressViews;
    // Events that arrive while the page is not resumed are dropped, so values shown after resuming
    // come from the next event.
    if (resumed) {
      switch (codeEvent.getMsgType()) {
        // 61442 updates the pot arc, 61443 the cake arc and 61444 the temperature text; other
        // types are ignored.
        case 61442:
          if (views.potArc != null) {
            // The arc percentage comes from the reading and AppLanguage.maxTemperature, while the
            // label shows the raw reading with a degree sign.
            views.potArc.setProgress(PlaybackUtils.calculateProgress(codeEvent.getMessage(),
                AppLanguage.maxTemperature));
            views.potArc.setProgressDesc(codeEvent.getMessage() + "°");
          }
          break;
        case 61443:
          if (views.cakeArc != null) {
            views.cakeArc.setProgress(PlaybackUtils.calculateProgress(codeEvent.getMessage(),
                AppLanguage.maxTemperature));
            views.cakeArc.setProgressDesc(codeEvent.getMessage() + "°");
          }
          break;
        case 61444:
          if (views.temperatureView != null) {
            views.temperatureView.setText(String.valueOf(codeEvent.getMessage()));
          }
          break;
        default:
          break;
      }
    }
  }

  /**
   * 获取制作进度。
   */
  @Subscribe
  public void onMessage(QueryEvent queryEvent) {
    ProgressViews views = progressViews;
    if (resumed) {
      AppLog.logMessage("接收制作进度 " + JsonUtils.toJson(queryEvent));
      // Only message type 61953 carries a progress code. The mapped percentages differ between
      // large and other screens only for "5302" (19 vs 17) and "5307" (66 vs 67).
      if (queryEvent.getMsgType() == 61953) {
        int current = presenter.maxProgress;
        // 3 is the value kept for "5300"; any unlisted code falls back to the current percentage.
        int progress = 3;
        String code = queryEvent.getMessage();
        if (ScreenHelper.isLargeScreen()) {
          switch (code) {
            case "5300":
              break;
            case "5302":
              progress = 19;
              break;
            case "5305":
              progress = 34;
              break;
            case "5307":
              progress = 66;
              break;
            case "5308":
              progress = 83;
              break;
            case "5309":
              progress = 50;
              break;
            case "5312":
              progress = 100;
              break;
            default:
              progress = current;
              break;
          }
        } else {
          switch (code) {
            case "5300":
              break;
            case "5302":
              progress = 17;
              break;
            case "5305":
              progress = 34;
              break;
            case "5307":
              progress = 67;
              break;
            case "5308":
              progress = 83;
              break;
            case "5309":
              progress = 50;
              break;
            case "5312":
              progress = 100;
              break;
            default:
              progress = current;
              break;
          }
        }
        if (progress <= 0 || progress > 100) {
          progress = current;
        }
        // Animates only on a change. With current 34 and code "5309", progress becomes 50,
        // maxProgress is set to 50 and the bar animates to 0.5; a repeated "5309" then does
        // nothing.
        if (current != progress) {
          presenter.maxProgress = progress;
          views.stripedBar.animateProgress(progress * 1.0F / 100);
        }
      }
    }
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    // Registered before super.onCreate, so the subscriber is already active when the base creation
    // steps run.
    EventBus.getDefault().register(this);
    super.onCreate(savedInstanceState);
  }
}
