/*
 * Maps a clicked row of the games list to a UserGame and opens GameActivity with its id, name and
 * icon.
 */
package com.brarilio.gl;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.brarilio.gl.data.UserGame;

class GamesItemClickListener implements AdapterView.OnItemClickListener {
    final GamesFragment owner;
    GamesItemClickListener(GamesFragment owner ){
        this.owner = owner;
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is a header. Without followed games, recommended games start at 1; otherwise
        // followed games fill 1 to size and position size+1 is a second header, so with 3 followed
        // games position 5 maps to recommended index 0. Header clicks leave this null and open
        // nothing.
        UserGame userGame = null;
        if (owner.myGames == null || owner.myGames.size() == 0) {
            if (position > 0) {
                userGame = (UserGame) owner.recommendedGames.get(position - 1);
            }
        } else {
            if (position > 0 && position < owner.myGames.size() + 1) {
                userGame = (UserGame) owner.myGames.get(position - 1);
            } else if (position > owner.myGames.size() + 1) {
                userGame = (UserGame) owner.recommendedGames.get(position - 2
                        - owner.myGames.size());
            }
        }
        if (userGame != null) {
            Intent intent = new Intent(owner.getActivity(), GameActivity.class);
            intent.putExtra("game_id", userGame.getGameId());
            // UserGame holds name and icon crosswise (see GamesFragment.parseGames)
            intent.putExtra("game_name", userGame.getGameIcon());
            intent.putExtra("game_icon", userGame.getGameName());
            owner.startActivity(intent);
        }
    }
}
