package yo.lib.model.location.moment;

/** What changed in a moment model: everything, the weather, or the time. */
public class MomentModelDelta {
    public boolean all, weather, time;
}
