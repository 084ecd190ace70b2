/*
 * Singleton wrapper over Glide that uses the app context from AppRegistry. load streams a URL into
 * an ImageView with a placeholder, and clearCache empties Glide's memory and disk caches on the
 * threads Glide requires.
 */
package app.image;

import android.content.Context;
import android.widget.ImageView;

import app.base.AppRegistry;
import app.base.BaseManager;
import app.util.TaskScheduler;

import com.bumptech.glide.Glide;

public class ImageLoader extends BaseManager {

    private static ImageLoader instance = new ImageLoader();
    private ImageLoader() {

    }

    public static ImageLoader getInstance() {

        return instance;
    }

    /**
     * Caches every fetched and transformed version on disk but bypasses the memory cache, so
     * repeated loads are served from disk or network and never from memory.
     */
    public void load(String url, int placeholder, ImageView view) {
        Glide.with(AppRegistry.getComponents().getContext())
                .load(url)
                .placeholder(placeholder)
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                .skipMemoryCache(true)
                .into(view);
    }

    public void clearCache() {
        final Context context = AppRegistry.getComponents().getContext();

        // Glide requires clearMemory on the main thread and clearDiskCache off it, so the two
        // calls go through separate TaskScheduler paths.
        TaskScheduler.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Glide.get(context).clearMemory();
            }
        });

        TaskScheduler.execute(new Runnable() {
            @Override
            public void run() {
                Glide.get(context).clearDiskCache();
            }
        });
    }

    @Override
    public String getTag() {
        return null;
    }

    @Override
    public String getName() {
        return null;
    }
}
