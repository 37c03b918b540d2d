// Stand-in for ThinkingData (cn.thinkingdata.analytics): the start-up settings.
package cn.thinkingdata.analytics;

import android.content.Context;

public class TDConfig {
    final Context context;
    final String appId;
    final String serverUrl;
    ModeEnum mode = ModeEnum.NORMAL;

    private TDConfig(Context context, String appId, String serverUrl) {
        this.context = context;
        this.appId = appId;
        this.serverUrl = serverUrl;
    }

    public static TDConfig getInstance(Context context, String appId, String serverUrl) {
        return new TDConfig(context, appId, serverUrl);
    }

    public TDConfig setMode(ModeEnum mode) {
        this.mode = mode;
        return this;
    }

    /**
     * ThinkingData also has a DEBUG_ONLY mode; here the mode only picks the log level.
     */
    public enum ModeEnum {
        NORMAL,
        DEBUG
    }
}
