/*
 * Routes the board's touches by its current edit type. In DRAWBOARD, down, move and up start,
 * extend and end a stroke. In DRAG, each move shifts the board's translation by the finger's
 * movement since the last event; in the text editor mode a lift opens the editor through the
 * board. Every mode returns true, so the whole gesture comes here.
 */
package com.selnevio.core.views.drawingBoard;

import android.view.MotionEvent;
import android.view.View;

/**
 * The board's touches: while drawing (DRAWBOARD) a finger draws a stroke, while dragging (DRAG)
 * it moves the board, and in the text editor (TEXTEDITOR) a touch hands over to the editor.
 */
public class DrawBoardTouchListener implements View.OnTouchListener {

    public enum EditType {
        DRAWBOARD, DRAG, TEXTEDITOR
    }

    private final ScaleSketchView board;
    private float lastX;
    private float lastY;

    public DrawBoardTouchListener(ScaleSketchView board) {
        this.board = board;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (board.getEditType()) {
            case DRAWBOARD:
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    board.startStroke(x, y);
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    board.continueStroke(x, y);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    board.endStroke();
                }
                return true;
            case DRAG:
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    // lastX and lastY are set on every event, the down included, so the first move
                    // is measured from the press.
                    board.setTranslationX(board.getTranslationX() + x - lastX);
                    board.setTranslationY(board.getTranslationY() + y - lastY);
                }
                lastX = x;
                lastY = y;
                return true;
            default:
                // Only the lift reaches the editor, so a drag in this mode does nothing.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    board.toggleEditor(true);
                }
                return true;
        }
    }
}
