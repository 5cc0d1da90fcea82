/*
 * Runs on the IntentService worker thread, one intent at a time. startMerge packs the note id, the
 * target path and the part paths into an intent. onHandleIntent joins the parts through join, then
 * deletes them, records status 1 for the note in NoteDbHelper, and broadcasts
 * REFRESH_VOICE_NOTE_SDCARD_NET_ACTION so the screens reload. If join throws, the method returns
 * before any of those steps, so the parts stay on disk and the note keeps its old status.
 */
package com.selnevio.recordereditor.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import lib.shared.editor.db.NoteDbHelper;

/**
 * Joins the parts recorded for a note (one file each time recording went on) into the note's one
 * recording, one after the other; the note then counts as saved here (1) and its parts go.
 */
public class RecorderIntentService extends IntentService {

    public RecorderIntentService() {
        super("RecorderIntentService");
    }

    /**
     * The list is copied into an ArrayList because putStringArrayListExtra takes only that type.
     * The order of recordFiles is the order in which the audio is joined.
     */
    public static void startMerge(Context context, String noteId, String recordPath, List<String> recordFiles) {
        Intent intent = new Intent(context, RecorderIntentService.class);
        intent.putExtra("noteId", noteId);
        intent.putExtra("recordPath", recordPath);
        intent.putStringArrayListExtra("recordFiles", new ArrayList<>(recordFiles));
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String noteId = intent.getStringExtra("noteId");
        List<String> parts = intent.getStringArrayListExtra("recordFiles");
        try {
            join(parts, intent.getStringExtra("recordPath"));
        } catch (IOException | RuntimeException e) {
            return;
        }
        for (String part : parts) {
            new File(part).delete();
        }
        new NoteDbHelper(this).updateNoteStatu(noteId, 1);
        sendBroadcast(new Intent(RecorderService.REFRESH_VOICE_NOTE_SDCARD_NET_ACTION));
    }

    /** Copies the audio samples of each part in turn, each part's times after the one before. */
    private static void join(List<String> parts, String target) throws IOException {
        // The muxer is created from the first part. If the list is empty, no target file is made
        // and the finally block has nothing to stop.
        MediaMuxer muxer = null;
        int track = -1;
        long offset = 0;
        // One 1 MiB buffer is reused for every sample of every part.
        ByteBuffer buffer = ByteBuffer.allocate(1024 * 1024);
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        try {
            for (String part : parts) {
                MediaExtractor extractor = new MediaExtractor();
                extractor.setDataSource(part);
                // Only track 0 of each part is read. The muxer's single track takes its format
                // from the first part, so the later parts are meant to share that format.
                MediaFormat format = extractor.getTrackFormat(0);
                extractor.selectTrack(0);
                if (muxer == null) {
                    muxer = new MediaMuxer(target, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
                    track = muxer.addTrack(format);
                    muxer.start();
                }
                long last = 0;
                int size;
                // readSampleData returns a negative size once the track has no more samples, which
                // ends the copy of this part.
                while ((size = extractor.readSampleData(buffer, 0)) >= 0) {
                    last = extractor.getSampleTime();
                    // Each sample keeps its own time, shifted by the total length of the parts
                    // before it.
                    info.set(0, size, offset + last, extractor.getSampleFlags());
                    muxer.writeSampleData(track, buffer, info);
                    extractor.advance();
                }
                // Worked example: if the last sample of part one is at 4,000,000 µs, offset
                // becomes 4,000,001, and the first sample of part two, at 0, is written at
                // 4,000,001 µs. The +1 keeps the timestamps rising across the seam.
                offset += last + 1;
                extractor.release();
            }
        } finally {
            // stop and release also run when a part throws, so the target file is closed. The
            // exception still reaches onHandleIntent, which then skips the clean-up.
            if (muxer != null) {
                muxer.stop();
                muxer.release();
            }
        }
    }
}
