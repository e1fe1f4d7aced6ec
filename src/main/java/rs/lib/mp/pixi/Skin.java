package rs.lib.mp.pixi;

/** A container built from a sprite-tree node that has children. */
public class Skin extends DisplayObjectContainer {
}
