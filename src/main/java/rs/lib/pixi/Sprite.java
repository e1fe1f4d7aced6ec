/*
 * A leaf whose width and height are its texture's size times its scale, or 0 with no texture: a
 * width of 100 at scaleX 0.5 gives 50.
 */
package rs.lib.pixi;

import rs.lib.mp.pixi.DisplayObject;
import rs.lib.mp.pixi.Texture;

/** A leaf that shows a texture at its size. */
public class Sprite extends DisplayObject {
    public Texture texture;

    public Sprite(Texture texture) {
        this.texture = texture;
    }

    @Override
    public float getWidth() {
        return texture == null ? 0f : texture.width * getScaleX();
    }

    @Override
    public float getHeight() {
        return texture == null ? 0f : texture.height * getScaleY();
    }
}
