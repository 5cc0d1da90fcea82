package com.elnoren.mobile.fanya.model;

/**
 * The answer about syncing a course's classroom settings.
 */
public class SyncClassRoomResponse {
}
