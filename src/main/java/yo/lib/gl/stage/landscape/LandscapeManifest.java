package yo.lib.gl.stage.landscape;

import java.util.ArrayList;
import java.util.List;

/** What a landscape's manifest file says of it: its name and views; the first view is the default one. */
public class LandscapeManifest {
    public String name;
    public List<LandscapeViewInfo> views = new ArrayList<>();
    private transient LandscapeViewInfo myEmptyView;

    public String getName() {
        return name;
    }

    public List<LandscapeViewInfo> getViews() {
        return views;
    }

    public LandscapeViewInfo getDefaultView() {
        if (views != null && !views.isEmpty()) return views.get(0);
        if (myEmptyView == null) myEmptyView = new LandscapeViewInfo();
        return myEmptyView;
    }
}
