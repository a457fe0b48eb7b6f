/*
 * Base of an analytics plugin. Every method is abstract, so each plugin maps player sign-in, level
 * progress, payments, item flows, bonuses and custom events onto its own SDK.
 */
package com.ly.child;

import android.content.Context;

import java.util.HashMap;

import javax.microedition.khronos.opengles.GL10;

/**
 * An analytics plugin.
 */
public abstract class BaseAnalyticsAgent extends BaseAgent {

    /**
     * Receives the GL10 handle of an OpenGL surface.
     */
    public abstract void setOpenGLContext(GL10 gl);

    public abstract void profileSignIn(Context context, String playerID);

    public abstract void profileSignIn(Context context, String provider, String playerID);

    public abstract void profileSignOff(Context context);

    public abstract void startLevel(Context context, String level);

    public abstract void finishLevel(Context context, String level, String score);

    public abstract void failLevel(Context context, String level, String cause);

    public abstract void setPlayerLevel(Context context, int level);

    public abstract void pay(Context context, int coin, double currencyAmount, String currencyType);

    /**
     * This pay form carries an id, a count and a price next to the coin amount and the currency
     * type.
     */
    public abstract void pay(Context context, int coin, String id, int num, double price, String currencyType);

    public abstract void buy(Context context, String item, int amount, double price);

    public abstract void use(Context context, String item, int amount, double price);

    public abstract void bonus(Context context, double coins, int source);

    /**
     * The second bonus form names an id, a count, a price and a reason code instead of a coin
     * amount and a source.
     */
    public abstract void bonus(Context context, String id, int num, double price, int reason);

    /**
     * The four event forms are a bare name, a name with a label, a name with a string map, and a
     * map with an extra int num.
     */
    public abstract void event(Context context, String event);

    public abstract void event(Context context, String event, HashMap<String, String> eventMap);

    public abstract void event(Context context, String event, String label);

    public abstract void event(Context context, String event, HashMap<String, String> eventMap, int num);

    public abstract void setDebugMode(boolean b);
}
