package core.image.loader.display;

/** How the editor shows pictures; the editor keeps a field of this type, and no member of it is called. */
public class DisplayOptions {
}
