/*
 * Keeps one lazily created singleton that owns a shared player plus at most one recycled player.
 * Each player's view tag holds the AttachListener it is bound to: binding sets the tag and calls
 * onAttached, detaching optionally resets, removes it from its parent, clears its client, calls
 * onDetached and clears the tag. getOrCreatePlayer takes the shared player from its current owner,
 * recyclePlayer parks a player and takeReleasedPlayer hands it out once.
 */
package com.cm.gags.view;

import android.content.Context;
import android.view.ViewGroup;

import com.cm.gags.video.player.GGPlayer;

public class PlayerManager {
    private static PlayerManager instance;
    /**
     * Created on the first getOrCreatePlayer call and reused afterwards.
     */
    private GGPlayer cachedPlayer;
    /**
     * Set by recyclePlayer and cleared once taken, destroyed or superseded by getOrCreatePlayer.
     */
    private GGPlayer releasedPlayer;

    public static PlayerManager getInstance(){
        if(instance == null){
            instance = new PlayerManager();
        }
        return instance;
    }

    private PlayerManager(){

    }

    public GGPlayer getOrCreatePlayer(Context context, AttachListener listener){
        if(cachedPlayer == null){
            cachedPlayer = new GGPlayer(context);
            cachedPlayer.initPlayer();
        } else{
            detachPlayer(cachedPlayer, true);
        }
        bindListener(cachedPlayer, listener);
        // The shared player has just been reset and rebound, so no recycled state is left to take.
        releasedPlayer = null;
        return cachedPlayer;
    }

    private void detachPlayer(GGPlayer player, boolean reset){
        AttachListener listener = (AttachListener) player.getTag();
        if(reset){
            cachedPlayer.reset();
        }
        if(cachedPlayer.getParent() != null){
            ((ViewGroup)cachedPlayer.getParent()).removeView(cachedPlayer);
        }
        if(listener != null){
            cachedPlayer.setClient(null);
            listener.onDetached(player);
        }
        player.setTag(null);
    }

    /**
     * The tag is how detachPlayer later finds the listener to notify.
     */
    private void bindListener(GGPlayer player, AttachListener listener){
        player.setTag(listener);
        if(listener != null){
            listener.onAttached(player);
        }
    }

    public boolean hasReleasedPlayer(){
        return releasedPlayer != null;
    }

    /**
     * One-shot: a second call returns null until another player is recycled.
     */
    public GGPlayer takeReleasedPlayer(Context context, AttachListener listener){
        GGPlayer player = releasedPlayer;
        releasedPlayer = null;
        if(player != null){
            bindListener(player, listener);
        }
        return player;
    }

    public void destroyPlayer(GGPlayer player){
        if(player != null){
            detachPlayer(player, true);
            if(releasedPlayer == player){
                releasedPlayer = null;
            }
            cachedPlayer.setFullScreen(false);
        }
    }

    /**
     * The player is recorded before detaching and is not reset, so its loaded video survives until
     * takeReleasedPlayer.
     */
    public void recyclePlayer(GGPlayer player){
        if(player != null){
            releasedPlayer = player;
            detachPlayer(player, false);
        }
    }

    public interface AttachListener{
        void onAttached(GGPlayer player);
        void onDetached(GGPlayer player);
    }
}
