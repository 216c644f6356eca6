/*
 * Receives device identifiers from the supplier callback and stores the OAID in SettingsPrefs
 * under "_oaid" when it is non-empty. It builds a text summary of the support flag and all three
 * identifiers, written to the debug log only when LabLogger is enabled. A null supplier ends the
 * callback with nothing stored or logged.
 */
package com.app.oaid;

import android.text.TextUtils;

import com.d.a.a.SettingsPrefs;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;

import video.yixia.tv.lab.logger.LabLogger;

/**
 * 设备标识符（OAID/VAID/AAID）回调
 */
public final class OaidListener implements IIdentifierListener {

    public OaidListener() {

    }

    @Override
    public final void OnSupport(boolean isSupport, IdSupplier supplier) {
        if (supplier == null) {
            return;
        }
        String oaid = supplier.getOAID();
        String vaid = supplier.getVAID();
        String aaid = supplier.getAAID();
        // An empty OAID leaves any previously stored value in place.
        if (!TextUtils.isEmpty(oaid)) {
            SettingsPrefs.getInstance().putString("_oaid", oaid);
        }

        StringBuilder log = new StringBuilder();
        log.append("support: ").append(isSupport ? "true" : "false").append("\n");
        log.append("OAID: ").append(oaid).append("\n");
        log.append("VAID: ").append(vaid).append("\n");
        log.append("AAID: ").append(aaid).append("\n");
        String idstext = log.toString();
        if (LabLogger.isEnabled()) {
            LabLogger.d("MiitHelper", "idstext = " + idstext);
        }
    }
}
