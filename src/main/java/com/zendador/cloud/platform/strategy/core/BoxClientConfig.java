package com.zendador.cloud.platform.strategy.core;

import android.content.Context;

import com.zendador.cloud.platform.strategy.core.bridge.PreferenceSettings;
import com.zendador.cloud.platform.strategy.core.business.config.ClientFunctionMode;
import com.zendador.cloud.platform.strategy.core.business.config.ClientType;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The client's configuration, set once by the SDK's start: the application context, the client
 * type and function mode, and the ECU assemblies the client knows (style id to name).
 */
public class BoxClientConfig {

    private static final BoxClientConfig INSTANCE = new BoxClientConfig();

    private Context appContext;
    private ClientType clientType;
    private ClientFunctionMode clientFunctionMode = ClientFunctionMode.Vehicle;
    private final Map<Integer, String> assemblies = new LinkedHashMap<>();
    private boolean multiLanguage;
    private Boolean openAV;
    private boolean enabledSecurityRole = true;

    public static BoxClientConfig getInstance() {
        return INSTANCE;
    }

    /** The settings hold the client type too; a stopped client (no type) leaves them as they are. */
    public void init(Context context, ClientType clientType, ClientFunctionMode clientFunctionMode) {
        this.appContext = context.getApplicationContext();
        this.clientType = clientType;
        this.clientFunctionMode = clientFunctionMode;
        if (clientType != null) {
            PreferenceSettings.getInstance().saveEnumInfo(clientType);
        }
    }

    public Context getAppContext() {
        return appContext;
    }

    public ClientType getClientType() {
        return clientType;
    }

    public ClientFunctionMode getClientFunctionMode() {
        return clientFunctionMode;
    }

    public boolean getMatchById(Integer styleId) {
        return assemblies.containsKey(styleId);
    }

    public String matchNameById(Integer styleId) {
        return assemblies.get(styleId);
    }

    /** The ECU assemblies the client knows, style id to name; replaces the former ones. */
    public void setAssemblies(Map<Integer, String> assemblies) {
        this.assemblies.clear();
        this.assemblies.putAll(assemblies);
    }

    public boolean getMultiLanguage() {
        return multiLanguage;
    }

    public Boolean getOpenAV() {
        return openAV;
    }

    public void setEnabledSecurityRole(boolean enabledSecurityRole) {
        this.enabledSecurityRole = enabledSecurityRole;
    }
}
