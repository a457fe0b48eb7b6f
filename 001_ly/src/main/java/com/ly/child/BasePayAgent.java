package com.ly.child;

import android.app.Activity;

import com.ly.child.pay.PayRequest;

/**
 * A billing plugin: reports to PayManager.onPayFinish and onCheckWaitHandleOrderFinish.
 */
public abstract class BasePayAgent extends BaseAgent {

    public abstract String getPayType();

    /**
     * The result goes to PayManager.onPayFinish carrying this request's id.
     */
    public abstract void pay(Activity activity, PayRequest payRequest);

    /**
     * False when the agent knows no such order.
     */
    public abstract boolean payOrderNum(Activity activity, PayRequest payRequest);

    /**
     * True when the agent will answer through onCheckWaitHandleOrderFinish.
     */
    public abstract boolean checkWaitHandleOrder(Activity activity);
}
