/*
 * Lets the host activity receive the favorite the user tapped.
 */
package com.privovo.health;

import com.privovo.health.model.Favorite;

public interface FavoriteSelectListener {
    public void onFavoriteSelected(Favorite favorite);
}
