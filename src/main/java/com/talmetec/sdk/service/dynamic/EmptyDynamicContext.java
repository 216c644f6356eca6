/*
 * Supplies a do-nothing dynamic context. Every check reports that there is no dynamic config and
 * no task, and each task lookup returns ITaskService.EMPTY rather than null. Each map or list
 * getter builds a new empty HashMap or ArrayList on every call, so a caller that adds to one
 * result does not affect later calls. The three file getters share one File instance, and the
 * class loader given out is the one that loaded this class.
 */
package com.talmetec.sdk.service.dynamic;

import android.content.Context;

import com.talmetec.sdk.client.AdClientContext;
import com.talmetec.sdk.service.IService;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EmptyDynamicContext implements IDynamicContext {
    /**
     * Returned by getDynamicDir, getDynamicHotfixFile and getDynamicTaskFile, so all three give
     * back the same instance.
     */
    static final File emptyFile = new File("");
    @Override
    public Context getAppContext() {
        return AdClientContext.getClientContext();
    }

    @Override
    public Object getDynamicDCL() {
        // Hands back the loader of this class itself because there is no separate loader here; the
        // return type is Object, so callers must cast it.
        return this.getClass().getClassLoader();
    }

    @Override
    public File getDynamicDir() {
        return emptyFile;
    }

    @Override
    public File getDynamicHotfixFile() {
        return emptyFile;
    }

    @Override
    public boolean hasDynamicConfig() {
        return false;
    }

    @Override
    public Map<String, ITaskService> getAfterMethodTaskServiceImplMap() {
        return new HashMap<String, ITaskService>();
    }

    @Override
    public Map<String, ITaskService> getBeforeMethodTaskServiceImplMap() {
        return new HashMap<String, ITaskService>();
    }

    @Override
    public Map<Class<?>, Class<?>> getHotfixClassMapping() {
        return new HashMap<Class<?>, Class<?>>();
    }

    @Override
    public Map<Class<? extends IService>, IService> getHotfixImpl() {
        return new HashMap<Class<? extends IService>, IService>();
    }

    @Override
    public List<IService> getTaskImplList() {
        return new ArrayList<IService>();
    }

    @Override
    public File getDynamicTaskFile() {
        return emptyFile;
    }

    @Override
    public List<Class<?>> getTaskClassList() {
        return new ArrayList<Class<?>>();
    }

    @Override
    public ITaskService getAfterTaskService(String methodName) {
        // Returns the shared EMPTY service for any method name, including null, which matches
        // hasAfterTask always returning false.
        return ITaskService.EMPTY;
    }

    @Override
    public ITaskService getBeforeTaskService(String methodName) {
        return ITaskService.EMPTY;
    }

    @Override
    public boolean hasAfterTask(String methodName) {
        return false;
    }

    @Override
    public boolean hasBeforeTask(String methodName) {
        return false;
    }
}
