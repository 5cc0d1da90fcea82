package com.elnoren.mobile.resource;

/**
 * A course's or class's QR code (its image and link).
 */
public class CourseQrCode {
}
