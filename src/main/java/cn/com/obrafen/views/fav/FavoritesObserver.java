package cn.com.obrafen.views.fav;

import android.content.Context;

import cn.com.obrafen.views.ViewsApplication;

import java.util.Observable;
import java.util.Observer;

/**
 * Observes favourite changes and refreshes what shows the favourites.
 */
public class FavoritesObserver implements Observer {
    public FavoritesObserver(Context context) {
    }

    @Override
    public void update(Observable observable, Object data) {
        ViewsApplication.refreshAll();
    }
}
