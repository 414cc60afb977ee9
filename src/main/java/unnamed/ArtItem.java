/*
 * Lets image and text items share one type while each reports its own kind.
 */
package unnamed;

public interface ArtItem {

    enum ItemKind{
        IMAGE, TEXT
    }

    ItemKind getKind();
}
