package shared.core.files.picker;

/**
 * Picks files on the device for a picking screen.
 */
public class FilePickerHelper {
}
