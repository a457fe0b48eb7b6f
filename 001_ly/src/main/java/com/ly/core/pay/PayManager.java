/*
 * Routes payment requests to pay agents and gathers their pending orders, reporting each outcome
 * to native code through JniPayManager. Agents come from the inherited mAgentList, plus the market
 * pay agent from MarketManager. A pending-order check runs as a round: checkWaitHandleOrder
 * records which agents accepted the check, those agents report back through
 * onCheckWaitHandleOrderFinish, and once the last one has reported, the merged list goes out as
 * JSON. mIsChecking blocks a second round in the meantime. payOrderNum only finds orders gathered
 * by the most recent round, so a check has to run before it.
 */
package com.ly.core.pay;

import android.app.Activity;
import android.text.TextUtils;

import com.ly.child.BaseAgent;
import com.ly.child.BasePayAgent;
import com.ly.child.pay.PayOrderStatus;
import com.ly.child.pay.PayRequest;
import com.ly.child.pay.PayResponse;
import com.ly.core.base.BaseManager;
import com.ly.core.market.MarketManager;
import com.ly.core.nativ.JniPayManager;
import com.ly.core.utils.ThreadUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayManager extends BaseManager {

    private static PayManager mInstance = null;
    private String PAY_DEFAULT_OPERATOR_CMCC = "";
    private String PAY_DEFAULT_OPERATOR_UNICOM = "";
    private String PAY_DEFAULT_OPERATOR_TELECOM = "";
    private String PAY_DEFAULT_OPERATOR_OTHER = "";
    private String mPayTypes = "";

    // 一次性查询标识
    private boolean mIsChecking = false;
    // 收到消息的支付插件列表
    private List<BasePayAgent> mCheckAgentsList = new ArrayList<BasePayAgent>();
    // 有订单的支付插件列表
    private Map<BasePayAgent, List<PayOrderStatus>> mCheckOrderList = new LinkedHashMap<BasePayAgent, List<PayOrderStatus>>();

    private String mCurrentPayType;

    /**
     * Creates and initializes the instance on the first call; later calls return that same object.
     */
    public static PayManager getInstance() {
        if (mInstance == null) {
            mInstance = new PayManager();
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
        return "pay";
    }

    @Override
    protected Class getPluginBaseClass() {
        return BasePayAgent.class;
    }

    /**
     * True when a market pay agent exists or at least one agent is loaded.
     */
    public boolean isSupportPay() {
        BasePayAgent payAgent = MarketManager.getInstance().getMarketPayAgent();
        if (payAgent != null) {
            return true;
        }

        if (mAgentList.size() <= 0) {
            return false;
        }

        return true;
    }

    /**
     * Matches the type case-insensitively and returns the first agent in list order. Returns null
     * for an empty type or when nothing matches. Every loaded agent is cast to BasePayAgent.
     */
    public BasePayAgent getPayAgent(String payType) {
        if (!TextUtils.isEmpty(payType)) {
            for (BaseAgent agent : mAgentList) {
                BasePayAgent payAgent  = (BasePayAgent)agent;
                if (payType.equalsIgnoreCase(payAgent.getPayType())) {
                    return payAgent;
                }
            }
        }

        return null;
    }

    public void pay(final Activity activity, final PayRequest payRequest) {
        // Runs on the UI thread. An empty payType selects the market agent instead of a lookup by
        // type.
        ThreadUtil.runOnUiThread(() -> {
            String payType = payRequest.getValue("payType");
            BasePayAgent payAgent;
            if (!TextUtils.isEmpty(payType)) {
                payAgent = getPayAgent(payType);
            } else {
                payAgent = MarketManager.getInstance().getMarketPayAgent();
            }

            if (payAgent == null) {
                PayResponse payResponse = PayFactory.createPayResponse();
                payResponse.setResultFail();
                payResponse.setError_NoPay();
                onPayFinish(payAgent, payRequest, payResponse);
                return;
            }
            // 2: agent has finished initializing
            if (payAgent.getInitStatus() != 2) {
                payAgent.init(activity);
                PayResponse payResponse = PayFactory.createPayResponse();
                payResponse.setResultFail();
                payResponse.setError_Initing();
                onPayFinish(payAgent, payRequest, payResponse);
                return;
            }

            payAgent.pay(activity, payRequest);
        });
    }

    public void payOrderNum(final Activity activity, final PayRequest payRequest) {
        ThreadUtil.runOnUiThread(() -> {
            // 根据支付订单补单
            BasePayAgent payAgent = null;
            // Scans agents in the order their results arrived and stops at the first agent holding
            // an order with the requested number.
            Iterator<Map.Entry<BasePayAgent, List<PayOrderStatus>>> entryIterator = mCheckOrderList.entrySet().iterator();
            while (entryIterator.hasNext()) {
                Map.Entry<BasePayAgent, List<PayOrderStatus>> entry = entryIterator.next();
                BasePayAgent item = entry.getKey();
                List<PayOrderStatus> itemList = entry.getValue();
                for (PayOrderStatus payOrderStatus : itemList) {
                    if(TextUtils.equals(payOrderStatus.orderNum,payRequest.getOrderNum()) == true) {
                        payAgent = item;
                        break;
                    }
                }
                if (payAgent != null) {
                    break;
                }
            }

            // 没有找到订单号
            if (payAgent == null) {
                PayResponse payResponse = PayFactory.createPayResponse();
                payResponse.setResultFail();
                // Both failure cases in this method use error code 108 and differ only in the
                // message.
                payResponse.setErrorCode(108);
                payResponse.setErrorMsg("补单失败，订单号有误，请稍后再试！");
                onPayFinish(payAgent, payRequest, payResponse);
                return;
            }

            // 补单
            if (payAgent.payOrderNum(activity, payRequest) == false) {
                PayResponse payResponse = PayFactory.createPayResponse();
                payResponse.setResultFail();
                payResponse.setErrorCode(108);
                payResponse.setErrorMsg("补单失败，订单号不存在，请稍后再试！");
                onPayFinish(payAgent, payRequest, payResponse);
                return;
            }
        });
    }

    // 检查待处理订单
    public void checkWaitHandleOrder(final Activity activity) {
        ThreadUtil.runOnUiThread(() -> {
            // Calls made while a round is open are ignored, so one round runs at a time.
            if (mIsChecking) {
                return;
            }
            mIsChecking = true;
            // Clears the previous round's results, so order lookups only see the newest round.
            mCheckAgentsList.clear();
            mCheckOrderList.clear();

            BasePayAgent payAgent = MarketManager.getInstance().getMarketPayAgent();
            // Only agents that return true are waited for; an agent returning false adds nothing
            // to this round.
            if (payAgent != null && payAgent.checkWaitHandleOrder(activity) == true) {
                mCheckAgentsList.add(payAgent);
            }

            for (BaseAgent item : mAgentList) {
                payAgent  = (BasePayAgent)item;
                if (payAgent != null && payAgent.checkWaitHandleOrder(activity) == true) {
                    mCheckAgentsList.add(payAgent);
                }
            }
            // With no agent to wait on, the check ends at once with an empty list.
            if (mCheckAgentsList.isEmpty()) {
                // Passing nulls removes nothing and adds nothing, so the finish step sends "[]"
                // and closes the round.
                onCheckWaitHandleOrderFinish(null, null);
            }
        });
    }

    /**
     * The agent argument is unused. The report goes out after 100 ms, keyed by the request's id.
     */
    public void onPayFinish(BasePayAgent agent, PayRequest payRequest, PayResponse payResponse) {
        ThreadUtil.postDelayed(() -> JniPayManager.nativeOnPayFinish(payRequest.getId(), payResponse.getResult(), payResponse.getErrorCode(),
                payResponse.getErrorMsg(), payResponse.getOrderNum(), payResponse.getExtraParams()), 100);
    }

    public void onCheckWaitHandleOrderFinish(BasePayAgent payAgent, List<PayOrderStatus> orderList) {
        // The flag is read when the call is made, but the list updates happen in the delayed task.
        if (mIsChecking == false) {
            return;
        }
        ThreadUtil.postDelayed(() -> {
            // Removing an agent that is not in the list changes nothing, so a repeated report
            // cannot close the round early by itself.
            mCheckAgentsList.remove(payAgent);
            if (orderList != null) {
                // A null list keeps no entry for the agent. A second report from the same agent
                // replaces its earlier list.
                mCheckOrderList.put(payAgent, orderList);
            }
            if (mCheckAgentsList.isEmpty()) {
                // 合并订单列表
                List<PayOrderStatus> allOrderList = new ArrayList<>();
                Iterator<Map.Entry<BasePayAgent, List<PayOrderStatus>>> entryIterator = mCheckOrderList.entrySet().iterator();
                while (entryIterator.hasNext()) {
                    Map.Entry<BasePayAgent, List<PayOrderStatus>> entry = entryIterator.next();
                    List<PayOrderStatus> value = entry.getValue();
                    allOrderList.addAll(value);
                }

                // Each order becomes an object such as {"orderNum":"A1","status":…}. An order
                // whose put throws JSONException is left out of the array.
                JSONArray jsonArray = new JSONArray();
                for (PayOrderStatus payOrderStatus : allOrderList) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("orderNum",payOrderStatus.orderNum);
                        jsonObject.put("status",payOrderStatus.status);
                        jsonArray.put(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                String orderListJson = jsonArray.toString();
                JniPayManager.nativeOnCheckWaitHandleOrderFinish(orderListJson);
                // Reset only after the merged list is sent, so a new check can start only once
                // this round has reported.
                mIsChecking = false;
            }
        }, 100);
    }
}
