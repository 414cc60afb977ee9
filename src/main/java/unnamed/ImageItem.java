/*
 * Art item that always reports the IMAGE kind and exposes its layer id.
 */
package unnamed;

public class ImageItem implements ArtItem {

    private int layerId;

    public int getLayerId() {
        return layerId;
    }

    @Override
    public ItemKind getKind() {
        return ItemKind.IMAGE;
    }
}
