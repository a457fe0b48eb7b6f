// Stand-in for a billing service (see README): nothing is ever paid here; every order is answered
// unpaid unless a test's own call to setPaid says otherwise.
package stub.service;

import android.app.Activity;
import android.text.TextUtils;

import com.ly.child.BasePayAgent;
import com.ly.child.pay.PayOrderStatus;
import com.ly.child.pay.PayRequest;
import com.ly.child.pay.PayResponse;
import com.ly.core.pay.PayFactory;
import com.ly.core.pay.PayManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StubPayAgent extends BasePayAgent {
    public static final int ORDER_UNPAID = 0;
    public static final int ORDER_PAID = 1;

    private static StubPayAgent mInstance = null;
    private static boolean sPaid = false;

    /** The orders handed to this service, by order number, with their state. */
    private Map<String, Integer> mOrders = new LinkedHashMap<>();

    public static StubPayAgent getInstance() {
        if (mInstance == null) {
            mInstance = new StubPayAgent();
        }
        return mInstance;
    }

    /** For tests only: whether the service's payments go through. */
    public static void setPaid(boolean paid) {
        sPaid = paid;
    }

    @Override
    public void init(Activity activity) {
        onInitSuccess();
    }

    @Override
    public String getPayType() {
        return "StubPay";
    }

    @Override
    public void pay(Activity activity, PayRequest payRequest) {
        String orderNum = payRequest.getOrderNum();
        PayResponse payResponse = PayFactory.createPayResponse();
        if (TextUtils.isEmpty(orderNum)) {
            payResponse.setResultFail();
            payResponse.setErrorCode(103);
            payResponse.setErrorMsg("订单号为空");
        } else {
            mOrders.put(orderNum, sPaid ? ORDER_PAID : ORDER_UNPAID);
            answer(payResponse, orderNum);
        }
        PayManager.getInstance().onPayFinish(this, payRequest, payResponse);
    }

    private void answer(PayResponse payResponse, String orderNum) {
        payResponse.setOrderNum(orderNum);
        if (mOrders.get(orderNum) == ORDER_PAID) {
            payResponse.setResultSuccess();
        } else {
            payResponse.setResultFail();
            payResponse.setErrorCode(104);
            payResponse.setErrorMsg("未支付");
        }
    }

    @Override
    public boolean payOrderNum(Activity activity, PayRequest payRequest) {
        String orderNum = payRequest.getOrderNum();
        if (!mOrders.containsKey(orderNum)) {
            return false;
        }
        PayResponse payResponse = PayFactory.createPayResponse();
        answer(payResponse, orderNum);
        PayManager.getInstance().onPayFinish(this, payRequest, payResponse);
        return true;
    }

    @Override
    public boolean checkWaitHandleOrder(Activity activity) {
        List<PayOrderStatus> orderList = new ArrayList<>();
        for (Map.Entry<String, Integer> order : mOrders.entrySet()) {
            orderList.add(new PayOrderStatus(order.getKey(), order.getValue()));
        }
        PayManager.getInstance().onCheckWaitHandleOrderFinish(this, orderList);
        return true;
    }
}
