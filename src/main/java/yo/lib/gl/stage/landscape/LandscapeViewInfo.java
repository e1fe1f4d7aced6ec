package yo.lib.gl.stage.landscape;

/** One view of a landscape as its manifest describes it. */
public class LandscapeViewInfo {
    public static final String ID_DEFAULT = "default";
    public static final String ID_NIGHT = "night";

    public String id = ID_DEFAULT;
    /** The HUD's conflict line in landscape vector units, or -1 for none. */
    public int hudConflictLevel = -1;
    public String photoAuthor = "";
    public String photoUrl;

    public String getId() {
        return id;
    }

    public int getHudConflictLevel() {
        return hudConflictLevel;
    }

    public String getPhotoAuthor() {
        return photoAuthor;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }
}
