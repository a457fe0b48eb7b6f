/*
 * Routes share and mini-app requests to plugin share agents and reports share results to native
 * code. A lazily created singleton holds the agent list inherited from BaseManager. Each share
 * method moves to the UI thread and picks the first agent whose supported platforms include the
 * requested one; it then either delegates to that agent or reports code 1 through onShareFinish.
 * Opening a mini app looks the agent up by name and keeps the caller's callback in a field until
 * onOpenMiniAppFinish posts the result to the UI thread.
 */
package com.ly.core.share;

import android.app.Activity;

import com.ly.child.BaseAgent;
import com.ly.child.BaseShareAgent;
import com.ly.child.share.media.MiniAppMedia;
import com.ly.child.share.media.MusicMedia;
import com.ly.child.share.media.PictureMedia;
import com.ly.child.share.media.TextMedia;
import com.ly.child.share.media.VideoMedia;
import com.ly.child.share.media.WebpageMedia;
import com.ly.core.base.BaseManager;
import com.ly.core.nativ.JniShareManager;
import com.ly.core.utils.ThreadUtil;

import java.util.Iterator;

public class ShareManager extends BaseManager{
	private static final String TAG = "ShareManager";
	private static ShareManager mInstance = null;
	
	/**
	 * The first call creates the instance and runs init; later calls return the same object
	 * without running init again.
	 */
	public static ShareManager getInstance(){
		if(mInstance == null){
			mInstance = new ShareManager();
			mInstance.init();
		}
		return mInstance;
	}

	/**
	 * Holds only the most recent callback passed to openMiniApp; a later call replaces it, and it
	 * is not cleared after it fires.
	 */
	private OnOpenMiniAppCallback m_openMiniAppCallback = null;
	
	public void init(){
		super.init();
	}
	
	@Override
	protected String getPluginsPackagePath() {
		return "share";
	}
	
	@Override
	protected Class getPluginBaseClass() {
		return BaseShareAgent.class;
	}
	
	/**
	 * 是否支持分享
	 */
	public boolean isSupportShare(){
		// Returns true as soon as any agent has init status 2; with an empty agent list the loop
		// is skipped and the result is false.
		for (Iterator<BaseAgent> iter = mAgentList.iterator(); iter.hasNext();) {
			BaseShareAgent shareAgent = (BaseShareAgent) iter.next();
			if(shareAgent.getInitStatus() == 2){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 是否支持分享
	 */
	public boolean isSupportShare(String sharePlatform){
		// Needs one agent that both has init status 2 and lists the platform, which can disagree
		// with the share methods: with agents A then B both listing "wx", A at status 1 and B at
		// status 2, this returns true, yet shareText stops at A and reports it as not initialized.
		for (Iterator<BaseAgent> iter = mAgentList.iterator(); iter.hasNext();) {
			BaseShareAgent shareAgent = (BaseShareAgent) iter.next();
			if(shareAgent.getInitStatus() == 2 && shareAgent.getSupportSharePlatform().contains(sharePlatform)){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 分享文本
	 */
	public void shareText(final Activity activity, final String sharePlatform, final TextMedia shareMedia){
		// The lookup and the agent call run inside the UI-thread task, so the method returns
		// before sharing starts and gives no result directly.
		ThreadUtil.runOnUiThread(() -> {
			for (Iterator<BaseAgent> iter = mAgentList.iterator(); iter.hasNext();) {
				BaseShareAgent shareAgent = (BaseShareAgent) iter.next();
				// Only the first agent listing the platform is used; the return below ends the
				// search even when that agent is not ready, so later agents for the same platform
				// are never tried.
				if(shareAgent.getSupportSharePlatform().contains(sharePlatform)){
					if(shareAgent.getInitStatus() == 2){
						shareAgent.shareText(activity, sharePlatform, shareMedia);
					}
					else{
						onShareFinish(shareAgent, 1, "分享功能未初始化成功，请稍后再试！");
					}
					return;
				}
			}
			// Reached only when no agent lists the platform, including when the agent list is
			// empty; no agent is passed in this case.
			onShareFinish(null, 1, "不支持此分享");
		});
	}
	
	/**
	 * Follows the same first-match and reporting rules as shareText and the other share methods,
	 * each delegating to the matching agent method.
	 */
	public void sharePicture(final Activity activity, final String sharePlatform, final PictureMedia shareMedia){
		ThreadUtil.runOnUiThread(() -> {
			for (Iterator<BaseAgent> iter = mAgentList.iterator(); iter.hasNext();) {
				BaseShareAgent shareAgent = (BaseShareAgent) iter.next();
				if(shareAgent.getSupportSharePlatform().contains(sharePlatform)){
					if(shareAgent.getInitStatus() == 2){
						shareAgent.sharePicture(activity, sharePlatform, shareMedia);
					}
					else{
						onShareFinish(shareAgent, 1, "分享功能未初始化成功，请稍后再试！");
					}
					return;
				}
			}
			onShareFinish(null, 1, "不支持此分享");
		});
	}
	
	public void shareMusic(final Activity activity, final String sharePlatform, final MusicMedia shareMedia){
		ThreadUtil.runOnUiThread(() -> {
			for (Iterator<BaseAgent> iter = mAgentList.iterator(); iter.hasNext();) {
				BaseShareAgent shareAgent = (BaseShareAgent) iter.next();
				if(shareAgent.getSupportSharePlatform().contains(sharePlatform)){
					if(shareAgent.getInitStatus() == 2){
						shareAgent.shareMusic(activity, sharePlatform, shareMedia);
					}
					else{
						onShareFinish(shareAgent, 1, "分享功能未初始化成功，请稍后再试！");
					}
					return;
				}
			}
			onShareFinish(null, 1, "不支持此分享");
		});
	}
	
	public void shareVideo(final Activity activity, final String sharePlatform, final VideoMedia shareMedia){
		ThreadUtil.runOnUiThread(() -> {
			for (Iterator<BaseAgent> iter = mAgentList.iterator(); iter.hasNext();) {
				BaseShareAgent shareAgent = (BaseShareAgent) iter.next();
				if(shareAgent.getSupportSharePlatform().contains(sharePlatform)){
					if(shareAgent.getInitStatus() == 2){
						shareAgent.shareVideo(activity, sharePlatform, shareMedia);
					}
					else{
						onShareFinish(shareAgent, 1, "分享功能未初始化成功，请稍后再试！");
					}
					return;
				}
			}
			onShareFinish(null, 1, "不支持此分享");
		});
	}
	
	public void shareWebpage(final Activity activity, final String sharePlatform, final WebpageMedia shareMedia){
		ThreadUtil.runOnUiThread(() -> {
			for (Iterator<BaseAgent> iter = mAgentList.iterator(); iter.hasNext();) {
				BaseShareAgent shareAgent = (BaseShareAgent) iter.next();
				if(shareAgent.getSupportSharePlatform().contains(sharePlatform)){
					if(shareAgent.getInitStatus() == 2){
						shareAgent.shareWebpage(activity, sharePlatform, shareMedia);
					}
					else{
						onShareFinish(shareAgent, 1, "分享功能未初始化成功，请稍后再试！");
					}
					return;
				}
			}
			onShareFinish(null, 1, "不支持此分享");
		});
	}
	
	public void ShareMiniApp(final Activity activity, final String sharePlatform, final MiniAppMedia shareMedia){
		ThreadUtil.runOnUiThread(() -> {
			for (Iterator<BaseAgent> iter = mAgentList.iterator(); iter.hasNext();) {
				BaseShareAgent shareAgent = (BaseShareAgent) iter.next();
				if(shareAgent.getSupportSharePlatform().contains(sharePlatform)){
					if(shareAgent.getInitStatus() == 2){
						shareAgent.shareMiniApp(activity, sharePlatform, shareMedia);
					}
					else{
						onShareFinish(shareAgent, 1, "分享功能未初始化成功，请稍后再试！");
					}
					return;
				}
			}
			
			onShareFinish(null, 1, "不支持此分享");
		});
	}
	
	/**
	 * 是否支持打开小程序
	 */
	public boolean isOpenMiniApp(String agentName){
		// Looks the agent up by name rather than by platform; an unknown name gives false.
		BaseShareAgent agent = (BaseShareAgent) getAgentByName(agentName);
		if(agent != null){
			return agent.isOpenMiniApp();
		}
		return false;
	}
	
	/**
	 * 打开小程序
	 */
	public boolean openMiniApp(final Activity activity, final String agentName, final String miniAppId, final String miniAppPath, OnOpenMiniAppCallback openMiniAppCallback){
		// The callback is stored before the agent's result is known, so it stays set even when
		// openMiniApp returns false; with an unknown name nothing is stored and any earlier
		// callback is kept.
		BaseShareAgent agent = (BaseShareAgent) getAgentByName(agentName);
		if(agent != null){
			m_openMiniAppCallback = openMiniAppCallback;
			return agent.openMiniApp(activity, miniAppId, miniAppPath);
		}
		return false;
	}
	
	/**
	 * Does nothing when no callback has been stored; otherwise it posts the result to the UI
	 * thread. The shareAgent argument is not used.
	 */
	public void onOpenMiniAppFinish(final BaseShareAgent shareAgent, final boolean isSuccess){
		if(m_openMiniAppCallback != null){
			ThreadUtil.runOnUiThread(new Runnable(){public void run() {
				m_openMiniAppCallback.openFinish(isSuccess);
			}});
		}
	}
	
	/**
	 * 分享结果回调
	 */
	public void onShareFinish(BaseShareAgent shareAgent, int retcode, String reason) {
		// Passes only the code and the reason to native code; the agent argument is ignored.
		JniShareManager.nativeOnShareFinish(retcode, reason);
	}
	
	/**
	 * Implemented by callers of openMiniApp and invoked on the UI thread with whether opening
	 * succeeded.
	 */
	public interface OnOpenMiniAppCallback{
		void openFinish(boolean isSuccess);
	}
}
