package yo.lib.model.weather;

/** The weather at the moment shown: temperature in °C (NaN when unknown). */
public class MomentWeather {
    public float temperature = Float.NaN;
}
