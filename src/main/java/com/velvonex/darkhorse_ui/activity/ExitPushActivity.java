/*
 * Extends the exit prompt with a list of pushed links read from the "exit_push" intent extra, a
 * JSON array of objects with "title" and "url". Tapping a row opens its url with ACTION_VIEW.
 */
package com.velvonex.darkhorse_ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velvonex.core.utils.LogUtil;
import com.velvonex.darkhorse_res.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 带推送的退出确认：列出 "exit_push" 各项的标题，点击打开其地址
 */
public class ExitPushActivity extends ExitActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Titles and urls are filled in step, so a row's position indexes both lists.
        List<String> titles = new ArrayList<>();
        List<String> urls = new ArrayList<>();
        try {
            JSONArray exitPush = new JSONArray(getIntent().getStringExtra("exit_push"));
            for (int i = 0; i < exitPush.length(); i++) {
                // optString gives "" for a missing field, so an item without a title still takes a
                // row.
                titles.add(exitPush.getJSONObject(i).optString("title"));
                urls.add(exitPush.getJSONObject(i).optString("url"));
            }
        } catch (JSONException e) {
            // On a parse error the items read so far are kept and the rest are dropped.
            LogUtil.e("exit_push error: " + e.getMessage());
        }
        ListView lvPush = new ListView(this);
        lvPush.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
        lvPush.setOnItemClickListener((parent, view, position, id) ->
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(urls.get(position)))));
        TextView tvContent = findViewById(R.id.drakhorse_content);
        ((ViewGroup) tvContent.getParent()).addView(lvPush, 1);
    }
}
