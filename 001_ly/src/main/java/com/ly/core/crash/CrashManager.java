/*
 * Keeps one lazily created CrashManager whose getPluginsPackagePath and getPluginBaseClass give
 * BaseManager "crash" and BaseCrashAgent. Scene tags and exception reports are passed along by
 * walking mAgentList, casting each entry to BaseCrashAgent, and calling only agents whose init
 * status equals 2. The quitProgram variant sends the report first and then schedules the process
 * kill.
 */
package com.ly.core.crash;

import android.content.Context;

import com.ly.child.BaseAgent;
import com.ly.child.BaseCrashAgent;
import com.ly.core.base.BaseManager;
import com.ly.core.utils.ThreadUtil;

import java.util.Iterator;

public class CrashManager extends BaseManager{
    private static final String	TAG = "CrashManager";
    private static CrashManager mInstance = null;

    public static CrashManager getInstance() {
        // init runs once, right after the first instance is created.
        if (mInstance == null) {
            mInstance = new CrashManager();
            mInstance.init();
        }
        return mInstance;
    }

    @Override
    public void init() {
        super.init();
    }

    @Override
    protected String getPluginsPackagePath() {
        return "crash";
    }

    @Override
    protected Class getPluginBaseClass() {
        return BaseCrashAgent.class;
    }

    /** ---------------------------------------------------------------------
     * 接口
     * --------------------------------------------------------------------- */
    // 设置用户场景标记
    public void setUserSceneTag(Context context, int userSceneTag) {
        Iterator<BaseAgent> iter = mAgentList.iterator();
        while(iter.hasNext()) {
            // The cast requires every entry in mAgentList to be a BaseCrashAgent.
            BaseCrashAgent agent = (BaseCrashAgent)iter.next();
            if(agent.getInitStatus() ==  2)  agent.setUserSceneTag(context, userSceneTag);
        }
    }
    // 异常上报
    public void reportException(Context context, int errorType, String errorClassName, String errorMsg, String traceback) {
        Iterator<BaseAgent> iter = mAgentList.iterator();
        while(iter.hasNext()) {
            BaseCrashAgent agent = (BaseCrashAgent)iter.next();
            if(agent.getInitStatus() ==  2)  agent.reportException(context, errorType, errorClassName, errorMsg, traceback);
        }
    }
    public void reportException(Context context, int errorType, String errorClassName, String errorMsg, String traceback, boolean quitProgram) {
        reportException(context, errorType, errorClassName, errorMsg, traceback);
        // The report goes out first, and the kill is posted to run 3000 ms later on ThreadUtil's
        // handler, so this method returns before the process ends.
        if(quitProgram) {
            ThreadUtil.getHandler().postDelayed(() -> android.os.Process.killProcess(android.os.Process.myPid()),3000);
        }
    }

}
