/*
 * Lists the titles of one album's audios and starts playback of a tapped one. init reads the album
 * extra and asks for its audios. The reply comes back later over the event bus, and onEventComming
 * refills the adapter from it. A tap hands the whole list and the tapped position to the shared
 * player. It then posts the event that the play service answers by playing.
 */
package com.velnelor.zkyy.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velnelor.zkyy.activity.base.BaseActivity;
import com.velnelor.zkyy.dao.AudioDao;
import com.velnelor.zkyy.event.ActionReporter;
import com.velnelor.zkyy.event.EventMessage;
import com.velnelor.zkyy.model.AlbumModel;
import com.velnelor.zkyy.model.AudioModel;
import com.velnelor.zkyy.model.bean.AlbumAudiosBean;
import com.velnelor.zkyy.support.player.PlayerManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The audios of the "album" extra; a tap makes the album the play list and plays that audio.
 */
public class AudioListActivity extends BaseActivity {
    private AlbumModel album;
    private List<AudioModel> audioList = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void init() {
        album = (AlbumModel) getIntent().getSerializableExtra("album");
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        // Asks for page 1 with up to 999 audios; the reply arrives as event 100100 in
        // onEventComming.
        new AudioDao().loadAlbumAudios(1, 999, album.getId());
    }

    @Override
    protected void initUI() {
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(album.getTitle());
        layout.addView(title);
        ListView listView = new ListView(this);
        listView.setAdapter(adapter);
        layout.addView(listView);
        setContentView(layout);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list is set before the index, because the index points into it; row
                // positions match audioList since the adapter was filled in the same order.
                PlayerManager.getInstance().setPlayList(audioList, album);
                PlayerManager.getInstance().setPlayIndex(position);
                ActionReporter.post(400030);
            }
        });
    }

    @Override
    protected void onEventComming(EventMessage eventMessage) {
        if (eventMessage.getType() == 100100) {
            // Replaces the field, so later taps play from the newest list.
            audioList = ((AlbumAudiosBean) eventMessage.getData()).getAudioList();
            adapter.clear();
            for (AudioModel audio : audioList) {
                adapter.add(audio.getTitle());
            }
        }
    }
}
