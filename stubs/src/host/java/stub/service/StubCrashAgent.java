// Stand-in for a crash reporting service (see README): logs each report, tag "CrashReport", with
// the user scene tag last set.
package stub.service;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.ly.child.BaseCrashAgent;

public class StubCrashAgent extends BaseCrashAgent {
    private int mUserSceneTag = 0;

    @Override
    public void init(Activity activity) {
        onInitSuccess();
    }

    @Override
    public void setUserSceneTag(Context context, int userSceneTag) {
        mUserSceneTag = userSceneTag;
    }

    @Override
    public void reportException(Context context, int errorType, String errorClassName, String errorMsg, String traceback) {
        Log.e("CrashReport", "scene " + mUserSceneTag + ", type " + errorType + ": " + errorClassName + ": " + errorMsg + "\n" + traceback);
    }
}
