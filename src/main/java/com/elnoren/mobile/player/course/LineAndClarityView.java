/*
 * Lists every line of a course video as a tappable row and keeps the distinct resolutions as the
 * clarities, in the order they first appear. A tap stores the line's clarity index and its index
 * among the lines of that clarity, then tells the listener. getCurrentClarity maps these two
 * indexes back to a line.
 */
package com.elnoren.mobile.player.course;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.fanya.aphone.ui.video.VideoLineBean;
import com.elnoren.mobile.player.course.model.CourseVideo;

import java.util.ArrayList;
import java.util.List;

/**
 * The course video's lines and clarities: one entry a line of each clarity (resolution); picking
 * one tells the listener. A line index past the last line wraps to the first.
 */
public class LineAndClarityView extends LinearLayout {
    public List<Integer> clarities = new ArrayList<>();
    public List<VideoLineBean> videoLines = new ArrayList<>();
    public int selectLinePosition;
    public int selectClarityPosition;
    public OnChangeVideoLineListener listener;

    public LineAndClarityView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public void setOnChangeVideoLineListener(OnChangeVideoLineListener listener) {
        this.listener = listener;
    }

    public void setVideoData(CourseVideo video) {
        clarities.clear();
        videoLines = video.getVideoLines() == null ? new ArrayList<>() : video.getVideoLines();
        removeAllViews();
        for (VideoLineBean line : videoLines) {
            // Clarities keep the order in which resolutions first appear; e.g. lines at 720, 480,
            // 720 give the clarities 720, 480.
            if (!clarities.contains(line.getResolution())) {
                clarities.add(line.getResolution());
            }
            TextView item = new TextView(getContext());
            // A row shows the line's px, followed by a space and the line name when there is one.
            item.setText(line.getPx() + (line.getLineName() == null ? "" : " " + line.getLineName()));
            item.setOnClickListener(v -> {
                selectClarityPosition = clarities.indexOf(line.getResolution());
                selectLinePosition = linesOf(line.getResolution()).indexOf(line);
                if (listener != null) {
                    listener.onChangeVideoLine(line);
                }
            });
            addView(item);
        }
    }

    private List<VideoLineBean> linesOf(int resolution) {
        List<VideoLineBean> lines = new ArrayList<>();
        for (VideoLineBean line : videoLines) {
            if (line.getResolution() == resolution) {
                lines.add(line);
            }
        }
        return lines;
    }

    /** The selected line of the selected clarity; an empty line when the video has none. */
    public VideoLineBean getCurrentClarity() {
        if (clarities.isEmpty()) {
            return new VideoLineBean();
        }
        List<VideoLineBean> lines = linesOf(clarities.get(selectClarityPosition % clarities.size()));
        return lines.get(selectLinePosition % lines.size());
    }

    public int getSelectLinePosition() {
        return selectLinePosition;
    }

    public void setSelectLinePosition(int selectLinePosition) {
        this.selectLinePosition = selectLinePosition;
    }

    public int getSelectClarityPosition() {
        return selectClarityPosition;
    }

    public void setSelectClarityPosition(int selectClarityPosition) {
        this.selectClarityPosition = selectClarityPosition;
    }

    public interface OnChangeVideoLineListener {
        void onChangeVideoLine(VideoLineBean videoLine);
    }
}
