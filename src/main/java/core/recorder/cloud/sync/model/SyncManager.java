package core.recorder.cloud.sync.model;

/** The editor's class sync; the editor keeps a field of this type, and no member of it is called. */
public class SyncManager {
}
