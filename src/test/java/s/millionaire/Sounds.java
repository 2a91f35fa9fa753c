package s.millionaire;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Host set-up: lets Robolectric's MediaPlayer open every clip (1 s long) and lists those opened. */
class Sounds {

    static List<DataSource> record() {
        final List<DataSource> opened = new ArrayList<DataSource>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            opened.add(source);
            return new ShadowMediaPlayer.MediaInfo(1000, 0);
        });
        return opened;
    }

    static DataSource raw(int id) {
        return DataSource.toDataSource("android.resource://s.millionaire/" + id);
    }
}
