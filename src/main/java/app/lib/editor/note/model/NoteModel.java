package app.lib.editor.note.model;

import common.app.mvp.base.model.NoteDetailModel;

/** A note as its editor and its player read, save and delete it. */
public class NoteModel extends NoteDetailModel {
}
