package app.config;

/**
 * Connection and device settings. The four address fields stay null until their setDefault method
 * runs.
 */
public final class ConfigEntity {

    // 上传服务器的开关
    private int uploadToServerType;

    // 上传日志服务器
    private String logUploadUrl = null;

    // ws-系统服务
    private String wsUrl =null;

    // rest-接口服务
    private String baseUrl=null;

    // ws-播放服务
    private String wsPlayUrl=null;

    // 是否需要进行设备自检
    private boolean isDeviceSelfCheck = true;

    // 是否需要检测POS
    private boolean isPosEnable = true;

    // 是否推广版本
    private boolean isCute = false;

    // 显示价格的单位
    private String displayType = "QZ";

    // 币-分 汇率
    private float coinUnit = 1.0f;

    // pos生产商
    private int posVendor = 0;

    /**
     * Only field with a public setter. It stays null until setProjectId is called.
     */
    private String projectId;

    /**
     * The order server's public key (X.509, Base64) that the pay content is encrypted with; the
     * installer writes it into the settings file with the server addresses.
     */
    private String payPublicKey;

    /** The operator's admin-dialog password, written by the installer; none means no admin access. */
    private String adminPassword;

    /** The kiosk-exit password; the installer may write its own, else the factory value stands. */
    private String exitPassword = "260528";

    /**
     * Leaves uploadToServerType at 0 and every address null.
     */
    public ConfigEntity() {



    }

    // 参数不生效：上传类型固定为 1，各地址置空
    public ConfigEntity(int uploadToServerType, String logUploadUrl, String wsUrl, String baseUrl, String wsPlayUrl) {
        // Always 1 whatever is passed, unlike the no-arg constructor, which leaves 0.
        this.uploadToServerType = 1;
        this.logUploadUrl = null;
        this.wsUrl = null;
        this.baseUrl = null;
        this.wsPlayUrl = null;
    }

    public int getUploadToServerType() {
        return uploadToServerType;
    }

    public String getLogUploadUrl() {
        return logUploadUrl;
    }

    /**
     * Overwrites any earlier value. Addresses can only be set to these built-in defaults.
     */
    public void setDefaultWsUrl() {
        wsUrl = "ws://console.example:52002/systemSocket/";
    }


    public String getWsUrl() {
        return wsUrl;
    }

    public void setDefaultBaseUrl() {
        baseUrl = "https://console.example/prod-api/";
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setDefaultWsPlayUrl() {
        wsPlayUrl = "ws://console.example:52006/noticeSocket/";
    }

    public String getWsPlayUrl() {
        return wsPlayUrl;
    }

    public boolean isDeviceSelfCheck() {
        return isDeviceSelfCheck;
    }

    public boolean isPosEnable() {
        return isPosEnable;
    }

    public boolean isCute() {
        return isCute;
    }

    public String getDisplayType() {
        return displayType;
    }

    /**
     * CoinDispenser divides overpayment by this times 100 to count coins. With 0 the division
     * gives infinity, and the int cast turns that into Integer.MAX_VALUE.
     */
    public float getCoinUnit() {
        return coinUnit;
    }

    public int getPosVendor() {
        return posVendor;
    }

    public String getPayPublicKey() {
        return payPublicKey;
    }

    public String getAdminPassword() {
        return adminPassword;
    }

    public String getExitPassword() {
        return exitPassword;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    @Override
    public String toString() {
        return "ConfigEntity{" +
                "uploadToServerType=" + uploadToServerType +
                ", logUploadUrl='" + logUploadUrl + '\'' +
                ", wsUrl='" + wsUrl + '\'' +
                ", baseUrl='" + baseUrl + '\'' +
                ", wsPlayUrl='" + wsPlayUrl + '\'' +
                ", isDeviceSelfCheck=" + isDeviceSelfCheck +
                ", isPosEnable=" + isPosEnable +
                ", isCute=" + isCute +
                ", displayType='" + displayType + '\'' +
                ", coinUnit=" + coinUnit +
                ", posVendor=" + posVendor +
                ", projectId='" + projectId + '\'' +
                '}';
    }

}
