/*
 * Pure layout arithmetic: turns a track count and canvas size into cells, with no engine calls.
 */
package com.bradeza.flutter_qn_rtc.utils;

import com.qiniu.droid.rtc.model.QNMergeTrackOption;

import java.util.ArrayList;
import java.util.List;

/**
 * Divides the merge canvas among the video tracks.
 */
public class SplitUtils {
    /**
     * One cell per track, in order, in a near-square grid filled row by row; the cells of a row
     * share its width, so they tile the canvas.
     */
    public static List<QNMergeTrackOption> split(int count, int width, int height) {
        List<QNMergeTrackOption> options = new ArrayList<>();
        // Example: 3 tracks on 480x848 give 2 columns and 2 rows, so the cells are 240x424 at 0,0
        // and 240,0, then the last row's lone cell is 480x424 at 0,424.
        int columns = (int) Math.ceil(Math.sqrt(count));
        // Math.max keeps a count of 0 from dividing by zero; the loop then never runs and the list
        // is empty.
        int rows = (count + columns - 1) / Math.max(columns, 1);
        for (int i = 0; i < count; i++) {
            int row = i / columns;
            // Integer division can leave a few pixels unused at the right or bottom edge.
            int cellWidth = width / Math.min(columns, count - row * columns);
            int cellHeight = height / rows;
            QNMergeTrackOption option = new QNMergeTrackOption();
            option.setX(i % columns * cellWidth);
            option.setY(row * cellHeight);
            option.setWidth(cellWidth);
            option.setHeight(cellHeight);
            options.add(option);
        }
        return options;
    }
}
