/*
 * Keeps one app-wide looping background track in the static player, which is created or released
 * each time Music is constructed, following the "music" preference; other classes read and release
 * Music.player directly.
 */
package com.dev.brain;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;

public class Music {

    static MediaPlayer player;
    Music() {
    }

    Music(Context c)
    {
        SharedPreferences sh=c.getSharedPreferences("data", Context.MODE_PRIVATE);
        String s=sh.getString("music","");
        // A missing preference reads as empty, so music stays off until the value is something
        // other than "off", in any letter case.
        if(s.equalsIgnoreCase("") || s.equalsIgnoreCase("off"))
        {
            if(player!=null)
            {
                player.release();
                player=null;
            }
        }
        else {
            // Creates a player only when none exists, so constructing Music again from another
            // screen keeps the current track playing instead of restarting it.
            if(player==null) {
                player =  MediaPlayer.create(c, R.raw.game_music1);
                player.setLooping(true); // Set looping
                player.start();
            }
        }

    }

}
