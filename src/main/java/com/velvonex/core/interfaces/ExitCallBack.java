package com.velvonex.core.interfaces;

/**
 * 游戏传入的退出回调
 */
public interface ExitCallBack {

    // 继续游戏
    void onContinueGame();

    // 退出游戏
    void onExit();
}
