package com.ly.child;

import com.ly.core.base.BaseAgentWrapper;

/**
 * What a plugin agent extends; the init status, permissions and lifecycle hooks live in
 * BaseAgentWrapper.
 */
public abstract class BaseAgent extends BaseAgentWrapper {
}
