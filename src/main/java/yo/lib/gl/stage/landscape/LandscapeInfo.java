package yo.lib.gl.stage.landscape;

/** A landscape known to the app: its id and, once loaded, its manifest. */
public class LandscapeInfo {
    public final String id;
    private LandscapeManifest myManifest;

    public LandscapeInfo(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public boolean hasManifest() {
        return myManifest != null;
    }

    public LandscapeManifest getManifest() {
        if (myManifest == null) throw new IllegalStateException("manifest not loaded: " + id);
        return myManifest;
    }

    public void setManifest(LandscapeManifest manifest) {
        myManifest = manifest;
    }
}
