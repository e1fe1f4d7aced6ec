package rs.lib.mp.pixi;

import android.content.Context;
import android.content.res.AssetManager;

/**
 * Stand-in for the GL renderer, which is not rebuilt here: it hands the app's context and assets
 * to the loaders; the main view draws the display tree as placeholder shapes.
 */
public class Renderer {
    public final Context context;

    public Renderer(Context context) {
        this.context = context;
    }

    public AssetManager getAssets() {
        return context.getAssets();
    }
}
