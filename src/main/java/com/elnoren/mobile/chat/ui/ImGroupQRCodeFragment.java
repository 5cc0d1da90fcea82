/*
 * Shows a group name and, when a groupId is given, a 400×400 QR code for the URL that
 * ApiUrlProvider.buildGroupUrl makes from the id, the name and an empty list. encode turns the
 * ZXing bit matrix into a black-on-white ARGB bitmap. With no id, or if encoding throws
 * WriterException, no image is set and the no-group tip is shown instead.
 */
package com.elnoren.mobile.chat.ui;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.ArrayList;

import lib.core.mobile.ApiUrlProvider;

/**
 * A chat group's QR code (arguments "groupId", "groupName"): scanning it opens the group's link.
 */
public class ImGroupQRCodeFragment extends Fragment {
    /**
     * Pixel width and height of both the requested matrix and the bitmap; encode reads the matrix
     * one cell per pixel at this size.
     */
    public static final int QR_SIZE = 400;

    /**
     * Stays null when no code was made.
     */
    public Bitmap qrCode;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_im_group_qrcode, container, false);
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        String groupId = args.getString("groupId");
        String groupName = args.getString("groupName");
        ((TextView) view.findViewById(R.id.tv_group_name)).setText(groupName);
        TextView tip = view.findViewById(R.id.tv_qrcode_tip);
        // Only a null id stops here; an empty id still goes on to build and encode a URL.
        if (groupId == null) {
            tip.setText(R.string.im_group_qrcode_no_group);
            return view;
        }
        try {
            qrCode = encode(ApiUrlProvider.buildGroupUrl(groupId, groupName, new ArrayList<String>()));
            ((ImageView) view.findViewById(R.id.iv_group_qrcode)).setImageBitmap(qrCode);
            tip.setText(R.string.im_group_qrcode_tip);
        } catch (WriterException e) {
            tip.setText(R.string.im_group_qrcode_no_group);
        }
        return view;
    }

    private static Bitmap encode(String content) throws WriterException {
        BitMatrix matrix = new MultiFormatWriter().encode(content, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE);
        // Row-major layout: pixel (x, y) sits at y × 400 + x, so (3, 2) is at 803, and there are
        // 160000 entries in all.
        int[] pixels = new int[QR_SIZE * QR_SIZE];
        for (int y = 0; y < QR_SIZE; y++) {
            for (int x = 0; x < QR_SIZE; x++) {
                pixels[y * QR_SIZE + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        // createBitmap copies the colours into a new immutable bitmap.
        return Bitmap.createBitmap(pixels, QR_SIZE, QR_SIZE, Bitmap.Config.ARGB_8888);
    }
}
