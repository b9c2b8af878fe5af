package com.draritor;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** Test helper: starts DB_List_epg_player_exo behind the activation and drives its lists. */
class LiveScreen {

    static DB_List_epg_player_exo start() {
        return Robolectric.buildActivity(DB_List_epg_player_exo.class, Activated.extras(RuntimeEnvironment.getApplication(),
                DB_List_epg_player_exo.class, "1")).setup().get();
    }

    /** Start-up sync done: the home list shows its rows. */
    static DB_List_epg_player_exo synced() {
        DB_List_epg_player_exo screen = start();
        Activated.await(() -> screen.channelItems2.size() >= 4 && screen.epgArray != null);
        return screen;
    }

    static String names(ListView list) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.append(list.getAdapter().getItem(i)).append(i + 1 < list.getAdapter().getCount() ? "|" : "");
        }
        return names.toString();
    }

    static void click(ListView list, String name) {
        int i = Arrays.asList(names(list).split("\\|")).indexOf(name);
        if (i < 0) {
            throw new AssertionError(name + " not in " + names(list));
        }
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void longClick(ListView list, int i) {
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(i, null, list), i, i);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens a group of the home list whose rows are channels and waits for its channel list. */
    static void openGroup(DB_List_epg_player_exo screen, String name) {
        click(screen.categoryList, name);
        Activated.await(() -> screen.channelList.getVisibility() == View.VISIBLE && screen.epgAdapter.getCount() > 0);
    }

    /** Runs the action and waits until the screen's player is READY: its overlay then says it plays. */
    static void play(DB_List_epg_player_exo screen, Runnable action) {
        screen.bufferingInfoFullscreen.setText("");
        action.run();
        String playing = screen.getString(R.string.DB_List_epg_player_exo_java_play_playing);
        Activated.await(() -> playing.contentEquals(screen.bufferingInfoFullscreen.getText()));
    }
}
