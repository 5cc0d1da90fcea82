package core.image.loader.display;

/** The editor's picture loader; the editor keeps a field of this type, and no member of it is called. */
public class ImageLoadingEngine {
}
