/*
 * Shows the articles received in the launching intent and plays the tapped one. A parallel list of
 * flags, one per article, tells MusicListAdapter which row is playing. play() clears every flag
 * but the tapped one and redraws the list. It then hands the article to the running MusicService,
 * or binds the service with the article in the intent so that its onBind starts playback. While
 * the screen is alive, it is registered in CommonApplication.
 */
package cn.com.obrafen;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.com.obrafen.adapter.MusicListAdapter;
import cn.com.obrafen.model.ArticleItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The audio list: the articles passed under "music_list"; a tap plays one through MusicService and
 * marks its row.
 */
public class MusicActivity extends Activity {
    private List<ArticleItem> items = new ArrayList<ArticleItem>();
    /**
     * Kept the same length as items and filled with 0 in onCreate; a 1 marks the playing row.
     */
    private List<Integer> playFlags = new ArrayList<Integer>();
    private MusicListAdapter adapter;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonApplication.musicActivity = this;
        setContentView(R.layout.music_activity);
        Object list = getIntent().getSerializableExtra("music_list");
        // A missing or non-list extra leaves the list empty instead of failing.
        if (list instanceof List) {
            items.addAll((List<ArticleItem>) list);
        }
        for (int i = 0; i < items.size(); i++) {
            playFlags.add(0);
        }
        ListView listView = (ListView) findViewById(R.id.music_list);
        adapter = new MusicListAdapter(this, items, playFlags);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                play(position);
            }
        });
    }

    private void play(int position) {
        for (int i = 0; i < playFlags.size(); i++) {
            playFlags.set(i, i == position ? 1 : 0);
        }
        adapter.notifyDataSetChanged();
        // A service that is already created plays the article directly; otherwise binding creates
        // it, and onBind reads play_model.
        if (MusicService.instance != null) {
            MusicService.instance.play(items.get(position));
        } else {
            Intent intent = new Intent(this, MusicService.class);
            intent.putExtra("play_model", items.get(position));
            bindService(intent, connection, Context.BIND_AUTO_CREATE);
        }
    }

    @Override
    protected void onDestroy() {
        // Cleared so the application no longer holds a finished screen.
        CommonApplication.musicActivity = null;
        super.onDestroy();
    }
}
