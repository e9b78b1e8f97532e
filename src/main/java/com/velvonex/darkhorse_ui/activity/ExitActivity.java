/*
 * Shows the shared confirm-dialog layout as an exit prompt and reports the player's choice through
 * the static UnionSDK.sExitInnerCallback. That callback must be set before this activity starts,
 * because both buttons call it.
 */
package com.velvonex.darkhorse_ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.velvonex.core.UnionSDK;
import com.velvonex.darkhorse_res.R;

/**
 * 退出游戏确认：退出 或 继续游戏
 */
public class ExitActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.darkhorse_sure_dialog);
        ((TextView) findViewById(R.id.drakhorse_content)).setText("确定要退出游戏吗？");
        TextView tvExit = findViewById(R.id.drakhorse_tv_sure);
        tvExit.setText("退出");
        tvExit.setOnClickListener(v -> {
            // The page is finished before the game is told, so the prompt is already going away
            // when the game reacts, for example by closing itself.
            finish();
            UnionSDK.sExitInnerCallback.onExit();
        });
        TextView tvContinue = findViewById(R.id.drakhorse_tv_cancle);
        tvContinue.setText("继续游戏");
        tvContinue.setOnClickListener(v -> {
            finish();
            UnionSDK.sExitInnerCallback.onContinueGame();
        });
    }
}
