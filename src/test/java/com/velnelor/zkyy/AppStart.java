package com.velnelor.zkyy;

import android.widget.GridView;

import com.velnelor.zkyy.activity.MainActivity;
import com.velnelor.zkyy.model.AlbumModel;

import org.junit.Test;

/**
 * Starts the app under Robolectric and prints the album grid: mvn test -Dtest=AppStart
 */
public class AppStart extends AppRunner {

    @Test
    public void start() throws Exception {
        MainActivity main = startMain();
        final GridView grid = main.findViewById(R.id.lvAlbum);
        waitFor(() -> grid.getCount() > 0);
        for (int i = 0; i < grid.getCount(); i++) {
            System.out.println("album: " + ((AlbumModel) grid.getItemAtPosition(i)).getTitle());
        }
    }
}
