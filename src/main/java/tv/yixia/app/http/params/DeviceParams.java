/*
 * Assembles maps of device, app and user details. buildCommonParams uses plain key names.
 * buildSignParams uses underscore-prefixed keys and adds the app key, locale, runtime, token,
 * permission flags, local IP and a cached virtual-environment check. buildStringParams turns the
 * signing map into a String map. Each call builds a new map from the current state of AppContext,
 * AppConfig, FeatureSwitches and SettingsPrefs, so the timestamp and any changed setting are
 * always current.
 */
package tv.yixia.app.http.params;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.os.UserManager;
import android.text.TextUtils;

import com.common.util.time.TimeUtil;
import com.app.config.FeatureSwitches;
import com.app.config.HookDetector;
import com.d.a.a.AppContext;
import com.device.common.core.DeviceInfo;
import com.d.a.a.SettingsPrefs;

import java.util.HashMap;
import java.util.Map;

import tv.yixia.app.config.AppConfig;
import video.yixia.tv.lab.logger.LabLogger;
import video.yixia.tv.lab.network.NetworkUtil;
import video.yixia.tv.lab.runtime.RuntimeUtil;
import video.yixia.tv.lab.system.PermissionUtil;

public final class DeviceParams {

    /**
     * Returns a new mutable HashMap on each call; youngModel is stored as an Integer, while most
     * other values are strings or whatever the DeviceInfo getters return.
     */
    public static Map<String, Object> buildCommonParams() {
        Context context = AppContext.getContext();

        Map<String, Object> map = new HashMap<>();

        map.put("plat", "android");

        map.put("vOs", DeviceInfo.getOsVersion());
        map.put("_vOsCode", String.valueOf(DeviceInfo.getSdkVersion()));
        // The channel id prefers AppContext.appChannel and falls back to AppConfig.pcId only when
        // the channel is empty; if both are empty it sends an empty string. For example,
        // appChannel "" and pcId "abc" give "abc".
        String pcId = "";
        if (!TextUtils.isEmpty(AppContext.appChannel)) {
            pcId = AppContext.appChannel;
        } else if (!TextUtils.isEmpty(AppConfig.pcId)) {
            pcId = AppConfig.pcId;
        }
        map.put("pcId", pcId);
        map.put("pcId2", AppContext.appVersion);
        // Concatenating with "" turns the version code into a string.
        map.put("vApp", DeviceInfo.getVersionCode(context) + "");
        map.put("vName", DeviceInfo.getVersionName(context));
        // A non-empty AppConfig.pkgName overrides the package name read from the context.
        map.put("pName", !TextUtils.isEmpty(AppConfig.pkgName) ? AppConfig.pkgName : DeviceInfo.getPackageName(context));
        map.put("appName", DeviceInfo.getAppName(context));
        // The timestamp is taken when the map is built, so a map kept for later reuse would carry
        // a stale value.
        map.put("t", String.valueOf(TimeUtil.getTime()));

        map.put("imei", DeviceInfo.getImei(context));
        map.put("imei2", DeviceInfo.getImei2(context));
        map.put("imei3", DeviceInfo.getImei3(context));
        map.put("pNum", DeviceInfo.getPhoneNumber(context));
        map.put("mac", DeviceInfo.getMac(context));
        map.put("devId", DeviceInfo.getFingerprint(context));
        map.put("model", DeviceInfo.getModel());
        String brand = DeviceInfo.getBrand();
        map.put("brand", brand);
        String facturer = DeviceInfo.getManufacturer();
        map.put("facturer", facturer);
        map.put("udid", DeviceInfo.getUdid(context));
        map.put("androidID", DeviceInfo.getAndroidId(context));
        map.put("resolution", DeviceInfo.getScreenSize());
        map.put("density", DeviceInfo.getDensity(context));
        map.put("dpi", DeviceInfo.getDensityDpi(context));

        map.put("net", NetworkUtil.getNetworkType(context));
        map.put("carrier", DeviceInfo.getOperatorName(context));

        // The A/B id from FeatureSwitches wins when it is non-empty. Otherwise the stored
        // KuaiGengAbTestkey preference is used, with an empty string as its default.
        String KuaiGengAbTestkey = "";
        if(!TextUtils.isEmpty(FeatureSwitches.getKuaiGengAbid())){
            KuaiGengAbTestkey = FeatureSwitches.getKuaiGengAbid();
        }else{
            SettingsPrefs settingsPrefs = SettingsPrefs.getInstance();
            KuaiGengAbTestkey = settingsPrefs.getString("KuaiGengAbTestkey", "");
        }

        map.put("abId",KuaiGengAbTestkey);
        // userId is AppContext.buildId, or empty when that is empty; the signing map sends "0" in
        // that case instead.
        String userId = "";
        if (!TextUtils.isEmpty(AppContext.buildId)) {
            userId = AppContext.buildId;
        }
        map.put("userId", userId);
        map.put("cpu", DeviceInfo.getCpuAbi());
        map.put("cpuId", DeviceInfo.getHardwareInfo());

        // location fields are sent with fixed placeholder values
        map.put("lac", "-1");
        map.put("latitude", "0.0");
        map.put("longitude", "0.0");
        map.put("cityCode", "");
        map.put("adcode", "");
        map.put("umengId",DeviceInfo.getUmengId());
        SettingsPrefs prefs = SettingsPrefs.getInstance();
        // The adolescent-mode preference defaults to false and is sent as 1 or 0.
        boolean adolescentModel = prefs.getBoolean("bb_adolescent_mode_is_open", false);
        map.put("youngModel",adolescentModel?1:0);
        //获取oaid
        map.put("oaid",DeviceInfo.getOaid());
        //设备年份
        map.put("deviceYear",DeviceInfo.getHardwareYear());
        // gameVApp is added only when buildType is non-empty, so callers must allow for the key to
        // be absent.
        if (!TextUtils.isEmpty(AppContext.buildType)) {
            map.put("gameVApp", AppContext.buildType);
        }
        return map;
    }

    /**
     * Mirrors buildCommonParams with underscore-prefixed keys and adds signing-only fields. As a
     * side effect, the first call also runs the hook check.
     */
    public static Map<String, Object> buildSignParams() {
        Context context = AppContext.getContext();

        Map<String, Object> map = new HashMap<>();

        map.put("_aKey", DeviceInfo.getAppKey());
        map.put("_udid", DeviceInfo.getUdid(context));
        map.put("_androidID", DeviceInfo.getAndroidId(context));
        map.put("_imei", DeviceInfo.getImei(context));
        map.put("_imei2", DeviceInfo.getImei2(context));
        map.put("_imei3", DeviceInfo.getImei3(context));
        map.put("_pNum", DeviceInfo.getPhoneNumber(context));
        map.put("_dpi", DeviceInfo.getDensityDpi(context));
        map.put("_mac", DeviceInfo.getMac(context));
        map.put("_devid", DeviceInfo.getFingerprint(context));
        map.put("_vApp", DeviceInfo.getVersionCode(context) + "");//版本号
        map.put("_vName", DeviceInfo.getVersionName(context));
        map.put("_pName", !TextUtils.isEmpty(AppConfig.pkgName) ? AppConfig.pkgName : DeviceInfo.getPackageName(context));
        map.put("_appName", DeviceInfo.getAppName(context));
        // Because of the "" concatenation, a null OS version becomes the string "null" here, while
        // the common map stores it unchanged.
        map.put("_vOs", DeviceInfo.getOsVersion() + "");//os
        map.put("_vOsCode", String.valueOf(DeviceInfo.getSdkVersion()));
        map.put("_lang", DeviceInfo.getLocale());

        // An empty buildId becomes "0" rather than an empty string.
        map.put("_uId", TextUtils.isEmpty(AppContext.buildId) ? "0" : AppContext.buildId);
        map.put("_dId", DeviceInfo.getModel());//设备信息
        map.put("_facturer", DeviceInfo.getManufacturer());
        map.put("_brand", DeviceInfo.getBrand());

        String pcId = "";
        if (!TextUtils.isEmpty(AppContext.appChannel)) {
            pcId = AppContext.appChannel;
        } else if (!TextUtils.isEmpty(AppConfig.pcId)) {
            pcId = AppConfig.pcId;
        }
        map.put("_pcId", pcId);
        map.put("_t", String.valueOf(TimeUtil.getTime()));
        map.put("_nId", NetworkUtil.getNetworkType(context));

        map.put("_cpu", DeviceInfo.getCpuAbi());
        map.put("_cpuId", DeviceInfo.getHardwareInfo());
        map.put("_px", DeviceInfo.getScreenSize());
        map.put("_rt", String.valueOf(RuntimeUtil.getRuntime(context)));

        // The token is AppContext.buildFlavor when that is non-empty; otherwise it is the saved
        // kgUserToken preference, which defaults to empty.
        String token = "";
        if (TextUtils.isEmpty(AppContext.buildFlavor)) {
            SettingsPrefs settingsPrefs = SettingsPrefs.getInstance();
            token = settingsPrefs.getString("kgUserToken", "");
        } else {
            token = AppContext.buildFlavor;
        }
        map.put("_token", token);

        String KuaiGengAbTestkey = "";
        if(!TextUtils.isEmpty(FeatureSwitches.getKuaiGengAbid())){
            KuaiGengAbTestkey = FeatureSwitches.getKuaiGengAbid();
        }else{
            SettingsPrefs settingsPrefs = SettingsPrefs.getInstance();
            KuaiGengAbTestkey = settingsPrefs.getString("KuaiGengAbTestkey", "");
        }

        map.put("_abId", KuaiGengAbTestkey);

        // location fields are sent with fixed placeholder values
        map.put("_lac", "-1");
        map.put("_latitude", "0.0");
        map.put("_longitude", "0.0");
        map.put("_cityCode", "");
        map.put("_adcode", "");

        map.put("_carrier", DeviceInfo.getOperatorName(context));
        map.put("_localIp", DeviceInfo.getLocalIpAddress());
        map.put("_umengId",DeviceInfo.getUmengId());
        // Each permission flag is 1 when the permission is granted and 0 otherwise.
        boolean hasPhoneStatePermission = PermissionUtil.hasPermission(context, Manifest.permission.READ_PHONE_STATE);
        int rpsPer = hasPhoneStatePermission ?  1 : 0;
        map.put("_rpsper",rpsPer);
        boolean hasWriteStatePermission = PermissionUtil.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int wesPer = hasWriteStatePermission ? 1 : 0;
        map.put("_wesper",wesPer);
        // _isSuOppo carries the result of AppContext.isReady() as 1 or 0.
        boolean isSU = AppContext.isReady();
        int suint = isSU ? 1 : 0;
        map.put("_isSuOppo", suint);
        map.put("_pcId2", AppContext.appVersion);
        // The check runs only while HookDetector.checkDone is false. The result is cached in the
        // shared static hookDetected, so later calls and any other reader of that field reuse it.
        if (!HookDetector.checkDone) {
            boolean isInMultiAppMode = false;
            // UserManager.isSystemUser needs API 23 (M), so on older versions, or when there is no
            // context, the multi-user result stays false.
            if (AppContext.getContext() != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                UserManager userManager = (UserManager) AppContext.getContext().getSystemService(Context.USER_SERVICE);
                if (userManager != null) {
                    // A non-system user counts as multi-app mode.
                    isInMultiAppMode = !userManager.isSystemUser();
                }
            }
            // Because || short-circuits, detectHook() is skipped when multi-app mode is already
            // true; either condition sets the flag.
            HookDetector.hookDetected = isInMultiAppMode || HookDetector.detectHook();
            HookDetector.checkDone = true;
        }
        // The cached result is logged only when the lab logger is enabled.
        if (LabLogger.isEnabled()) {
            LabLogger.log("VirtualApkChecker", "isRunInVirtual result:" + HookDetector.hookDetected);
        }
        map.put("_isVirtualApp", HookDetector.hookDetected ? 1 : 0);
        SettingsPrefs prefs = SettingsPrefs.getInstance();
        boolean adolescentModel = prefs.getBoolean("bb_adolescent_mode_is_open", false);
        map.put("_youngModel",adolescentModel?1:0);
        //获取oaid
        map.put("_oaid",DeviceInfo.getOaid());
        //设备年份
        map.put("_deviceYear",DeviceInfo.getHardwareYear());
        if (!TextUtils.isEmpty(AppContext.buildType)) {
            map.put("_gameVApp", AppContext.buildType);
        }
        return map;
    }

    /**
     * Calls buildSignParams, so it can also trigger the one-time hook check. It then converts each
     * value to a string: null becomes "" and other values use toString, so an Integer flag of 1
     * becomes "1".
     */
    public static Map<String, String> buildStringParams() {
        Map<String, Object> map = buildSignParams();
        Map<String, String> queryParams = new HashMap<>();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            queryParams.put(entry.getKey(), entry.getValue() == null ? "" : entry.getValue().toString());
        }
        return queryParams;
    }
}
