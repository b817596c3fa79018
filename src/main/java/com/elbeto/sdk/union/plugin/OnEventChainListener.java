package com.elbeto.sdk.union.plugin;

/**
 * 一步完成后的回调，success 为 false 时 msg 说明原因
 */
public interface OnEventChainListener {
    void onExecute(boolean success, String msg);
}
