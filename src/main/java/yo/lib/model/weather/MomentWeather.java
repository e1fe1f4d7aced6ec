package yo.lib.model.weather;

/** The weather at the moment shown: temperature in °C (NaN when unknown) and wind in m/s. */
public class MomentWeather {
    public float temperature = Float.NaN;
    public float windSpeed = 0f;
}
