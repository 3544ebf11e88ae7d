package com.obtalin.controller;

/**
 * What the recommendation player's presenter asks of its screen.
 */
public interface SongRecommendContact {
    interface View {
        void setProgressVisible(boolean visible);

        void updateFocusButton();

        void setFavoriteState(boolean collect);
    }
}
