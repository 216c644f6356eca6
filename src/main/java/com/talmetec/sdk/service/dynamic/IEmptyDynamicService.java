/*
 * A do-nothing IDynamicService. The constructor passes the interface type to AbstractService, both
 * context getters return IDynamicContext.EMPTY, and the remaining operations return at once.
 */
package com.talmetec.sdk.service.dynamic;

import android.content.Context;

import com.talmetec.sdk.common.helper.Listener;
import com.talmetec.sdk.common.log.Logger;
import com.talmetec.sdk.service.AbstractService;

public class IEmptyDynamicService extends AbstractService implements IDynamicService {

    public IEmptyDynamicService() {
        super(IDynamicService.class);
    }

    @Override
    public IDynamicContext getHSL() {
        return IDynamicContext.EMPTY;
    }

    @Override
    public IDynamicContext getTSL() {
        return IDynamicContext.EMPTY;
    }

    @Override
    public void init(Context context) {
        super.init(context);
        // Runs the base init first and then only logs, so no dynamic loading starts.
        Logger.i("IEmptyDynamicService","init enter, empty impl");
    }

    @Override
    public void tryC() {

    }

    @Override
    public void c() {

    }

    @Override
    public void ct() {

    }

    /**
     * Never calls fetchListener, so a caller waiting for a result or an error gets no callback at
     * all.
     */
    @Override
    public void fetchNewHotfixInfo(Listener<HotfixInfo, String> fetchListener) {

    }
}
