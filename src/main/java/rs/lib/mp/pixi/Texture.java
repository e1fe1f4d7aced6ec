package rs.lib.mp.pixi;

/**
 * An image's size and placeholder colour. There is no GL renderer here, so a texture holds no
 * pixels: the main view draws it as a rectangle of its colour.
 */
public class Texture {
    public final String name;
    public final float width, height;
    public final int color;
    private int myFiltering;

    public Texture(String name, float width, float height, int color) {
        this.name = name;
        this.width = width;
        this.height = height;
        this.color = color;
    }

    public int getFiltering() {
        return myFiltering;
    }

    public void setFiltering(int filtering) {
        myFiltering = filtering;
    }
}
